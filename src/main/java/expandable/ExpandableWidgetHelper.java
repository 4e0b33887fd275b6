package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/** @noinspection ALL */
public final class ExpandableWidgetHelper {
    @NonNull
    private final View widget;
    private boolean expanded = false;

    public ExpandableWidgetHelper(ExpandableWidget widget) {
        // The widget must also be a View, or this cast throws.
        this.widget = (View) widget;
    }

    private void updateCoordinatorLayout() {
        // Only a direct CoordinatorLayout parent is told about the change.
        ViewParent viewParent = widget.getParent();

        if (viewParent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) viewParent).dispatchDependentViewsChanged(widget);
        }
    }

    @IdRes
    private int expandedComponentIdHint = 0;

    /** Return the id hint for the expanded component or 0 if none is set. */
    @IdRes
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    /** Return whether the ExpandableWidget is expanded. */
    public boolean isExpanded() {
        return expanded;
    }

    public void restoreState(@NonNull Bundle extendableState) {
        // These keys must match the ones written in saveState, or restored state falls back to
        // collapsed with hint 0.
        expanded = extendableState.getBoolean("expanded", false);
        expandedComponentIdHint = extendableState.getInt("expandedComponentIdHint", 0);

        // Dependents are notified on restore only when the restored state is expanded.
        if (expanded) {
            updateCoordinatorLayout();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle extendableState = new Bundle();
        extendableState.putBoolean("expanded", expanded);
        extendableState.putInt("expandedComponentIdHint", expandedComponentIdHint);

        return extendableState;
    }

    /** Set whether the ExpandableWidget is expanded. */
    public boolean setExpanded(boolean expanded) {
        // Returns true and notifies dependents only when the state actually changes.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            updateCoordinatorLayout();

            return true;
        }

        return false;
    }

    /** Give a hint for the ID of the resource to check for the expanded component */
    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
