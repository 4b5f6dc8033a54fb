package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.BaseRequest;

/**
 * Invisible activity that hosts one permission request: it asks (or opens the settings) on
 * creation and hands the result back to the request.
 */
public class PermissionActivity extends Activity {

    private static BaseRequest pendingRequest;
    private BaseRequest request;

    public static void start(Context context, BaseRequest request) {
        pendingRequest = request;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = pendingRequest;
        pendingRequest = null;
        if (request == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            request.requestPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        deliver(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliver(null, null);
    }

    private void deliver(String[] permissions, int[] grantResults) {
        BaseRequest current = request;
        request = null;
        if (current != null) {
            current.dispatchResult(permissions, grantResults);
        }
        finish();
    }
}
