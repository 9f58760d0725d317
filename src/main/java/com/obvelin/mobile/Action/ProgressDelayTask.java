/*
 * Sleeps 2 ms off the UI thread, then posts a ProgressUiUpdate with this task's target, current
 * and total values to the activity's UI thread for one progress step.
 */
package com.obvelin.mobile.Action;

class ProgressDelayTask implements Runnable {
    final Anasayfa anasayfa;
    final int targetValue;
    final int currentValue;
    final int totalMb;

    ProgressDelayTask(Anasayfa anasayfa, int targetValue, int currentValue, int totalMb) {
        this.anasayfa = anasayfa;
        this.targetValue = targetValue;
        this.currentValue = currentValue;
        this.totalMb = totalMb;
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
