/*
 * Shows the stored report history as a list. onCreate sets the layout through the base class, then
 * loadReportList reloads the MessageNotifier's four parallel lists of titles, dates, times and
 * icon ids. It turns each index into a ReportItem, last index first, and binds them to the list
 * view through a ReportAdapter. The screen finishes itself in onPause, so every visit builds the
 * list again.
 */
package com.obvelin.mobile.Action;

import android.os.Bundle;
import android.widget.ListView;

import com.obvelin.all.R;
import com.obvelin.mobile.Utils.AppLogger;
import app.applist.ReportAdapter;
import common.data.applock.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

import startup.guard.ActivityGuard;

public class RaporGoruntuleyci extends myBaseActivity {

	private ReportAdapter reportAdapter = null;
	MessageNotifier reportHelper = new MessageNotifier(this);

	public RaporGoruntuleyci() {
		new NetworkListActivity(this,101);
	}
	
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	
    	ActivityGuard.install(this);
        super.onCreate(savedInstanceState);
        super.setupContentView(R.layout.rapor_goruntuleyci);
        loadReportList();

    }

  private void loadReportList(){
		try {
			reportHelper.reloadReports();

			List<ReportItem> reportList = new ArrayList<>();
			// Walks from the last index down to 0, so the list shows entries in reverse storage
			// order; the four lists are read by the same index and must be the same length.
			for (int itemPosition = reportHelper.BaslikList.size() - 1; itemPosition >= 0; itemPosition--) 
			{
            	ReportItem reportItem = new ReportItem();
				reportItem.text = reportHelper.BaslikList.get(itemPosition);
				reportItem.date = reportHelper.TarihList.get(itemPosition);
				reportItem.time = reportHelper.ZamanList.get(itemPosition);
				reportItem.iconId = reportHelper.IconIdList.get(itemPosition);
            	reportList.add(reportItem);

        	}

			reportAdapter = new ReportAdapter(this,R.layout.snippet_list_row,reportList);

			ListView appListView = (ListView) findViewById(android.R.id.list);
        	appListView.setAdapter(reportAdapter);

		} catch (Exception e) {
			AppLogger.log("Hataya Düştü eski versiyon");
			
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();    
	}

  
	@Override
	protected void onPause() {
		super.onPause();
	    // Finishing on pause keeps this screen out of the back stack; reopening it rebuilds the
	    // list from the reloaded reports.
	    finish();
	    isFinishing();
	}

}
