/*
 * Settings screen for the resident notification that also serves as the presenter's view. Taps on
 * the switch row toggle the stored status, and taps on the skin row open a single-choice dialog.
 * After each change the screen sends a request to CoreService with the action "resident_view" and
 * an action_type extra: 2 after a switch change and 1 after a skin change. indexSkin holds the
 * skin last painted, so the dialog opens with that option selected.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.notificationmanage.residentnotification.settings.presenter.PresenterFactory;
import com.zenretec.util.notificationmanage.residentnotification.settings.presenter.Presenter;

public class NotificationSettingsActivity extends ImmersiveActivity implements View.OnClickListener,
        NotificationUpdateView {

    private Presenter presenter;
    private int indexSkin = 0;

    /**
     * A null context falls back to the context from ActivityTracker.
     */
    public static Intent createIntent(Context context) {
        if (null == context) {
            context = ActivityTracker.getContext();
        }
        return new Intent(context, NotificationSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before presenter.onCreate, because bindViews at once calls the
        // setters below, which look up views by id.
        super.setContentView(R.layout.activity_notification_settings);
        presenter = PresenterFactory.create(this);
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setClickListener() {
        findViewById(R.id.notification_switch_container).setOnClickListener(this);
        findViewById(R.id.notification_skin_container).setOnClickListener(this);
    }


    @Override
    public void updateSettingsSwitch(int res) {
        ((ImageView) findViewById(R.id.iv_notification_switch)).setImageResource(res);
    }

    @Override
    public void updateSkinTitle(int res) {
        ((TextView) findViewById(R.id.skin_style)).setText(res);
    }

    @Override
    public void updateSkinEntrance(int colorRes, boolean enable) {
        // A disabled container takes no taps, so the skin dialog cannot be opened while the switch
        // is off.
        findViewById(R.id.notification_skin_container).setEnabled(enable);
        ((TextView) findViewById(R.id.tv_skin_title)).setTextColor(getResources().getColor(colorRes));
    }

    /**
     * 用于显示预览界面
     */
    @Override
    public void updateSkinDisplay(int drawableRes) {
        ((ImageView) findViewById(R.id.notification_outlook)).setImageResource(drawableRes);
    }

    /**
     * 用于更新列表显示选中
     */
    @Override
    public void updateSkinStyle(int number) {
        // Stored only so that showSkinDialog can preselect the current skin.
        indexSkin = number;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.notification_switch_container:
                presenter.updateSwitchStatus();
                // The presenter has already stored the toggled value when this request goes out.
                startService("action_type", 2);
                break;
            case R.id.notification_skin_container:
                showSkinDialog();
                break;
            default:
        }
    }

    private void showSkinDialog() {
        final MarketDialog dialog = new MarketDialog(this);
        View view = MarketDialogFactory.createOptionView(this
                , getResources().getStringArray(R.array.ongoing_notification_skins), indexSkin
                , new MarketDialogFactory.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The position is an index into the skins string array; the presenter
                        // ignores positions outside 0 to 2, but the request, the toast and the
                        // dismiss still follow.
                        presenter.updateSkin(position);
                        startService("action_type", 1);
                        ToastUtil.showToast(getString(R.string.notification_setting_success));
                        dialog.dismiss();
                    }
                });
        dialog.setTitleText(R.string.notification_skin_list).setCustomView(view);
        dialog.show();
    }

    private void startService(String key, int actionType) {
        // With this flag off the setting is still saved, but no request reaches the service.
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra(key, actionType);
        // Any Throwable from starting the service is caught and dropped, so the click handler
        // always returns normally.
        try {
            ServiceStarter.startService(this, intent);
        } catch (Throwable e) {
        }
    }
}
