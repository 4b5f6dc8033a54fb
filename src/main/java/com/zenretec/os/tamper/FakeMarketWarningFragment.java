/*
 * Shows a non-cancelable warning dialog whose title and body come from URL-encoded string
 * resources. Confirming records an event, opens a fixed web page when some activity can handle it,
 * and then ends this app's process. Statistics events also mark the dialog's creation.
 */
package com.zenretec.os.tamper;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.CustomDialogFragment;

import java.net.URLDecoder;

/**
 * 盗版提示框
 */
public class FakeMarketWarningFragment extends CustomDialogFragment implements View.OnClickListener {

	/**
	 * Page opened by the confirm button through an ACTION_VIEW intent.
	 */
	private static final String warningUrl = "http://www.cleaner.example/m.htm";

	public static FakeMarketWarningFragment newInstance() {
		FakeMarketWarningFragment fragment = new FakeMarketWarningFragment();
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm:
				StatisticSpec.sendEvent("signature_dialog_ok");
				// The normal path and the catch both end by killing the current process, so
				// confirming never returns the user to the app.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(warningUrl));
					// resolveActivity avoids ActivityNotFoundException when nothing can open the
					// page; the process is killed whether or not the page opened.
					if (intent.resolveActivity(getContext().getPackageManager()) != null) {
						startActivity(intent);
					}
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Throwable e) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticSpec.sendEvent("signature_dialog_show");
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fake_app_warning, container, false);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
		TextView confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
		try {
			// Both resources are decoded as UTF-8 after URL-decoding; the content is a format
			// pattern whose placeholder receives the app's display name. A decoding or format
			// failure leaves the layout's default text.
			dialogTitle.setText(URLDecoder.decode(getString(R.string.fake_dialog_title), "UTF-8"));
			dialogContent.setText(String.format(URLDecoder.decode(getString(R.string.fake_dialog_content), "UTF-8"), "章鱼清理大师"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		confirmButton.setOnClickListener(this);
		// The back key cannot dismiss the dialog, so confirm is the only way out.
		setCancelable(false);
		return view;
	}
}
