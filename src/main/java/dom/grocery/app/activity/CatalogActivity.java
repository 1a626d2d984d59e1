/*
 * Runs the catalog lookup screen: it watches the shared database load, shows the last sync
 * outcome, and filters products as the user types. One single-thread scheduled executor polls the
 * load every 10 ms and posts progress and search refreshes to the main thread until the load
 * completes. The same executor reads the stored sync result; when none exists, it runs a sync in
 * place and checks again. Search results go through an adapter that builds a product view for each
 * row.
 */
package dom.grocery.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.Database;
import dom.grocery.DatabaseOperation;
import dom.grocery.Product;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.SyncWorker;
import dom.grocery.app.databinding.ActivityCatalogBinding;
import dom.grocery.app.view.ProductItemView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The catalog lookup activity. It shows the database loading progress and
 * lets the user search the products by typing into the search bar
 * ("*" lists every product).
 */
public class CatalogActivity extends AppCompatActivity {

    private static final String LOG_TAG = "CatalogActivity";

    private Animation fadeAnimation;
    private ActivityCatalogBinding binding;
    private Database database;
    private ArrayAdapter<Product> searchResults;
    private ScheduledExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCatalogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Start loading the database
        database = GroceryApplication.getDatabase();
        // load() returns a handle whose status, progress and hint the polling task reads, and the
        // same handle goes to every progress update.
        final DatabaseOperation loadHandle = database.load();

        // Schedule task to periodically check on the loading status
        // and update the progress UI
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {

            @Override
            public void run() {
                // Update the progress UI
                ContextCompat.getMainExecutor(CatalogActivity.this).execute(() -> {
                    // UI updates are posted to the main thread because views may not be touched
                    // from the executor thread.
                    updateProgressBar(loadHandle);
                    // Refreshing the search on each tick lets results fill in as the database
                    // loads.
                    updateSearch();
                });
                // Re-schedule the task if not complete
                if (loadHandle.getStatus() < DatabaseOperation.STATUS_COMPLETED) {
                    executor.schedule(this, 10, TimeUnit.MILLISECONDS);
                }
            }

        }, 10, TimeUnit.MILLISECONDS);

        // Show the last sync status, syncing first if none is recorded
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // This first call loads the stored time and result from the sync file when no time
                // is held in memory yet.
                SyncWorker.getLastSyncResult(CatalogActivity.this);
                long time = SyncWorker.getLastSyncTime(CatalogActivity.this);
                // The pattern gives month-day-year and a 12-hour time with AM or PM, formatted
                // from the stored sync time in milliseconds.
                DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy @ hh:mm a", Locale.getDefault());
                switch (SyncWorker.getLastSyncResult(CatalogActivity.this)) {
                    // -1 means no sync has been recorded. The sync runs here on the executor
                    // thread, then this task runs again 20 ms later to show the new result.
                    case -1:
                        ContextCompat.getMainExecutor(CatalogActivity.this).execute(() -> {
                            binding.syncStatusImage.setImageDrawable(AppCompatResources.getDrawable(CatalogActivity.this, R.drawable.ic_loading));
                            binding.syncStatusText.setText("Performing sync...");
                        });
                        SyncWorker.sync(CatalogActivity.this);
                        executor.schedule(this, 20, TimeUnit.MILLISECONDS);
                        break;
                    case SyncWorker.SYNC_RESULT_SUCCESS:
                        ContextCompat.getMainExecutor(CatalogActivity.this).execute(() -> {
                            binding.syncStatusImage.setImageDrawable(AppCompatResources.getDrawable(CatalogActivity.this, R.drawable.ic_check));
                            binding.syncStatusText.setText("Last sync on " + dateFormat.format(time));
                        });
                        break;
                    case SyncWorker.SYNC_RESULT_ACTION_NEEDED:
                        ContextCompat.getMainExecutor(CatalogActivity.this).execute(() -> {
                            binding.syncStatusImage.setImageDrawable(AppCompatResources.getDrawable(CatalogActivity.this, R.drawable.ic_alert));
                            String token = GroceryApplication.getClientToken();
                            // The last four characters of the client token are shown as the code,
                            // so the token needs at least four characters.
                            binding.syncStatusText.setText("One-time authentication required.\nUse code " + token.substring(token.length() - 4));
                        });
                        break;
                    case SyncWorker.SYNC_RESULT_FAIL:
                        ContextCompat.getMainExecutor(CatalogActivity.this).execute(() -> {
                            binding.syncStatusImage.setImageDrawable(AppCompatResources.getDrawable(CatalogActivity.this, R.drawable.ic_x));
                            binding.syncStatusText.setText("Sync failed on " + dateFormat.format(time));
                        });
                        break;
                }
            }

        });

        // Set up the search result list view
        searchResults = new ProductArrayAdapter(this);
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setFillAfter(true);
        binding.searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable searchable) {
                updateSearch();
            }

        });
        // Pressing the keyboard's action key refreshes the search, moves focus to the list and
        // hides the keyboard. Returning true marks the action as handled.
        binding.searchBar.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            updateSearch();
            binding.searchBar.clearFocus();
            binding.searchResultList.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.searchBar.getWindowToken(), 0);
            return true;
        });
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                // Back with an empty search leaves the screen. With text, it only clears the
                // search, which also refreshes the results through the text watcher.
                if (binding.searchBar.getText().length() == 0) {
                    finish();
                } else {
                    binding.searchBar.getText().clear();
                    binding.searchBar.clearFocus();
                    binding.searchResultList.requestFocus();
                }
            }

        });
        binding.searchResultList.setAdapter(searchResults);

        // Hook up the other button events
        binding.scanButton.setOnClickListener(view -> startScan());
        binding.settingsButton.setOnClickListener(view -> startActivity(new Intent(this, SettingsActivity.class)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor once the activity is gone, so its queued ticks no longer run against
        // the destroyed views.
        executor.shutdownNow();
    }

    private void updateProgressBar(DatabaseOperation load) {
        // Any running fade is cleared first, so an updated bar shows at full opacity until a new
        // fade starts.
        binding.progressBar.clearAnimation();
        binding.progressText.clearAnimation();
        // A failed load tints the bar red and fills it to 100.
        if (load.getStatus() == DatabaseOperation.STATUS_FAILED) {
            binding.progressBar.setProgressTintList(ColorStateList.valueOf(Color.rgb(192, 0, 0)));
            binding.progressBar.setProgress(100);
        } else {
            // A progress of 0.456 scales to 45.6 and rounds to 46.
            binding.progressBar.setProgress(Math.round(load.getProgress() * 100.0f));
        }
        if (load.getHint() == null) {
            binding.progressText.setText("");
        } else {
            binding.progressText.setText(load.getHint());
        }
        // Statuses at or above COMPLETED fade the bar and hint out over one second, and fill-after
        // keeps them hidden.
        if (load.getStatus() >= DatabaseOperation.STATUS_COMPLETED) {
            Animation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(1000);
            fade.setFillAfter(true);
            binding.progressBar.startAnimation(fade);
            binding.progressText.startAnimation(fade);
        }
    }

    private void updateSearch() {
        String search = binding.searchBar.getText().toString();
        // Old results are cleared on every call, so each search replaces the list.
        searchResults.clear();
        // An empty search hides the list and shows the load hint text in its place.
        if (search.isEmpty()) {
            binding.searchResultList.setVisibility(View.INVISIBLE);
            binding.progressText.setVisibility(View.VISIBLE);
        } else {
            binding.searchResultList.setVisibility(View.VISIBLE);
            binding.progressText.setVisibility(View.GONE);
            // A lone * lists every product, and any other text goes to the database search.
            if (search.equals("*")) {
                searchResults.addAll(database.getAll());
            } else {
                searchResults.addAll(database.search(search));
            }
        }
    }

    private void startSync() {
        OneTimeWorkRequest syncRequest = OneTimeWorkRequest.from(SyncWorker.class);
        WorkManager.getInstance(this).enqueue(syncRequest);
    }

    private void startScan() {
        startActivity(new Intent(this, ScannerActivity.class));
    }

    private static class ProductArrayAdapter extends ArrayAdapter<Product> {

        public ProductArrayAdapter(@NonNull Context context) {
            // Layout resource 0 is passed since getView builds each row view itself.
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ProductItemView view;
            // A view the list hands back for reuse is used again. Only ProductItemView rows come
            // from this adapter, so the cast holds.
            if (convertView == null) {
                view = new ProductItemView(getContext());
            } else {
                view = (ProductItemView) convertView;
            }
            view.setProduct(getItem(position));
            return view;
        }

    }

}
