/*
 * Feeds a list of SettingItem rows into a RecyclerViewPlus header/footer adapter. Each item's
 * viewType picks one of three row layouts, and the matching bind method copies the title, detail,
 * indicator and version status onto that holder. Sub and about rows store their list position as
 * the view tag and send clicks to this adapter's onClick. onClick flips switch state locally, then
 * dispatches on the item's operation code to open a settings screen, show a policy page or sign
 * out. setItems swaps the backing list reference and redraws every row.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.power.charging.ChargingSettingActivity;
import com.zenretec.ui.settings.AlbumRecycleBinSettingActivity;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.ui.settings.SettingItem;
import com.zenretec.ui.settings.RecommendSettingActivity;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.ui.settings.WifiSettingActivity;
import com.zenretec.ui.weather.WeatherSettingActivity;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置项相关adapter
 */
public class SettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener{

	/**
	 * Starts empty so the item count is zero until setItems runs; afterwards it is the caller's
	 * list object itself, not a copy.
	 */
	private List<SettingItem> items;
	/**
	 * Used as the launching context for every screen opened from onClick; most cases check it for
	 * null, but the SettingChildActivity, weather and sign-out calls receive it unchecked.
	 */
	private final FragmentActivity activity;

	SettingsAdapter(FragmentActivity activity){
		this.activity = activity;
		items = new ArrayList<>();
	}

	private void bindGroupItem(SettingsGroupItemViewHolder holder, int position) {
		SettingItem item = items.get(position);
		if (holder != null && item != null) {
			holder.titleView.setText(item.title);
		}
	}

	/**
	 * A detailRes of 0 means "no detail" and collapses the detail line with GONE, while a hidden
	 * indicator uses INVISIBLE and so keeps its slot in the row.
	 */
	private void bindSubItem(SettingSubItemViewHolder holder, int position) {
		SettingItem item = items.get(position);
		if (holder != null && item != null) {
			holder.titleView.setText(item.title);
			// detail
			if (item.detailRes != 0) {
				holder.detailView.setText(item.detailRes);
				holder.detailView.setVisibility(View.VISIBLE);
			} else {
				holder.detailView.setVisibility(View.GONE);
			}
			// func
			if (item.showFunc) {
				holder.funcIndicator.setVisibility(View.VISIBLE);
				if (item.isSwitch) {
					holder.funcIndicator.setImageResource(R.drawable.settings_switch_src);
					// The switch's on/off look is carried by the view's selected state rather than
					// by a different image, so onClick can flip it without rebinding.
					holder.funcIndicator.setSelected(item.switchOn);
				} else {
					holder.funcIndicator.setImageResource(R.drawable.public_arrow);
				}
			}else{
				holder.funcIndicator.setVisibility(View.INVISIBLE);
			}

			// 点击事件
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(this);
		}
	}

	/**
	 * Example: versionText set, checking false, hasNewVersion false clears any spin and shows the
	 * placeholder icon; hasNewVersion true instead shows the tip and hides the icon. With an empty
	 * versionText the tip is left untouched and only the placeholder/hide step runs.
	 */
	private void bindAboutItem(SettingAboutItemViewHolder holder, int position) {
		SettingItem item = items.get(position);
		if (holder != null && item != null) {
			boolean newVersionShow = false;

			if (!TextUtils.isEmpty(item.versionText)) {
				holder.versionView.setText(item.versionText);
				// 新版本子提示/检测中
				if (item.checking) {
					// 检测中
					holder.statusIcon.setImageResource(R.drawable.about_update_loading);
					startRotateAnimation(ActivityTracker.getContext(), R.anim.about_update_loading_rotate, holder.statusIcon);
					holder.statusIcon.setVisibility(View.VISIBLE);
					newVersionShow = true;
				} else {
					// 清除动画
					if (holder.statusIcon.getAnimation()!= null) {
						holder.statusIcon.clearAnimation();
					}
					newVersionShow = false;
				}
				if (item.hasNewVersion) {
					holder.newVersionTip.setVisibility(View.VISIBLE);
				} else {
					holder.newVersionTip.setVisibility(View.GONE);
				}
			}
			// 占位图
			if (item.hasNewVersion) {
				holder.statusIcon.setVisibility(View.GONE);
			} else {
				// newVersionShow is true only while the loading spinner is shown, which keeps the
				// placeholder from overwriting the spinner image.
				if (!newVersionShow) {
					holder.statusIcon.setImageResource(R.drawable.about_new_version_bg_selector);
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
			}
			// 点击事件
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(this);
		}
	}

	/**
	 * Overrides whatever interpolator the animation resource declares so the rotation runs at a
	 * constant rate.
	 */
	private void startRotateAnimation(Context context, int animID, View view) {
		if (view == null) return;
		Animation animation = AnimationUtils.loadAnimation(context, animID);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		view.startAnimation(animation);
	}

	@Override
	protected int getContentItemViewType(int position) {
		// Positions past the list end or holding a null item fall back to the base class's type;
		// onCreateContentViewHolder builds a holder only for types 1 to 3.
		if (position < items.size()){
			SettingItem item = items.get(position);
			if (item != null){
				return item.viewType;
			}
		}
		return super.getContentItemViewType(position);
	}

	@Override
	public int getContentItemCount() {
		return items.size();
	}

	@Override
	protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder, int position) {

		if(holder instanceof SettingsGroupItemViewHolder){
			bindGroupItem((SettingsGroupItemViewHolder)holder, position);
		}else if(holder instanceof SettingSubItemViewHolder){
			bindSubItem((SettingSubItemViewHolder)holder, position);
		}else if(holder instanceof SettingAboutItemViewHolder){
			bindAboutItem((SettingAboutItemViewHolder)holder, position);
		}
	}

	@Override
	public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

		// Type 1 is a group header, 2 a common row and 3 the about row; any other type yields
		// null.
		if (1 == viewType){
			return new SettingsGroupItemViewHolder(LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.settings_group_item, parent, false));
		}else if (2 == viewType){
			return new SettingSubItemViewHolder(LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.settings_common_item, parent, false));
		}else if(3 == viewType){
			return new SettingAboutItemViewHolder(LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.settings_about_item, parent, false));
		}

		return null;
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the reference is kept as is and
	 * all rows are rebound.
	 */
	public void setItems(List<SettingItem> list) {
		if (null == list) {
			return;
		}
		this.items = list;
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Object item = v.getTag();
		// Only Integer tags set by the bind methods are acted on; the range check below guards
		// against a stale position after setItems shrank the list.
		if (!(item instanceof Integer)){
			return;
		}

		int pos = (int) item;
		if (pos < items.size() && pos >= 0){
			SettingItem settingItem = items.get(pos);
			if (null != settingItem){

				// 点击开关
				if (settingItem.isSwitch){
					// Switch rows with operation 1 or 2 are not flipped here; every other switch
					// row flips switchOn and updates the clicked row's indicator directly.
					switch (settingItem.operation){
						case 1:
						case 2:
							break;
						default:
							settingItem.switchOn = !settingItem.switchOn;
							//同步设置开关
							v.findViewById(R.id.func_indicator).setSelected(settingItem.switchOn);
							break;
					}
				}

				// Runs after the toggle step, so one click can both flip a switch and trigger an
				// action; codes with no case here only toggle.
				switch (settingItem.operation){
					case 3: {
						if (null != activity)
							activity.startActivity(NotificationSettingsActivity.createIntent(activity));
					}break;
					case 9: {
						if (null != activity)
							activity.startActivity(new Intent(activity, CleanSetActivity.class));
					}break;
					case 12:
						if (null != activity){
							// The statistic event is sent before the auto-clean screen is started.
							StatisticSpec.sendNewEvent("click", "autoClean", "out", "setting");
							activity.startActivity(new Intent(activity, AutoCleanSettingActivity.class));
						}
						break;
					case 11: {

						if (null != activity)
							activity.startActivity(new Intent(activity, ChargingSettingActivity.class));

					}break;
					// Codes 13, 14, 15 and 20 open SettingChildActivity with 1, 2, 3 and 4
					// respectively.
					case 13:{
						SettingChildActivity.start(activity, 1);
					}break;
					case 14:{
						SettingChildActivity.start(activity, 2);

					}break;
					case 15:{
						SettingChildActivity.start(activity, 3);
					}break;
					case 10: {

						if (null != activity)
							activity.startActivity(new Intent(activity, RecommendSettingActivity.class));
					}break;
				    case 18:{

						if (null != activity)
							activity.startActivity(new Intent(activity, AlbumRecycleBinSettingActivity.class));

					}break;
				    case 16:{

						if (null != activity)
							activity.startActivity(new Intent(activity, WifiSettingActivity.class));

					}break;
					case 19: {
						WeatherSettingActivity.launch(activity);
					}break;
					case 20:{

						SettingChildActivity.start(activity, 4);

					}break;
				    // Acts only when a local account exists; otherwise the click does nothing.
				    case 21: {
						if (Account.getExistedInstance().isLocalExisted()){
							UserCenterManager.getInstance().openUnregisterPage();
						}
					}break;
					case 6: {
						PermissionManager.openUserAgreement();
					}break;
					case 7: {
						PermissionManager.openPrivacyPolicy();
					}break;
					case 22: {
						PermissionManager.openYouthPrivacyPolicy();
					}break;
					case 17: {
						if (Account.getExistedInstance().isLocalExisted()){
							// The toast is shown right after signOut is called; SettingsFragment
							// refreshes the rows when the SignOutResultEvent arrives.
							UserCenterManager.getInstance().signOut(activity);
						    ToastUtil.show("已退出登录");
						}
					}break;
					default:
						break;
				}

			}
		}

	}
}
