/*
 * Fills a full-screen dialog with the help topic names from R.array.help_topics. Clicks are handed
 * to a HelpTopicClickListener, which receives this dialog together with the topic array and the
 * R.array.help_files array. The theme is set in onCreate and the window is resized in onStart.
 */
package ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import listeners.HelpTopicClickListener;

import ville.vestman.whistlinggame.R;

public final class HelpTopicsDialog extends DialogFragment {

    /**
     * Assigned only in onCreateView.
     */
    public ListView topicList;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_help_topics, container);
        topicList = (ListView) dialogView.findViewById(R.id.topic_list);

        String[] help_topic_entries = getResources().getStringArray(R.array.help_topics);
        // Both arrays reach the listener unchanged, but only the topic array fills the list, so
        // list positions equal help_topics indexes.
        String[] help_file_entries = getResources().getStringArray(R.array.help_files);

        // Fill the list with the help topic names
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item);
        arrayAdapter.addAll(help_topic_entries);
        topicList.setAdapter(arrayAdapter);

        topicList.setOnItemClickListener(
                new HelpTopicClickListener(this, help_topic_entries, help_file_entries)
        );

        return dialogView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog can be null, so the full-screen size is applied only when a window exists.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

}
