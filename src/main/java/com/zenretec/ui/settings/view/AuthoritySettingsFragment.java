/*
 * A settings screen listing permission rows. In onCreate it builds its presenter with the
 * fragment's arguments. The presenter's onResume drives loading, and it sends rows back through
 * renderListData to the adapter. The adapter is created in onCreateView with this fragment as its
 * click listener. A click on a row whose item has iconRes 2 opens the notification-listener
 * settings, shows a tip, posts an event, logs a statistic and then notifies the presenter. The
 * host activity's finish callback is passed on to the presenter, and onDestroy stops any AppOps
 * watcher held in opChangedListener.
 */
package com.zenretec.ui.settings.view;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.DialogOptions;
import com.app.core.NotificationAuthorityClickEvent;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.presenter.AuthoritySettingsPresenterImpl;
import com.zenretec.ui.settings.presenter.IAuthoritySettingsPresenter;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthoritySettingsFragment extends BaseFragment implements
        IAuthoritySettingsView, View.OnClickListener, SettingActivity.Callback {

    private boolean                    listenerRegistered;
    private IAuthoritySettingsPresenter presenter;
    private AuthoritySettingsAdapter    adapter;

    /**
     * unregisterOpListener does nothing while this is null.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener ;

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof DialogOptions) {
            DialogOptions item = (DialogOptions) object;
            // Only items with iconRes 2 react. Any other tag, or a view with no DialogOptions tag,
            // is ignored.
            if (item.iconRes == 2) {
                onNotificationSettingClick();
                presenter.onItemClick();
            }
        }

    }

    private void onNotificationSettingClick() {
        // Settings are opened, the tip shown and the event posted only when a notification
        // listener is available. The statistic event is sent either way.
        if (CommonUtils.isNotificationListenerAvailable()) {
            CommonUtils.openNotificationListenerSettings(super.getActivity());
            // showNotificationTip starts the tip activity one second after this call, after the
            // settings screen has been launched.
            AuthorityTipDialog.showNotificationTip();
            EventBus.getDefault().post(new NotificationAuthorityClickEvent());
        }
        StatisticSpec.sendEvent("permissionsettings_notification_click");
    }

    public static AuthoritySettingsFragment newInstance() {
        return new AuthoritySettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onResume and onClick use it, so it is created here,
        // before any view exists.
        presenter = new AuthoritySettingsPresenterImpl(this);
        presenter.onCreate(super.getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment itself is the adapter's click listener, which is how button taps reach
        // onClick.
        adapter = new AuthoritySettingsAdapter(this);
        View view = inflater.inflate(R.layout.fragment_notification_clean_settings, container, false);
        RecyclerViewPlus recyclerView = view.findViewById(R.id.settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(super.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @TargetApi(19)
    private void unregisterOpListener() {
        // The system service is looked up only when a listener is set. A result that is not an
        // AppOpsManager ends the method, and anything thrown by stopWatchingMode is printed and
        // then swallowed.
        if (this.opChangedListener != null) {
            Object object = ActivityTracker.getContext().getSystemService(Context.APP_OPS_SERVICE);
            if (!(object instanceof AppOpsManager)) {
                return;
            }
            AppOpsManager appOpsManager = (AppOpsManager) object;
            try {
                appOpsManager.stopWatchingMode(opChangedListener);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOpListener();
    }

    @Override
    public void onFinish() {
        presenter.onFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void renderListData(List<DialogOptions> authorityInfoList) {
        // Data arriving while the fragment is not added is dropped rather than passed to the
        // adapter.
        if (super.isAdded()) {
            adapter.setItems(authorityInfoList);
        }
    }
}
