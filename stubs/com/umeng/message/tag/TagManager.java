// Stand-in for the Umeng push SDK (not served by any registry): registers nothing, delivers nothing.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Collections;
import java.util.List;

public class TagManager implements ITagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    public void getTags(TagListCallBack callBack) {
        if (callBack != null) callBack.onMessage(false, Collections.emptyList());
    }

    public void addTags(TCallBack callBack, String... tags) {
        if (callBack != null) callBack.onMessage(false, new Result("fail", "push service not available"));
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        if (callBack != null) callBack.onMessage(false, new Result("fail", "push service not available"));
    }
}
