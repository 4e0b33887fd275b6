/*
 * Bundles a dispatcher with a listener into a Runnable whose run method is native, so the
 * notification itself happens outside Java.
 */
package com.bun.miitmdid.supplier.dispatch;

import com.bun.miitmdid.utils.SupplierListener;

/**
 * 供应者调度通知
 */
class SupplierDispatchNotifier implements Runnable {
    // ================ 拥有者 ================
    public final SupplierDispatcher owner;
    // ================ 监听器 ================
    public final SupplierListener listener;

    /**
     * Neither argument is checked for null; both are stored as given.
     */
    public SupplierDispatchNotifier(SupplierDispatcher owner, SupplierListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    // 由本地代码实现
    @Override
    public native void run();
}
