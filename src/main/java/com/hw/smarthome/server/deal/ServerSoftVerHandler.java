/*
 * Stores the version the server reports for a device model and hardware version, then tells the
 * activity whether that worked. handle reads the "data" field and, when the reply is marked
 * successful, writes it to preferences under a key built from both identifiers. The result is
 * reported through MainAcUtils in a finally block.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;

import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import org.json.JSONObject;

public class ServerSoftVerHandler {

    private static ServerSoftVerHandler instance = null;
    private Context mContext;
    @SuppressWarnings("unused")
    private static final String TAG = ServerSoftVerHandler.class.getName();

    private ServerSoftVerHandler() {

    }

    /**
     * 获取实例
     * @param context
     * @return
     */
    public static ServerSoftVerHandler getInstance(Context context) {
        // The first context passed is kept for the life of the instance.
        if (instance == null) {
            instance = new ServerSoftVerHandler(context);
        }
        return instance;
    }

    private ServerSoftVerHandler(Context context) {
        mContext = context;
    }

    public void handle(String json, String intentName, String deviceModelType, String hardVersion) {
        String message = SmartHomeJsonUtil.getMessage(mContext, json);
        // This return sits before the try, so a null or empty reply sends no notification to the
        // activity.
        if (json == null || "".equals(json)) {
            return;
        }
        boolean isSuccess = SmartHomeJsonUtil.isSuccess(json);
        try {

            try {
                JSONObject jsonObject = new JSONObject(json);
                try {
                    // getString throws when "data" is missing, and the inner catch turns that into
                    // a failure report.
                    String version = jsonObject.getString("data");
                    // The key is built from model type and hardware version. For model "A" and
                    // hardware "2" it is "A_2_VERSION".
                    // The version is kept only when the server flags success.
                    if (isSuccess) {
                        PreferenceUtil.putParam(mContext, deviceModelType + "_" + hardVersion + "_VERSION", version);
                    }
                    message = SmartHomeJsonUtil.getMessage(json);
                }
                catch (Exception e) {
                    Ln.e(e, "");
                    message = SmartHomeJsonUtil.getMessage(json);
                    // A reply that is marked successful but lacks "data" is still reported as
                    // failed.
                    isSuccess = false;

                }

            }
            catch (Exception e) {
                Ln.e(e, "");
                message = SmartHomeJsonUtil.getMessage(json);
                // Reached when the reply text is not valid JSON.
                isSuccess = false;
            }

        }
        finally {
            MainAcUtils.send2Activity(mContext, intentName, 0, isSuccess, message);
        }
    }
}
