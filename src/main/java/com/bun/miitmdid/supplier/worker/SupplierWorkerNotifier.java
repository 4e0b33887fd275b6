/*
 * Bundles a worker with a listener into a Runnable whose run method is native, leaving the
 * notification itself to native code.
 */
package com.bun.miitmdid.supplier.worker;

import com.bun.miitmdid.utils.SupplierListener;

/**
 * 供应者生产者通知
 */
class SupplierWorkerNotifier implements Runnable {
    // ================ 拥有者 ================
    public final SupplierWorker owner;
    // ================ 监听器 ================
    public final SupplierListener listener;

    /**
     * Stores both arguments unchecked; being final, they never change afterward.
     */
    public SupplierWorkerNotifier(SupplierWorker owner, SupplierListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    // 由本地代码实现
    @Override
    public native void run();
}
