/*
 * Shows short upgrade messages through one shared instance, using the IAleartToastMaker from the
 * upgrade config when one is set.
 */
package com.jaltetor.upgradecore.ui;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradeui.widget.dialog.DefaultAlertToastMaker;

/**
 * 升级提示，经配置的IAleartToastMaker展示
 */
public class Upgrade2345Toast {
    private static final Upgrade2345Toast INSTANCE = new Upgrade2345Toast();

    public static Upgrade2345Toast getInstance() {
        return INSTANCE;
    }

    public void showShort(String msg) {
        // With no config, or no maker in it, a new DefaultAlertToastMaker shows a plain short
        // Toast instead.
        IAleartToastMaker maker = UpgradeManager.getUpgradeConfig() == null ? null : UpgradeManager.getUpgradeConfig().getAlertToastMaker();
        (maker != null ? maker : new DefaultAlertToastMaker()).show(CommonUtil.getContext(), msg);
    }
}
