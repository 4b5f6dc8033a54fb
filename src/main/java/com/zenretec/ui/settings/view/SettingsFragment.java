/*
 * Hosts the settings list. onCreate builds a SettingsPresenterImpl, which later pushes rows
 * through renderData and redraws through notifyDataSetChanged; onViewCreated attaches a
 * SettingsAdapter. Update-check start and finish callbacks from UpdateUtils are forwarded to the
 * presenter. A successful SignOutResultEvent from EventBus makes the presenter rebuild its items.
 * The update listener and bus subscription are set up with the view and dropped in onDestroyView.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.account.model.event.SignOutResultEvent;
import com.zenretec.ui.settings.SettingItem;
import com.zenretec.ui.settings.presenter.ISettingsPresenter;
import com.zenretec.ui.settings.presenter.SettingsPresenterImpl;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置Fragment
 *
 */
public class SettingsFragment extends BaseFragment implements ISettingsView, UpdateUtils.UpdateListener {

	private ISettingsPresenter presenter;

	private RecyclerViewPlus recyclerView;

	private SettingsAdapter adapter;

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handlerSignoutResult(final SignOutResultEvent event){
		// Refreshes only when the host activity is alive, the fragment is added and sign-out
		// succeeded; refreshItems exists only on the concrete presenter, hence the instanceof
		// check.
		if (!ActivityUtils.isFragmentActivityDestroyed(getActivity()) && isAdded() && null != event && event.success){
			if (presenter instanceof SettingsPresenterImpl){
				((SettingsPresenterImpl)presenter).refreshItems();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if (null != adapter){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckFinish() {
		presenter.onFinishCheckUpgrade();
	}

	@Override
	public void onCheckStart() {
		presenter.onStartCheckUpgrade();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroyView unregisters, so onCreateView registers again if needed: a view recreated
		// from the back stack skips onCreate.
		EventBus.getDefault().register(this);

		presenter = new SettingsPresenterImpl(this);
		presenter.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UpdateUtils.getInstance().addUpdateListener(this);
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		// The layout's root view must itself be the RecyclerViewPlus, or this cast fails.
		recyclerView = (RecyclerViewPlus) view;
		recyclerView.setLayoutManager(new LinearLayoutManager(super.getContext()));

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UpdateUtils.getInstance().removeUpdateListener(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is set before presenter.onViewCreated so that a renderData call from the
		// presenter finds it non-null; renderData does not check.
		adapter = new SettingsAdapter(super.getActivity());
		recyclerView.setAdapter(adapter);
		presenter.onViewCreated();
	}

	@Override
	public void renderData(List<SettingItem> list) {
		// 重新加载
		adapter.setItems(list);
	}

}
