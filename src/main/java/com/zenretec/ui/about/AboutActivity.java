/*
 * Screen that shows the app version and a site address, handles clicks on the site, agreement and
 * policy entries, and keeps a hidden logo tap counter. onCreate inflates the layout before it
 * fills the text and binds listeners, since both look up views by id. onClick opens the site URL
 * in an external viewer, passes the three document entries to PermissionManager, and shows the
 * channel after repeated logo taps.
 */
package com.zenretec.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AboutActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Counts logo taps since the last toast; it is reset at six and when the activity is
     * destroyed.
     */
    private int clickCount = 0;

    /**
     * The same string is both the displayed text and the URI opened on click, so the two always
     * match.
     */
    private String officeSiteUrl = "http://www.cleaner.example/cleantool.html";


    private void bindClickListeners() {
        findViewById(R.id.go_to_office).setOnClickListener(this);
        findViewById(R.id.go_to_use_license_agreement).setOnClickListener(this);
        findViewById(R.id.layout_secret_policy).setOnClickListener(this);
        findViewById(R.id.iv_about_logo).setOnClickListener(this);
        findViewById(R.id.layout_youth_secret_policy).setOnClickListener(this);
    }

    private void showVersionInfo() {

        TextView tvVersionInfo = (TextView) findViewById(R.id.version_info);
        TextView tvOfficeSite = (TextView) findViewById(R.id.office_site);

        int highlightColor = getResources().getColor(R.color.main_blue);
        SpannableStringBuilder builder = new SpannableStringBuilder(officeSiteUrl);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(highlightColor);
        // The color span covers the whole URL, from 0 to its length.
        builder.setSpan(blueSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // append keeps any text the layout already gives this view and places the URL after it.
        tvOfficeSite.append(builder);

        // This is also appended, so the version follows any label text from the layout; the
        // version name comes from ActivityStackUtil.
        tvVersionInfo.append("版本号:v" + ActivityStackUtil.getVersionName(getApplicationContext()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showVersionInfo();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clickCount = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_office:  //访问官网
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the viewer open in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(officeSiteUrl));
                startActivity(intent);
                break;
            case R.id.go_to_use_license_agreement: // 服务协议
                PermissionManager.openUserAgreement();
                break;
            case R.id.layout_secret_policy: // 隐私政策
                PermissionManager.openPrivacyPolicy();
                break;
            case R.id.layout_youth_secret_policy: // 青少年隐私政策
                PermissionManager.openYouthPrivacyPolicy();
                break;
            case R.id.iv_about_logo:
                // tapping the logo six times shows the channel
                if (++clickCount == 6) {
                    // Resetting after the toast makes every sixth tap show it again: taps 6, 12
                    // and 18 each show the toast.
                    ToastUtil.show(AppInfo2.getChannel());
                    clickCount = 0;
                }
                break;
        }
    }


}
