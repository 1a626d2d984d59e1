/*
 * Reads the store number that the user types and routes the setup flow by it. Store 510 is saved
 * to "store_id.txt" and to the application, then the one-time authentication screen replaces this
 * one. Store 0 is saved the same way but skips authentication. It queues a background sync, writes
 * the authentication marker and opens the catalog. Any other number, or text that is not a number,
 * only shows an error under the field.
 */
package dom.grocery.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.SyncWorker;
import dom.grocery.app.activity.CatalogActivity;
import dom.grocery.app.databinding.FragmentStoreNumberBinding;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StoreNumberFragment extends Fragment {
    private FragmentStoreNumberBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStoreNumberBinding.inflate(inflater, container, false);

        binding.submitButton.setOnClickListener(v -> {
            int storeID;
            try {
                // Empty text, text like "51a" or a number outside the int range throws
                // NumberFormatException.
                storeID = Integer.parseInt(binding.storeIdText.getText().toString());
            } catch (NumberFormatException e) {
                binding.storeIdStatus.setText("Not a number!");
                return;
            }

            switch (storeID) {
                case 510 -> {
                    // Saved as text; a failed write is only logged and the flow still goes on.
                    try (FileWriter out = new FileWriter(new File(requireContext().getFilesDir(), "store_id.txt"))) {
                        out.write("510");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }

                    GroceryApplication.setStoreID(storeID);

                    // Added to the back stack, so Back returns to this screen.
                    getParentFragmentManager().beginTransaction()
                            .setReorderingAllowed(true)
                            .setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out)
                            .replace(R.id.fragment_container, OneTimeAuthFragment.class, null)
                            .addToBackStack(null)
                            .commit();
                }
                case 0 -> {
                    try (FileWriter out = new FileWriter(new File(requireContext().getFilesDir(), "store_id.txt"))) {
                        out.write("0");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }

                    GroceryApplication.setStoreID(storeID);

                    // Kick off a sync
                    OneTimeWorkRequest syncWork = OneTimeWorkRequest.from(SyncWorker.class);
                    // enqueue returns at once and WorkManager runs the sync later, so the catalog
                    // may open before the data has arrived.
                    WorkManager.getInstance(requireContext()).enqueue(syncWork);

                    // Written so that store 0 counts as having finished the one-time
                    // authentication it skipped.
                    try (FileWriter out = new FileWriter(new File(requireContext().getFilesDir(), "one_time_auth_complete"))) {
                        out.write("yes");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }

                    startActivity(new Intent(requireContext(), CatalogActivity.class));
                    // Finishing the activity keeps Back from returning to setup.
                    requireActivity().finish();
                }
                default -> {
                    // For example "42" parses but matches neither case, so the user stays on this
                    // screen.
                    binding.storeIdStatus.setText("Invalid store ID!");
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
