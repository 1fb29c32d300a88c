/*
 * Robolectric tests that drive two dialog fragments through a bare Activity's fragment manager.
 * Picking an entry in the help topic list opens a second dialog with that topic's title and
 * scrollable text. A confirmation dialog shows the message passed in its arguments, and both of
 * its buttons dismiss it, but only yes finishes the activity. Each show or click is followed by
 * executePendingTransactions, so the fragment's view exists, or its removal has happened, before
 * the assertions read it.
 */
package ui.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ville.vestman.whistlinggame.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void choosingAHelpTopicShowsItsTitleAndScrollingText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FragmentManager fm = activity.getFragmentManager();
        HelpTopicsDialog topics = new HelpTopicsDialog();
        topics.show(fm, "helpTopics");
        // Without flushing the show transaction here, the dialog's view and topicList would not be
        // created yet.
        fm.executePendingTransactions();

        ListView list = topics.topicList;
        // Clicks position 2 with a null view; the assertions below expect that entry to be
        // "Campaign".
        list.performItemClick(null, 2, 2);
        fm.executePendingTransactions();

        // The click is expected to add a fragment tagged "helpTextDialog"; if it did not,
        // findFragmentByTag gives null and the test fails on getView.
        View view = fm.findFragmentByTag("helpTextDialog").getView();
        TextView title = (TextView) view.findViewById(R.id.help_title);
        TextView text = (TextView) view.findViewById(R.id.help_text);
        assertEquals("Campaign", list.getItemAtPosition(2));
        assertEquals("Campaign", title.getText().toString());
        assertTrue(text.getText().toString().startsWith("The campaign is played alone"));
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
    }

    @Test
    public void confirmationShowsMessageNoClosesYesFinishesActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FragmentManager fm = activity.getFragmentManager();

        ConfirmationDialog dialog = show(fm);
        TextView message = (TextView) dialog.getView().findViewById(R.id.message_text);
        assertEquals("End the tournament?", message.getText().toString());
        dialog.noButton.performClick();
        fm.executePendingTransactions();
        // Removed from the fragment manager by the no button, yet the activity keeps running.
        assertFalse(dialog.isAdded());
        assertFalse(activity.isFinishing());

        // A new dialog is shown, because the first was removed by the no button.
        dialog = show(fm);
        dialog.yesButton.performClick();
        fm.executePendingTransactions();
        assertFalse(dialog.isAdded());
        assertTrue(activity.isFinishing());
    }

    /**
     * Puts the message under the "messageText" argument key and flushes the show, so getView() is
     * non-null for the caller.
     */
    private static ConfirmationDialog show(FragmentManager fm) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle arguments = new Bundle();
        arguments.putString("messageText", "End the tournament?");
        dialog.setArguments(arguments);
        dialog.show(fm, "confirmation");
        fm.executePendingTransactions();
        return dialog;
    }
}
