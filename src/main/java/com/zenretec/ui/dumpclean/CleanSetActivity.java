/*
 * Settings screen for cleaning, with two on/off switches and an entry to the trust list. Each
 * switch is read from CleanPreferences at creation, shown with an open or closed bitmap, flipped
 * on click, written back at once, and reported to statistics when turned off. The trust row opens
 * CleanTrustActivity, and the trusted-item count shown beside it is read from CleanFilterDao again
 * on every resume.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.libclean.CleanFilterDao;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class CleanSetActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Both flags default to true, the same default used when reading the preferences.
     */
    private boolean alertEnabled = true;
    private boolean databaseEnabled = true;


    private RelativeLayout alertLayout;
    private RelativeLayout trustLayout;
    private RelativeLayout databaseLayout;

    private ImageView alertIcon;
    private ImageView databaseIcon;
    private ImageView trustIcon;

    private TextView trustCountText;
    private TextView databaseText;

    private ListViewDialog listDialog;

    private Bitmap openBitmap;
    private Bitmap closeBitmap;

    /**
     * Must run before initViews so the icons and the database text start from the stored values.
     */
    private void loadSettings() {
        alertEnabled = CleanPreferences.getBoolean(this,
                "clean_alert_set", true);
        databaseEnabled = CleanPreferences.getBoolean(this,
                "clean_database_update_set", true);
    }


    private void initViews() {
        alertLayout = findViewById(R.id.rl_clean_alert_set);
        alertIcon = findViewById(R.id.iv_clean_alert);
        // Both the row and its icon get this listener, so a tap on either does the same thing.
        updateToggleIcon(alertEnabled, alertIcon);
        alertLayout.setOnClickListener(this);
        alertIcon.setOnClickListener(this);

        trustLayout = findViewById(R.id.rl_clean_trust_set);
        trustIcon = findViewById(R.id.iv_clean_trust);
        trustCountText = (TextView) findViewById(R.id.tv_clean_trust);
        String trustString = getString(R.string.trust_count, new CleanFilterDao(this).count());
        trustCountText.setText(trustString);
        trustLayout.setOnClickListener(this);
        trustIcon.setOnClickListener(this);

        databaseLayout = findViewById(R.id.rl_clean_database_set);
        databaseIcon = findViewById(R.id.iv_clean_database);
        databaseText = (TextView) findViewById(R.id.tv_clean_database_show);
        // The database description text is enabled only while the database switch is on, and
        // toggleDatabase keeps it that way.
        databaseText.setEnabled(databaseEnabled);
        updateToggleIcon(databaseEnabled, databaseIcon);
        databaseLayout.setOnClickListener(this);
        databaseIcon.setOnClickListener(this);
    }


    /**
     * The new value is saved right away, and a statistic event is sent only when the switch goes
     * from on to off.
     */
    private void toggleAlert() {
        alertEnabled = !alertEnabled;
        updateToggleIcon(alertEnabled, alertIcon);
        CleanPreferences.setBoolean(
                CleanSetActivity.this,
                "clean_alert_set",
                alertEnabled);

        if (!alertEnabled) {
            StatisticSpec.sendEvent("clean_setting_notice_close");
        }
    }

    /**
     * A null icon is skipped. The bitmaps must already be decoded, or the icon is set to null.
     */
    private void updateToggleIcon(boolean isOpen, ImageView iconView) {
        if (iconView == null) {
            return;
        }
        if (isOpen) {
            iconView.setImageBitmap(openBitmap);
        } else {
            iconView.setImageBitmap(closeBitmap);
        }
    }

    private void toggleDatabase() {
        databaseEnabled = !databaseEnabled;
        updateToggleIcon(databaseEnabled, databaseIcon);
        databaseText.setEnabled(databaseEnabled);
        CleanPreferences.setBoolean(
                CleanSetActivity.this,
                "clean_database_update_set",
                databaseEnabled);

        if (!databaseEnabled) {
            StatisticSpec.sendEvent("clean_setting_update_close");
        }
    }


    /**
     * Each row and its icon share a case, so either view triggers the same action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean_alert:
            case R.id.rl_clean_alert_set:
                toggleAlert();
                break;

            case R.id.iv_clean_trust:
            case R.id.rl_clean_trust_set:
                Intent intent = new Intent(CleanSetActivity.this, CleanTrustActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_clean_database:
            case R.id.rl_clean_database_set:
                toggleDatabase();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleanset);

        // The bitmaps are decoded before loadSettings and initViews because initViews draws the
        // toggle icons from them.
        openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_open);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_close);

        loadSettings();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is re-read on each resume so it matches the trust list after returning from
        // CleanTrustActivity. On first start it is set twice, once in initViews and once here.
        String trustString = getString(R.string.trust_count, new CleanFilterDao(this).count());
        trustCountText.setText(trustString);
    }

}
