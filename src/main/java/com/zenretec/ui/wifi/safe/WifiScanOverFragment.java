/*
 * Shows the result page after the Wi-Fi scan, on top of DefaultCleanOverFragment. newInstance
 * stores the WifiDetect in the arguments, and createHeadView reads it back to draw either a safe
 * header, when all six checks are at state 2, or a warning header with a problem summary. The
 * header also starts a background count of devices through WifiSafetyHelper and posts the tip text
 * back on the main thread. showHead records the header visibility asked for by showHeader or
 * hideHeader, so a request made before the header exists is applied when the header is created.
 * onCreate posts a selected "wifi" SelectableItem on the default EventBus.
 */
package com.zenretec.ui.wifi.safe;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.app.core.SelectableItem;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.widget.FixedRatioImageView;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiScanOverFragment extends DefaultCleanOverFragment {

    private static final String RESULT_KEY = "wifi_scan_result";
    private LinearLayout headRootView;
    /**
     * Requested header visibility; createHeadView applies it when building the header.
     */
    private boolean showHead = true;

    /**
     * Counts checks at state 3 and uses the label of the first one in the order Fake, Fishing,
     * DNS, Security, ARP, SSL. For example, DNS and ARP at 3 give the DNS label plus a suffix
     * carrying the count 2. Only SSL at 3 gives the SSL label plus the single-problem suffix. With
     * no check at 3 the label stays empty, so only the single-problem suffix is returned.
     */
    private String getProblemSummary(WifiDetect detect) {
        String summary = "";
        int count = 0;
        if (detect.detectFake == 3) {
            count++;
            // The empty test keeps the first matching label; later matches only add to the count.
            if (TextUtils.isEmpty(summary)) {
                summary = "虚假WiFi";
            }
        }

        if (detect.detectFishing == 3) {
            count++;
            if (TextUtils.isEmpty(summary)) {
                summary = "钓鱼WiFi";
            }
        }

        if (detect.detectDNS == 3) {
            count++;
            if (TextUtils.isEmpty(summary)) {
                summary = "DNS劫持";
            }
        }

        if (detect.detectSecurity == 3) {
            count++;
            if (TextUtils.isEmpty(summary)) {
                summary = "WiFi加密";
            }
        }

        if (detect.detectARP == 3) {
            count++;
            if (TextUtils.isEmpty(summary)) {
                summary = "ARP异常";
            }
        }

        if (detect.detectSSL == 3) {
            count++;
            if (TextUtils.isEmpty(summary)) {
                summary = "SSL Strip攻击";
            }
        }

        StringBuilder builder = new StringBuilder(summary);
        if (count > 1) {
            builder.append("等").append(count).append("个问题");
        } else {
            builder.append("问题");
        }

        return builder.toString();
    }

    /**
     * Called from a worker thread by createHeadView, so the ARP device count is taken off the main
     * thread and only the display step is posted back to it.
     */
    private void loadConnectTip(final TextView tvTip){
        final int num = WifiSafetyHelper.getDeviceCountByArp();

        ThreadUtils.executeOnMain(() -> showConnectTip(tvTip, num));

    }

    private void showConnectTip(final TextView tvTip, final int num){
        // The count can finish after the fragment has gone; getString needs an attached fragment,
        // so the tip is then dropped.
        if (!isAdded()){
            return;
        }

        if(tvTip != null){
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(getString(R.string.wifi_scan_over_connect_tip, num));
        }
    }

    /**
     * The result is stored as a Serializable argument so it can be restored after recreation; a
     * null result is allowed, and createHeadView then leaves the header at its default look.
     */
    public static WifiScanOverFragment newInstance(WifiDetect wifiDetect) {
        WifiScanOverFragment instance = new WifiScanOverFragment();
        Bundle args = instance.buildArguments(0, 0);
        args.putBoolean("key_ad_hide_all", true);
        args.putSerializable(RESULT_KEY, wifiDetect);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected String getPageName() {
        return "wifi安全扫描";
    }

    @Override
    protected String getStatisticType() {
        return "wifi";
    }

    @Override
    protected View createHeadView() {
        View headContent = LayoutInflater.from(getActivity()).inflate(com.zenretec.R.layout.common_clean_over_result, headContainer, false);
        headRootView = headContent.findViewById(R.id.head_root_view);
        headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);

        View decorateView = headContent.findViewById(R.id.fl_corner_decorate);
        if (decorateView != null) {
            decorateView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        FixedRatioImageView ivHeadBg = headContent.findViewById(R.id.img_result_head_bg);
        TextView tvClearDesc = headContent.findViewById(R.id.tv_clean_desc);

        TextView tvTip = headContent.findViewById(R.id.iv_clean_over_tip);
        // The tip stays at its layout default until the background count finishes and
        // showConnectTip fills it in.
        ThreadUtils.execute(() -> loadConnectTip(tvTip));
        ImageView ivDone = headContent.findViewById(R.id.iv_done);


        Bundle arguments = getArguments();
        if (arguments != null) {
            WifiDetect wifiDetect = (WifiDetect) arguments.getSerializable(RESULT_KEY);

            if (wifiDetect != null) {
                // Only when all six checks are at state 2 is the page shown as safe. Any other mix
                // goes to the warning branch, including the all-zero result from scanError, which
                // then shows only the single-problem suffix because no check is at 3.
                if (wifiDetect.detectFake == 2 && wifiDetect.detectFishing == 2
                        && wifiDetect.detectDNS == 2 && wifiDetect.detectSecurity == 2
                        && wifiDetect.detectARP == 2 && wifiDetect.detectSSL == 2) {
                    ivHeadBg.setImageResource(R.drawable.shape_scan_head_blue_bg);
                    ivDone.setImageResource(R.drawable.clean_finish_icon);
                    tvClearDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvClearDesc.setText(getString(R.string.security));

                } else {
                    ivHeadBg.setImageResource(R.drawable.bg_wifi_scan_warning);
                    ivDone.setImageResource(R.drawable.resultspage_ic_warning);
                    tvClearDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    String problem = getProblemSummary(wifiDetect);
                    tvClearDesc.setText(problem);

                }
            }

        }
        adjustGuideMargin();
        return headContent;
    }

    /**
     * Removes only the first item whose type is 11, then stops; a list that EmptyUtils reports as
     * empty is left untouched.
     */
    @Override
    protected void filterItems(List<CommonFunctionItem> newCommonFunctionItems) {
        if (EmptyUtils.isCollectionEmpty(newCommonFunctionItems)) {
            return;
        }

        Iterator<CommonFunctionItem> iterator = newCommonFunctionItems.iterator();
        while (iterator.hasNext()) {
            CommonFunctionItem item = iterator.next();
            if (item != null && 11 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * The flag is saved even when the fragment is not yet added, so the header shows once
     * createHeadView runs.
     */
    @Override
    public void showHeader() {
        showHead = true;
        if (!isAdded()) {
            return;
        }

        if (headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHeader() {
        // Unlike showHeader there is no isAdded check; the null test alone keeps this from failing
        // before the header exists.
        showHead = false;
        if (headRootView != null) {
            headRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectableItem item = new SelectableItem();
        item.name = "wifi";
        item.selected = true;
        EventBus.getDefault().post(item);
    }
}
