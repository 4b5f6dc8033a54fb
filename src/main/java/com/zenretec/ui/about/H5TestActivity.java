/*
 * Test screen that opens a typed URL in BridgeWebAppActivity. The button click reads the EditText
 * and calls openWebPage only when the text is non-empty. openWebPage packs the URL and fixed
 * display flags into the intent extras.
 */
package com.zenretec.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.base.activity.bridge.BridgeWebAppActivity;

public class H5TestActivity extends ImmersiveActivity {

    public void openWebPage(String url) {
        // The URL travels under key_ad_url, with key_webview_type set to 1 and both hide flags set
        // to true; the intent is built from ActivityTracker.getContext() but started from this
        // activity.
        startActivity(new Intent(ActivityTracker.getContext(), BridgeWebAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_ad_url", url)
                .putExtra("key_hide_title", true)
                .putExtra("key_hide_progress", true)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test);
        // The listener below captures this variable, so it must stay effectively final.
        EditText urlInput = (EditText) findViewById(R.id.et_url);
        findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view, null text or empty text leaves the click doing nothing.
                if (urlInput != null && urlInput.getText() != null && !TextUtils.isEmpty(urlInput.getText().toString())) {
                    openWebPage(urlInput.getText().toString());
                }
            }
        });
    }
}
