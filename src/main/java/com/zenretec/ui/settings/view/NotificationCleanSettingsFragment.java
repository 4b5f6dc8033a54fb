/*
 * Notification cleaning screen with a master switch, a subtitle and group title that follow it,
 * and a RecyclerViewPlus list of per-item switches. A NotificationCleanSettingsPresenterImpl is
 * created in onCreate. It is told of onViewCreated and onFragmentReady, and sends its rows back
 * through renderSettingsData into the adapter. Row switch taps pass the tagged position to the
 * presenter. The master switch asks the presenter for its new state and updates the three header
 * views. While the view exists, the fragment observes AppDataCenter and forwards app install and
 * remove notices to the presenter.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.EmptyMarker;
import com.app.core.MediaItemInfo;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.presenter.NotificationCleanSettingsPresenterImpl;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.CleanConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationCleanSettingsFragment extends BaseFragment implements INotificationCleanSettingsView, View.OnClickListener, CleanObserver, SettingActivity.Callback {

    public static NotificationCleanSettingsFragment newInstance() {
        return new NotificationCleanSettingsFragment();
    }

    private RecyclerViewPlus settingsList;
    private NotificationCleanSettingsAdapter adapter;
    /**
     * Created in onCreate, before any view callback, so the click and update handlers can use it.
     */
    private NotificationCleanSettingsPresenterImpl presenter;
    private ImageView masterSwitch;
    private TextView groupTitle;
    private TextView subtitle;

    @Override
    public void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        presenter.onActivityCreated();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Object tag = view.getTag();
        // Row switches carry their adapter position as an Integer tag; a missing or non-integer
        // tag is ignored.
        if (id == R.id.func_switcher && tag instanceof Integer) {
            presenter.onSwitcherClick((Integer) tag);
        } else if (id == R.id.img_switcher) {
            if (presenter != null) {
                // The presenter decides the new state and the fragment only mirrors it; true makes
                // the group title visible, selects the switch and shows the enable text.
                boolean switcher = presenter.onMasterSwitch();
                if (groupTitle != null) {
                    groupTitle.setVisibility(switcher ? View.VISIBLE : View.GONE);
                }
                if (masterSwitch != null) {
                    masterSwitch.setSelected(switcher);
                }
                if (subtitle != null) {
                    subtitle.setText(getString(switcher ? R.string.enable_clean_notification_content : R.string.disable_clean_notification_content));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NotificationCleanSettingsPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_clean_settings, container, false);
        settingsList = (RecyclerViewPlus) v.findViewById(R.id.settings_list);
        settingsList.setLayoutManager(new LinearLayoutManager(super.getContext()));
        adapter = new NotificationCleanSettingsAdapter(this);
        settingsList.setAdapter(adapter);
        subtitle = (TextView) v.findViewById(R.id.tv_subtitle);

        masterSwitch = (ImageView) v.findViewById(R.id.img_switcher);
        // Starts from the stored setting, before the presenter has run.
        masterSwitch.setSelected(CleanConfig.isEnableCleanNotification());
        masterSwitch.setOnClickListener(this);

        groupTitle = (TextView) v.findViewById(R.id.tv_group_title);

        //监听包变化
        AppDataCenter.getInstance().registerObserver(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppDataCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new EmptyMarker());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }

    @Override
    public void renderSettingsData(List<MediaItemInfo> data) {
        // Results that arrive after the fragment is detached are dropped.
        if (!super.isAdded()) {
            return;
        }
        adapter.setData(data);
    }

    @Override
    public void update(CleanObservable o, Object arg) {
        // Only Pair arguments are handled; anything else is ignored.
        if (!super.isAdded() || !(arg instanceof Pair)) {
            return;
        }
        Pair<String, Object> pair = (Pair<String, Object>) arg;
        // The key picks the action and the String value is handed on. Other keys, and values that
        // are not String, are ignored.
        if (pair.first.equals("pref.app.install")) {
            if (pair.second instanceof String) {
                presenter.onInstall((String) pair.second);
            }
        } else if (pair.first.equals("pref.app.remove")) {
            if (pair.second instanceof String) {
                presenter.onUninstall((String) pair.second);
            }
        }
    }
}
