package com.baidubce.util;

/** Stand-in for the cloud-storage SDK's log switch: once enabled, the storage stand-in logs what it stores. */
public class BLog {
    private static volatile boolean sEnabled;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void info(String message) {
        if (sEnabled) {
            System.out.println("BOS: " + message);
        }
    }
}
