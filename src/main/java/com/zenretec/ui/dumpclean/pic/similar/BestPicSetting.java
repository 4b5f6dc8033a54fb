/*
 * Persists one boolean preference that the similar-picture screen reads to decide whether to
 * auto-select every non-best picture, defaulting to true when it was never set.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import com.zenretec.util.PreferenceUtil;

public class BestPicSetting {
    private static final String KEY_RETAIN_THE_BEST_PIC = "key_retaion_the_best_pic";

    public static boolean isAutoSelect() {
        return PreferenceUtil.getBoolean(KEY_RETAIN_THE_BEST_PIC, Boolean.TRUE);
    }

    public static void setAutoSelect(boolean autoSelect) {
        PreferenceUtil.putBoolean(KEY_RETAIN_THE_BEST_PIC, autoSelect);
    }
}
