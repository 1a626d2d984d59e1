/*
 * Shows a yes/no alert dialog with a prompt and reports which button was pressed to a listener, as
 * true or false. The listener lives only in a field, so a copy the framework recreates through the
 * no-argument constructor has none. onCreate catches that case and dismisses the copy before any
 * button could call the missing listener.
 */
package dom.grocery.app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm(boolean choice);
    }

    private static final String DEFAULT_POSITIVE_TEXT = "Yes";
    private static final String DEFAULT_NEGATIVE_TEXT = "No";

    private final String prompt, positiveText, negativeText;
    private final ConfirmListener listener;

    /**
     * The framework's constructor, for a dialog it recreates after a restart. Its prompt's
     * listener is gone, so that dialog closes at once.
     */
    public ConfirmDialogFragment() {
        this(null, null);
    }

    public ConfirmDialogFragment(String prompt, ConfirmListener listener) {
        // Falls back to "Yes" and "No" as the button labels.
        this(prompt, DEFAULT_POSITIVE_TEXT, DEFAULT_NEGATIVE_TEXT, listener);
    }

    public ConfirmDialogFragment(String prompt, String positiveText, String negativeText, ConfirmListener listener) {
        this.prompt = prompt;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // With showing turned off, the fragment builds no dialog, so neither button handler
            // can run against the null listener.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A button press calls the listener and the alert then closes itself; no cancel listener
        // is set, so dismissing the dialog another way reports nothing.
        builder.setMessage(prompt)
                .setPositiveButton(positiveText, (dialog, which) -> listener.onConfirm(true))
                .setNegativeButton(negativeText, (dialog, which) -> listener.onConfirm(false));

        return builder.create();
    }
}
