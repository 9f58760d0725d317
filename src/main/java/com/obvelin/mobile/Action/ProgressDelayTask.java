package com.obvelin.mobile.Action;

/**
 * Sleeps 2 ms off the UI thread, then hands one progress step to ProgressUiUpdate on the UI
 * thread.
 */
class ProgressDelayTask implements Runnable {
    final Anasayfa anasayfa;
    final int fromValue;
    final int toValue;
    final int totalMb;

    ProgressDelayTask(Anasayfa latestMemoryCleanerShowActivity, int startAt, int finishAt, int totalMB) {
        anasayfa = latestMemoryCleanerShowActivity;
        fromValue = startAt;
        toValue = finishAt;
        totalMb = totalMB;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        anasayfa.runOnUiThread(new ProgressUiUpdate(this));
    }

}
