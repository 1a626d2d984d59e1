/*
 * Asks for a store ID and accepts two values. 0 is saved to store_id.txt and to
 * GroceryApplication; it then starts a one-time sync, writes the one_time_auth_complete marker and
 * opens CatalogActivity without authenticating. 510 is saved the same way and swaps in
 * OneTimeAuthFragment, which finishes setup once the server approves. Any other number, or text
 * that does not parse, shows a message and changes nothing.
 */
package dom.grocery.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.app.activity.CatalogActivity;
import dom.grocery.app.databinding.FragmentStoreNumberBinding;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StoreNumberFragment extends Fragment {

    private FragmentStoreNumberBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStoreNumberBinding.inflate(inflater, container, false);

        binding.submitButton.setOnClickListener(v -> {
            int storeID;

            try {
                // parseInt accepts a sign and leading zeros, so "0510" and "+510" both give 510;
                // spaces or an empty field throw and show "Not a number!".
                storeID = Integer.parseInt(binding.storeIdText.getText().toString());
            } catch (NumberFormatException nfe) {
                binding.storeIdStatus.setText("Not a number!");
                return;
            }

            switch (storeID) {
                case 0:
                    // Saved as plain text so that GroceryApplication can parse it back on the next
                    // launch.
                    try (FileWriter writer = new FileWriter(new File(requireContext().getFilesDir(), "store_id.txt"))) {
                        writer.write("0");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }
                    // Set in memory as well, because GroceryApplication reads the file only at
                    // startup.
                    GroceryApplication.setStoreID(storeID);
                    OneTimeWorkRequest syncWorkRequest = OneTimeWorkRequest.from(SyncWorker.class);
                    // Queued at once so that the catalog has data to show.
                    WorkManager.getInstance(requireContext()).enqueue(syncWorkRequest);
                    try (FileWriter writer = new FileWriter(new File(requireContext().getFilesDir(), "one_time_auth_complete"))) {
                        writer.write("yes");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }
                    startActivity(new Intent(requireContext(), CatalogActivity.class));
                    requireActivity().finish();
                    break;
                case 510:
                    try (FileWriter writer = new FileWriter(new File(requireContext().getFilesDir(), "store_id.txt"))) {
                        writer.write("510");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }
                    GroceryApplication.setStoreID(storeID);
                    // The back-stack entry lets Back return to this screen; by then store ID 510
                    // is already saved to the file and to memory.
                    getParentFragmentManager().beginTransaction()
                            .setReorderingAllowed(true)
                            .setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out)
                            .replace(R.id.fragment_container, OneTimeAuthFragment.class, null)
                            .addToBackStack(null)
                            .commit();
                    break;
                default:
                    // Any other whole number, such as 42, lands here and leaves the saved store ID
                    // unchanged.
                    binding.storeIdStatus.setText("Invalid store ID!");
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
