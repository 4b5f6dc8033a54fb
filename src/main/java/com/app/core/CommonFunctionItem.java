package com.app.core;

import android.net.Uri;

/**
 * A feature offered on a clean-result screen. type is the feature's EntryJumper code, which the
 * action opens.
 */
public class CommonFunctionItem {
    public int type;
    public String title;
    public CharSequence description;
    public String actionText;
    public Uri iconUri;
    public int iconRes;
    public int score;
    public boolean disabled;
    public boolean needPushPermission;
}
