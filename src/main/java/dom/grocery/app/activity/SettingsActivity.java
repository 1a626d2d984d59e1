/*
 * Settings screen for resetting the product database, running and scheduling background sync
 * through WorkManager, showing the category tree and deleting the welcome-screen marker files.
 * onCreate only wires listeners, and each handler does its work right away. Auto sync depends on
 * both the switch and syncInterval. The spinner updates the interval but reschedules only while
 * the switch is on, and turning the switch on schedules with the last chosen interval.
 */
package dom.grocery.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.Category;
import dom.grocery.app.ConfirmDialogFragment;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.SyncWorker;
import dom.grocery.app.databinding.ActivitySettingsBinding;

import java.io.File;

public class SettingsActivity extends AppCompatActivity
{
    private ActivitySettingsBinding binding;
    /**
     * Built on the first tree toggle and reused after that; null until then.
     */
    private LinearLayout categoryTreeLayout;
    /**
     * The chosen auto sync interval in ms, at first the 12 hours GroceryApplication schedules.
     */
    private long syncInterval = 12 * 3600000L;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Handle button events
        binding.backButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        binding.resetDatabaseButton.setOnClickListener(v -> onResetDatabaseButtonClicked());
        binding.syncButton.setOnClickListener(v -> onSyncButtonClicked());
        binding.autoSyncEnabledSwitch.setOnCheckedChangeListener((v, checked) -> onAutoSyncToggled(checked));
        binding.autoSyncIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Spinner positions map to 12-hour steps: 0 gives 12 h, 1 gives 24 h, 2 gives 36
                // h. Each hour is 3,600,000 ms, so position 1 gives 86,400,000 ms.
                long interval = (position*12 + 12) * 3600000L;
                onSyncIntervalChanged(interval);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        binding.viewCategoryTreeButton.setOnClickListener(v -> onCategoryTreeToggled());
        binding.resetWelcomeScreenButton.setOnClickListener(v -> onWelcomeScreenReset());
    }

    private void onResetDatabaseButtonClicked()
    {
        // The database is cleared only after the user confirms.
        ConfirmDialogFragment dialog = new ConfirmDialogFragment("Warning: This action cannot be undone. All data will be lost.\n\nReset product database?", confirmed ->
        {
            if(confirmed)
                GroceryApplication.getDatabase().clear();
        });
        dialog.show(getSupportFragmentManager(), "confirm_dialog");
    }

    private void onSyncButtonClicked()
    {
        // A one-off sync run on top of the periodic one; enqueue isn't unique, so each tap queues
        // another run.
        OneTimeWorkRequest syncRequest = OneTimeWorkRequest.from(SyncWorker.class);
        WorkManager.getInstance(this).enqueue(syncRequest);
    }

    /**
     * Off cancels the periodic sync that GroceryApplication schedules; on schedules it again at
     * the chosen interval.
     */
    private void onAutoSyncToggled(boolean checked)
    {
        if(checked)
            GroceryApplication.schedulePeriodicSync(this, syncInterval, ExistingPeriodicWorkPolicy.UPDATE);
        else
            WorkManager.getInstance(this).cancelUniqueWork(GroceryApplication.SYNC_WORKER_NAME);
    }

    /**
     * Reschedules the periodic sync with the new period while auto sync is on.
     */
    private void onSyncIntervalChanged(long interval)
    {
        syncInterval = interval;
        if(binding.autoSyncEnabledSwitch.isChecked())
            GroceryApplication.schedulePeriodicSync(this, interval, ExistingPeriodicWorkPolicy.UPDATE);
    }

    private void onCategoryTreeToggled()
    {
        if(categoryTreeLayout == null)
        {
            // lazy load
            categoryTreeLayout = new LinearLayout(this);
            categoryTreeLayout.setOrientation(LinearLayout.VERTICAL);

            // The tree is read from the database once, when the layout is first built.
            for(Category category : GroceryApplication.getDatabase().getCategoryTree())
            {
                TextView text = new TextView(this);

                String indent = "";
                // Each level of depth adds four spaces, so a category at depth 2 is indented by
                // eight.
                for(int i = 0; i < category.depth(); i++)
                    indent += "    ";
                text.setText(indent + category);

                categoryTreeLayout.addView(text);
            }

            binding.list.addView(categoryTreeLayout);
        }
        else
        {
            // After the first build, taps only switch visibility.
            if(categoryTreeLayout.getVisibility() != View.VISIBLE)
                categoryTreeLayout.setVisibility(View.VISIBLE);
            else
                categoryTreeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the user agreement and one-time auth marker files from the app's files directory;
     * File.delete just returns false when a file doesn't exist.
     */
    private void onWelcomeScreenReset()
    {
        File userAgreementFile = new File(getFilesDir(), "user_agreement_complete");
        userAgreementFile.delete();

        File oneTimeAuthFile = new File(getFilesDir(), "one_time_auth_complete");
        oneTimeAuthFile.delete();
    }
}
