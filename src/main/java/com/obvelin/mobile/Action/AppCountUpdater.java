/*
 * Can be run from any thread: run only posts the text change to ApplicationManager's UI thread,
 * setting appCountText to the count captured at construction.
 */
package com.obvelin.mobile.Action;

/**
 * Shows the number of listed apps in ApplicationManager's count text, on the UI thread.
 */
class AppCountUpdater implements Runnable {
    final ApplicationManager manager;
    final int count;

    AppCountUpdater(ApplicationManager applicationManager, int appCount) {
        manager = applicationManager;
        count = appCount;
    }

    @Override
    public void run() {
        manager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.appCountText.setText(count + " adet Uygulama Bulundu");
            }
        });
    }
}
