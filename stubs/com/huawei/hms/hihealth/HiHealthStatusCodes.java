// Stand-in for Health Kit's status codes: a failed task's exception message is one of these codes.
package com.huawei.hms.hihealth;

public class HiHealthStatusCodes {
    public static final int NO_PERMISSION = 1;
    public static final int INVALID_TIME_RANGE = 2;
    public static final int NOTHING_TO_REVOKE = 3;

    public static String getStatusCodeMessage(int code) {
        switch (code) {
            case NO_PERMISSION:
                return "Read permission not granted";
            case INVALID_TIME_RANGE:
                return "Begin time after end time";
            case NOTHING_TO_REVOKE:
                return "No permission to revoke";
            default:
                return "Unknown status code";
        }
    }
}
