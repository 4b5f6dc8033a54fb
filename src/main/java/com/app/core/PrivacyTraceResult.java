/*
 * Holds the four privacy-trace categories and routes data to them. put appends a batch to the
 * category keyed by its *_PROGRESS code, and syncDataWhenTaskCompleted marks a category complete
 * on its *_DONE code. getVisibleCategories and getSize read that state for display, while
 * cleanChecked and reset empty categories after cleaning or before a new scan. Category labels are
 * read from app resources when the result is constructed, so an application context must already
 * be available.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ClipboardUtils;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：用于封装扫描结果
 */
public class PrivacyTraceResult implements IScanResult<PrivacyTraceItem> {
    private final PrivacyTraceCategory clipboard = new PrivacyTraceCategory(PrivacyTraceCategory.TYPE_CLIPBOARD, AppInfo2.getContext().getString(R.string.privacy_traces_clipboard), R.drawable.ic_clipboard);
    private final PrivacyTraceCategory webBrowse = new PrivacyTraceCategory(PrivacyTraceCategory.TYPE_WEB_BROWSE, AppInfo2.getContext().getString(R.string.privacy_traces_web_browse), R.drawable.ic_web_browse);
    private final PrivacyTraceCategory chat = new PrivacyTraceCategory(PrivacyTraceCategory.TYPE_CHAT, AppInfo2.getContext().getString(R.string.privacy_traces_chat), R.drawable.ic_chat);
    private final PrivacyTraceCategory account = new PrivacyTraceCategory(PrivacyTraceCategory.TYPE_ACCOUNT, AppInfo2.getContext().getString(R.string.privacy_traces_account), R.drawable.ic_account);

    /**
     * A category is shown while its scan is still running, and after that only if it found items.
     * For example, a completed clipboard scan with no items drops out of the list, while an
     * unfinished one stays in even when empty.
     */
    public List<PrivacyTraceCategory> getVisibleCategories() {
        try {
            List<PrivacyTraceCategory> categories = new ArrayList<>(4);
            if (!clipboard.isScanComplete() || !EmptyUtils.isCollectionEmpty(clipboard.getChildren()))
                categories.add(clipboard);
            if (!webBrowse.isScanComplete() || !EmptyUtils.isCollectionEmpty(webBrowse.getChildren()))
                categories.add(webBrowse);
            if (!chat.isScanComplete() || !EmptyUtils.isCollectionEmpty(chat.getChildren()))
                categories.add(chat);
            if (!account.isScanComplete() || !EmptyUtils.isCollectionEmpty(account.getChildren()))
                categories.add(account);

            return categories;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only if building the list throws.
        return null;
    }

    /**
     * Resets each checked category, which also re-checks it; for the clipboard it also clears the
     * device clipboard through ClipboardUtils. Unchecked categories keep their items.
     */
    public void cleanChecked() {
        if (clipboard.isChecked()) {
            clipboard.reset();
            ClipboardUtils.clear(AppInfo2.getContext());
        }
        if (webBrowse.isChecked()) {
            webBrowse.reset();
        }
        if (chat.isChecked()) {
            chat.reset();
        }
        if (account.isChecked()) {
            account.reset();
        }
    }

    @Override
    public boolean valid() {
        return false;
    }

    /**
     * Returns a count of items, not bytes. For example, 2 clipboard items, 5 web items and no chat
     * or account items give 7; categories never filled count as 0.
     */
    @Override
    public long getSize() {
        List<PrivacyTraceItem> clipboards = clipboard.getChildren();
        List<PrivacyTraceItem> webBrowses = webBrowse.getChildren();
        List<PrivacyTraceItem> chats = chat.getChildren();
        List<PrivacyTraceItem> accounts = account.getChildren();
        int count = clipboards == null ? 0 : clipboards.size();
        if (webBrowses != null) {
            count += webBrowses.size();
        }
        if (chats != null) {
            count += chats.size();
        }
        if (accounts != null) {
            count += accounts.size();
        }
        return count;
    }

    @Override
    public void put(int type, List<PrivacyTraceItem> shortLists) {
        if (EmptyUtils.isCollectionEmpty(shortLists)) return;
        // Type must be a *_PROGRESS code; any other value falls through and adds nothing. The
        // early return above also keeps null out of addChildren.
        switch (type) {
            case PrivacyScanner.CLIPBOARD_PROGRESS:
                clipboard.addChildren(shortLists);
                break;
            case PrivacyScanner.WEB_PROGRESS:
                webBrowse.addChildren(shortLists);
                break;
            case PrivacyScanner.CHAT_PROGRESS:
                chat.addChildren(shortLists);
                break;
            case PrivacyScanner.ACCOUNT_PROGRESS:
                account.addChildren(shortLists);
                break;
        }
    }

    @Override
    public void reset() {
        clipboard.reset();
        webBrowse.reset();
        chat.reset();
        account.reset();
    }

    @Override
    public void syncDataWhenTaskCompleted(int result) {
        // Keyed by the *_DONE codes; any other value is ignored.
        switch (result) {
            case PrivacyScanner.CLIPBOARD_DONE:// 扫描剪贴版数据完成时
                clipboard.setScanComplete(true);
                break;
            case PrivacyScanner.WEB_DONE:
                webBrowse.setScanComplete(true);
                break;
            case PrivacyScanner.CHAT_DONE:
                chat.setScanComplete(true);
                break;
            case PrivacyScanner.ACCOUNT_DONE:
                account.setScanComplete(true);
                break;
        }
    }
}
