/*
 * Holds only compile-time constants, which the compiler copies into each class that uses them, so
 * a changed value needs those classes rebuilt. Many report names are aliases of the four base
 * types; REPORT_UNSAFE_APP and networkReportType, for example, both store 2 and show the danger
 * icon.
 */
package com.obvelin.mobile.Utils;

/**
 * Constants shared by the app. Report types are the icon ids stored with each report (1 info,
 * 2 danger, 3 clean, 4 battery); ReportAdapter picks the icon from them.
 */
public class AppConstants {

    // Billing key handed to the billing service; the stand-in ignores it.
    public static final String publicKey = "";

    // Keys appended to the "yoksay" preference; none contains another or lies inside "start".
    public static final String ignoreKeyLowDisk = "lowdisk";
    public static final String ignoreKeyCriticalDisk = "criticaldisk";
    public static final String ignoreKeyScreenLock = "screenlock";
    public static final String ignoreKeyUnknownSources = "unknownsources";
    public static final String ignoreKeyUsbDebugging = "usbdebugging";
    public static final String ignoreKeyRedundantApps = "redundantapps";

    // Notification ids
    public static final int ALERT_UPDATE = 1;
    /**
     * Each id names one notification slot; notify with an id already shown replaces that
     * notification, so these ids stay distinct.
     */
    public static final int analysisNotificationId = 2;
    public static final int resultNotificationId = 3;
    public static final int notificationIdRam = 4;
    public static final int notificationIdTest = 5;
    public static final int notificationIdMemory = 6;
    public static final int notificationIdUnsafeApp = 7;
    public static final int notificationIdLowBattery = 8;
    public static final int ALERT_DANGER = 9;
    public static final int ALERT_WARNING = 10;
    public static final int ALERT_CRITICAL_BATTERY = 11;
    public static final int ALERT_DISK = 12;
    public static final int ALERT_NEWS = 13;
    public static final int ALERT_UNSAFE_APP = 14;
    public static final int ALERT_NETWORK = 15;
    /**
     * AppLockService shows its foreground notification under this id.
     */
    public static final int ALERT_APP_LOCK = 16;

    // Report types
    public static final int REPORT_INFO = 1;
    public static final int REPORT_DANGER = 2;
    public static final int REPORT_CLEAN = 3;
    public static final int REPORT_BATTERY = 4;
    /**
     * Aliases follow: changing a base value moves every alias with it, e.g. REPORT_LEVEL_SUCCESS
     * follows REPORT_CLEAN (3).
     */
    public static final int REPORT_LEVEL_INFO = REPORT_INFO;
    public static final int REPORT_LEVEL_SUCCESS = REPORT_CLEAN;
    public static final int REPORT_NEW_NETWORK = REPORT_INFO;
    public static final int networkReportType = REPORT_DANGER;
    public static final int reportTypeRamClean = REPORT_CLEAN;
    public static final int reportTypeRisk = REPORT_DANGER;
    public static final int reportTypeInfo = REPORT_INFO;
    public static final int REPORT_ACTIVE = REPORT_INFO;
    public static final int REPORT_UNSAFE_APP = REPORT_DANGER;
    public static final int REPORT_NEW_APP = REPORT_INFO;

    // Codes handed to AppLogger's status calls
    public static final int SCREEN_WELCOME = 1;
    /**
     * These codes only reach logCode, so their values just appear in the log.
     */
    public static final int ACTION_THREAT = 2;
    public static final int ACTION_CHARGE_FULL = 4;

    // Sound ids for AppLogger.playSound
    public static final int soundIdClick = 1;
    public static final int soundIdNotice = 2;
    /**
     * Any value works: playSound always plays the default notification sound.
     */
    public static final int soundIdAlert = 21;
}
