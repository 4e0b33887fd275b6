/*
 * Drives the environment settings screen through its list and picker dialog under Robolectric. It
 * checks per-project and all-project changes, that choices persist, that an empty custom value is
 * refused, and how the store marks one selected item.
 */
package envsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.EnvSettingsActivity;
import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOEnvItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnvSettingsFragmentTest {

    private Application app;
    private EnvSettingsActivity activity;

    @Before
    public void setUp() {
        // Clears the static EnvStore singleton so one test's selection can't leak into the next;
        // the two registrations below put Collection at row 0 and Sdk at row 1.
        EnvStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        CoreDataStore.init(app);
        CoreDataStore.getInstance().register("Collection", "com.prinolia.collection", "online");
        CoreDataStore.getInstance().register("Sdk", "sdk", "st1");
        activity = Robolectric.buildActivity(EnvSettingsActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs queued main-looper work so clicks, dialog commits and list rebinds finish before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(RecyclerView list, int position) {
        // The row must already be laid out, otherwise findViewHolderForAdapterPosition gives null
        // and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.rv_env_container);
    }

    private String shownEnv(int position) {
        return ((TextView) rows().findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_env_settings_value)).getText().toString();
    }

    private EnvSelectDialog picker() {
        // Found by the tag the picker is shown under; null means it has been dismissed.
        return (EnvSelectDialog) activity.getSupportFragmentManager().findFragmentByTag(EnvSettingsFragment.TAG);
    }

    private void save() {
        picker().getView().findViewById(R.id.btn_save).performClick();
        idle();
    }

    @Test
    public void pickerChangesOneProjectOrAllAndKeepsTheChoice() {
        assertEquals("Collection", ((TextView) rows().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_env_settings_title)).getText().toString());
        assertEquals("online", shownEnv(0));

        click(rows(), 0);
        RecyclerView choices = picker().recyclerView;
        // The tests use choice row 1 as st2, row 2 as st3 and row 4 as the custom entry.
        assertEquals(5, choices.getAdapter().getItemCount());
        click(choices, 1);
        // A click ticks the picked row while another row stays unticked, as a single choice
        // should.
        assertFalse(((CheckBox) choices.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.cb_select)).isChecked());
        assertTrue(((CheckBox) choices.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.cb_select)).isChecked());
        save();
        assertNull(picker());
        // Saving applies only to the clicked project: Collection becomes st2 while Sdk keeps st1.
        assertEquals("st2", shownEnv(0));
        assertEquals("st1", shownEnv(1));

        // A new store registered with the default online still reads st2, so the choice is
        // persisted, not only held in memory.
        CoreDataStore restarted = new CoreDataStore(app);
        restarted.register("Collection", "com.prinolia.collection", "online");
        assertEquals("st2", restarted.getEnvList().get(0).env);

        // The one-key button opens the same picker for every project, so saving st3 changes both
        // rows.
        activity.findViewById(R.id.tv_one_key).performClick();
        idle();
        click(picker().recyclerView, 2);
        save();
        assertEquals("st3", shownEnv(0));
        assertEquals("st3", shownEnv(1));

        activity.findViewById(R.id.iv_env_setting_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCustomValueIsRefusedAndATypedOneIsApplied() {
        click(rows(), 1);
        // Row 4 is the custom entry; saving it with nothing typed gives a toast, keeps the dialog
        // open and leaves Sdk at st1.
        click(picker().recyclerView, 4);
        save();
        assertEquals(app.getString(R.string.notice_save), ShadowToast.getTextOfLatestToast());
        assertTrue(picker().isAdded());
        assertEquals("st1", CoreDataStore.getInstance().getEnvList().get(1).env);

        EditText custom = picker().recyclerView.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.edt_custom);
        // Once text is typed, the same save applies st9 to Sdk and leaves Collection at online.
        custom.setText("st9");
        save();
        assertEquals("st9", shownEnv(1));
        assertEquals("online", shownEnv(0));
    }

    @Test
    public void valueTypedBeforePickingTheCustomRowIsApplied() {
        // Text typed into the custom field before its row is picked is still used when that row is
        // then selected and saved.
        click(rows(), 1);
        ((EditText) picker().recyclerView.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.edt_custom)).setText("st8");
        click(picker().recyclerView, 4);
        save();
        assertEquals("st8", shownEnv(1));
    }

    @Test
    public void envListHasOneSelectionAndUnknownEnvsGoToTheCustomRow() {
        EnvStore store = EnvStore.getInstance();
        // An env matching none of the fixed choices selects custom row 4, becomes the current env
        // and is stored in that row.
        assertTrue(store.buildEnvList("st9").get(4).selected);
        assertEquals("st9", store.getCurrentEnv());
        assertEquals("st9", store.envItems.get(4).env);

        int selected = 0;
        // Building for st2 after the st9 build must leave exactly one selected item, row 1, so
        // older selections are cleared.
        for (DTOEnvItem item : store.buildEnvList("st2")) {
            selected += item.selected ? 1 : 0;
        }
        assertEquals(1, selected);
        assertTrue(store.envItems.get(1).selected);
    }
}
