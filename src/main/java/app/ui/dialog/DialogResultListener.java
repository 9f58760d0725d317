/*
 * MessageDialog passes itself as the first argument to onResult.
 */
package app.ui.dialog;

/**
 * Told which button closed a MessageDialog: -1 the cancel button, otherwise the index among the
 * destructive buttons followed by the others.
 */
public interface DialogResultListener {
    void onResult(Object dialogResultArgs, int which);
}
