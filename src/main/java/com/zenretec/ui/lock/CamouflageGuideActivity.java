/*
 * Shows a two-step illustrated guide. When its button is pressed, it walks the user through
 * granting usage access and then overlay permission, and finally opens CamouflageCheckActivity for
 * result. Each missing grant starts a timer monitor, opens the matching settings page and records
 * which grant is awaited. onResume cancels the monitors and re-runs the check if that grant has
 * arrived. The guide finishes when the check screen returns RESULT_AUTH_PASSED, and when opened
 * without the pure-show extra while the exemption is already active it forwards straight to the
 * check screen.
 */
package com.zenretec.ui.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.ActivityRestarter;
import com.app.core.RestartActivityCallback;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.concurrent.TimeUnit;

public class CamouflageGuideActivity extends ImmersiveActivity implements View.OnClickListener {
    private CapsuleButton clearButton;
    /**
     * Set just before leaving for a settings page, so resumeAuthCheck knows which single grant to
     * look for on return.
     */
    private boolean waitingForService;
    private boolean waitingForPermission;
    private TimerWorkMonitor serviceMonitor;
    private TimerWorkMonitor permissionMonitor;
    /**
     * When true, the guide is for reading only: its bottom layout is hidden and the
     * active-exemption redirect in onCreate is skipped.
     */
    public static final String EXTRA_PURE_SHOW = "key_type_pure_show";

    private void checkAndRequestAuth() {
        // Clearing both flags first means only the step reached on this call is awaited.
        waitingForService = false;
        waitingForPermission = false;
        if (UsageStatsUtils.needsUsageAccessPermission()) {
            if (serviceMonitor==null) {
                // Created once and reused on later presses; 5 * MINUTES.toMillis(1) is 300000 ms.
                serviceMonitor = new TimerWorkMonitor(new ActivityRestarter(this),5*TimeUnit.MINUTES.toMillis(1), 200,true);
            }
            serviceMonitor.start();
            UsageStatsUtils.requestUsageAccessForResult(this);
            waitingForService = true;
            return;
        }
        if (!PermissionHelper.canDrawOverlays(this)) {
            if (permissionMonitor ==null) {
                permissionMonitor = new TimerWorkMonitor(new RestartActivityCallback(this),5*TimeUnit.MINUTES.toMillis(1), 200, true);
            }
            permissionMonitor.start();
            PermissionHelper.openOverlayPermissionSettings(this);
            waitingForPermission = true;
            return;
        }
        // Both grants are present here; RESULT_AUTH_PASSED doubles as the request code that
        // onActivityResult matches.
        startActivityForResult(new Intent(this, CamouflageCheckActivity.class), CamouflageCheckActivity.RESULT_AUTH_PASSED);

    }

    /**
     * When the activity resumes, checks whether the requested permission
     * has been granted and continues the flow if so.
     */
    private void resumeAuthCheck() {
        // Both monitors are cancelled on every resume, whether or not a grant was awaited.
        if (serviceMonitor!=null) {
            serviceMonitor.cancel();
        }
        if (permissionMonitor!=null) {
            permissionMonitor.cancel();
        }
        // If usage access is now granted, the check runs again and moves on to the overlay step or
        // to the check screen. If it is still missing, the flag stays set and nothing happens
        // until the next resume. The early return keeps the overlay branch from being examined in
        // the same pass.
        if (waitingForService) {
            if(!UsageStatsUtils.needsUsageAccessPermission()){
                checkAndRequestAuth();
            }
            return;

        }
        if (waitingForPermission) {
            if(PermissionHelper.canDrawOverlays(this)){
                checkAndRequestAuth();
            }
            return;

        }
    }


    private void initViews(boolean pureShow) {
        clearButton = (CapsuleButton) findViewAndClick(R.id.btn_clear, this);
        ImageView ivJump1 = (ImageView) findView(R.id.iv_step_1);
        ImageView ivJump2 = (ImageView) findView(R.id.iv_step_2);
        GlideImageLoader.loadResourceWithPlaceholder(this, ivJump1, R.drawable.applock_demonstrate_step1, R.drawable.applock_demonstrate_step1,true);
        GlideImageLoader.loadResourceWithPlaceholder(this, ivJump2, R.drawable.applock_demonstrate_step2, R.drawable.applock_demonstrate_step2,true);

        if (pureShow) {
            findView(R.id.fl_bottom_layout).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when the check screen reported a pass for the request it was started with.
        if (resultCode == CamouflageCheckActivity.RESULT_AUTH_PASSED && requestCode == CamouflageCheckActivity.RESULT_AUTH_PASSED) {
            finish();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // enableDaemon runs on every press, before any permission is checked.
                CleanConfig.enableDaemon();
                checkAndRequestAuth();
                StatisticSpec.sendNewEvent("click", "applock", "applockOpen");

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camouflage_guide);
        Intent intent = getIntent();
        boolean pureShow = false;
        if (intent != null) {
            pureShow = intent.getBooleanExtra(EXTRA_PURE_SHOW, false);
        }
        // An active exemption skips the guide: the check screen is started without asking for a
        // result and this activity finishes.
        if (!pureShow && LockExemptApps.isExemptionActive()) {
            startActivity(new Intent(this, CamouflageCheckActivity.class));
            finish();
            return;
        }
        initViews(pureShow);
        StatisticSpec.sendNewEvent("show", "applock", "applockOpen");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clearButton != null) {
            clearButton.getAnimHelper().stop();
        }
        if (permissionMonitor!=null) {
            permissionMonitor.release();
        }
        if (serviceMonitor!=null) {
            serviceMonitor.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAuthCheck();
        if (clearButton != null) {
            // The button animation runs only while the screen is in front: it starts here and
            // stops in onStop and onDestroy.
            clearButton.getAnimHelper().start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (clearButton != null) {
            clearButton.getAnimHelper().stop();
        }
    }

}
