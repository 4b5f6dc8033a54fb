package com.zenretec.os.daemon.push.getui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the push SDK to bring the process up; it shows nothing and finishes at once.
 */
public class GtPushAssistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
