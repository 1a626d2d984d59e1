/*
 * Exercises SettingsActivity: manual sync against a local StoreServer, the WorkManager periodic
 * sync that the auto-sync switch and interval spinner control, confirm dialogs across recreation,
 * the database reset, the category tree and the welcome-screen reset. Dialog answers go through
 * the answer helper, which runs the main looper on both sides of the click. The periodic job is
 * read back by its unique work name, with the newest entry taken as current.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import dom.grocery.StoreData;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void syncNowAndTheAutoSyncSchedule() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The server is stopped in finally, so its port is freed even when the await fails.
        StoreServer server = StoreServer.start(StoreServer.API_TOKEN);
        try {
            // Store 0 is the store that syncs without authentication.
            GroceryApplication.setStoreID(0);
            settings.findViewById(R.id.sync_button).performClick();
            // The sync runs off the main thread, so this polls until Butter appears in the app
            // database.
            StoreServer.await(() -> GroceryApplication.getDatabase().get(StoreData.BUTTER) != null);
        } finally {
            server.stop();
        }

        // The periodic sync is enqueued with a 12 hour interval when the activity has not changed
        // it.
        assertEquals(WorkInfo.State.ENQUEUED, periodicSync().getState());
        assertEquals(TimeUnit.HOURS.toMillis(12), periodicSync().getPeriodicityInfo().getRepeatIntervalMillis());
        Switch autoSync = settings.findViewById(R.id.auto_sync_enabled_switch);
        autoSync.setChecked(false);
        // Turning auto-sync off cancels the unique work, and turning it back on enqueues it again.
        assertEquals(WorkInfo.State.CANCELLED, periodicSync().getState());
        autoSync.setChecked(true);
        assertEquals(WorkInfo.State.ENQUEUED, periodicSync().getState());
        ((Spinner) settings.findViewById(R.id.auto_sync_interval_spinner)).setSelection(1);
        // The spinner's selection listener runs from posted work, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 1 of the interval spinner is 24 hours.
        assertEquals(TimeUnit.HOURS.toMillis(24), periodicSync().getPeriodicityInfo().getRepeatIntervalMillis());
    }

    @Test
    public void aDialogShowingWhenTheScreenIsRecreatedCloses() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.reset_database_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity while the reset confirmation is showing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt activity must not bring back the "confirm_dialog" fragment.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("confirm_dialog"));
    }

    @Test
    public void resetsAndTheCategoryTree() throws Exception {
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // reset database asks first, and only Yes clears it
        settings.findViewById(R.id.reset_database_button).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // No leaves all 4 fixture products in place.
        assertEquals(4, GroceryApplication.getDatabase().getAll().size());
        settings.findViewById(R.id.reset_database_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(GroceryApplication.getDatabase().getAll().isEmpty());

        // The reset above emptied the database, so the fixtures are installed again for the tree.
        StoreData.install(RuntimeEnvironment.getApplication().getFilesDir());
        settings.findViewById(R.id.view_category_tree_button).performClick();
        ViewGroup list = settings.findViewById(R.id.list);
        // The tree is added as the last child of the list, one TextView per category.
        LinearLayout tree = (LinearLayout) list.getChildAt(list.getChildCount() - 1);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++)
            lines.add(((TextView) tree.getChildAt(i)).getText().toString());
        assertTrue(lines.contains("[1] Dairy"));
        // Each depth level is indented by four spaces, with the category id in brackets.
        assertTrue(lines.contains("    [2] Milk"));

        // reset welcome screen: the next launch shows the agreement
        for (String marker : new String[] {"user_agreement_complete", "store_id.txt", "one_time_auth_complete"})
            assertTrue(new File(settings.getFilesDir(), marker).createNewFile());
        // The markers created above would otherwise send a launch straight past the agreement.
        settings.findViewById(R.id.reset_welcome_screen_button).performClick();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity stays open and shows the agreement's accept button.
        assertFalse(welcome.isFinishing());
        assertNotNull(welcome.findViewById(R.id.accept_button));
    }

    /**
     * Idles before the click so the dialog exists, and after so work posted by the button runs.
     */
    private static void answer(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WorkInfo periodicSync() throws Exception {
        // Blocks on the ListenableFuture for the unique sync work's infos.
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork(GroceryApplication.SYNC_WORKER_NAME).get();
        // The last entry is taken as the current job.
        return infos.get(infos.size() - 1);
    }
}
