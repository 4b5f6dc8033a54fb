package com.zalbevan.shell.activity.holder;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;

/**
 * Holder page; it differs from the others only by its manifest declaration.
 */
public class CloudTranslucentSingleInstanceActivity extends CloudInterceptStartBaseActivity {
}
