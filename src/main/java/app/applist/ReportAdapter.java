/*
 * Turns each ReportItem into a row of a shared app-list layout: the report text goes in the name
 * field, date and time in the package field, and the report type picks the icon through iconFor.
 * getView reuses recycled rows, so the views a report row does not need are hidden once, when the
 * row is first inflated, and stay hidden on every reuse.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvelin.all.R;
import com.obvelin.mobile.Utils.AppConstants;

import common.data.applock.model.ReportItem;

import java.util.List;

/**
 * Report viewer rows: the report's text, its date and time, and an icon for its type.
 */
public class ReportAdapter extends ArrayAdapter<ReportItem> {

    /**
     * Resource id of the row layout; the same id is handed to ArrayAdapter and inflated by getView
     * for each new row.
     */
    private final int layout;

    public ReportAdapter(Context context, int layout, List<ReportItem> reports) {
        super(context, layout, reports);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            // Hidden only on a fresh inflation; a recycled convertView already had these views
            // hidden, and nothing here shows them again.
            view.findViewById(R.id.app_is_new2).setVisibility(View.GONE);
            view.findViewById(R.id.btn_guven).setVisibility(View.GONE);
            view.findViewById(R.id.locked).setVisibility(View.GONE);
        }
        ReportItem report = getItem(position);
        ((TextView) view.findViewById(R.id.app_name)).setText(report.text);
        ((TextView) view.findViewById(R.id.app_paackage)).setText(report.date + "  " + report.time);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageResource(iconFor(report.iconId));
        return view;
    }

    /**
     * Unmatched types, REPORT_INFO (1) among them, fall through to the app logo; type 3
     * (REPORT_CLEAN) gives the clean icon.
     */
    private static int iconFor(int type) {
        switch (type) {
            case AppConstants.REPORT_DANGER:
                return R.drawable.icon_tehlikeli;
            case AppConstants.REPORT_CLEAN:
                return R.drawable.icon_temiz;
            case AppConstants.REPORT_BATTERY:
                return R.drawable.ic_ntf_battery;
            default:
                return R.drawable.logo;
        }
    }
}
