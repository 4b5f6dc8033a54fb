/*
 * Settings screen that runs a network diagnosis on demand and lets the user copy the text report
 * or send it by email. Tapping start runs DiagnosticTask, whose background step calls
 * buildDiagnosticReport while its UI-thread callbacks switch the screen between a progress state
 * and a result state. The report gathers device and app version details, network state, DNS
 * servers, host name resolution, ping output for two hosts and address details fetched from a
 * remote API. The finished text is kept in diagnosticResult, which the copy and mail buttons read;
 * both do nothing until a run has produced a non-empty report.
 */
package com.zenretec.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.core.AppLog;
import com.app.core.CommandExecutor;
import com.zenretec.R;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AppUtil;
import android.os.AsyncTask;

import java.util.ArrayList;

public class DiagnosticActivity extends ImmersiveActivity {

    private static final String TAG = "DiagnosticActivity";
    private static final String PRIMARY_HOST = "primary.example";
    private static final String SECONDARY_HOST = "secondary.example";
    private static final String MIME_TYPE_EMAIL = "message/rfc822";
    private static final String FEEDBACK_EMAIL = "feedback@support.example";
    ConnectivityManager connectivityManager;
    CapsuleButton startButton;
    CapsuleButton copyButton;
    View actionArea;
    CapsuleButton mailButton;
    View resultArea;
    TextView resultText;
    /**
     * Null until the first DiagnosticTask finishes; replaced by each later run.
     */
    String diagnosticResult;
    View progressBar;
    /**
     * One listener serves the start, copy and mail buttons, dispatching on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_start) {
                // Each tap starts a new task; onPreExecute disables the start button, so a second
                // run cannot be started from it while one is in progress.
                new DiagnosticTask().execute(new Void[0]);
            } else if (id == R.id.btn_copy) {
                if (!TextUtils.isEmpty(diagnosticResult)) {
                    ActivityStackUtil.copyToClipboard(diagnosticResult);
                    ToastUtil.show(DiagnosticActivity.this.getString(R.string.dialog_gift_get_copy_success));
                }
            } else if (id == R.id.btn_mail) {
                if (!TextUtils.isEmpty(diagnosticResult)) {
                    sendEmail(diagnosticResult);
                }
            }
        }
    };

    /**
     * Builds an ACTION_SEND intent with the RFC 822 message type so the chooser offers mail apps,
     * pre-filled with the feedback address, a fixed subject and the report as body. If no app can
     * handle it, ActivityNotFoundException is caught and a short toast is shown instead.
     */
    private void sendEmail(String res) {
        if (TextUtils.isEmpty(res)) {
            return;
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType(MIME_TYPE_EMAIL);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{FEEDBACK_EMAIL});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "助手网络诊断报告");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, res);
        try {
            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(ActivityTracker.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the task's worker thread and blocks throughout: the two host resolutions, the two
     * ping commands of three packets each and the address request all run one after another. Each
     * section is a bracketed header followed by one label-and-value line per fact, framed by begin
     * and end markers; the full text is also written to the debug log under TAG.
     */
    private String buildDiagnosticReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("-----diagnostic begin-----");
        sb.append("\n");
        sb.append("[--device info--]");
        sb.append("\n");
        sb.append("android ver: ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\n");
        String verName = "";
        int verCode = 0;
        // If the package lookup fails, the report shows an empty version name and version code 0.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verName = packageInfo.versionName;
            verCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("zs apk verName: ");
        sb.append(verName);
        sb.append("\n");
        sb.append("zs apk verCode: ");
        sb.append(verCode);
        sb.append("\n");
        sb.append("device name: ");
        sb.append(AppUtil.getDeviceName());
        sb.append("\n");
        // Screen size is reported as width*height in pixels, for example 1080*2340.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        sb.append("screen size: ");
        sb.append(widthPixels);
        sb.append("*");
        sb.append(heightPixels);
        sb.append("\n");


        sb.append("[--network info--]");
        sb.append("\n");
        sb.append("mobile status: ");
        sb.append(NetworkUtils2.isMobileDataActive(ActivityTracker.getContext()) ? "active" : "inactive");
        sb.append("\n");
        sb.append("carrier: ");
        sb.append(NetworkUtils2.getCarrierName(ActivityTracker.getContext()));
        sb.append("\n");
        sb.append("mobile type: ");
        sb.append(NetworkUtils2.getMobileNetworkType(ActivityTracker.getContext()));
        sb.append("\n");
        // Two lines carry the label ip address: this one holds the value of getIpAddress(true),
        // the one after the WiFi status holds the WiFi address.
        sb.append("ip address: ");
        sb.append(NetworkUtils2.getIpAddress(true));
        sb.append("\n");
        sb.append("WiFi status: ");
        sb.append(NetworkUtils2.isWifiActive(ActivityTracker.getContext()) ? "active" : "inactive");
        sb.append("\n");
        sb.append("ip address: ");
        sb.append(NetworkUtils2.getWifiIpAddress(ActivityTracker.getContext()));
        sb.append("\n");
        sb.append("DNS server: ");
        sb.append("\n");
        ArrayList<String> dnsServers = NetworkUtils2.getDnsServers();
        // Each server gets a numbered label starting at dns_0.
        for (int i = 0; i < dnsServers.size(); i++) {
            sb.append("dns_" + i + " ");
            sb.append(dnsServers.get(i));
            sb.append("\n");
        }

        sb.append("dns resolution");
        sb.append("\n");
        sb.append(PRIMARY_HOST);
        sb.append(" --> ");
        sb.append(NetworkUtils2.resolveHost(PRIMARY_HOST));
        sb.append("\n");

        sb.append(SECONDARY_HOST);
        sb.append(" --> ");
        sb.append(NetworkUtils2.resolveHost(SECONDARY_HOST));
        sb.append("\n");

        sb.append("ping result");
        sb.append("\n");
        // On exit code 0 the ping's normal output is appended; on any other code its error output
        // is, so a failed ping still leaves a trace in the report.
        CommandExecutor.CommandResult primaryCmdRes = CommandExecutor.execute("ping -c3 " + PRIMARY_HOST, false, true);
        if (primaryCmdRes.exitCode == 0) {
            sb.append(primaryCmdRes.output);
            sb.append("\n");
        } else {
            sb.append(primaryCmdRes.errorOutput);
            sb.append("\n");
        }

        CommandExecutor.CommandResult secondaryCmdRes = CommandExecutor.execute("ping -c3 " + SECONDARY_HOST, false, true);
        if (secondaryCmdRes.exitCode == 0) {
            sb.append(secondaryCmdRes.output);
            sb.append("\n");
        } else {
            sb.append(secondaryCmdRes.errorOutput);
            sb.append("\n");
        }
        // Added just before the end marker; if the request fails or returns null, the section is
        // left out.
        appendAddressInfo(sb);
        sb.append("----- diagnostic end -----");
        AppLog.debugTag(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * Fetches address details with a blocking execute() call, which is reached here from the
     * background task. Any exception is printed, and the report continues without the address
     * section.
     */
    private void appendAddressInfo(@NonNull StringBuilder sb) {
        try {
            AddressInfo addressInfo = ApiProvider.getTempApi().getAddressInfo().execute();
            if (addressInfo != null) {
                sb.append("[--Address info--]\n");
                sb.append("ip:").append(addressInfo.ip).append("\n");
                sb.append("address:").append(addressInfo.address).append("\n");
                // The channel comes from AppUtil, not from the API response.
                sb.append("channel:").append(AppUtil.getChannel()).append("\n");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initConnectivityManager() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The action area holding copy and mail stays hidden until the first report arrives.
     */
    private void initViews() {
        startButton = (CapsuleButton) findViewById(R.id.btn_start);
        startButton.setOnClickListener(clickListener);
        copyButton = (CapsuleButton) findViewById(R.id.btn_copy);
        mailButton = (CapsuleButton) findViewById(R.id.btn_mail);
        actionArea = findViewById(R.id.action_area);
        resultArea = findViewById(R.id.sv_result_area);
        copyButton.setOnClickListener(clickListener);
        mailButton.setOnClickListener(clickListener);
        actionArea.setVisibility(View.GONE);
        resultText = (TextView) findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);
        initConnectivityManager();
        initViews();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and update the views; doInBackground
     * only builds the report string. As an inner class it reads and writes the activity's fields
     * directly.
     */
    private class DiagnosticTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Hides the previous run's actions and result while a new diagnosis runs; the result
            // area becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
            if (actionArea.isShown()) {
                actionArea.setVisibility(View.GONE);
            }

            if (resultArea.isShown()) {
                resultArea.setVisibility(View.INVISIBLE);
            }
            startButton.setText(getString(R.string.in_diagnostic));
            startButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stored before the views update, so copy and mail use this run's report as soon as
            // their buttons reappear.
            diagnosticResult = result;
            resultText.setText(result);
            progressBar.setVisibility(View.GONE);
            startButton.setEnabled(true);
            startButton.setText(getString(R.string.start_diagnostic));
            // The isShown checks only skip visibility changes that are already in effect.
            if (!actionArea.isShown()) {
                actionArea.setVisibility(View.VISIBLE);
            }
            if (!resultArea.isShown()) {
                resultArea.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return buildDiagnosticReport();
        }
    }
}
