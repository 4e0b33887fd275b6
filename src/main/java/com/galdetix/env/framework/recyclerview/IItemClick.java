/*
 * Callback that a list hands the data of a clicked item to.
 */
package com.galdetix.env.framework.recyclerview;

public interface IItemClick<T> {
    void onItemClick(T data);
}
