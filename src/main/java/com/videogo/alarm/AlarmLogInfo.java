package com.videogo.alarm;

/**
 * An alarm the phone keeps: one that a notification showed, a device that went offline, or an
 * alarm from outside the app.
 */
public class AlarmLogInfo {
}
