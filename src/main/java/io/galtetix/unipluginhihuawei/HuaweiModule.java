/*
 * Bridges uni-app JavaScript calls to HMS Health Kit heart-rate features and answers every call
 * with a JSON object whose "code" key holds a flag, a list or an error text. Synchronous methods
 * return that object, while callback methods answer from the success or failure listeners of the
 * kit's tasks. Authorization takes two steps: getAuthorizedPermission stores the JS callback,
 * builds the setting controller and opens the consent screen, and onActivityResult later parses
 * the result with that same controller and answers the stored callback. Each read method gets a
 * new data controller from the page context before its task starts.
 */
package io.galtetix.unipluginhihuawei;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.hihealth.ConsentsController;
import com.huawei.hms.hihealth.DataController;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.SettingController;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.result.HealthKitAuthResult;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Module instance whose fields carry state from the authorization request to its activity result.
 */
public class HuaweiModule extends UniModule {
    String TAG = "HuaweiModule";
    /**
     * Replaced on every read call; the listeners use only their own task results, not this field.
     */
    private DataController dataController;




    /**
     * Runs off the UI thread and returns straight to JS; the context is cast to Activity, so a
     * page context of another type throws ClassCastException here.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject isHuaweiMobileServicesAvailable() {
        int availability = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable((Activity) mUniSDKInstance.getContext());
        JSONObject jsObj = new JSONObject();
        // Any status other than SUCCESS, such as missing or outdated services, reports false.
        if (availability == com.huawei.hms.api.ConnectionResult.SUCCESS) {
            jsObj.put("code", true);
        } else {
            jsObj.put("code", false);
        }
        return jsObj;
    }

    /**
     * Holds the same value as REQUEST_AUTH but is not the constant compared in onActivityResult.
     */
    public static int REQUEST_CODE = 1000;
    /**
     * When the callback is null or the context is not an Activity, nothing is launched and JS gets
     * no answer.
     */
    @UniJSMethod(uiThread = true)
    public void getAuthorizedPermission(JSONObject options, UniJSCallback callback) {//--获取心率读取使用权限
        Log.e(TAG, "getAuthorizedPermission--" + options);
        if (callback != null) {
            // Stored before the screen opens because the result arrives later in onActivityResult;
            // a second call before that result replaces the earlier callback, which then never
            // gets an answer.
            _callback = callback;
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                // Must run before requestAuth and before the result arrives, since both use
                // mSettingController.
                initService();
                requestAuth();
            }
        }
        return;
    }

    private SettingController mSettingController;
    private Context mContext;

    private void initService() {//---初始化hihealth
        this.mContext = mUniSDKInstance.getContext();
        Log.i(TAG, "HiHealthKitClient connect to service");
        this.mSettingController = HuaweiHiHealth.getSettingController(mContext);
    }

    private void requestAuth() {//---请求获取权限
        // Only read access to heart-rate data is asked for.
        String[] scopes = new String[]{"https://www.huawei.com/healthkit/heartrate.read"};

        // The screen is started with REQUEST_AUTH so that onActivityResult can tell this result
        // apart from other activity results of the host page.
        Intent intent = this.mSettingController.requestAuthorizationIntent(scopes, true);
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_AUTH);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { //---intent--result
        // Only the result of a pending getAuthorizedPermission is parsed, with the controller set in
        // initService. The stored callback is answered, with false when no result is parsed, then
        // cleared so a later result cannot reach it again.
        if (requestCode != REQUEST_AUTH || _callback == null) {
            return;
        }
        HealthKitAuthResult result = this.mSettingController.parseHealthKitAuthResultFromIntent(data);
        JSONObject jsobj = new JSONObject();
        // A null parse and an unsuccessful result both give false, so JS cannot tell them apart.
        if (result == null) {
            jsobj.put("code", false);
        } else {
            if (result.isSuccess()) {
                jsobj.put("code", true);
            } else {
                jsobj.put("code", false);
            }
        }
        _callback.invoke(jsobj);
        _callback = null;
    }

    /**
     * Request code shared by requestAuth and onActivityResult; changing it on one side only leaves
     * the stored callback unanswered.
     */
    private static final int REQUEST_AUTH = 1000;
    private TextView authTitle;
    private TextView authDesc;
    private ImageView mAuthBackIcon;
    private Button authRetry;
    private Button confirm;
    private Context context;
    private TextView logInfoView;
    private LinearLayout mContextLayout;
    private PendingIntent pendingIntent;
    /**
     * Pending callback of getAuthorizedPermission; null means no authorization result is awaited.
     */
    private UniJSCallback _callback;
    /**
     * Passed to revoke in cancelHeartRatePermission as the app whose consent is withdrawn.
     */
    private static final String APPID = "YOUR_APP_ID";// 应用id



    @UniJSMethod(uiThread = true)
    public void cancelHeartRatePermission(JSONObject options, final UniJSCallback callback) {//取消心率读取权限
        ConsentsController consentsController = HuaweiHiHealth.getConsentsController(mUniSDKInstance.getContext());
        // Created once and shared by both listeners, since only one of them fires for the task.
        final JSONObject data = new JSONObject();
        // Revocation runs asynchronously; the callback is not null-checked, so a null callback
        // throws when either listener runs.
        consentsController.revoke(APPID)
                .addOnSuccessListener(new OnSuccessListener<Void>() {//取消授权后
                    @Override
                    public void onSuccess(Void v) {
                        data.put("code", true);
                        // 返回执行结果
                        callback.invoke(data);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        data.put("code", false);
                        callback.invoke(data);
                    }
                });
    }





    private final static String SPLIT = "*******************************" + System.lineSeparator();

    @UniJSMethod(uiThread = true)
    public void getReadDaily(JSONObject options, final UniJSCallback callback) {//--获取日心率累加值-- beginTime,endTime
        // Both bounds arrive as strings and are parsed to int; a missing or non-numeric value
        // throws NumberFormatException before any task starts, so JS gets no callback.
        int startTime = Integer.parseInt(options.getString("beginTime"));
        int endTime = Integer.parseInt(options.getString("endTime"));
        dataController = HuaweiHiHealth.getDataController(mUniSDKInstance.getContext());
        // The task reads heart-rate values summed per day over the range; the listeners attached
        // below report its outcome.
        final Task<SampleSet> dailySummationTask = dataController.readDailySummation(DataType.DT_INSTANTANEOUS_HEART_RATE, startTime, endTime);
        final JSONObject data = new JSONObject();
        final JSONArray jPoints = new JSONArray();
        dailySummationTask.addOnSuccessListener(new OnSuccessListener<SampleSet>() {
            @Override
            public void onSuccess(SampleSet sampleSet) {
                Log.e(TAG, "Success read daily summation from HMS core");
                // A null set leaves the callback unanswered.
                if (sampleSet != null) {
                    SimpleDateFormat dateFormat =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Each sample point becomes one object with formatted begin and end times and
                    // a "Fields" list, so a set of three points yields an array of three entries.
                    for (SamplePoint samplePoint : sampleSet.getSamplePoints()) {

                        JSONObject jpoint = new JSONObject();
                        // Times are formatted in the device's default time zone, because the
                        // SimpleDateFormat is created without one.
                        jpoint.put("beginTime", dateFormat.format(
                                new Date(samplePoint.getStartTime(TimeUnit.MILLISECONDS))));
                        jpoint.put("endTime", dateFormat.format(
                                new Date(samplePoint.getEndTime(TimeUnit.MILLISECONDS))));
                        JSONArray jFields = new JSONArray();

                        // One entry is added per field of the point's data type; each value is
                        // turned into text with toString, so a null value would throw here.
                        for (Field field : samplePoint.getDataType().getFields()) {
                            JSONObject jfield = new JSONObject();
                            jfield.put("Field", field.getName());
                            jfield.put("Value",
                                    samplePoint.getFieldValue(field).toString());
                            jFields.add(jfield);
                        }

                        jpoint.put("Fields", jFields);
                        jPoints.add(jpoint);
                    }
                    // On success "code" holds this array, while on failure it holds exception
                    // text, so JS has to check the type before using it.
                    data.put("code", jPoints);

                    Log.e(TAG, data.toJSONString());
                    callback.invoke(data);

                }
            }
        });

        dailySummationTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A new object, separate from the one filled on success.
                JSONObject data = new JSONObject();
                data.put("code", e.toString());
                callback.invoke(data);
            }
        });

    }


    @UniJSMethod(uiThread = true)
    public void getReadLatestData(JSONObject options, final UniJSCallback callback) {//--读取最新心率
        dataController = HuaweiHiHealth.getDataController(mUniSDKInstance.getContext());
        // The list holds one type, so the result array has at most one entry.
        List<DataType> types = new ArrayList<DataType>();
        types.add(DataType.DT_INSTANTANEOUS_HEART_RATE);
        Task<Map<DataType, SamplePoint>> getLatestDataTask
                = dataController.readLatestData(types);
        getLatestDataTask.addOnSuccessListener(new OnSuccessListener<Map<DataType, SamplePoint>>() {
            @Override
            public void onSuccess(Map<DataType, SamplePoint> samplePoints) {
                Log.e(TAG, "Success read latest data from HMS core");
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JSONObject data = new JSONObject();
                JSONArray jData = new JSONArray();
                // A null map still answers, with "code" holding an empty array.
                if (samplePoints != null) {
                    for (DataType dataType : types) {
                        JSONObject jItem = new JSONObject();
                        // A type with no latest value still adds an empty object, so with a
                        // non-null map the array length equals the number of requested types.
                        if (samplePoints.containsKey(dataType)) {
                            SamplePoint samplePoint = samplePoints.get(dataType);

                            jItem.put("beginTime", dateFormat.format(
                                    new Date(samplePoint.getStartTime(TimeUnit.MILLISECONDS))));
                            jItem.put("endTime", dateFormat.format(
                                    new Date(samplePoint.getEndTime(TimeUnit.MILLISECONDS))));
                            // Every field writes the same "Field" and "Value" keys, so when the
                            // type has several fields only the last one's name and value remain in
                            // jItem.
                            for (Field field : samplePoint.getDataType().getFields()) {
                                jItem.put("Field", field.getName());
                                jItem.put("Value",
                                        samplePoint.getFieldValue(field).toString());
                            }
                        } else {
                            Log.e(TAG, "The DataType " + dataType.getName()
                                    + " has no latest data");
                        }
                        jData.add(jItem);
                    }
                }
                data.put("code", jData);

                Log.e(TAG, data.toJSONString());
                callback.invoke(data);
            }
        });
        getLatestDataTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The exception message is read as a numeric HiHealth status code and turned into
                // its text. Any other message is passed on as it is.
                String errorCode = e.getMessage();
                String errorMsg = errorCode;
                try {
                    errorMsg = HiHealthStatusCodes.getStatusCodeMessage(Integer.parseInt(errorCode));
                } catch (NumberFormatException notACode) {
                }
                Log.e(TAG, errorCode + ": " + errorMsg);
                JSONObject data = new JSONObject();
                data.put("code", errorMsg);
                callback.invoke(data);
            }
        });

    }

     /**************************************** 同步、异步方法  ************************************/

    /**
     * 同步方法
     * 必须带返回值
     */
    @UniJSMethod(uiThread = false) // 设置在子线程执行
    public JSONObject testSyncFunc(){
        // Returns fixed text without touching the health service.
        JSONObject data = new JSONObject();
        data.put("code", "hi huawei success");
        return data;
    }

    /**
     * 异步方法
     * 可带返回值也可不带返回值
     * 如果带返回值，使用 callback 返回即可
     */
    @UniJSMethod(uiThread = true) // 设置在主线程执行
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--" + options);
        if (callback != null){

            // Same check as isHuaweiMobileServicesAvailable, but run on the UI thread and
            // delivered through the callback; a null callback skips the check entirely.
            int availability = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable((Activity) mUniSDKInstance.getContext());
            JSONObject jsObj = new JSONObject();
            if (availability == com.huawei.hms.api.ConnectionResult.SUCCESS) {
                jsObj.put("code", true);
            } else {
                jsObj.put("code", false);
            }
            callback.invoke(jsObj);
        }
    }

}
