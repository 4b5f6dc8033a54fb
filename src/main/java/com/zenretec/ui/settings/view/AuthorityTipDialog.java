/*
 * A full-screen activity shown as a dialog that explains how to grant one permission. The static
 * show methods start it after a delay as a new task from the tracker context, naming the tip
 * through the intent action. onCreate maps that action to a title, content, up to three step lines
 * or a single step line, and either a picture or, for auto-start, a Lottie animation. Text views
 * with nothing to show are hidden. The back key is swallowed, so only the button closes it, and
 * onDestroy stops the animation. AuthorityTipSingleModeDialog reuses this onCreate with its own
 * launch methods.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ImageLoadHelper;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.BaseActivity;

public class AuthorityTipDialog extends BaseActivity {

	/**
	 * The switch in onCreate matches these values as string literals, so renaming any constant
	 * means changing its case label as well.
	 */
	protected static final String ACTION_AUTO_START = "action_access_auto_start";
	private static final String ACTION_NOTIFICATION_TIPS = "access_notification_tips";
	private static final String ACTION_NOTIFY_SWITCH_TIPS = "access_notify_switch_tips";
	protected static final String ACTION_OVERLAYS_SWITCH_TIPS = "access_overlays_switch_tips";

	protected static final String ACTION_SHORTCUT_CREATE = "access_shortcut_create";

	private LottieAnimationView animationView;

	/**
	 * Returns the animation JSON path and its images folder. Huawei devices above API 23 get the
	 * huawei set and all others get the other set. The acme variant is used when app_name_new_logo
	 * equals the fixed name literal. For example, Huawei on API 24 with a different name gives
	 * "lottie/guide/huawei/data.json" and "lottie/guide/huawei/images".
	 */
	private String[] getAnimationPaths() {
		String[] paths = new String[2];
		boolean isBrandApp = "示例应用".equals(getString(R.string.app_name_new_logo));
		if (Build.MANUFACTURER.toLowerCase().contains("huawei") && Build.VERSION.SDK_INT > 23) {
			paths[0] = isBrandApp ? "lottie/guide/huaweiacme/data.json" : "lottie/guide/huawei/data.json";
			paths[1] = isBrandApp ? "lottie/guide/huaweiacme/images" : "lottie/guide/huawei/images";
		} else {
			paths[0] = isBrandApp ? "lottie/guide/otheracme/data.json" : "lottie/guide/other/data.json";
			paths[1] = isBrandApp ? "lottie/guide/otheracme/images" : "lottie/guide/other/images";
		}
		return paths;
	}

	public static void showDefaultTip() {
		// A no-argument Handler binds to the calling thread's Looper, so callers need a thread
		// that has one. The launch happens 1000 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// No action is set, so onCreate takes the default branch.
				Intent intent = new Intent(ActivityTracker.getContext(), AuthorityTipDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTracker.getContext().startActivity(intent);
			}
		}, 1000L);
	}

	public static void showNotifySwitchTip() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ActivityTracker.getContext(), AuthorityTipDialog.class);
				intent.setAction(ACTION_NOTIFY_SWITCH_TIPS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTracker.getContext().startActivity(intent);
			}
		}, 1000L);
	}

	public static void showNotificationTip() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ActivityTracker.getContext(), AuthorityTipDialog.class);
				intent.setAction(ACTION_NOTIFICATION_TIPS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTracker.getContext().startActivity(intent);
			}
		}, 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_authority_tip_dialog);

		// The window is stretched to fill the screen, given the pop animation and stripped of
		// decor padding so the layout covers it edge to edge.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		layoutParams.windowAnimations = R.style.pop_anim;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);

		TextView titleText = (TextView) findViewById(R.id.tv_title);
		ImageView pic = (ImageView) findViewById(R.id.iv_guider);
		ImageView logoIconPicture = findViewById(R.id.app_self_icon);
		TextView contentText = (TextView) findViewById(R.id.tv_content);
		TextView subContentText = (TextView) findView(R.id.tv_sub_content);
		TextView authoritySetupOneText = (TextView) findView(R.id.tv_setup_one);
		TextView authoritySetupTwoText = (TextView) findView(R.id.tv_setup_two);
		TextView authoritySetupThreeText = (TextView) findView(R.id.tv_setup_three);
		TextView onlySetupText = (TextView) findView(R.id.tv_only_setup_tip);
		animationView = (LottieAnimationView) findView(R.id.layout_anim_lottie);
		ViewGroup animSplitLayout = (ViewGroup) findView(R.id.layout_anim_split);

		// These stay empty unless the auto-start case fills them, and the animation only plays
		// when both are non-empty.
		String aniAssetPath = "";
		String aniAssetImagePath = "";

		String action = "";
		Intent intent = getIntent();
		if (intent != null) {
			action = getIntent().getAction();
		}
		// A null action becomes an empty string because a switch on a null String throws a
		// NullPointerException. The empty string then goes to the default case.
		if (action == null) {
			action = "";
		}

		//定义各项参数
		String titleString = null;
		String contentString = null;
		Spanned authoritySetupOneSpanned = null;
		Spanned authoritySetupTwoSpanned = null;
		CharSequence authoritySetupThreeSpanned = null;
		Spanned onlySetupSpanned = null;
		String subContentString = null;
		int drawRes = 0;
		// Case order does not matter here, since the default only catches strings with no case of
		// their own. That includes the empty string and "access_notification_tips", which
		// therefore gets the default title and the notify_m_tip picture.
		switch (action) {
			case "access_shortcut_create":
				titleString = getString(R.string.access_desktop_shortcut_switch_tips_title);
				contentString = getString(R.string.desktop_shortcut);
				logoIconPicture.setVisibility(View.GONE);
				break;
			case "action_access_auto_start":
				// Auto-start shows the animation in place of the picture layout and sets no title
				// or content, so both are hidden later. The steps depend on the maker: Huawei
				// above API 23 and vivo get three lines, xiaomi one single line, and all others
				// two lines.
				animationView.setVisibility(View.VISIBLE);

				animSplitLayout.setVisibility(View.GONE);
				String[] paths = getAnimationPaths();
				aniAssetPath = paths[0];
				aniAssetImagePath = paths[1];
				String phoneFacturerName = Build.MANUFACTURER.toLowerCase();
				if (phoneFacturerName.contains("huawei") && Build.VERSION.SDK_INT > 23) {
					authoritySetupOneSpanned = Html.fromHtml(getString(R.string.authority_setup_auto_start_tip));
					authoritySetupTwoSpanned = Html.fromHtml(getString(R.string.authority_setup_find_app_focus_tip, getString(R.string.app_name_new_logo)));
					authoritySetupThreeSpanned = getString(R.string.authority_setup_last_tip);
				} else if (phoneFacturerName.contains("xiaomi")) {
					onlySetupSpanned = Html.fromHtml(getString(R.string.authority_tip_blue, getString(R.string.app_name_new_logo)));
				} else if (phoneFacturerName.contains("vivo")) {

					authoritySetupOneSpanned = Html.fromHtml(getString(R.string.authority_enter, getString(R.string.app_name_new_logo)));
					authoritySetupTwoSpanned = Html.fromHtml(getString(R.string.authority_enter, getString(R.string.single_item_authority)));
					authoritySetupThreeSpanned = Html.fromHtml(getString(R.string.authority_tip_blue, getString(R.string.auto_start)));
				} else {
					authoritySetupOneSpanned = Html.fromHtml(getString(R.string.authority_enter_auto_start_manager));
					authoritySetupTwoSpanned = Html.fromHtml(getString(R.string.authority_tip_blue, getString(R.string.app_name_new_logo)));
				}
				break;
			default:
				titleString = getString(R.string.authority_tip, getString(R.string.app_name_new_logo));
				contentString = getString(R.string.app_name_new_logo);
				logoIconPicture.setVisibility(View.VISIBLE);
				drawRes = R.drawable.notify_m_tip;
				break;
			case "access_notify_switch_tips":
				titleString = getString(R.string.authority_notify_switch_tip);
				contentString = getString(R.string.authority_notify_switch_content);
				logoIconPicture.setVisibility(View.GONE);
				break;
			case "access_overlays_switch_tips":
				// Below API 23 the overlay tip uses the older suspended-window picture, and from
				// 23 on it uses notify_p_tip.
				drawRes = Build.VERSION.SDK_INT < 23 ? R.drawable.suspendedwindow_bg : R.drawable.notify_p_tip;
				titleString = getString(R.string.access_overlays_switch_tips_title);
				contentString = getString(R.string.show_overlays);
				subContentString = getString(R.string.access_overlays_switch_tips_desc);
				logoIconPicture.setVisibility(View.GONE);
				contentText.setTextColor(ContextCompat.getColor(this, R.color.black));
				break;
		}
		// Only the auto-start case hides this layout, so in that case the picture and the launcher
		// icon are never loaded.
		if (animSplitLayout.getVisibility() == View.VISIBLE) {
			// Shortcut and notify switch tips fall back to the default picture
			int needLoadDr = drawRes == 0 ? R.drawable.notify_p_tip : drawRes;
			// The same drawable is passed as both the image and its placeholder.
			GlideImageLoader.loadResourceWithPlaceholder(this, pic, needLoadDr, needLoadDr, true);
			//渲染
			ImageLoadHelper.loadRoundedResource(this, logoIconPicture, R.drawable.ic_launcher, 6.0f);
		}

		//设置
		if (TextUtils.isEmpty(titleString)) {
			// A null or empty title hides the view. For example, auto-start leaves titleString
			// null.
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setText(titleString);
		}

		if (TextUtils.isEmpty(contentString)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setText(contentString);
		}


		// The step and sub-content views are only ever made visible here and never hidden by this
		// code, so when no text is set they keep the visibility they have in the layout.
		if (!TextUtils.isEmpty(onlySetupSpanned)) {
			onlySetupText.setText(onlySetupSpanned);
			onlySetupText.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(subContentString)) {
			subContentText.setText(subContentString);
			subContentText.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(authoritySetupOneSpanned)) {
			authoritySetupOneText.setText(authoritySetupOneSpanned);
			authoritySetupOneText.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(authoritySetupTwoSpanned)) {
			authoritySetupTwoText.setText(authoritySetupTwoSpanned);
			authoritySetupTwoText.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(authoritySetupThreeSpanned)) {
			authoritySetupThreeText.setText(authoritySetupThreeSpanned);
			authoritySetupThreeText.setVisibility(View.VISIBLE);
		}

		// In practice only the auto-start case reaches playAnimation, because it alone makes the
		// view visible and sets both paths.
		if (animationView.getVisibility() == View.VISIBLE) {
			if (!TextUtils.isEmpty(aniAssetImagePath) && !TextUtils.isEmpty(aniAssetPath)) {
				animationView.setImageAssetsFolder(aniAssetImagePath);
				animationView.setAnimation(aniAssetPath);
				animationView.playAnimation();
			}
		}

		CapsuleButton btnButton = (CapsuleButton) findViewById(R.id.btn_know);
		btnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNoFinishAnimation(true);
				// Because onBackPressed is swallowed, this button is the only way the screen
				// closes itself.
				finish();
			}
		});

	}

	/**
	 * The body is empty and does not call super, so the back key leaves the tip open.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is null if onCreate never reached its assignment, which the check guards
		// against.
		if (animationView != null) {
			animationView.cancelAnimation();
		}
	}
}
