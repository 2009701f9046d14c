// Stand-in for Health Kit's consents: revoking forgets the granted scopes, and fails when none is held.
package com.huawei.hms.hihealth;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;

public class ConsentsController {
    private final Context context;

    ConsentsController(Context context) {
        this.context = context;
    }

    /**
     * appId is ignored here; Health Kit revokes for the app it names.
     */
    public Task<Void> revoke(String appId) {
        SharedPreferences grants = HuaweiHiHealth.grants(context);
        if (grants.getStringSet(HuaweiHiHealth.GRANTED, null) == null) {
            return HuaweiHiHealth.failed(HiHealthStatusCodes.NOTHING_TO_REVOKE);
        }
        grants.edit().remove(HuaweiHiHealth.GRANTED).commit();
        return new Task<>(null, null);
    }
}
