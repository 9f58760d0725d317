/*
 * Runs on the UI thread, adds one to the activity's pendingCount and uses the delayed task's
 * showStartup flag to drive the startup dialog.
 */
package com.obvelin.mobile.Action;

import android.view.View;

import com.obvelin.mobile.Utils.AppLogger;

class CounterUiUpdate implements Runnable {

    final CounterDelayTask counterTask;

    CounterUiUpdate(CounterDelayTask counterTask) {
        this.counterTask = counterTask;
    }

    @Override
    public void run() {
        counterTask.anasayfa.pendingCount = counterTask.anasayfa.pendingCount +1;

        // Only the second increment with showStartup set shows the layout and logs step 2. Counts
        // below 2 refresh the dialog instead, and counts above 2 do nothing.
        if(counterTask.showStartup && counterTask.anasayfa.pendingCount == 2){
            counterTask.anasayfa.startupDialogLayout.setVisibility(View.VISIBLE);

            AppLogger.handleStartupStep(2,counterTask.anasayfa);
        }else{
            if(counterTask.anasayfa.pendingCount < 2) counterTask.anasayfa.updateStartupDialog(counterTask.showStartup);
        }



    }
}
