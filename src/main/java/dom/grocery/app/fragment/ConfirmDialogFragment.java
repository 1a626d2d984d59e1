/*
 * A yes/no confirmation dialog that reports the pressed button to a ConfirmListener as true or
 * false. The constructors set the prompt and the two button labels, which default to "Yes" and
 * "No". onCreate drops a dialog that has no listener, and onCreateDialog builds an AlertDialog
 * whose buttons call the listener.
 */
package dom.grocery.app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {
    private static final String DEFAULT_POSITIVE_TEXT = "Yes";
    private static final String DEFAULT_NEGATIVE_TEXT = "No";

    private final String prompt, positiveText, negativeText;
    private final ConfirmListener listener;

    /**
     * The framework's constructor, for a dialog it recreates after a restart. Its prompt's
     * listener is gone, so that dialog closes at once.
     */
    public ConfirmDialogFragment() {
        // Leaves the prompt and listener null while the labels still get their defaults.
        this(null, null);
    }

    public ConfirmDialogFragment(String prompt, ConfirmListener listener) {
        this(prompt, DEFAULT_POSITIVE_TEXT, DEFAULT_NEGATIVE_TEXT, listener);
    }

    public ConfirmDialogFragment(String prompt, String positiveText, String negativeText, ConfirmListener listener) {
        this.prompt = prompt;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons call the listener, so a dialog without one is never shown.
        if (listener == null) {
            // With showsDialog off, dismissing creates no dialog at all.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(prompt)
                .setPositiveButton(positiveText, (dialog, id) -> listener.onConfirm(true))
                .setNegativeButton(negativeText, (dialog, id) -> listener.onConfirm(false));

        return builder.create();
    }

    public interface ConfirmListener {
        /**
         * True for the positive button, false for the negative one.
         */
        void onConfirm(boolean result);
    }
}
