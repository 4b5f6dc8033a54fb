package com.galdetix.push.common.interfaces;

import android.content.Context;

import java.util.List;

/**
 * All enabled push channels behind one entry.
 */
public interface IPushClient {

    void init(Context context);

    void setDebug(boolean debug);

    List<IPushApi> getPushApiList();
}
