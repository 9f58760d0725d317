/*
 * A single static flag, shared process-wide and lost when the process ends.
 */
package com.obvelin.mobile.Services;

/**
 * True between the start of an uninstall and the removal of the package.
 */
public class DownloadAndRemoveReceive {
    public static boolean removalInProgress;
}
