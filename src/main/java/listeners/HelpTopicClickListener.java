/*
 * Reads the help text for the clicked row from the app's assets, line by line as UTF-8. It shows
 * that text with the topic name in a new HelpTextDialog, opened through the hosting dialog's
 * fragment manager.
 */
package listeners;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import ui.dialog.HelpTextDialog;

/**
 * Opens the chosen help topic: its name from topics and its text from the asset named in files,
 * both at the clicked position.
 */
public final class HelpTopicClickListener implements AdapterView.OnItemClickListener {

    public final DialogFragment dialog;
    public final String[] topics;
    public final String[] files;

    /**
     * topics and files must be aligned and cover every list position, since both are indexed by
     * the same position.
     */
    public HelpTopicClickListener(DialogFragment dialog, String[] topics, String[] files) {
        this.dialog = dialog;
        this.topics = topics;
        this.files = files;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    dialog.getActivity().getAssets().open(files[position]), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so a newline is added back after each line.
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bundle arguments = new Bundle();
        // These are the argument keys under which the topic name and the text are passed to
        // HelpTextDialog.
        arguments.putString("HELP_TOPIC_KEY", topics[position]);
        arguments.putString("HELP_TEXT_KEY", text.toString());
        HelpTextDialog helpTextDialog = new HelpTextDialog();
        helpTextDialog.setArguments(arguments);
        helpTextDialog.show(dialog.getFragmentManager(), "helpTextDialog");
    }
}
