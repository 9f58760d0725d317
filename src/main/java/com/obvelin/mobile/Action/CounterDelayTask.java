/*
 * Waits about 900 ms off the UI thread, then posts a CounterUiUpdate carrying this task's activity
 * and flag to the activity's UI thread.
 */
package com.obvelin.mobile.Action;

class CounterDelayTask implements Runnable {
    final Anasayfa anasayfa;
    final boolean showStartup;

    CounterDelayTask(Anasayfa anasayfa, boolean showStartup) {
        this.anasayfa = anasayfa;
        this.showStartup = showStartup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(900);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged, so the update is still posted, just earlier.
            e.printStackTrace();
        }
        anasayfa.runOnUiThread(new CounterUiUpdate(this));
    }

}
