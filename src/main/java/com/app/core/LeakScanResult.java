/*
 * Keeps five fixed risk items, each created with a numeric code, a display name and an icon, and
 * hands them out in a fixed order through getItems. A completion code one above an item's
 * constructor code (for example 101 for the item built with 100) marks that item complete in
 * syncDataWhenTaskCompleted. reset clears those marks so the same item objects serve the next
 * pass. The item set never changes after construction, so put has no effect here.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

public class LeakScanResult implements IScanResult<JunkScanItem> {

    private JunkScanItem inputItem;

    private JunkScanItem phoneItem;

    private JunkScanItem cameraItem;

    private JunkScanItem locationItem;

    private JunkScanItem accountItem;

    public LeakScanResult() {
        inputItem = new JunkScanItem(100);
        inputItem.setItemName("输入法记录被获取风险");
        inputItem.setIconRes(R.drawable.ic_leakage_input);

        phoneItem = new JunkScanItem(200);
        phoneItem.setItemName("手机被监听风险");
        phoneItem.setIconRes(R.drawable.ic_leakage_phoone);

        cameraItem = new JunkScanItem(300);
        cameraItem.setItemName("摄像头被盗用风险");
        cameraItem.setIconRes(R.drawable.ic_leakage_camera);

        locationItem = new JunkScanItem(400);
        locationItem.setItemName("定位信息被恶意获取风险");
        locationItem.setIconRes(R.drawable.ic_leakage_local);

        accountItem = new JunkScanItem(500);
        accountItem.setItemName("个人账号泄漏风险");
        accountItem.setIconRes(R.drawable.ic_leakage_account);
    }

    /**
     * Builds a new list on each call, but its entries are the shared field objects, so completion
     * marks set later show through lists already handed out; the order is input, phone, camera,
     * location, account.
     */
    public List<JunkScanItem> getItems() {
        List<JunkScanItem> items = new ArrayList<>(5);
        items.add(inputItem);
        items.add(phoneItem);
        items.add(cameraItem);
        items.add(locationItem);
        items.add(accountItem);
        return items;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void put(int type, List<JunkScanItem> data) {

    }

    /**
     * Only clears completion marks; names, icons and codes stay, since the items are built once in
     * the constructor and never replaced.
     */
    @Override
    public void reset() {
        if (inputItem != null) {
            inputItem.clearScanComplete();
        }
        if (phoneItem != null) {
            phoneItem.clearScanComplete();
        }
        if (cameraItem != null) {
            cameraItem.clearScanComplete();
        }
        if (locationItem != null) {
            locationItem.clearScanComplete();
        }
        if (accountItem != null) {
            accountItem.clearScanComplete();
        }
    }

    @Override
    public void syncDataWhenTaskCompleted(int progress) {
        // Any progress value other than the five completion codes falls to default and changes
        // nothing.
        switch (progress) {
            case 101:
                if (inputItem != null) {
                    inputItem.setScanComplete(true);
                }
                break;
            case 201:
                if (phoneItem != null) {
                    phoneItem.setScanComplete(true);
                }
                break;
            case 301:
                if (cameraItem != null) {
                    cameraItem.setScanComplete(true);
                }
                break;
            case 401:
                if (locationItem != null) {
                    locationItem.setScanComplete(true);
                }
                break;
            case 501:
                if (accountItem != null) {
                    accountItem.setScanComplete(true);
                }
                break;
            default:
                break;
        }
    }
}
