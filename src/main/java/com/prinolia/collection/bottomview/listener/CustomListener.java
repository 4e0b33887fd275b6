/*
 * Callback that receives the built BottomDialog and its inflated view for setup.
 */
package com.prinolia.collection.bottomview.listener;

import android.view.View;

import com.prinolia.collection.bottomview.BottomDialog;

public interface CustomListener {
    void customLayout(BottomDialog dialog, View view);
}
