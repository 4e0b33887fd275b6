/*
 * Bundles a task with a listener into a Runnable whose run method is native; both fields are final
 * and fixed at construction.
 */
package com.bun.miitmdid.supplier.task;

import com.bun.miitmdid.utils.SupplierListener;

/**
 * 供应者任务执行通知
 */
class SupplierTaskNotifier implements Runnable {
    // ================ 拥有者 ================
    public final SupplierTask owner;
    // ================ 监听器 ================
    public final SupplierListener listener;

    /**
     * Takes both references as given, null included.
     */
    public SupplierTaskNotifier(SupplierTask owner, SupplierListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    // 由本地代码实现
    @Override
    public native void run();
}
