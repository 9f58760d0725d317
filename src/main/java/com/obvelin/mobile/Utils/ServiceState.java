/*
 * One process-wide static flag, false again whenever the process restarts.
 */
package com.obvelin.mobile.Utils;

/**
 * True while Servisim's 10-second checks are paused ("cikis2").
 */
public class ServiceState {
    public static boolean paused;
}
