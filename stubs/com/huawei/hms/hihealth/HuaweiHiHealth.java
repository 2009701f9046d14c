// Stand-in for Health Kit's entry point. The granted scopes are kept in the context's
// SharedPreferences, so that all three controllers share them.
package com.huawei.hms.hihealth;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;

public class HuaweiHiHealth {
    static final String HEART_RATE_READ = "https://www.huawei.com/healthkit/heartrate.read";
    static final String GRANTED = "granted";

    static SharedPreferences grants(Context context) {
        return context.getSharedPreferences("hihealth", Context.MODE_PRIVATE);
    }

    static <T> Task<T> failed(int statusCode) {
        // Health Kit fails with an ApiException; here a plain Exception carries the code as its
        // message.
        return new Task<>(null, new Exception(String.valueOf(statusCode)));
    }

    public static SettingController getSettingController(Context context) {
        return new SettingController(context);
    }

    public static ConsentsController getConsentsController(Context context) {
        return new ConsentsController(context);
    }

    public static DataController getDataController(Context context) {
        return new DataController(context);
    }
}
