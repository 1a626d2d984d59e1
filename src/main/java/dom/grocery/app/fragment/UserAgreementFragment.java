/*
 * Shows the user agreement with a clickable privacy-policy text. On accept it records the
 * acceptance and moves on to the store-number screen. The acceptance is a
 * "user_agreement_complete" file holding "yes"; a failed write is only logged, and the flow still
 * advances.
 */
package dom.grocery.app.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dom.grocery.app.R;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUserAgreementBinding.inflate(inflater, container, false);

        // Without a LinkMovementMethod, links inside the text would not respond to taps.
        binding.privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        binding.acceptButton.setOnClickListener(v -> {
            try (FileWriter out = new FileWriter(new File(requireContext().getFilesDir(), "user_agreement_complete"))) {
                out.write("yes");
            } catch (IOException e) {
                Log.e("WelcomeActivity", Log.getStackTraceString(e));
            }

            // Replaces this screen in the same container with a slide animation; the back-stack
            // entry lets Back return here.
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
        // Released with the view, since the binding holds references to its views.
        binding = null;
    }
}
