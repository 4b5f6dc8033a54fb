/*
 * Shows the user-plan page: a local HTML asset in a WebView, plus a checkbox bound to the
 * USER_PLAN setting. The checkbox starts from the saved value (checked by default), and each click
 * saves its new state straight away through SettingUtils.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class UserPlanActivity extends ImmersiveActivity implements View.OnClickListener {

    private CheckBox planCheckBox;
    private WebView webView;


    private void bindListeners() {
        this.planCheckBox.setOnClickListener(this);

        // 屏蔽 WebView 长按
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView starts no selection or
                // context menu.
                return true;
            }
        });

    }

    private void initViews() {
        this.planCheckBox = (CheckBox) this.findViewById(R.id.cb_checkbox);
        boolean checked = SettingUtils.getSetting(this, SettingUtils.SETTING.USER_PLAN, true);
        this.planCheckBox.setChecked(checked);

        this.webView = (WebView) this.findViewById(R.id.webview);
        this.webView.loadUrl("file:///android_asset/userplan.html");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_checkbox) {
            boolean plan = planCheckBox.isChecked();
            // By the time the click listener runs, the CheckBox has already toggled, so isChecked
            // gives the new state to save.
            SettingUtils.setSetting(UserPlanActivity.this,SettingUtils.SETTING.USER_PLAN, plan);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_plan);

        this.initViews();
        // Must follow initViews, because it uses the fields initViews assigns.
        this.bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            // WebView timers are shared by every WebView in the process, so this resumes them in
            // case they were paused elsewhere.
            this.webView.resumeTimers();
        }
    }

}
