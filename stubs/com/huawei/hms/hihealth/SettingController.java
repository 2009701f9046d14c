// Stand-in for Health Kit's authorisation screen: its intent carries the scopes asked for, and
// the intent that the screen gives back carries those the user granted, which are then kept.
package com.huawei.hms.hihealth;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.hihealth.result.HealthKitAuthResult;

import java.util.Arrays;
import java.util.HashSet;

public class SettingController {
    private static final String SCOPES = "scopes";
    private final Context context;

    SettingController(Context context) {
        this.context = context;
    }

    public Intent requestAuthorizationIntent(String[] scopes, boolean enableHealthAuth) {
        // enableHealthAuth is ignored here; in Health Kit it turns on the Health app's own
        // authorisation step.
        return new Intent("com.huawei.hms.hihealth.AUTHORIZE").putExtra(SCOPES, scopes);
    }

    public HealthKitAuthResult parseHealthKitAuthResultFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String[] granted = intent.getStringArrayExtra(SCOPES);
        if (granted == null || granted.length == 0) {
            return new HealthKitAuthResult(false);
        }
        HuaweiHiHealth.grants(context).edit()
                .putStringSet(HuaweiHiHealth.GRANTED, new HashSet<>(Arrays.asList(granted))).commit();
        return new HealthKitAuthResult(true);
    }
}
