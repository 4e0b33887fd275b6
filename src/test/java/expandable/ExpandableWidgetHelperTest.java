/*
 * Tests the helper that holds a view's expanded flag. A real change returns true and notifies the
 * parent CoordinatorLayout once, while a repeated value returns false and notifies nothing. A
 * saved Bundle restores both the flag and the component id hint on a new view.
 */
package expandable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandableWidgetHelperTest {
    static class Widget extends View implements ExpandableWidget {
        /**
         * Each widget owns one helper and forwards both ExpandableWidget calls to it.
         */
        final ExpandableWidgetHelper helper = new ExpandableWidgetHelper(this);

        Widget(Context context) {
            super(context);
        }

        @Override
        public boolean isExpanded() {
            return helper.isExpanded();
        }

        @Override
        public boolean setExpanded(boolean expanded) {
            return helper.setExpanded(expanded);
        }
    }

    static class Parent extends CoordinatorLayout {
        int dispatched;

        Parent(Context context) {
            super(context);
        }

        @Override
        public void dispatchDependentViewsChanged(View view) {
            dispatched++;
        }
    }

    @Test
    public void reportsAChangeOnceAndRestoresSavedState() {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        Widget widget = new Widget(context);
        parent.addView(widget);

        assertTrue(widget.setExpanded(true));
        // Setting the same state again returns false and must not dispatch, so the count stays 1.
        assertFalse(widget.setExpanded(true));
        assertEquals(1, parent.dispatched);

        widget.helper.setExpandedComponentIdHint(42);
        Bundle state = widget.helper.saveState();
        Widget restored = new Widget(context);
        parent.addView(restored);
        // Restoring the expanded state into a collapsed view is a change, so the parent is told a
        // second time.
        restored.helper.restoreState(state);
        assertTrue(restored.isExpanded());
        assertEquals(42, restored.helper.getExpandedComponentIdHint());
        assertEquals(2, parent.dispatched);
    }
}
