package com.obvelin.mobile.Action;

import android.widget.ProgressBar;

import com.obvelin.all.R;

/**
 * Runs on the UI thread and performs one progress step. It either moves the bar to currentValue and
 * schedules the next step, or ends the cleaning run.
 */
class ProgressUiUpdate implements Runnable {

    final ProgressDelayTask delayTask;

    ProgressUiUpdate(ProgressDelayTask delayTask) {
        this.delayTask = delayTask;
    }

    @Override
    public void run() {
        final ProgressBar progressBar = delayTask.anasayfa.memoryBar;

        // Each step calls startMemoryCleaner with currentValue lowered by 4, so the steps count down
        // until currentValue passes targetValue. For example, starting at 20 with targetValue 10 gives 20,
        // 16, 12, then the finishing branch.
        if(delayTask.targetValue <=  delayTask.currentValue){

            //DEVAM
            progressBar.setProgress(delayTask.currentValue);
            delayTask.anasayfa.startMemoryCleaner(delayTask.targetValue,delayTask.currentValue - 4,delayTask.totalMb);
            delayTask.anasayfa.ramText.setText(delayTask.currentValue+" / "+delayTask.totalMb+" Mb");
            // The icon turns only when currentValue falls in the first five values of a block of 32,
            // e.g. 64 or 33.
            if(delayTask.currentValue % 32 < 5)delayTask.anasayfa.rotateBoostIcon();

        }else{

            //SON
            progressBar.setProgress(delayTask.targetValue);
            delayTask.anasayfa.ramText.setText(delayTask.targetValue+" / "+delayTask.totalMb+" Mb");

            delayTask.anasayfa.resetBoostIcon();

            Anasayfa anasayfa = delayTask.anasayfa;
            anasayfa.showToast(anasayfa,anasayfa.getString(R.string.emizlik_Tamamlandı));
            // The flag is cleared only in this finishing branch, so it stays set for the whole
            // countdown.
            delayTask.anasayfa.memoryCleaning =false;

        }

    }
}
