/*
 * Plain holder; iconId takes the report type values of AppConstants.
 */
package common.data.applock.model;

/**
 * One saved report as the report viewer lists it.
 */
public class ReportItem {
    public String text;
    public String date;
    public String time;
    public int iconId;
}
