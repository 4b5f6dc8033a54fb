/*
 * Drives a timed sequence of six scan stages on the connected Wi-Fi and pushes each step's
 * progress to a WifiScanView. startFakeDetect begins the chain; each start method checks the view,
 * WifiManager, connectivity and connection info, marks its field in the shared WifiDetect as
 * started, and posts a delayed message. ScanHandler marks that field done and calls the next start
 * method, in the order fake, fishing, DNS, security, ARP, SSL, then tells the fragment the scan is
 * complete. Apart from the security stage, which reads saved network configurations, each stage
 * only waits a random delay.
 */
package com.zenretec.ui.wifi.safe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.os.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class WifiSafeScanPresenter {
    private static final String TAG     = "OooO";
    /**
     * These codes only need to be distinct; run order comes from which start method each handler
     * case calls, not from these values.
     */
    private static final int    MSG_FAKE      = 0;
    private static final int    MSG_FISHING   = 1;
    private static final int    MSG_DNS       = 2;
    private static final int    MSG_ARP       = 4;
    private static final int    MSG_SECURITY  = 3;
    private static final int    MSG_SSL       = 5;
    /**
     * Shared progress record: each stage's field goes to 1 when started and 2 when done, and the
     * security field can end at 3 instead.
     */
    public WifiDetect detect;
    private WifiManager    wifiManager;
    private WifiInfo       wifiInfo;
    private ScanHandler    handler;
    private WifiScanView   mScanView;

    /**
     * A null fragment leaves handler, detect and wifiManager null, so any later start ends in
     * scanError or returns early.
     */
    public WifiSafeScanPresenter(WifiScanFragment fragment) {
        if (fragment != null) {
            final Activity activity = fragment.getActivity();
            if (activity != null) {
                wifiManager = (WifiManager) activity.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
            }
            detect = new WifiDetect();
            handler = new ScanHandler(fragment, this);
        }
    }

    public void startFakeDetect() {
        // Without a view the chain stops silently: no error is reported and no message is posted,
        // so no later stage runs.
        if (mScanView == null) {
            return;
        }

        // Each failure below reports scanError and posts nothing, which also ends the chain.
        if (wifiManager == null) {
            mScanView.scanError();
            return;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext()) ) {
            mScanView.scanError();
            return;
        }
        if (wifiInfo == null|| detect==null) {
            mScanView.scanError();
            return;
        }
        detect.detectFake = 1;//状态:搜索中
        mScanView.updateView(detect);
        // nextInt(1500) yields 0 to 1499 and %1001 folds 1001 to 1499 back to 0 to 498, so the
        // delay lies in 500 to 1500 ms; a draw of 1200 gives 199 + 500 = 699 ms.
        long delay = new Random().nextInt(1500)%1001 + 500;
        if (handler!=null){
            handler.sendEmptyMessageDelayed(MSG_FAKE,delay);
        }
    }
    /**
     * Second stage, entered from the MSG_FAKE case; same guards and delay range as
     * startFakeDetect.
     */
    private void startFishingDetect() {
        if (mScanView == null) {
            return;
        }

        if (wifiManager == null) {
            mScanView.scanError();
            return;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext()) ) {
            mScanView.scanError();
            return;
        }
        if (wifiInfo == null|| detect==null) {
            mScanView.scanError();
            return;
        }
        detect.detectFishing = 1;//状态:搜索中
        mScanView.updateView(detect);
        long delay = new Random().nextInt(1500)%1001 + 500;
        if (handler!=null){
            handler.sendEmptyMessageDelayed(MSG_FISHING,delay);
        }
    }

    /**
     * Third stage, reached from MSG_FISHING.
     */
    private void startDnsDetect() {
        if (mScanView == null) {
            return;
        }

        if (wifiManager == null) {
            mScanView.scanError();
            return;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext()) ) {
            mScanView.scanError();
            return;
        }
        if (wifiInfo == null|| detect==null) {
            mScanView.scanError();
            return;
        }
        detect.detectDNS = 1;//状态:搜索中
        mScanView.updateView(detect);
        long delay = new Random().nextInt(1500)%1001 + 500;
        if (handler!=null){
            handler.sendEmptyMessageDelayed(MSG_DNS,delay);
        }
    }

    /**
     * Fourth stage: unlike the others it looks up the current network among the saved
     * configurations and passes a security type to the handler in arg1.
     */
    private void startSecurityDetect() {
        if (mScanView == null) {
            return;
        }
        if (wifiManager == null) {
            mScanView.scanError();
            return;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext()) || wifiInfo==null
                ||detect==null) {
            mScanView.scanError();
            return;
        }
        String usingWifiSSid = WifiSafetyHelper.getCurrentSsid(wifiInfo);
        // An empty or missing SSID ends the chain with scanError before the stage is marked as
        // started.
        if (TextUtils.isEmpty(usingWifiSSid) || usingWifiSSid == null) {
            mScanView.scanError();
            return;
        }
        detect.detectSecurity = 1;//状态:搜索中
        mScanView.updateView(detect);
        // 用于判断当前用户使用的wifi是开放网络还是安全网络
        boolean isSecurityFromConfig = false;
        @SuppressLint("MissingPermission") List<WifiConfiguration> mConfigs = wifiManager
                .getConfiguredNetworks();
        if (mConfigs != null && mConfigs.size() > 0) {
            int size = mConfigs.size();
            // The first configuration whose networkId equals the connection's wins; the loop
            // breaks after posting so only one MSG_SECURITY comes from it.
            for (int i=0;i<size;i++) {
                WifiConfiguration config = mConfigs.get(i);
                if (config == null) {
                    continue;
                }
                String wifiName = WifiSafetyHelper.getConfigSsid(config);
                // Matches on network id alone when the current SSID equals the literal
                // unknownWifiSSid, so no name comparison is made in that case.
                if (wifiInfo.getNetworkId() == config.networkId && "unknownWifiSSid".equals(usingWifiSSid)) {
                    int secuType = WifiSafetyHelper.getSecurityType(config);
                    AppLog.debugTag(TAG, "当前网络安全性：" + secuType);

                    isSecurityFromConfig = true;

                    // nextInt(500) % 301 gives 0 to 300, so this stage waits 200 to 500 ms; a draw
                    // of 400 becomes 99 + 200 = 299 ms.
                    long delay = new Random().nextInt(500) % 301 + 200;
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SECURITY;
                    msg.arg1 = secuType;
                    if (handler != null) {
                        handler.sendMessageDelayed(msg, delay);
                    }
                    break;
                } else if (wifiInfo.getNetworkId() == config.networkId
                        && !TextUtils.isEmpty(usingWifiSSid)
                        && !TextUtils.isEmpty(wifiName)
                        && usingWifiSSid.equals(wifiName)) {
                    // Reached when the ids match and the current SSID equals the configured one,
                    // both non-empty.
                    int secuType = WifiSafetyHelper.getSecurityType(config);
                    AppLog.debugTag(TAG, "当前网络安全性：" + secuType);

                    isSecurityFromConfig = true;

                    long delay = new Random().nextInt(500) % 301 + 200;
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SECURITY;
                    msg.arg1 = secuType;
                    if (handler != null) {
                        handler.sendMessageDelayed(msg, delay);
                    }
                    break;
                }
            }
        }
        // Covers a null or empty list and a loop that found no match, so the chain still moves on
        // to the next stage.
        if (!isSecurityFromConfig) {
            long delay = new Random().nextInt(500) % 301 + 200;
            Message msg = handler.obtainMessage();
            msg.what = MSG_SECURITY;
            // 兜底认为是开放网络
            msg.arg1 = 0;
            if (handler != null) {
                handler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * Fifth stage, reached from MSG_SECURITY.
     */
    private void startArpDetect() {
        if (mScanView == null) {
            return;
        }
        if (wifiManager == null) {
            mScanView.scanError();
            return;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext()) || wifiInfo==null
                ||detect==null) {
            mScanView.scanError();
            return;
        }
        detect.detectARP = 1;//状态:搜索中
        mScanView.updateView(detect);
        long delay = new Random().nextInt(1500)%1001 + 500;
        if (handler!=null){
            handler.sendEmptyMessageDelayed(MSG_ARP,delay);
        }
    }

    /**
     * Last stage; its MSG_SSL completion is the one that notifies the fragment.
     */
    private void startSslDetect() {
        if (mScanView == null) {
            return;
        }
        if (wifiManager == null) {
            mScanView.scanError();
            return;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtils2.isNetworkAvailable(ActivityTracker.getContext()) || wifiInfo==null
                ||detect==null) {
            mScanView.scanError();
            return;
        }
        detect.detectSSL = 1;//状态:搜索中
        mScanView.updateView(detect);
        long delay = new Random().nextInt(1500)%1001 + 500;
        if (handler!=null){
            handler.sendEmptyMessageDelayed(MSG_SSL,delay);
        }
    }

    public WifiScanView getScanView() {
        return mScanView;
    }

    public void setScanView(WifiScanView scanView) {
        mScanView = scanView;
    }

    /**
     * Static and holding only weak references, so queued messages do not keep the fragment or
     * presenter alive; once the presenter is collected a message is dropped and the chain ends.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<WifiScanFragment>    mFragment;
        private WeakReference<WifiSafeScanPresenter> mPresenter;

        ScanHandler(WifiScanFragment fragment, WifiSafeScanPresenter presenter) {
            mFragment = new WeakReference<>(fragment);
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WifiSafeScanPresenter presenter = mPresenter.get();
            if (msg == null || presenter == null) {
                return;
            }
            // Each case marks its stage done, refreshes the view if one is set, then starts the
            // next stage, so the start calls here fix the scan order.
            switch (msg.what) {
                case MSG_FAKE:
                    if (presenter.detect != null){
                        presenter.detect.detectFake = 2;//状态：检测完毕
                        if (presenter.getScanView() != null) {
                            presenter.getScanView().updateView(presenter.detect);
                        }
                        presenter.startFishingDetect();
                    }
                    break;
                case MSG_FISHING:
                    if (presenter.detect != null){
                        presenter.detect.detectFishing = 2;//状态：检测完毕
                        if (presenter.getScanView() != null) {
                            presenter.getScanView().updateView(presenter.detect);
                        }
                        presenter.startDnsDetect();
                    }
                    break;
                case MSG_DNS:
                    if (presenter.detect != null){
                        presenter.detect.detectDNS = 2;//状态：检测完毕
                        if (presenter.getScanView() != null) {
                            presenter.getScanView().updateView(presenter.detect);
                        }
                        presenter.startSecurityDetect();
                    }
                    break;
                case MSG_SECURITY:
                    if (presenter.detect != null){
                        // Security types 0 and 1, including the fallback 0 for an unmatched
                        // network, finish the stage as 3; any other type finishes it as 2.
                        if (msg.arg1 == 0 || msg.arg1 == 1){
                            presenter.detect.detectSecurity = 3;
                        }else{
                            presenter.detect.detectSecurity = 2;//状态：检测完毕
                        }

                        if (presenter.getScanView() != null) {
                            presenter.getScanView().updateView(presenter.detect);
                        }
                        presenter.startArpDetect();
                    }
                    break;
                case MSG_ARP:
                    if (presenter.detect != null){
                        presenter.detect.detectARP = 2;//状态：检测完毕
                        if (presenter.getScanView() != null) {
                            presenter.getScanView().updateView(presenter.detect);
                        }
                        presenter.startSslDetect();
                    }
                    break;
                case MSG_SSL:
                    if (presenter.detect != null){
                        presenter.detect.detectSSL = 2;//状态：检测完毕
                        if (presenter.getScanView() != null) {
                            presenter.getScanView().updateView(presenter.detect);
                        }
                        // Only the final stage touches the fragment; if it has been collected the
                        // detect record is still updated but scanComplete is skipped.
                        if (mFragment != null) {
                            WifiScanFragment fragment = mFragment.get();
                            if (fragment != null) {
                                fragment.scanComplete();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
