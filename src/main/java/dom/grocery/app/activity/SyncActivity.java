/*
 * Shows the result of the last sync, read from a report file in the app's files directory, and
 * lets the user start a new sync. onCreate wires the buttons and the filter spinner, then reads
 * the report on a one-off background thread and posts the result to the main thread. There the
 * summary and counts are filled in and the report is kept in the report field. onFilter rebuilds
 * the list rows from that stored report, each row an id followed by a status. ProductArrayAdapter
 * splits each row back apart and looks the product up in the database to draw it. The sync button
 * only enqueues a SyncWorker job, and this screen does not reread the report afterwards.
 */
package dom.grocery.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.Database;
import dom.grocery.Product;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.SyncReport;
import dom.grocery.app.SyncWorker;
import dom.grocery.app.databinding.ActivitySyncBinding;
import dom.grocery.app.view.ProductItemView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SyncSettingsActivity";

    private Database database;
    private ActivitySyncBinding binding;
    /**
     * Rows of the form "<id> <status>", rebuilt by onFilter and parsed by
     * ProductArrayAdapter.getView, so each row must begin with a plain number followed by one
     * space.
     */
    private ArrayAdapter<String> changeList;
    /**
     * Stays null until a report has been read and handed to the main thread; onFilter does nothing
     * while it is null.
     */
    private SyncReport report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySyncBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        database = GroceryApplication.getDatabase();

        changeList = new ProductArrayAdapter(this);

        binding.backButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        binding.syncButton.setOnClickListener(v -> onSyncButtonClick());

        // The spinner position picks which kind of change is listed; when nothing is selected, -1
        // is passed, which onFilter treats as showing everything.
        binding.filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFilter(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onFilter(-1);
            }
        });

        binding.list.setAdapter(changeList);

        // Reads the report file off the main thread, so file access does not block the UI.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            SyncReport report = null;

            // try-with-resources closes the stream whether the read succeeds or throws.
            try (InputStream inputStream = new FileInputStream(getFilesDir() + "/" + GroceryApplication.SYNC_FILE)) {
                report = SyncReport.read(inputStream);
            } catch (FileNotFoundException e) {
                // No sync report has been written yet
            } catch (IOException e) {
                // Any other read error is only logged and leaves report null, so the screen shows
                // "No previous sync" just as it does when the file is missing.
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }

            // Copies the result into a final local because the lambda below cannot capture the
            // reassigned variable.
            final SyncReport result = report;
            // Views may only be touched on the main thread, so every UI update is posted there.
            ContextCompat.getMainExecutor(this).execute(() -> {
                if (result == null) {
                    binding.summaryIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_x, getTheme()));
                    binding.summaryText.setText("No previous sync");
                    binding.detailPanel.setVisibility(View.GONE);
                } else {
                    // Example: start 1000 and end 91000 give 90000 ms, so 90 s, shown as "1
                    // minute"; the date uses the device locale and the "ago" part is measured from
                    // the current time.
                    String summary = String.format(Locale.US, "Last sync took %s and finished\non %s (%s ago)",
                            convertToDuration(result.end - result.start),
                            new SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(new Date(result.end)),
                            convertToDuration(System.currentTimeMillis() - result.end));

                    binding.summaryIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, getTheme()));
                    binding.summaryText.setText(summary);
                    binding.detailPanel.setVisibility(View.VISIBLE);

                    // Counts are turned into Strings first because TextView.setText(int) would
                    // treat the number as a resource id.
                    binding.addCount.setText("" + result.addList.size());
                    binding.modifyCount.setText("" + result.modifyList.size());
                    binding.removeCount.setText("" + result.removeList.size());
                    binding.totalCount.setText("" + (result.addList.size() + result.modifyList.size() + result.removeList.size()));

                    // The field is only assigned here, on the main thread, which is where onFilter
                    // reads it.
                    this.report = result;
                    // The spinner may already have fired onItemSelected while report was still
                    // null, making onFilter return early, so the list is rebuilt here for the
                    // current selection.
                    onFilter(binding.filter.getSelectedItemPosition());
                }
            });
        });
        // The thread ends once the report is read.
        executor.shutdown();
    }

    /**
     * Only queues a one-time SyncWorker run with WorkManager and returns at once; nothing here
     * waits for it or refreshes the report.
     */
    private void onSyncButtonClick() {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(SyncWorker.class);
        WorkManager.getInstance(this).enqueue(request);
    }

    /**
     * Integer division truncates at each step. For example, 7199000 ms is 7199 s, which is "1
     * hour", and 90000000 ms is 90000 s, which is "1 day". A negative difference lands in the
     * first branch, so -5000 ms gives "-5 seconds".
     */
    private String convertToDuration(long diff) {
        long seconds = diff / 1000;

        if (seconds < 60) {
            return seconds + " seconds";
        } else if (seconds < 120) {
            return "1 minute";
        } else if (seconds < 3600) {
            return (seconds / 60) + " minutes";
        } else if (seconds < 7200) {
            return "1 hour";
        } else if (seconds < 86400) {
            return (seconds / 3600) + " hours";
        } else if (seconds < 86400 * 2) {
            return "1 day";
        } else if (seconds < 86400 * 10000) {
            return (seconds / 86400) + " days";
        } else {
            return "a long time";
        }
    }

    /**
     * Lists the report's changes of the kind chosen: 1 added, 2 modified, 3 removed, any other
     * index all of them.
     */
    private void onFilter(int index) {
        if (report == null) {
            return;
        }
        // Indexes 0, -1 and anything above 3 all select every kind of change.
        boolean all = index < 1 || index > 3;

        // Clearing first stops a change of filter from adding rows onto the previous list.
        changeList.clear();

        if (all || index == 1) {
            for (Long id : report.addList) {
                changeList.add(id + " Added");
            }
        }

        if (all || index == 2) {
            // summaryList is read at the same index, so it must hold at least as many entries as
            // modifyList.
            for (int i = 0; i < report.modifyList.size(); i++) {
                changeList.add(String.valueOf(report.modifyList.get(i)) + " " + report.summaryList.get(i));
            }
        }

        if (all || index == 3) {
            for (Long id : report.removeList) {
                changeList.add(id + " Removed");
            }
        }
    }

    /**
     * Turns each "<id> <status>" row into a ProductItemView for the product with that id.
     */
    private static class ProductArrayAdapter extends ArrayAdapter<String> {
        public ProductArrayAdapter(Context context) {
            // Resource 0 is passed because getView builds its own ProductItemView instead of
            // inflating a row layout.
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            String text = getItem(position);

            // For "45 price changed", the id is 45 and the status is "price changed";
            // Long.parseLong throws if the first token is not a number.
            long id = Long.parseLong(text.split(" ")[0]);
            String status = text.substring(text.indexOf(" ") + 1);

            Product product = GroceryApplication.getDatabase().get(id);
            // When no product with that id is found, a placeholder Product with id -1 is drawn, so
            // the row still shows its status.
            if (product == null) {
                product = new Product(-1L);
            }

            ProductItemView view;

            // The cast holds only if this list's recycled rows are all ProductItemViews, which is
            // the only view type this adapter creates.
            if (convertView == null) {
                view = new ProductItemView(getContext());
            } else {
                view = (ProductItemView) convertView;
            }

            view.setProduct(product, status);

            return view;
        }
    }
}
