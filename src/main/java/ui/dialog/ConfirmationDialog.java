/*
 * Shows a small dialog whose message comes from the "messageText" argument, with yes and no
 * buttons wired to DialogButtonListener using action codes 1 and 0. The theme is applied in
 * onCreate, the view is built in onCreateView, and onStart sizes the window to its content.
 */
package ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ville.vestman.whistlinggame.R;

public final class ConfirmationDialog extends DialogFragment {
    /**
     * Both buttons stay null until onCreateView has run.
     */
    public Button yesButton;
    public Button noButton;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog);
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_confirmation, container);
        yesButton = (Button) dialogView.findViewById(R.id.yes_button);
        noButton = (Button) dialogView.findViewById(R.id.no_button);
        // The arguments bundle must be set before the view is built; a missing key yields null
        // text.
        String messageText = getArguments().getString("messageText");
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_text);
        messageTextView.setText(messageText);
        // Code 0 only dismisses, while code 1 (like any nonzero code) also finishes the host
        // activity.
        noButton.setOnClickListener(new DialogButtonListener(this, 0));
        yesButton.setOnClickListener(new DialogButtonListener(this, 1));
        return dialogView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, so only a real dialog
        // window is resized.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
