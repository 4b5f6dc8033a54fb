/*
 * Hosts NetworkSpeedFragment and stays registered on EventBus for its lifetime. A
 * "netAcceleration" SelectableItem, posted by the result fragment, marks the clean as finished. On
 * back press after that, the activity asks AdManager to show an ad whose callback clears the flag,
 * logs a click statistic, and then continues with normal back handling.
 */
package com.zenretec.ui.networkspeed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.StatusBarUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkSpeedActivity extends ImmersiveActivity {

	private boolean cleanFinished;

	@Override
	protected int getDefaultStatusBarColorRes() {
		return R.color.color_net_test_head;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetStatusBar();
		setContentView(R.layout.activity_network_speed);
		// Registration here pairs with unregister in onDestroy. The subscriber runs on the main
		// thread, so cleanFinished is only touched there.
		EventBus.getDefault().register(this);
		NetworkSpeedFragment fragment = NetworkSpeedFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * On M and above this keeps the fullscreen layout flag, adds dark status-bar text and sets the
	 * colour directly. On KitKat up to M it uses a translucent status bar with a coloured view
	 * stored in statusBarView. Both paths then call the compat helper.
	 */
	public void applyStatusBarColor(int color) {
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.M) {
			//在不改变布局的情况下, 把状态栏文字改为深色
			int newVis = getLayoutFullscreenFlag();
			newVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(newVis);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
		} else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBarView = StatusBarUtils2.addStatusBarView(this, color);
		}
		StatusBarUtils2.setStatusBarColorCompat(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectableItem item) {
		// Other SelectableItem events are ignored, and selected becomes the new state.
		if (item != null && "netAcceleration".equals(item.name)) {
			cleanFinished = item.selected;
		}
	}

	private void clearCleanFinished(){
		cleanFinished = false;
	}

	@Override
	public void onBackPressed() {
		if(cleanFinished){
			// Only the ad callback resets the flag. super.onBackPressed runs right after show()
			// returns, without waiting for that callback.
			AdManager.getInstance().show("netAcceleration", ()-> clearCleanFinished());
			StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").
					setType("netAcceleration").setPageName("cleanFinish").setPosition("back").build());
		}
		super.onBackPressed();
	}
}
