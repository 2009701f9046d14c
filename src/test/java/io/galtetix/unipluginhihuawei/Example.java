/*
 * Drives HuaweiModule by hand under Robolectric. main runs run() as a JUnit test, and run() reads
 * standard input line by line, calls the named JS method and prints each answer as "name: data".
 * Any authorisation screen that a call opens is answered at once, so the scopes it asks for end up
 * granted.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/** The host's part: JS calls from standard input, one a line as "method {json options}". */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner build the Android environment that
        // the activity and the shadows need.
        Result result = JUnitCore.runClasses(Example.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With com.huawei.hwid installed, the availability check reports HMS Core as present.
        shadowOf(activity.getPackageManager()).installPackage(hmsCore);
        HuaweiModule module = new HuaweiModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            // Splits only at the first run of whitespace, so the JSON may hold spaces; a line with
            // just a name gives a one-cell array.
            String[] call = line.trim().split("\\s+", 2);
            UniJSCallback print = data -> System.out.println(call[0] + ": " + data);
            try {
                // Searches the public methods, inherited ones too, for that name with
                // @UniJSMethod; among overloads, whichever getMethods lists first wins.
                Method method = Arrays.stream(HuaweiModule.class.getMethods())
                        .filter(m -> m.getName().equals(call[0]) && m.isAnnotationPresent(UniJSMethod.class))
                        .findFirst().orElseThrow(() -> new NoSuchMethodException(call[0]));
                // A method without parameters is treated as synchronous, and its return value is
                // printed.
                if (method.getParameterCount() == 0) {
                    print.invoke(method.invoke(module));
                } else {
                    method.invoke(module, call.length > 1 ? JSONObject.parseObject(call[1]) : new JSONObject(), print);
                }
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started != null) {
                    // The user grants what the screen asks: the screen gives its intent back.
                    module.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
                }
            } catch (Exception e) {
                // Reflection wraps whatever the method throws, so its cause is printed; an unknown
                // name or bad JSON is printed as it is.
                print.invoke(e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
    }
}
