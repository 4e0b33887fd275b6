/*
 * Wraps an Android Dialog that sits at the bottom edge at full width and is built from a
 * BottomDialogBuilder. The constructor inflates the builder's layout and applies cancelability and
 * window placement. It then hands the wrapper and the inflated view to the CustomListener, so the
 * caller wires up the views before show. Dismissals reach the OnDismissListener with this wrapper
 * as the argument, not the inner Dialog.
 */
package com.prinolia.collection.bottomview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prinolia.collection.bottomview.listener.CustomListener;
import com.prinolia.collection.bottomview.listener.OnDismissListener;

/** A sheet at the bottom of the screen showing a custom layout. */
public class BottomDialog {
    private final Dialog dialog;

    private BottomDialog(BottomDialogBuilder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with a null parent, so its root's own layout size params are
        // dropped; the window layout below sets the width instead.
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(d -> builder.dismissListener.onDismiss(this));
        }
        if (builder.customListener != null) {
            // Runs last and inside the constructor, so view setup finishes before build returns.
            builder.customListener.customLayout(this, view);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class BottomDialogBuilder {
        private final Context context;
        private int layoutId;
        private CustomListener customListener;
        /**
         * Cancelable by default; false stops the back key and outside taps from closing the sheet.
         */
        private boolean cancelable = true;
        private OnDismissListener dismissListener;

        public BottomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The layout and its listener are set together. A null listener means no customization
         * runs.
         */
        public BottomDialogBuilder setCustomLayout(int layoutId, CustomListener listener) {
            this.layoutId = layoutId;
            this.customListener = listener;
            return this;
        }

        public BottomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BottomDialogBuilder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
