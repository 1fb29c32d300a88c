/*
 * Builds a help screen from two string arguments, a topic title and its body text, and lets the
 * body scroll within its own TextView. The full-screen theme is set in onCreate before the dialog
 * exists, and onStart then stretches the window to match the parent once it has been created.
 */
package ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ville.vestman.whistlinggame.R;

// Full-screen dialog showing a help topic title and its scrollable text
public final class HelpTextDialog extends DialogFragment {

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_help_text, container);

        TextView helpTitle = (TextView) dialogView.findViewById(R.id.help_title);
        // Callers must store the title and text under these exact literal keys, or the views get
        // null text.
        String helpTopic = getArguments().getString("HELP_TOPIC_KEY");
        helpTitle.setText(helpTopic);

        TextView helpText = (TextView) dialogView.findViewById(R.id.help_text);
        String helpTextString = getArguments().getString("HELP_TEXT_KEY");
        helpText.setText(helpTextString);

        // Scrolling is handled by the TextView itself, so long help text scrolls without an
        // enclosing ScrollView.
        helpText.setMovementMethod(new ScrollingMovementMethod());

        return dialogView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog window there is nothing to resize, so the layout call is skipped.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

}
