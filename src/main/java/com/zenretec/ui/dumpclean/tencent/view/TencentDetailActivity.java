/*
 * Shows the items found for one cleaning category, picked by the intent action ("clean_qq",
 * "clean_wechat" or "clean_pic"), and lets the user delete, recycle or export them. onCreate reads
 * the launch extras and creates a TencentDetailPresenterImpl bound to this view. The presenter
 * then drives the screen through the TencentDetailMvpView callbacks: initData, setText,
 * showLoading/hideLoading and the various show* dialog methods. Button clicks go back to the
 * presenter, and confirmation dialogs stand between each click and the presenter's remove, recycle
 * or export call. After a delete, the activity records a statistic and the clean time, and returns
 * RESULT_OK with "flag_change". The action string is the state that nearly every branch checks.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.IntTriple;
import com.app.core.ReceivedFileAdapter;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.pic.PicCleanOverActivity;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenterImpl;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.CleanConfig;

import java.util.List;

/**
 * Passive MVP view: the presenter decides what to show and calls back into this class, while this
 * class only renders and forwards clicks.
 */
public class TencentDetailActivity extends ImmersiveActivity implements
        TencentDetailMvpView {
    /**
     * Boolean extra. When true, onCreate hides the bottom bar and initData tells the adapter to
     * hide its selection controls.
     */
    public static final String EXTRA_HIDE_DELETE = "extra_hide_delete";
    /**
     * Boolean extra read into hideExport. When true, the export button is hidden and showExportTip
     * returns early.
     */
    public static final String EXTRA_EXPORT_DELETE = "extra_export_delete";
    /**
     * Created lazily by showLoading and reused on later calls; hideLoading and onDestroy dismiss
     * it.
     */
    Dialog loadingDialog;
    private TencentDetailPresenter presenter;
    private ExpandableListView listView;
    private BaseExpandableListAdapter adapter;
    MarketDialog confirmExportDialog;
    private TextView deleteButton;
    PopupWindow exportTipPopup;
    private View exportButton;
    private String action;
    /**
     * Set in initData. 1 hides the export button and shows the vs_tip text view, 3 selects
     * ReceivedFileAdapter, and any other value uses TencentDetailAdapter.
     */
    int exportType;
    /**
     * Request code checked in onActivityResult; the returned intent must carry "isDelete" = true
     * for anything to happen.
     */
    public static final int REQUEST_DELETE = 1;
    DelConfirmDialog deleteConfirmDialog;
    private boolean hideDelete = false;
    /**
     * Preference key set to true once the export tip has been dismissed on the WeChat screen.
     */
    public final static String WECHAT_TIP = "wechat_tip";
    /**
     * Same flag as WECHAT_TIP, kept for the QQ screen.
     */
    public final static String QQ_TIP = "qq_tip";

    /**
     * Non-null only between showExportDialog(true, …) and showExportDialog(false, …);
     * changeExportProgress drops updates outside that window.
     */
    ExportDialog exportProgressDialog;
    MarketDialog alertDialog;
    MarketDialog exportResultDialog;

    private boolean hideExport = false;

    /**
     * Reads the stored flag with a default of false, so the first QQ or WeChat visit shows the
     * tip. Any other action returns true, so the picture screen never gets a tip.
     */
    private boolean isTipShown() {
        if ("clean_qq".equals(action)) {
            return CleanPreferences.getBoolean(ActivityTracker.getContext(), QQ_TIP, false);
        }

        if ("clean_wechat".equals(action)) {
            return CleanPreferences.getBoolean(ActivityTracker.getContext(), WECHAT_TIP, false);
        }

        return true;
    }

    /**
     * Sets the header text, makes the back button close the screen and hides the right-hand action
     * container.
     */
    private void setupTitle(String title) {
        View ibTopBack = findViewById(R.id.ib_top_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        ibTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View actionmenu = super.findViewById(R.id.right_container);
        actionmenu.setVisibility(View.GONE);
    }

    /**
     * Returns {title with count, tip, negative label, positive label}. For the picture action the
     * title is parsed as HTML. For an action other than the three known ones, all four entries
     * stay null.
     */
    private CharSequence[] buildDeleteConfirmTexts(int count) {
        CharSequence[] texts = new CharSequence[4];
        if ("clean_qq".equals(action) || "clean_wechat".equals(action)) {
            texts[0] = getString(R.string.confir_delete_count_file, count);
            texts[1] = getString(R.string.confir_delete_file_tip);
            texts[2] = getString(R.string.no_zh);
            texts[3] = getString(R.string.yes_zh);
        } else if ("clean_pic".equals(action)) {
            texts[0] = Html.fromHtml(getString(R.string.confir_delete_count_pic, count));
            texts[1] = getString(R.string.confir_delete_pic_tip);
            texts[2] = getString(R.string.no_zh);
            texts[3] = getString(R.string.yes_delete);
        }
        return texts;
    }

    /**
     * Runs when the user confirms in the delete dialog. The presenter removes the selected items
     * first, then the click is logged, RESULT_OK is set and the per-app finish time is stored.
     */
    private void onDeleteFinished() {
        presenter.remove();
        sendDeleteStatistic();
        setResult();
        if ("clean_wechat".equals(action)) {
            CleanConfig.recordWechatCleanTime();
        } else if ("clean_qq".equals(action)) {
            CleanConfig.recordCleanQqFinishTime();
        } else if ("clean_pic".equals(action)) {
            CleanConfig.recordCleanPicFinishTime();
        }
    }

    /**
     * An action outside the three known ones still sends the event, just without a type.
     */
    private void sendDeleteStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish").setPosition("delete");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    /**
     * Click handler for the tip's close icon; the view argument is not used.
     */
    private void onExportTipClose(View v) {
        dismissExportTip();
    }

    /**
     * Stores the "tip shown" flag even when the popup was not showing. Because of this, any delete
     * or export click also stops the tip from appearing on later visits.
     */
    private void dismissExportTip() {
        if (exportTipPopup != null && exportTipPopup.isShowing()) {
            exportTipPopup.dismiss();
        }

        if ("clean_qq".equals(action)) {
            CleanPreferences.setBoolean(ActivityTracker.getContext(), QQ_TIP, true);
        } else if ("clean_wechat".equals(action)) {
            CleanPreferences.setBoolean(ActivityTracker.getContext(), WECHAT_TIP, true);
        }
    }

    /**
     * Sent only for QQ and WeChat; a picture export sends nothing here.
     */
    private void sendExportClickStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("export");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
            StatisticSpec.sendNewEvent(builder.build());
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
            StatisticSpec.sendNewEvent(builder.build());
        }
    }

    /**
     * Sent when the export result dialog is shown, for all three actions.
     */
    private void sendExportRequestStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("request")
                .setPageName("scanFinish")
                .setPosition("export")
                .setRequestType("TRUE");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    /**
     * On KitKat and later, makes the status bar transparent with dark icons and sizes the mask
     * view to the status bar height, so content is not drawn under the bar. It does nothing when
     * the height is unknown (<= 0). The cast requires mask_view to sit inside a LinearLayout.
     */
    private void setupMaskView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusbarheight = StatusBarUtils2.getStatusBarHeight();
            if (statusbarheight <= 0) {
                return;
            }
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);
            View statusBarView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView
                    .getLayoutParams();
            params.height = statusbarheight;
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.setLayoutParams(params);
        }
    }

    /**
     * Shows the export hint above the export button. It returns early when export is unavailable
     * (type 1 or hidden) or when the popup is already up, so repeated focus changes do not stack
     * popups.
     */
    private void showExportTip() {

        if (1 == exportType || hideExport
                || (exportTipPopup != null && exportTipPopup.isShowing())) {
            return;
        }

        if (!isTipShown()) {
            int[] location = new int[2];
            exportButton.getLocationOnScreen(location);
            View contentView = LayoutInflater.from(ActivityTracker.getContext()).inflate(
                    R.layout.wechat_export_tip_layout, null);
            ImageView closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
            exportTipPopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            exportTipPopup.setBackgroundDrawable(null);
            // Lets the popup extend past the screen edges instead of being pushed back inside
            // them.
            exportTipPopup.setClippingEnabled(false);
            exportTipPopup.setTouchable(true);
            closeButton.setOnClickListener(view -> onExportTipClose(view));
            // The content is measured before showing so its height is known. The popup's top edge
            // is placed at button top − height − 5 px; for example, a button at y 1800 with a 120
            // px popup gives y 1675.
            contentView.measure(
                    View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
            );

            int popupHeight = contentView.getMeasuredHeight();
            // Avoids attaching a popup to a window that is being torn down.
            if (!isFinishing())
                exportTipPopup.showAtLocation(exportButton, Gravity.NO_GRAVITY, location[0],
                        location[1] - popupHeight - 5);
        }
    }

    /**
     * Reuses the launching intent and adds "flag_change" = true, so the caller can tell that items
     * changed on this screen.
     */
    private void setResult() {
        final Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Shows an HTML-formatted alert with one dismiss button. initData uses it to show the export
     * file-limit message. It is skipped while finishing, so the dialog is not attached to a dying
     * window.
     */
    public void showMessageDialog(final String messageText) {

        if (isFinishing()) {
            return;
        }

        alertDialog = new MarketDialog(this);
        alertDialog.setTitleText(R.string.alert)
                .setMessage(Html.fromHtml(messageText))
                .setSingleButton(R.string.i_know, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void changeExportProgress(final int value) {
        if (exportProgressDialog != null) {
            exportProgressDialog.setProgress(value);
        }
    }

    /**
     * Expands the first group and selects its first child, scrolling it into view.
     */
    @Override
    public void changeGroupCount() {
        if (listView != null) {
            listView.expandGroup(0);
            listView.setSelectedChild(0, 0, true);
        }
    }

    @Override
    public String getAction() {
        return action;
    }

    /**
     * When the presenter reports no items, the screen closes instead of showing an empty list. For
     * pictures it opens PicCleanOverActivity first. Otherwise it refreshes the list and drops the
     * loading dialog. Any exception is printed and swallowed.
     */
    @Override
    public void hideLoading() {
        try {
            if (presenter.getCount() == 0) {
                if ("clean_pic".equals(action)) {
                    startActivity(new Intent(this, PicCleanOverActivity.class));
                }
                finish();
            } else {
                adapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData(List<ListDataMode> groupList, int exportType, String trim,
                         boolean needFinish) {
        // A null list or the presenter's needFinish flag closes the screen before any view setup.
        if (groupList == null || needFinish) {
            finish();
            return;
        }

        this.exportType = exportType;
        setupTitle(trim);
        TextView viewStub = (TextView) super.findViewById(R.id.vs_tip);

        // For export type 1 the tip text view is shown; only QQ gets a specific text, and the
        // other actions keep the layout's default text.
        if (1 == exportType) {
            viewStub.setVisibility(View.VISIBLE);
            if ("clean_qq".equals(action)) {
                viewStub.setText(R.string.qq_voice_tips);
            }
        } else {
            viewStub.setVisibility(View.GONE);
        }

        // Type 3 uses ReceivedFileAdapter with a 0.5 dp divider. Every other type uses
        // TencentDetailAdapter, which also receives the action. Both hide their selection controls
        // when hideDelete is set.
        if (exportType == 3) {
            adapter = new ReceivedFileAdapter(groupList, presenter);
            ((ReceivedFileAdapter) adapter).setHideCheckBox(hideDelete);
            listView.setDividerHeight(ScreenUtils.dp2px(this, 0.5f));
        } else {
            adapter = new TencentDetailAdapter(this, exportType, groupList, presenter, action);
            ((TencentDetailAdapter) adapter).setHideSelect(hideDelete);
        }
        listView.setAdapter(adapter);
        // Read right after setAdapter, while every group is still collapsed, so this is the group
        // count. Expanding stops at the first failure rather than aborting setup.
        int count = listView.getCount();
        if (listView != null && count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    listView.expandGroup(i);
                } catch (Throwable t) {
                    break;
                }
            }
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                // Any delete click also retires the export tip for good (see dismissExportTip).
                dismissExportTip();

                // For QQ and WeChat, a picture data set goes to the recycle flow
                // (showDialogConfirmRecycle); everything else goes to the plain delete flow.
                if ("clean_wechat".equals(action)) {
                    if (presenter.isPictureDataSet(action)) {
                        presenter.onRecycleBtnClick();
                    } else {
                        presenter.onDeleteBtnClick();
                    }
                } else if ("clean_qq".equals(action)) {
                    if (presenter.isPictureDataSet(action)) {
                        presenter.onRecycleBtnClick();
                    } else {
                        presenter.onDeleteBtnClick();
                    }
                } else {
                    presenter.onDeleteBtnClick();
                }
            }
        });

        // Type 1 has no export. Otherwise the button follows hideExport.
        if (1 == exportType) {
            exportButton.setVisibility(View.GONE);
        } else {
            exportButton.setVisibility(hideExport ? View.GONE : View.VISIBLE);
            exportButton = findViewById(R.id.btn_export);
            exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExportTip();
                    // Export is allowed only when storage is sufficient and checkExportFileLimit
                    // returns an empty string. A non-empty string is the HTML message shown to the
                    // user.
                    if (presenter.checkStorage()) {
                        String fileLimitLength = presenter.checkExportFileLimit();
                        if (TextUtils.isEmpty(fileLimitLength)) {
                            presenter.onExportBtnClick();
                        } else {
                            showMessageDialog(fileLimitLength);
                        }
                    } else {
                        ToastUtil.show(getString(R.string.item_space_error));
                    }
                }
            });
        }

        // expand group
        listView.expandGroup(0);
    }

    /**
     * A picture preview or delete screen reports back through REQUEST_DELETE. When it says items
     * were deleted, the list is reloaded, RESULT_OK is set and the clean time is recorded. For
     * pictures, if nothing is left, the finish screen opens and this one closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_DELETE) {
            boolean delete = data.getBooleanExtra("isDelete", false);
            if (delete) {
                if (presenter != null) {
                    presenter.refreshData();
                    setResult();
                    if ("clean_wechat".equals(action)) {
                        CleanConfig.recordWechatCleanTime();
                    } else if ("clean_qq".equals(action)) {
                        CleanConfig.recordCleanQqFinishTime();
                    } else if ("clean_pic".equals(action)) {
                        if (presenter != null && presenter.getCount() <= 0) {
                            startActivity(new Intent(this, PicCleanOverActivity.class));
                            finish();
                        }
                    }
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so the base activity sees them during its own
        // setup.
        immersiveEnabled = false;
        statusBarTranslucent = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_item);
        int position = -1;
        if (getIntent() != null) {
            position = getIntent().getIntExtra("wechat_position", -1);
            hideDelete = getIntent().getBooleanExtra(EXTRA_HIDE_DELETE, false);
            hideExport = getIntent().getBooleanExtra(EXTRA_EXPORT_DELETE, false);
        }

        // -1 is the default for a missing "wechat_position" extra; without a position the
        // presenter has nothing to load, so the screen closes.
        if (position == -1) {
            finish();
            return;
        }
        action = getIntent().getAction();

        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        exportButton = findViewById(R.id.btn_export);
        listView = (ExpandableListView) findViewById(R.id.elv);
        // The presenter is created only after the views are found, because it calls back into this
        // view.
        presenter = new TencentDetailPresenterImpl(this);
        presenter.setChosenPosition(position);
        setupMaskView();
        if (hideDelete) {
            findView(R.id.ll_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the popup and loading dialog so they do not outlive the window, then lets the
     * presenter release its resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exportTipPopup != null && exportTipPopup.isShowing()) {
            exportTipPopup.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Waiting for focus means the window is attached and the export button has been laid out, so
     * its screen position and window token can be used for the popup.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showExportTip();
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only adapters implementing AdapterOp take the new list; for any other adapter the call is
     * ignored.
     */
    @Override
    public void setData(List<ListDataMode> groupList) {

        if (adapter != null && adapter instanceof AdapterOp) {
            final AdapterOp op = (AdapterOp) adapter;
            op.setData(groupList);
        }
    }
    
    /**
     * Lets setData replace an adapter's groups without knowing its concrete type.
     */
    public interface AdapterOp {
        void setData(List<ListDataMode> groupList);
    }

    /**
     * Posted to the main thread through bolts' UI executor, so the presenter may call it from any
     * thread. The delete button is disabled when its label equals the file_delete string. Export
     * is enabled only when the presenter exists and count > 0.
     */
    @Override
    public void setText(final String text, final int count) {

        bolts.Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (deleteButton != null) {
                    deleteButton.setText(text);
                    if (getString(R.string.file_delete).equals(text)) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }

                    int realCount = presenter == null ? 0 : count;
                    exportButton.setEnabled(realCount > 0);
                }

            }
        });
    }

    /**
     * The builder's order is {title, tip, no, yes}, but setTexts takes tip first, then title, then
     * the two button labels. Confirming runs onDeleteFinished.
     */
    @Override
    public void showDialogConfirmDelete(int count) {
        deleteConfirmDialog = new DelConfirmDialog(this);
        final CharSequence[] texts = buildDeleteConfirmTexts(count);
        deleteConfirmDialog.setTexts(texts[1], texts[0], texts[2], texts[3]);

        deleteConfirmDialog.setOnDeleteListener(() -> onDeleteFinished());
        deleteConfirmDialog.setCancelable(true);
        deleteConfirmDialog.setCanceledOnTouchOutside(true);
        deleteConfirmDialog.show();
    }

    /**
     * The count is captured so the start button exports exactly the number shown in the title. The
     * dialog is closed before presenter.export, and the click statistic is sent after it.
     */
    @Override
    public void showDialogConfirmExport(int count) {
        confirmExportDialog = new MarketDialog(this);
        final int countNum = count;
        confirmExportDialog.setCustomLayout(R.layout.dialog_export)
                .setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View view) {
                        if (view == null) {
                            return;
                        }
                        TextView message = (TextView) view.findViewById(R.id.dialog_message);
                        TextView path = (TextView) view.findViewById(R.id.dialog_path);
                        // Sets the explanation (HTML) and the destination path shown for each app.
                        // An unknown action leaves the layout's defaults.
                        if ("clean_qq".equals(action)) {
                            message.setText(Html.fromHtml(getString(R.string.qq_file_export_tips)));
                            path.setText(R.string.qq_file_export_path);
                        } else if ("clean_pic".equals(action)) {
                            message.setText(Html.fromHtml(getString(R.string.pic_export_explanation)));
                            path.setText(R.string.pic_file_export_path);
                        } else if ("clean_wechat".equals(action)) {
                            message.setText(Html.fromHtml(getString(R.string.wechat_export_explanation)));
                            path.setText(R.string.wechat_export_path);
                        }
                    }
                })
                .setTitleText(getString(R.string.confir_export_count_file, countNum))
                .setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmExportDialog.cancel();
                    }
                }, R.string.begin_export, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmExportDialog.cancel();
                        presenter.export(countNum);
                        sendExportClickStatistic();
                    }

                });

        confirmExportDialog.setCancelable(true);
        confirmExportDialog.setCanceledOnTouchOutside(true);
        confirmExportDialog.show();
    }

    /**
     * Uses a local dialog, not the deleteConfirmDialog field. On confirm, the presenter recycles
     * the items, then the statistic, result and clean time follow. There is no picture branch,
     * because only QQ and WeChat reach this flow.
     */
    @Override
    public void showDialogConfirmRecycle(int count) {
        DelConfirmDialog deleteConfirmDialog = new DelConfirmDialog(this);
        final String realText = String.valueOf(count);
        deleteConfirmDialog.setContent(Html.fromHtml(ActivityTracker.getContext().getString(R.string.delete_alert_2, realText)));
        deleteConfirmDialog.setOnDeleteListener(new DelConfirmDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                if (presenter != null) {
                    presenter.recycle();
                }
                sendDeleteStatistic();
                setResult();
                if ("clean_wechat".equals(action)) {
                    CleanConfig.recordWechatCleanTime();
                } else if ("clean_qq".equals(action)) {
                    CleanConfig.recordCleanQqFinishTime();
                }
            }
        });
        deleteConfirmDialog.show();
    }

    /**
     * Closing is posted to the main thread, so the presenter can report failure from a worker
     * thread.
     */
    @Override
    public void showError() {
        bolts.Task.UI_THREAD_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * counts holds exported, failed and already-existing totals. For example (12, 0, 3) shows the
     * success line with 12, hides the failure line and shows the "exists" line with 3. Each line
     * is hidden when its count is zero.
     */
    @Override
    public void showExportComplete(final IntTriple counts) {
        if (counts == null) {
            return;
        }
        if (!isFinishing()) {
            exportResultDialog = new MarketDialog(this);

            exportResultDialog.setCustomLayout(R.layout.wechat_export_complete)
                    .setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                        @Override
                        public void onCustomViewAdd(View view) {
                            if (view == null) {
                                return;
                            }
                            TextView tvCurrent = (TextView) view.findViewById(R.id.tv_current);
                            TextView path = (TextView) view.findViewById(R.id.dialog_path);
                            TextView failTip = (TextView) view.findViewById(R.id.dialog_fail_tip);
                            TextView existTip = (TextView) view.findViewById(R.id.dialog_exist_tip);

                            if (counts.first == 0) {
                                tvCurrent.setVisibility(View.GONE);
                                path.setVisibility(View.GONE);
                            } else {
                                // For WeChat the path view is made visible but its text is not set
                                // here, so the layout's text shows.
                                path.setVisibility(View.VISIBLE);
                                if ("clean_qq".equals(action)) {
                                    path.setText(getString(R.string.qq_file_export_path));
                                    tvCurrent.setText(Html.fromHtml(getString(R.string.qq_file_export_success_tips, counts.first)));
                                } else if ("clean_pic".equals(action)) {
                                    path.setText(getString(R.string.pic_file_export_path));
                                    tvCurrent.setText(Html.fromHtml(getString(R.string.pic_export_success_tip, counts.first)));
                                } else if ("clean_wechat".equals(action)) {

                                    tvCurrent.setText(Html.fromHtml(getString(R.string.wechat_export_success_tip, counts.first)));
                                }
                            }

                            if (counts.second == 0) {
                                failTip.setVisibility(View.GONE);
                            } else {
                                failTip.setVisibility(View.VISIBLE);
                                failTip.setTextColor(getResources().
                                        getColor(R.color.wechat_export_fail_color));
                                failTip.setText(getString(R.string.wechat_export_error_tip, counts.second));
                            }

                            if (counts.third > 0) {
                                existTip.setTextColor(getResources().
                                        getColor(R.color.wechat_export_fail_color));
                                existTip.setText(getString(R.string.wechat_export_exist_tip, counts.third));
                                existTip.setVisibility(View.VISIBLE);
                            } else {
                                existTip.setVisibility(View.GONE);
                            }

                        }
                    })
                    .setTitleText(R.string.alert)
                    .setSingleButton(R.string.i_know, new View.OnClickListener() {

                        // Refreshes the list on dismiss so the rows reflect the export state the
                        // presenter updated.
                        @Override
                        public void onClick(View v) {
                            exportResultDialog.cancel();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
            exportResultDialog.show();
            sendExportRequestStatistic();
        }
    }

    /**
     * show = true builds a fresh, non-cancelable progress dialog whose max is the item count. show
     * = false dismisses it and clears the field, so later progress updates are ignored.
     */
    @Override
    public void showExportDialog(final boolean show, final int count) {
        if (show && !isFinishing()) {
            exportProgressDialog = MarketDialogFactory.createExportDialog(this);
            exportProgressDialog.setTitleText(R.string.exporting);
            exportProgressDialog.setMax(count);
            exportProgressDialog.setCancelable(false);
            exportProgressDialog.setCanceledOnTouchOutside(false);
            exportProgressDialog.show();
        } else {
            if (exportProgressDialog != null && exportProgressDialog.isShowing()) {
                exportProgressDialog.dismiss();
            }
            exportProgressDialog = null;
        }
    }

    /**
     * The same dialog is reused on later calls, and it cannot be dismissed by the user; only
     * hideLoading or onDestroy closes it.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = MarketDialogFactory.createLoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }
}
