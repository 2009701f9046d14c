// Stand-in for Health Kit's status codes: a failed task's exception message is one of these codes.
package com.huawei.hms.hihealth;

public class HiHealthStatusCodes {
    public static final int NO_PERMISSION = 1;
    public static final int INVALID_TIME_RANGE = 2;
    public static final int NOTHING_TO_REVOKE = 3;

    private static final String[] MESSAGES =
            {"Unknown status code", "Read permission not granted", "Begin time after end time", "No permission to revoke"};

    public static String getStatusCodeMessage(int code) {
        return code > 0 && code < MESSAGES.length ? MESSAGES[code] : MESSAGES[0];
    }
}
