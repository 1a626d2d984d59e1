/*
 * Checks for three marker files in the app's files directory to decide whether first-run setup is
 * still needed. When all of them exist, it opens CatalogActivity and finishes itself. Otherwise it
 * shows the user agreement fragment if that step's file is missing, and the store number fragment
 * if it is not.
 */
package dom.grocery.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dom.grocery.app.R;
import dom.grocery.app.databinding.ActivityWelcomeBinding;
import dom.grocery.app.fragment.StoreNumberFragment;
import dom.grocery.app.fragment.UserAgreementFragment;

import java.io.File;

public class WelcomeActivity extends AppCompatActivity {
    public static final String LOG_TAG = "WelcomeActivity";
    /**
     * Names of marker files: only their existence is checked here, and their contents are never
     * read.
     */
    public static final String USER_AGREEMENT_FILE = "user_agreement_complete";
    public static final String ONE_TIME_AUTH_FILE = "one_time_auth_complete";

    private File userAgreementFile;
    private File storeIDFile;
    private File oneTimeAuthFile;

    private ActivityWelcomeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userAgreementFile = new File(getFilesDir(), USER_AGREEMENT_FILE);
        boolean userAgreementDone = userAgreementFile.exists();

        storeIDFile = new File(getFilesDir(), "store_id.txt");
        boolean storeInfoDone = storeIDFile.exists();

        oneTimeAuthFile = new File(getFilesDir(), ONE_TIME_AUTH_FILE);
        boolean authDone = oneTimeAuthFile.exists();

        // finish() removes this screen from the back stack, so pressing back from the catalog does
        // not return here.
        if (userAgreementDone && storeInfoDone && authDone) {
            Intent intent = new Intent(this, CatalogActivity.class);
            startActivity(intent);
            finish();
            // Returns before inflating any layout for an activity that is already finishing.
            return;
        }

        binding = ActivityWelcomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (!userAgreementDone) {
            // The fragment is added only on a fresh start; after the activity is recreated, the
            // fragment manager restores the one already shown, and adding it again would stack a
            // second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.fragment_container, UserAgreementFragment.class, null)
                        .commit();
            }
        } else {
            // Reached whenever the agreement file exists but the store id file or the auth file is
            // missing, so setup resumes at the store number step even when only the auth file is
            // absent.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.fragment_container, StoreNumberFragment.class, null)
                        .commit();
            }
        }
    }
}
