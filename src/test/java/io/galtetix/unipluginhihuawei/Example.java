package io.galtetix.unipluginhihuawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** The host's part: JS calls from standard input, one a line as "method {json options}". */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).installPackage(hmsCore);
        HuaweiModule module = new HuaweiModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            try {
                call(module, call[0], call.length > 1 ? JSONObject.parseObject(call[1]) : new JSONObject());
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started != null) {
                    // The user grants what the screen asks: the screen gives its intent back.
                    module.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
                }
            } catch (Exception e) {
                System.out.println(call[0] + ": " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
    }

    private static void call(HuaweiModule module, String name, JSONObject options) throws Exception {
        for (Method method : HuaweiModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                if (method.getParameterCount() == 0) {
                    System.out.println(name + ": " + method.invoke(module));
                } else {
                    method.invoke(module, options, (UniJSCallback) data -> System.out.println(name + ": " + data));
                }
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
