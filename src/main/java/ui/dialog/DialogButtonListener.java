package ui.dialog;

import android.view.View;

/**
 * Action 0 only dismisses. Any other value also finishes the host activity.
 */
public final class DialogButtonListener implements View.OnClickListener {

    public final ConfirmationDialog dialog;
    public final int action;

    public DialogButtonListener(ConfirmationDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0:
                // No button: close the dialog
                dialog.dismiss();
                break;
            default:
                // Yes button: close the dialog and finish the activity
                dialog.dismiss();
                dialog.getActivity().finish();
                break;
        }
    }
}
