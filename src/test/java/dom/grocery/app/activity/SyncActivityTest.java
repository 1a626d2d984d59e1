/*
 * Checks that SyncActivity reads the last SyncReport from the app's sync file, summarises it, and
 * filters its change list, and that it reports when no file exists. The report file is written
 * before the activity is built, and the summary text is polled because it is filled in off the
 * main thread.
 */
package dom.grocery.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dom.grocery.StoreData;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.StoreServer;
import dom.grocery.app.SyncReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    @Test
    public void showsTheLastReportAndFiltersItsChanges() throws Exception {
        SyncReport report = new SyncReport();
        report.end = System.currentTimeMillis();
        // 150,000 ms is 2.5 minutes, which the summary shows as "2 minutes".
        report.start = report.end - 150_000;
        report.addList.add(StoreData.YOGURT);
        report.modifyList.add(StoreData.WHOLE_MILK);
        report.summaryList.add("Price $3.49 -> $3.99");
        report.removeList.add(StoreData.BUTTER);
        // Written to the same files-directory path the activity reads from.
        try (FileOutputStream out = new FileOutputStream(
                RuntimeEnvironment.getApplication().getFilesDir() + "/" + GroceryApplication.SYNC_FILE)) {
            report.write(out);
        }

        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        TextView summary = activity.findViewById(R.id.summary_text);
        // The summary is set asynchronously; this polls for it before the exact text is checked.
        StoreServer.await(() -> summary.getText().toString().startsWith("Last sync took"));
        assertTrue(summary.getText().toString().startsWith("Last sync took 2 minutes and finished"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.add_count)).getText().toString());
        // One add, one modify and one remove make 3 in total.
        assertEquals("3", ((TextView) activity.findViewById(R.id.total_count)).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        // With no filter, the list holds every change.
        assertEquals(3, list.getAdapter().getCount());

        ((Spinner) activity.findViewById(R.id.filter)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // A modified item shows its SKU followed by its summary line.
        assertEquals(StoreData.WHOLE_MILK + " Price $3.49 -> $3.99", list.getAdapter().getItem(0));
    }

    @Test
    public void withoutAReportItSaysSo() throws Exception {
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        TextView summary = activity.findViewById(R.id.summary_text);
        // Without a sync file, the summary is just "No previous sync".
        StoreServer.await(() -> summary.getText().toString().equals("No previous sync"));
    }
}
