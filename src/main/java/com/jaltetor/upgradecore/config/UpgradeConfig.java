/*
 * Holds the upgrade SDK's settings, and its nested builder is the only way to create one, because
 * the constructor is private. The constructor resolves each dialog maker in the same way: a maker
 * passed to the builder always wins. Otherwise the theme chooses a red or a default implementation
 * for the upgrade, not-Wi-Fi and downloading dialogs. The loading dialog and the toast have no red
 * variant, so they fall back to their default makers whatever the theme is. The remaining values
 * are copied straight from the builder, and there are getters but no setters afterwards.
 */
package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultAlertToastMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultLoadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeDownloadingDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeUpgradeDialogMaker;

import java.util.ArrayList;

public class UpgradeConfig {
    private static final String TAG = "UpgradeConfig";
    /**
     * 使用默认主题的Dialog弹窗样式
     */
    public static final int THEME_DIALOG_UPGRADE_DEFAULT = 0;

    /**
     *   内置红色主题
     */
    public static final int THEME_DIALOG_UPGRADE_RED = 1;

    /**
     * 升级弹窗样式
     */
    private IUpgradeDialogMaker upgradeDialogMaker;
    /**
     * 非Wifi弹窗样式
     */
    private INotWifiDialogMaker notWifiDialogMaker;
    /**
     * 加载中弹窗样式
     */
    private ILoadingDialogMaker loadingDialogMaker;
    /**
     * 下载中弹窗
     */
    private IDownloadingDialogMaker downloadingDialogMaker;
    /**
     * Toast弹窗
     */
    private IAleartToastMaker alertToastMaker;
    /**
     * 渠道标识
     */
    private String appkey;
    /**
     * 粒度标识
     */
    private String ext;
    /**
     * 弹窗页面白名单列
     */
    private ArrayList<String> popWhiteList;
    /**
     * 弹窗页面黑名单单列
     */
    private ArrayList<String> popBlackList;
    /**
     * 请求时间间隔
     */
    private long intervalRequestTime;
    /**
     * 是否上报忽略时间，默认false
     */
    private boolean needReportIgnoreTime = false;
    /**
     * 添加开关 控制SDK是否打开友盟统计
     */
    private boolean uMengStatisticsSwitch = false;

    /**
     * Stores the builder's theme as given, without validation. Only THEME_DIALOG_UPGRADE_RED (1)
     * changes which makers are chosen, so 0, 7 or -1 all produce the default makers.
     */
    private int theme;


    /**
     * Example: with theme RED and only a custom upgrade maker set, the result keeps that custom
     * upgrade maker, gets new red not-Wi-Fi and downloading makers, and gets default loading and
     * toast makers. Theme-derived makers are new instances on every build.
     */
    private UpgradeConfig(UpgradeConfigBuilder upgradeConfigBuilder) {
        if (null != upgradeConfigBuilder.getUpgradeDialogMaker()) {
            this.upgradeDialogMaker = upgradeConfigBuilder.getUpgradeDialogMaker();
        } else {
            if (upgradeConfigBuilder.getTheme() == THEME_DIALOG_UPGRADE_RED) {
                this.upgradeDialogMaker = new RedThemeUpgradeDialogMaker();
            } else {
                this.upgradeDialogMaker = new DefaultUpgradeDialogMaker();
            }
        }
        if (null != upgradeConfigBuilder.getNotWifiDialogMaker()) {
            this.notWifiDialogMaker = upgradeConfigBuilder.getNotWifiDialogMaker();
        } else {
            if (upgradeConfigBuilder.getTheme() == THEME_DIALOG_UPGRADE_RED) {
                this.notWifiDialogMaker = new RedThemeNotWifiDialogMaker();
            } else {
                this.notWifiDialogMaker = new DefaultNotWifiDialogMaker();
            }
        }
        // Only one default loading implementation exists, so the theme has no effect on this
        // maker.
        if (null != upgradeConfigBuilder.getLoadingDialogMaker()) {
            this.loadingDialogMaker = upgradeConfigBuilder.getLoadingDialogMaker();
        } else {
            this.loadingDialogMaker = new DefaultLoadingDialogMaker();
        }
        if (null != upgradeConfigBuilder.getDownloadingDialogMaker()) {
            this.downloadingDialogMaker = upgradeConfigBuilder.getDownloadingDialogMaker();
        } else {
            if (upgradeConfigBuilder.getTheme() == THEME_DIALOG_UPGRADE_RED) {
                this.downloadingDialogMaker = new RedThemeDownloadingDialogMaker();
            } else {
                this.downloadingDialogMaker = new DefaultDownloadingDialogMaker();
            }
        }
        // The toast maker is resolved like the loading maker: the one from the builder, otherwise
        // the default, whatever the theme is.
        if (null != upgradeConfigBuilder.getAlertToastMaker()) {
            this.alertToastMaker = upgradeConfigBuilder.getAlertToastMaker();
        } else {
            this.alertToastMaker = new DefaultAlertToastMaker();
        }
        this.appkey = upgradeConfigBuilder.getAppkey();
        this.ext = upgradeConfigBuilder.getExt();
        // The lists are assigned, not copied, so this config and the builder's caller share the
        // same ArrayList objects, and later edits to them show up here. Each stays null if its
        // setter was never called.
        this.popWhiteList = upgradeConfigBuilder.getPopWhiteList();
        this.popBlackList = upgradeConfigBuilder.getPopBlackList();
        // Taken from the builder as set through setIntervalRequestTim, or 0 if it was never
        // called.
        this.intervalRequestTime = upgradeConfigBuilder.getIntervalRequestTime();
        this.needReportIgnoreTime = upgradeConfigBuilder.isNeedReportIgnoreTime();
        // This overwrites the field's false initializer, so the effective default is the builder's
        // true.
        this.uMengStatisticsSwitch = upgradeConfigBuilder.isuMengStatisticsSwitch();
        this.theme = upgradeConfigBuilder.getTheme();
    }

    public IAleartToastMaker getAlertToastMaker() {
        return alertToastMaker;
    }

    public String getAppkey() {
        return appkey;
    }

    public IDownloadingDialogMaker getDownloadingDialogMaker() {
        return downloadingDialogMaker;
    }

    public String getExt() {
        return ext;
    }

    public long getIntervalRequestTime() {
        return intervalRequestTime;
    }

    public ILoadingDialogMaker getLoadingDialogMaker() {
        return loadingDialogMaker;
    }

    public INotWifiDialogMaker getNotWifiDialogMaker() {
        return notWifiDialogMaker;
    }

    /**
     * Returns the shared list object, or null if none was configured.
     */
    public ArrayList<String> getPopBlackList() {
        return popBlackList;
    }

    public ArrayList<String> getPopWhiteList() {
        return popWhiteList;
    }

    public int getTheme() {
        return theme;
    }

    public IUpgradeDialogMaker getUpgradeDialogMaker() {
        return upgradeDialogMaker;
    }

    public boolean isNeedReportIgnoreTime() {
        return needReportIgnoreTime;
    }

    public boolean isuMengStatisticsSwitch() {
        return uMengStatisticsSwitch;
    }

    /**
     * Mutable, chainable collector of settings. Every setter stores its argument and returns this
     * builder, and nothing is checked until build hands the builder to the private constructor.
     */
    public static final class UpgradeConfigBuilder {
        private IUpgradeDialogMaker upgradeDialogMaker;
        private INotWifiDialogMaker notWifiDialogMaker;
        private ILoadingDialogMaker loadingDialogMaker;
        private IDownloadingDialogMaker downloadingDialogMaker;
        private IAleartToastMaker alertToastMaker;
        private String appkey;
        private String ext;
        private ArrayList<String> popWhiteList;
        private ArrayList<String> popBlackList;
        /**
         * These initializers are the defaults a config gets when the matching setter is never
         * called. The makers and lists default to null, which the constructor turns into built-in
         * makers but leaves as null for the lists.
         */
        private long intervalRequestTime = 0;
        private boolean needReportIgnoreTime = false;
        private int theme = 0;
        // 友盟统计默认开启
        private boolean uMengStatisticsSwitch = true;


        /**
         * appkey and ext start as empty strings rather than null, so the config's getters return
         * non-null values unless a setter explicitly passed null.
         */
        public UpgradeConfigBuilder() {
            this.appkey = "";
            this.ext = "";
        }

        /**
         * The private getters exist only for the enclosing constructor to read.
         */
        private IUpgradeDialogMaker getUpgradeDialogMaker() {
            return upgradeDialogMaker;
        }

        private String getAppkey() {
            return appkey;
        }

        private String getExt() {
            return ext;
        }

        private INotWifiDialogMaker getNotWifiDialogMaker() {
            return notWifiDialogMaker;
        }

        private ArrayList<String> getPopWhiteList() {
            return popWhiteList;
        }

        private ArrayList<String> getPopBlackList() {
            return popBlackList;
        }

        private ILoadingDialogMaker getLoadingDialogMaker() {
            return loadingDialogMaker;
        }

        private IDownloadingDialogMaker getDownloadingDialogMaker() {
            return downloadingDialogMaker;
        }

        private IAleartToastMaker getAlertToastMaker() {
            return alertToastMaker;
        }

        private long getIntervalRequestTime() {
            return intervalRequestTime;
        }

        /**
         * Can be called more than once. Each call makes a new config that shares the builder's
         * lists and any makers passed to it, while makers chosen by theme are created fresh each
         * time.
         */
        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }

        public int getTheme() {
            return theme;
        }

        public boolean isNeedReportIgnoreTime() {
            return needReportIgnoreTime;
        }

        public boolean isuMengStatisticsSwitch() {
            return uMengStatisticsSwitch;
        }

        public UpgradeConfigBuilder setAlertToastMaker(IAleartToastMaker alertToastMaker) {
            this.alertToastMaker = alertToastMaker;
            return this;
        }

        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        /**
         * The method name differs from the field, but it sets the downloading dialog maker that
         * the constructor prefers over the themed one.
         */
        public UpgradeConfigBuilder setDownLoadLoadingDialogMaker(IDownloadingDialogMaker downloadingDialogMaker) {
            this.downloadingDialogMaker = downloadingDialogMaker;
            return this;
        }

        public UpgradeConfigBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Stores the value unchanged, with no range check, so zero and negative values are
         * accepted as they are.
         */
        public UpgradeConfigBuilder setIntervalRequestTim(long time) {
            this.intervalRequestTime = time;
            return this;
        }

        public UpgradeConfigBuilder setLoadingDialogMaker(ILoadingDialogMaker loadingDialogMaker) {
            this.loadingDialogMaker = loadingDialogMaker;
            return this;
        }


        public UpgradeConfigBuilder setNeedReportIgnoreTime(boolean needReportIgnoreTime) {
            this.needReportIgnoreTime = needReportIgnoreTime;
            return this;
        }


        public UpgradeConfigBuilder setNotWifiDialogMaker(INotWifiDialogMaker notWifiDialogMaker) {
            this.notWifiDialogMaker = notWifiDialogMaker;
            return this;
        }

        public UpgradeConfigBuilder setPopBlackList(ArrayList<String> list) {
            this.popBlackList = list;
            return this;
        }

        public UpgradeConfigBuilder setPopWhiteList(ArrayList<String> list) {
            this.popWhiteList = list;
            return this;
        }

        /**
         * 该方法对上面配置提供默认配置，和自定义有冲突时使用自定义
         *
         * @param theme 目前为默认主题 和 红色主题
         *              具体指这些 {@link #THEME_DIALOG_UPGRADE_DEFAULT},{@link #THEME_DIALOG_UPGRADE_RED}
         * @return 当前Builder
         */
        public UpgradeConfigBuilder setTheme(int theme) {
            // Passing null makers together with a theme lets the theme decide. A value other than
            // 1 behaves as the default theme.
            this.theme = theme;
            return this;
        }

        public UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker upgradeDialogMaker) {
            this.upgradeDialogMaker = upgradeDialogMaker;
            return this;
        }

        /**
         * Passing false is the only way to turn this switch off, because the builder starts it as
         * true.
         */
        public UpgradeConfigBuilder setuMengStatisticsSwitch(boolean uMengStatisticsSwitch) {
            this.uMengStatisticsSwitch = uMengStatisticsSwitch;
            return this;
        }
    }
}
