/*
 * Checks HuaweiModule's answers under Robolectric against the Health Kit and HMS Core stubs. Each
 * test gets a fresh activity and module, may write heart-rate samples and grant read access, then
 * compares what reached the callback. The stubbed tasks call their listeners at once, so every
 * answer is listed when the call returns.
 */
package io.galtetix.unipluginhihuawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaweiModuleTest {
    /**
     * Collects the callback's answers in arrival order, so a test can assert the whole sequence
     * through the list's toString.
     */
    private final List<Object> answers = new ArrayList<>();
    private final UniJSCallback callback = answers::add;
    private Activity activity;
    private HuaweiModule module;

    @Before
    public void setUp() {
        // System properties outlive a test, so a samples file set by an earlier test would
        // otherwise feed this test's reads.
        System.clearProperty("hihealth.samples");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new HuaweiModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    /**
     * Writes "begin,end,bpm" lines to a temporary file, deleted when the JVM exits, and points the
     * stubbed reads at it.
     */
    private void samples(String... lines) throws Exception {
        File file = File.createTempFile("samples", ".csv");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        System.setProperty("hihealth.samples", file.getPath());
    }

    /**
     * Hands the screen's own intent back under request code 1000 with RESULT_OK, so every scope
     * asked for is kept; this leaves {"code":true} as the first answer, which is why later checks
     * use answers.get(1).
     */
    private void grant() {
        module.getAuthorizedPermission(new JSONObject(), callback);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        module.onActivityResult(1000, Activity.RESULT_OK, started);
    }

    private JSONObject options(String beginTime, String endTime) {
        return new JSONObject().fluentPut("beginTime", beginTime).fluentPut("endTime", endTime);
    }

    @Test
    public void availabilityFollowsHmsCore() {
        assertEquals("{\"code\":false}", module.isHuaweiMobileServicesAvailable().toString());
        module.testAsyncFunc(new JSONObject(), callback);
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(activity.getPackageManager()).installPackage(hmsCore);
        assertEquals("{\"code\":true}", module.isHuaweiMobileServicesAvailable().toString());
        module.testAsyncFunc(new JSONObject(), callback);
        assertEquals("[{\"code\":false}, {\"code\":true}]", answers.toString());
    }

    @Test
    public void testSyncFunc() {
        assertEquals("{\"code\":\"hi huawei success\"}", module.testSyncFunc().toString());
    }

    @Test
    public void authorisationResults() {
        // Neither this result, which arrives before any request, nor the one under code 7 answers;
        // the three answers are the full grant, the intent without scopes and the cancel.
        module.onActivityResult(1000, Activity.RESULT_OK, null);
        grant();
        module.getAuthorizedPermission(new JSONObject(), callback);
        module.onActivityResult(7, Activity.RESULT_OK, null);
        module.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        module.getAuthorizedPermission(new JSONObject(), callback);
        module.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals("[{\"code\":true}, {\"code\":false}, {\"code\":false}]", answers.toString());
    }

    @Test
    public void revokeThenRevokeAgainThenRead() {
        grant();
        module.cancelHeartRatePermission(new JSONObject(), callback);
        // The answers are the grant, the first revoke, a failed second revoke with nothing left to
        // revoke, and then the read, which fails with the stub's NO_PERMISSION code 1.
        module.cancelHeartRatePermission(new JSONObject(), callback);
        module.getReadDaily(options("20261214", "20261214"), callback);
        assertEquals("[{\"code\":true}, {\"code\":true}, {\"code\":false}, {\"code\":\"java.lang.Exception: 1\"}]",
                answers.toString());
    }

    @Test
    public void dailyGivesOneItemADay() throws Exception {
        // Worked example: the 14th has 70 and 90, giving avg 80, max 90 and min 70; the 15th's
        // single 65 fills all three; the 16th is past the end date and is dropped.
        samples("2026-12-14 08:00:00,2026-12-14 08:00:10,70", "2026-12-14 20:00:00,2026-12-14 20:00:10,90",
                "2026-12-15 09:00:00,2026-12-15 09:00:05,65", "2026-12-16 09:00:00,2026-12-16 09:00:05,99");
        grant();
        module.getReadDaily(options("20261214", "20261215"), callback);
        String day = "{\"Fields\":[{\"Field\":\"avg\",\"Value\":\"%s\"},{\"Field\":\"max\",\"Value\":\"%s\"},"
                + "{\"Field\":\"min\",\"Value\":\"%s\"}],\"beginTime\":\"%s 00:00:00\",\"endTime\":\"%4$s 23:59:59\"}";
        assertEquals("{\"code\":[" + String.format(day, "80.0", "90.0", "70.0", "2026-12-14") + ","
                + String.format(day, "65.0", "65.0", "65.0", "2026-12-15") + "]}",
                answers.get(1).toString());
    }

    @Test
    public void dailyErrors() {
        grant();
        module.getReadDaily(options("20261215", "20261214"), callback);
        assertEquals("{\"code\":\"java.lang.Exception: 2\"}", answers.get(1).toString());
        // An unparsable date throws out of getReadDaily without answering, so only the grant and
        // the range error are listed.
        assertThrows(NumberFormatException.class, () -> module.getReadDaily(options("today", "20261214"), callback));
        assertEquals(2, answers.size());
    }

    @Test
    public void latestTakesTheSampleThatEndsLast() throws Exception {
        // The first sample starts earlier but ends at 10:30, after the second's 10:10:05, so it is
        // the one returned.
        samples("2026-12-15 10:00:00,2026-12-15 10:30:00,80", "2026-12-15 10:10:00,2026-12-15 10:10:05,60");
        grant();
        module.getReadLatestData(new JSONObject(), callback);
        assertEquals("{\"code\":[{\"Field\":\"bpm\",\"Value\":\"80.0\","
                + "\"beginTime\":\"2026-12-15 10:00:00\",\"endTime\":\"2026-12-15 10:30:00\"}]}", answers.get(1).toString());
    }

    @Test
    public void latestWithoutGrantOrSamples() {
        module.getReadLatestData(new JSONObject(), callback);
        grant();
        module.getReadLatestData(new JSONObject(), callback);
        // Without the grant the answer is the status message text; with the grant but no samples
        // file, it is a list holding one empty object.
        assertEquals("[{\"code\":\"Read permission not granted\"}, {\"code\":true}, {\"code\":[{}]}]",
                answers.toString());
    }
}
