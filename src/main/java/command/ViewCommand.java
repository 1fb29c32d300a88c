package command;

import android.view.View;

/**
 * An action run on a view; returns whether it was handled.
 */
public interface ViewCommand {
    boolean perform(View view);
}
