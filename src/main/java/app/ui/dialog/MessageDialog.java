/*
 * Builds the AlertDialog once in the constructor; setCancelable and show then act on that same
 * dialog, and each button's click listener reports the fixed index it was created with.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled message with up to two buttons and an optional cancel button, on an AlertDialog.
 */
public class MessageDialog {

    public enum DisplayStyle { Alert }

    private final AlertDialog dialog;

    public MessageDialog(String title, String message, String cancel, String[] others, String[] destructive,
                         Context context, DisplayStyle style, final DialogResultListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        String[] buttons = concat(destructive, others);
        // Only the first two joined labels get a button; with one destructive and two other
        // labels, the destructive one is positive (0), the first other is neutral (1) and the
        // second other is dropped.
        if (buttons.length > 0) builder.setPositiveButton(buttons[0], click(listener, 0));
        if (buttons.length > 1) builder.setNeutralButton(buttons[1], click(listener, 1));
        // A null cancel means no negative button, so -1 is then never reported.
        if (cancel != null) builder.setNegativeButton(cancel, click(listener, -1));
        dialog = builder.create();
    }

    private DialogInterface.OnClickListener click(final DialogResultListener listener, final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int button) {
                // The platform's button constant is ignored; which was fixed when this listener
                // was made.
                listener.onResult(MessageDialog.this, which);
            }
        };
    }

    private static String[] concat(String[] first, String[] second) {
        // Null arrays count as empty, so concat(null, null) gives a zero-length array and the
        // dialog gets no buttons.
        int a = first == null ? 0 : first.length, b = second == null ? 0 : second.length;
        String[] all = new String[a + b];
        if (a > 0) System.arraycopy(first, 0, all, 0, a);
        if (b > 0) System.arraycopy(second, 0, all, a, b);
        return all;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }
}
