/*
 * Holds the settings of the upgrade flow: the five dialog and toast makers, plus app key, channel,
 * extra info, the popup white and black lists, the request interval, the ignore and reporting
 * flags, the statistics switch and the theme. Values are set through chained UpgradeConfigBuilder
 * setters and copied once into an UpgradeConfig by build(). UpgradeConfig has only getters, so
 * setter calls made on the builder after build() do not reach a config already built. Makers left
 * unset are filled in by the private constructor with default implementations, and three of them
 * are picked according to the theme.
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

/**
 * Instances are made only through UpgradeConfigBuilder.build(), since the constructor is private,
 * and none of the fields has a setter.
 */
public class UpgradeConfig {

    private static final String TAG = "UpgradeConfig";

    /**
     * Theme values compared with the builder's theme in the constructor: only
     * THEME_DIALOG_UPGRADE_RED (1) selects red-theme makers, and 0 or any other int falls back to
     * the default makers.
     */
    public static final int THEME_DIALOG_UPGRADE_DEFAULT = 0;
    public static final int THEME_DIALOG_UPGRADE_RED = 1;
    /**
     * 升级弹窗
     */
    private IUpgradeDialogMaker upgradeDialogMaker;

    /**
     * 提示不是wifi时需要下载的网络
     */
    private INotWifiDialogMaker notWifiDialogMaker;

    /**
     * 正在检查升级
     */
    private ILoadingDialogMaker loadingDialogMaker;

    /**
     * 下载进度
     */
    private IDownloadingDialogMaker downloadingDialogMaker;

    /**
     * 错误信息
     */
    private IAleartToastMaker alertToastMaker;

    /**
     * appkey
     */
    private String appkey;

    /**
     * 渠道号
     */
    private String channel;

    /**
     * 额外信息
     */
    private String ext;

    /**
     * 弹窗白名单
     */
    private ArrayList<String> popWhiteList;

    /**
     * 弹窗黑名单
     */
    private ArrayList<String> popBlackList;

    /**
     * 设置的拉取间隔时间
     */
    private long intervalRequestTime = 0;

    /**
     * 是否需要上报忽略时间
     */
    private boolean needReportIgnoreTime = false;

    /**
     * 是否第一次点击不更新就忽略强制升级提醒
     */
    private boolean ignoreForceUpgradeFirstTime = false;

    /**
     * 是否第一次点击不更新就忽略普通升级提醒
     */
    private boolean ignoreNormalUpgradeFirstTime = false;

    /**
     * 友盟统计开关
     */
    private boolean uMengStatisticsSwitch = false;

    /**
     * Copied from the builder, whose default is THEME_DIALOG_UPGRADE_DEFAULT; no check limits it
     * to the two declared constants.
     */
    private int theme;


    /**
     * Each maker resolves to the builder's own maker if that is not null, otherwise to a fallback.
     * For example, with setTheme(THEME_DIALOG_UPGRADE_RED) and no makers set, the upgrade,
     * not-Wi-Fi and downloading makers become red-theme ones, while loading and alert toast still
     * get the defaults. The other values are copied as they stand, so a null passed to setAppkey,
     * setChannel or setExt stays null here, whereas never calling those setters leaves the
     * builder's empty-string default.
     */
    private UpgradeConfig(UpgradeConfigBuilder builder) {
        this.upgradeDialogMaker = UpgradeConfigBuilder.peekUpgradeDialogMaker(builder) != null ?
                UpgradeConfigBuilder.peekUpgradeDialogMaker(builder) :
                (builder.getTheme() == UpgradeConfig.THEME_DIALOG_UPGRADE_RED ?
                         new RedThemeUpgradeDialogMaker() : new DefaultUpgradeDialogMaker()); /** 不指定就用默认的样式*/

        this.notWifiDialogMaker = UpgradeConfigBuilder.peekNotWifiDialogMaker(builder) != null ?
                UpgradeConfigBuilder.peekNotWifiDialogMaker(builder) :
                (builder.getTheme() == UpgradeConfig.THEME_DIALOG_UPGRADE_RED ?
                         new RedThemeNotWifiDialogMaker() : new DefaultNotWifiDialogMaker()); /** 不指定就用默认的样式*/

        // The loading maker ignores the theme: without one from the builder it is always
        // DefaultLoadingDialogMaker.
        this.loadingDialogMaker = UpgradeConfigBuilder.peekLoadingDialogMaker(builder) != null ?
                UpgradeConfigBuilder.peekLoadingDialogMaker(builder) :
                new DefaultLoadingDialogMaker();

        this.downloadingDialogMaker = UpgradeConfigBuilder.peekDownloadingDialogMaker(builder) != null ?
                UpgradeConfigBuilder.peekDownloadingDialogMaker(builder) :
                (builder.getTheme() == UpgradeConfig.THEME_DIALOG_UPGRADE_RED ?
                         new RedThemeDownloadingDialogMaker() : new DefaultDownloadingDialogMaker());

        // Like the loading maker, the alert toast fallback does not depend on the theme.
        this.alertToastMaker = UpgradeConfigBuilder.peekAlertToastMaker(builder) != null ?
                UpgradeConfigBuilder.peekAlertToastMaker(builder) :
                new DefaultAlertToastMaker();

        this.appkey = UpgradeConfigBuilder.peekAppkey(builder);

        this.channel = builder.getChannel();

        // Both ignore flags default to false in the builder and are copied unchanged.
        this.ignoreForceUpgradeFirstTime = builder.getIsIgnoreForceUpgradeFirstTime();

        this.ignoreNormalUpgradeFirstTime = builder.getIsIgnoreNormalUpgradeFirstTime();

        this.ext = UpgradeConfigBuilder.peekExt(builder);

        // The list reference itself is kept, not a copy, so adding to or removing from the list
        // given to setPopWhiteList after build() shows through getPopWhiteList; the field is null
        // when the setter was never called.
        this.popWhiteList = UpgradeConfigBuilder.peekPopWhiteList(builder);

        // Shares the builder's list object in the same way as the white list; null when never set.
        this.popBlackList = UpgradeConfigBuilder.peekPopBlackList(builder);

        // Stored exactly as passed to setIntervalRequestTim, with no unit conversion or range
        // check; 0 when never set.
        this.intervalRequestTime = UpgradeConfigBuilder.peekIntervalRequestTime(builder);

        this.needReportIgnoreTime = builder.isNeedReportIgnoreTime();
        // The field initializer false is overwritten here by the builder's value, whose default is
        // true, so a config built without calling setuMengStatisticsSwitch reports the switch as
        // on.
        this.uMengStatisticsSwitch = builder.isuMengStatisticsSwitch();
        this.theme = builder.getTheme();
    }

    public IUpgradeDialogMaker getUpgradeDialogMaker() {
        return upgradeDialogMaker;
    }

    public INotWifiDialogMaker getNotWifiDialogMaker() {
        return notWifiDialogMaker;
    }

    public ILoadingDialogMaker getLoadingDialogMaker() {
        return loadingDialogMaker;
    }

    public IDownloadingDialogMaker getDownloadingDialogMaker() {
        return downloadingDialogMaker;
    }

    public IAleartToastMaker getAlertToastMaker() {
        return alertToastMaker;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Returns the list object handed to the builder, or null if none was set, so callers have to
     * handle null.
     */
    public ArrayList<String> getPopWhiteList() {
        return popWhiteList;
    }

    public ArrayList<String> getPopBlackList() {
        return popBlackList;
    }

    /**
     * Returns the interval just as it was set on the builder, 0 by default.
     */
    public long getIntervalRequestTim() {
        return intervalRequestTime;
    }

    public boolean isIgnoreForceUpgradeFirstTime() {
        return ignoreForceUpgradeFirstTime;
    }

    public boolean isIgnoreNormalUpgradeFirstTime() {
        return ignoreNormalUpgradeFirstTime;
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

    /**
     * Collects settings through setters that return this, so calls can be chained; only build()
     * turns them into an UpgradeConfig.
     */
    public static final class UpgradeConfigBuilder {

        /**
         * 升级弹窗
         */
        private IUpgradeDialogMaker upgradeDialogMaker;

        /**
         * 提示不是wifi时需要下载的网络
         */
        private INotWifiDialogMaker notWifiDialogMaker;

        /**
         * 正在检查升级
         */
        private ILoadingDialogMaker loadingDialogMaker;

        /**
         * 下载进度
         */
        private IDownloadingDialogMaker downloadingDialogMaker;

        /**
         * 错误信息
         */
        private IAleartToastMaker alertToastMaker;

        /**
         * appkey
         */
        private String appkey = "";

        /**
         * 渠道号
         */
        private String channel = "";

        /**
         * 额外信息
         */
        private String ext = "";

        /**
         * 弹窗白名单
         */
        private ArrayList<String> popWhiteList;

        /**
         * 弹窗黑名单
         */
        private ArrayList<String> popBlackList;

        /**
         * 设置的拉取间隔时间
         */
        private long intervalRequestTime = 0;

        /**
         * 是否第一次点击不更新就忽略强制升级提醒
         */
        private boolean ignoreForceUpgradeFirstTime = false;

        /**
         * 是否第一次点击不更新就忽略普通升级提醒
         */
        private boolean ignoreNormalUpgradeFirstTime = false;

        /**
         * 是否需要上报忽略时间
         */
        private boolean needReportIgnoreTime = false;

        /**
         * 友盟统计开关
         */
        private boolean uMengStatisticsSwitch = true;

        /**
         * Read by the UpgradeConfig constructor to choose fallback makers; any int is accepted.
         */
        private int theme = THEME_DIALOG_UPGRADE_DEFAULT;


        /**
         * Private getters read by the static peek methods below; the UpgradeConfig constructor
         * goes through those peeks for the makers, appkey, ext, lists and interval, and through
         * the public getters for channel, flags and theme.
         */
        private IUpgradeDialogMaker getUpgradeDialogMaker() {
            return upgradeDialogMaker;
        }

        private INotWifiDialogMaker getNotWifiDialogMaker() {
            return notWifiDialogMaker;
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

        private String getAppkey() {
            return appkey;
        }

        private String getExt() {
            return ext;
        }

        private ArrayList<String> getPopWhiteList() {
            return popWhiteList;
        }

        private ArrayList<String> getPopBlackList() {
            return popBlackList;
        }

        private long getIntervalRequestTime() {
            return intervalRequestTime;
        }


        /**
         * Static access to the builder's private values; each peek returns the stored value
         * unchanged, which is null for a maker or list that was never set.
         */
        public static IUpgradeDialogMaker peekUpgradeDialogMaker(UpgradeConfigBuilder builder) {
            return builder.getUpgradeDialogMaker();
        }

        public static INotWifiDialogMaker peekNotWifiDialogMaker(UpgradeConfigBuilder builder) {
            return builder.getNotWifiDialogMaker();
        }

        public static ILoadingDialogMaker peekLoadingDialogMaker(UpgradeConfigBuilder builder) {
            return builder.getLoadingDialogMaker();
        }

        public static IDownloadingDialogMaker peekDownloadingDialogMaker(UpgradeConfigBuilder builder) {
            return builder.getDownloadingDialogMaker();
        }

        public static IAleartToastMaker peekAlertToastMaker(UpgradeConfigBuilder builder) {
            return builder.getAlertToastMaker();
        }

        public static String peekAppkey(UpgradeConfigBuilder builder) {
            return builder.getAppkey();
        }

        public static String peekExt(UpgradeConfigBuilder builder) {
            return builder.getExt();
        }

        public static ArrayList peekPopWhiteList(UpgradeConfigBuilder builder) {
            return builder.getPopWhiteList();
        }

        public static ArrayList peekPopBlackList(UpgradeConfigBuilder builder) {
            return builder.getPopBlackList();
        }

        public static long peekIntervalRequestTime(UpgradeConfigBuilder builder) {
            return builder.getIntervalRequestTime();
        }

        /**
         * Passing null here, or never calling it, makes the built config use the theme's fallback
         * upgrade dialog maker.
         */
        public UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker upgradeDialog) {
            this.upgradeDialogMaker = upgradeDialog;
            return this;
        }

        public UpgradeConfigBuilder setNotWifiDialogMaker(INotWifiDialogMaker notWifiDialog) {
            this.notWifiDialogMaker = notWifiDialog;
            return this;
        }

        public UpgradeConfigBuilder setLoadingDialogMaker(ILoadingDialogMaker loadingDialog) {
            this.loadingDialogMaker = loadingDialog;
            return this;
        }

        /**
         * Stores the maker kept as downloadingDialogMaker; null falls back by theme at build time,
         * as for the upgrade maker.
         */
        public UpgradeConfigBuilder setDownLoadLoadingDialogMaker(IDownloadingDialogMaker downLoadDialog) {
            this.downloadingDialogMaker = downLoadDialog;
            return this;
        }

        public UpgradeConfigBuilder setAlertToastMaker(IAleartToastMaker errorToast) {
            this.alertToastMaker = errorToast;
            return this;
        }

        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public UpgradeConfigBuilder setIgnoreForceUpgradeFirstTime(boolean ignoreFirstTime) {
            this.ignoreForceUpgradeFirstTime = ignoreFirstTime;
            return this;
        }

        public UpgradeConfigBuilder setIgnoreNormalUpgradeFirstTime(boolean ignoreFirstTime) {
            this.ignoreNormalUpgradeFirstTime = ignoreFirstTime;
            return this;
        }

        public boolean getIsIgnoreForceUpgradeFirstTime() {
            return this.ignoreForceUpgradeFirstTime;
        }

        public boolean getIsIgnoreNormalUpgradeFirstTime() {
            return this.ignoreNormalUpgradeFirstTime;
        }

        public UpgradeConfigBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public UpgradeConfigBuilder setPopWhiteList(ArrayList<String> popWhiteList) {
            this.popWhiteList = popWhiteList;
            return this;
        }

        public UpgradeConfigBuilder setPopBlackList(ArrayList<String> popBlackList) {
            this.popBlackList = popBlackList;
            return this;
        }

        /**
         * The argument is kept as given; negative values are not rejected.
         */
        public UpgradeConfigBuilder setIntervalRequestTim(long seconds) {
            this.intervalRequestTime = seconds;
            return this;
        }

        public UpgradeConfigBuilder setNeedReportIgnoreTime(boolean needReportIgnoreTime) {
            this.needReportIgnoreTime = needReportIgnoreTime;
            return this;
        }

        public boolean isNeedReportIgnoreTime() {
            return needReportIgnoreTime;
        }

        /**
         * Each call constructs a new config from the builder's current values, so a builder can be
         * changed and built again without affecting configs made earlier, apart from the shared
         * list contents.
         */
        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }

        public UpgradeConfigBuilder setuMengStatisticsSwitch(boolean uMengStatisticsSwitch) {
            this.uMengStatisticsSwitch = uMengStatisticsSwitch;
            return this;
        }

        public boolean isuMengStatisticsSwitch() {
            return uMengStatisticsSwitch;
        }

        /**
         * Takes effect only if called before build(); its order relative to the maker setters does
         * not matter, since fallbacks are chosen in the constructor.
         */
        public UpgradeConfigBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public int getTheme() {
            return theme;
        }
    }


}
