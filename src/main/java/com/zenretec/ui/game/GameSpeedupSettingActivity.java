/*
 * Settings screen with a single switch for game speed-up. It reuses the auto-clean settings layout
 * and fills in the game speed-up title and description. The switch starts from
 * GameSpeedupManager's state, and each tap writes the new state back. Leaving through back returns
 * a result to GameSpeedupActivity, which then checks that state.
 */
package com.zenretec.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class GameSpeedupSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView checkView;
    private TextView titleText;
    private TextView descText;
    private TitleBar titleBar;

    @Override
    public void onBackPressed() {
        // The result code is set before super so that it goes out with the finish. The opener
        // ignores the code and reads GameSpeedupManager instead.
        setResult(200);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the icon or anywhere on the row toggles the switch.
            case R.id.iv_check:
            case R.id.layout_content:
                boolean isSelected = this.checkView.isSelected();
                this.checkView.setSelected(!isSelected);
                // The state is written on every tap, not when the screen is left.
                GameSpeedupManager.setSpeedupOn(!isSelected);
                // The "success" statistic is sent only when the switch is turned on. Turning it
                // off sends nothing.
                if (this.checkView.isSelected()) {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("success")
                            .setPageName("gameboost")
                            .build());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auto_clean_setting);
        findViewById(R.id.layout_content).setOnClickListener(this);
        this.checkView = (ImageView) findViewById(R.id.iv_check);
        this.checkView.setOnClickListener(this);
        this.checkView.setSelected(GameSpeedupManager.isSpeedupOn());
        this.titleText = (TextView) findViewById(R.id.tv_clean_alert_show);
        this.descText = (TextView) findViewById(R.id.tv_clean_alert_desc_show);
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.titleBar.setTitle(R.string.game_speedup);
        this.titleText.setText(R.string.game_speedup);
        this.descText.setText(R.string.game_speedup_desc);
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.white;
    }
}
