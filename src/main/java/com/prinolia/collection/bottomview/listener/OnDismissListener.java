/*
 * Called on dismissal; BottomDialog passes itself as the argument.
 */
package com.prinolia.collection.bottomview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
