/*
 * Shows the user agreement with a tappable privacy policy link. On accept, it records acceptance
 * in a file and moves on to the store number screen.
 */
package dom.grocery.app;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dom.grocery.app.databinding.FragmentUserAgreementBinding;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UserAgreementFragment extends Fragment {

    private FragmentUserAgreementBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentUserAgreementBinding.inflate(inflater, container, false);
        binding.privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        binding.acceptButton.setOnClickListener(button -> {
            // Writes a marker file in app storage. A failed write is only logged, and the screen
            // still advances.
            try (FileWriter writer = new FileWriter(new File(requireContext().getFilesDir(), "user_agreement_complete"))) {
                writer.write("yes");
            } catch (IOException e) {
                Log.e("WelcomeActivity", Log.getStackTraceString(e));
            }
            // Replaces the fragment in the container with a slide animation and pushes it onto the
            // back stack, so back returns here.
            getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out)
                .replace(R.id.fragment_container, StoreNumberFragment.class, null)
                .addToBackStack(null)
                .commit();
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped once the view is destroyed, so the fragment holds no stale view.
        binding = null;
    }

}
