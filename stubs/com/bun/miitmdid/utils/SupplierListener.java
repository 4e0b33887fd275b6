package com.bun.miitmdid.utils;

/** Stand-in for the device-id SDK's listener, which no registry serves: the notifiers only compile against it. */
public interface SupplierListener {
}
