/*
 * Turns a server reply about a device upgrade into a Bundle that holds the device ID, file size,
 * current file offset and creation time, then forwards it to the activity. Parsing errors are
 * caught and printed. The finally block sends the Bundle with whichever fields were filled before
 * any failure.
 */
package com.hw.smarthome.server.deal;

import android.content.Context;
import android.os.Bundle;

import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;

/**
 * 解析服务器返回的JSON字符串,处理设备升级进度数据
 * 
 */
public class ServerUpdateProgressHandler {

    private static ServerUpdateProgressHandler instance = null;
    private Context mContext;

    public static ServerUpdateProgressHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ServerUpdateProgressHandler(context);
        }
        return instance;
    }

    private ServerUpdateProgressHandler() {

    }

    private ServerUpdateProgressHandler(Context context) {
        mContext = context;
    }

    public void handle(String json, String intentName, String deviceID) {
        // Defaults that are sent when the reply is empty or parsing fails, so the activity is told
        // of failure.
        boolean isSuccess = false;
        String msg = "";
        Bundle data = new Bundle();
        try {
            msg = SmartHomeJsonUtil.getMessage(mContext, json);
            // This return is inside the try, so the finally block still sends an empty Bundle with
            // isSuccess false.
            if (json == null || "".equals(json)) {
                return;
            }
            isSuccess = SmartHomeJsonUtil.isSuccess(json);
            DevicePO devicePO = SmartHomeJsonUtil.getDevicePO(json);

            // Values come as strings from the device's param map; a key missing there puts null
            // into the Bundle.
            String fileOffsetStr = devicePO.getParam().get("FileOffset");
            String createTime = devicePO.getParam().get("CreateTime");
            String fileSize = devicePO.getParam().get("FileSize");

            data.putString("DEVICEID", deviceID);
            data.putString("FileSize", fileSize);
            data.putString("FileOffset", fileOffsetStr);
            data.putString("CreateTime", createTime);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {

            SmartHomeService.send2Activity(mContext, data, intentName, 0, isSuccess, msg);
        }
    }
}
