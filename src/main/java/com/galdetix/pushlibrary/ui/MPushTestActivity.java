/*
 * Shows one "type:registrationId" line for each push client known to PushSdkManager in a text
 * field, and rebuilds the same text each time the refresh button is tapped.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.galdetix.pushlibrary.R;
import com.app.core.PushLogger;

import java.util.List;

public class MPushTestActivity  extends Activity {

    private static final String TAG = "MPushTestActivity_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_test);
        final EditText editText = (EditText) findViewById(R.id.tv_register_id);
        StringBuilder sb = new StringBuilder();
        // The list is fetched once and captured by the click listener, so a refresh re-reads the
        // registration IDs but not which clients exist. A null or empty list leaves the field
        // blank, and null entries are skipped.
        final List<IPushApi> pushApis = PushSdkManager.getInstance().getPushClientProxy().getPushApiList();
        if (pushApis != null && pushApis.size() > 0) {
            for (IPushApi pushApi : pushApis) {
                if (pushApi != null) {
                    PushLogger.debug(TAG + pushApi.getPushClientType() + ":" + pushApi.getRegistrationID(this));
                    sb.append(pushApi.getPushClientType()).append(":").append(pushApi.getRegistrationID(this)).append("\n");
                }
            }
        }
        editText.setText(sb.toString());
        // Clears the field first, then rebuilds it in the same format as onCreate. Each client's
        // ID is requested twice per pass: once for the log and once for the text.
        findViewById(R.id.btn_register_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
                StringBuilder sb = new StringBuilder();
                if (pushApis != null && pushApis.size() > 0) {
                    for (IPushApi pushApi : pushApis) {
                        if (pushApi != null) {
                            PushLogger.debug(TAG + pushApi.getPushClientType() + ":" + pushApi.getRegistrationID(MPushTestActivity.this));
                            sb.append(pushApi.getPushClientType()).append(":").append(pushApi.getRegistrationID(MPushTestActivity.this)).append("\n");
                        }
                    }
                }
                editText.setText(sb.toString());
            }
        });

    }
}
