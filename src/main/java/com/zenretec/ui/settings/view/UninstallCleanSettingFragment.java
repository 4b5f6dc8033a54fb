/*
 * Shows one toggle for the uninstall-cleanup switch stored in CleanConfig. Tapping the check icon
 * or the content area flips the stored value and the icon's selected state together. A statistic
 * event is sent only when the switch is turned off. onResume reloads the icon from CleanConfig so
 * it matches the stored value.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.CleanConfig;

public class UninstallCleanSettingFragment extends BaseFragment implements View.OnClickListener{

	private ImageView checkView;

	public static UninstallCleanSettingFragment newInstance(){
		return new UninstallCleanSettingFragment();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_check || id == R.id.layout_content){
			// The stored value, not the icon, is the source of truth. Example: stored true sets
			// the icon unselected, saves false and sends the "close" event.
			boolean currentSelected = CleanConfig.isLocalUninstallCleanSwitch();
			checkView.setSelected(!currentSelected);
			// 同步
			CleanConfig.setLocalUninstallCleanSwitch(!currentSelected);
			if (currentSelected){
				StatisticSpec.sendNewEvent("close", "residualDialog", "out");
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_uninstall_alert_layout,container,false);
		checkView = rootView.findViewById(R.id.iv_check);
		checkView.setOnClickListener(this);
		rootView.findViewById(R.id.layout_content).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guards against onResume running without onCreateView having set checkView.
		if (null != checkView){
			checkView.setSelected(CleanConfig.isLocalUninstallCleanSwitch());
		}
	}
}
