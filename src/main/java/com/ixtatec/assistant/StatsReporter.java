package com.ixtatec.assistant;

/* No analytics server exists here: each event is written to the log with its package. */
public class StatsReporter {

    public static void reportEvent(String event, String packageName) {
        AppLogger.log("<stats> %s %s", event, packageName);
    }

    public static void reportPackageEvent(String event, String packageName) {
        reportEvent(event, packageName);
    }
}
