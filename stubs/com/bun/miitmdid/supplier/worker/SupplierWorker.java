package com.bun.miitmdid.supplier.worker;

/** Stand-in for the device-id SDK's type, which no registry serves: the notifiers only compile against it. */
public class SupplierWorker {
}
