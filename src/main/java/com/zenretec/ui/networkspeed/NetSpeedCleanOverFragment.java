/*
 * Shows the result page at the end of the network-speed flow, built on DefaultCleanOverFragment.
 * newInstance stores the cleaned size and the entry animation time in the arguments.
 * createHeadView inflates the result header and fills its text with a speed estimated from that
 * size, and filterItems drops the type-28 entry from the recommended function list. onCreate posts
 * a selected "netAcceleration" SelectableItem on EventBus, which NetworkSpeedActivity uses to show
 * an ad on back, and then records the finish time.
 */
package com.zenretec.ui.networkspeed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.util.CleanConfig;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理结束页
 */

public class NetSpeedCleanOverFragment extends DefaultCleanOverFragment {
	private boolean resultVisible = true;
	private View resultView;
	/**
	 * The figure shown is a random 5% to 10% of cleanSize, so it changes on every call. For
	 * example, 10,000,000 with a factor of 0.07 passes 700,000 to splitSizeParts, and its two
	 * parts are joined with "/s". Zero or negative sizes show the no-result string, and a null
	 * view returns at once.
	 */
	public static void setResultDescription(View clean_over_head_view, long cleanSize) {

		if (null == clean_over_head_view) {
			return;
		}
		TextView tv_clean_desc = (TextView) clean_over_head_view.findViewById(R.id.tv_clean_desc);
		if (cleanSize > 0) {
			double result = cleanSize + 0.0;
			//生成 5到10之间的数
			double intRang = 5+Math.random()*5;
			double rang = intRang/100;
			result = result*rang;
			// The cast to long drops the fraction before formatting.
			String[] sizeString = FileSizeUtil.splitSizeParts((long) result);
			// Html.fromHtml is used so the string resource can carry markup around the formatted
			// speed.
			tv_clean_desc.setText(Html.fromHtml(ActivityTracker.getContext().getString(R.string.net_speed_result_desc,
					sizeString[0] + sizeString[1] + "/s")));
		} else {
			tv_clean_desc.setText(ActivityTracker.getContext().getString(R.string.net_speed_result_no));
		}
	}

	/**
	 * @param cleanSize
	 *            清理的文件长度
	 * @param enterTime
	 *            进入动画时长
	 * @return 清理结束页实例
	 */
	public static NetSpeedCleanOverFragment newInstance(long cleanSize, long enterTime) {
		NetSpeedCleanOverFragment fragment = new NetSpeedCleanOverFragment();
		Bundle args = fragment.buildArguments(cleanSize, enterTime);
		// The size is also put under this key, on top of whatever buildArguments stores.
		args.putLong("bundle_key_delete_size", cleanSize);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createHeadView() {
		// hideHeader and showHeader keep resultVisible in step, so a call made before the head
		// view is built still applies.
		// It does not hide a view that already exists.
		resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
		resultView.setVisibility(resultVisible ? View.VISIBLE : View.GONE);
		View flCornerDecorate = resultView.findViewById(R.id.fl_corner_decorate);
		if (null != flCornerDecorate) {
			flCornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
		}
		// deleteSize is an inherited field used by setResultDescription to fill the header text.
		setResultDescription(resultView, deleteSize);

		adjustGuideMargin();

		return resultView;
	}

	@Override
	protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
		if (newCommonFunctionItems != null && newCommonFunctionItems.size() > 0) {
			Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
			while (iterator.hasNext()) {
				CommonFunctionItem commonFunctionItem = iterator.next();
				// 28: 网速加速功能项
				if (commonFunctionItem!=null&&28 == commonFunctionItem.type) {
					// Removing through the iterator edits the caller's list in place without
					// throwing ConcurrentModificationException.
					iterator.remove();
				}
			}
		}
	}

	@Override
	public void showHeader() {
		this.resultVisible = true;
		// The flag is recorded first so createHeadView can apply it later. Margins and visibility
		// are only touched once the fragment is added and the view exists.
		if (!isAdded() || resultView == null) {
			return;
		}
		adjustGuideMargin();
		resultView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideHeader() {
		this.resultVisible = false;
		if (resultView != null) {
			resultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelectableItem selectableItem = new SelectableItem();
		selectableItem.name = "netAcceleration";
		selectableItem.selected = true;
		// Posting happens in onCreate, so NetworkSpeedActivity marks the clean as finished as soon
		// as this page is created.
		EventBus.getDefault().post(selectableItem);
		CleanConfig.recordNetworkSpeedFinishTime();
	}

	@Override
	protected String getPageName() {
		return "网速加速";
	}

	@Override
	protected String getStatisticType() {
		// This matches the event name posted in onCreate and the ad and statistic type used by
		// NetworkSpeedActivity.
		return "netAcceleration";
	}
}
