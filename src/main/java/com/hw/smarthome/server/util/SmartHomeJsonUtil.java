/*
 * Turns the server's JSON response text into the app's model objects with Gson, and turns server
 * status codes into localized hint strings. Most readers first pull one top-level member out as
 * raw JSON text through getAttr. Some then strip its outer delimiter pair (getDataObject) and wrap
 * it again in brackets or braces before parsing. The device-list path is two-step: getDeviceList
 * splits each returned object into single-key maps of re-serialized JSON, and getDevicePOs and
 * getLinkagePOs then pick the "DEVICE" or "LINKAGE" entries out of that list. Most readers catch
 * parse errors and return null or an empty or partial result instead of throwing.
 */
package com.hw.smarthome.server.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.hw.smarthome.R;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.CityAqiInfo;
import com.hw.smarthome.po.CityWeatherForcastDataPo;
import com.hw.smarthome.po.CityWeatherForcastDetailPo;
import com.hw.smarthome.po.CityWeatherForcastViewPo;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.DeviceShareViewPO;
import com.hw.smarthome.po.LinkagePO;
import com.hw.smarthome.po.S006PO;
import com.hw.smarthome.po.S007PO;
import com.hw.smarthome.po.ScenePO;
import com.hw.smarthome.po.SensorDetailList;
import com.hw.smarthome.po.UserPO;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.util.Ln;
import com.wg.frame.weather.po.EnvironmentPo;
import com.wg.frame.weather.po.WeatherPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartHomeJsonUtil {

    /**
     * Parses only the "dataObject" member, unstripped, so it must itself be a user object; any
     * exception yields null.
     */
    public static UserPO getUserPO(String json) {
        UserPO user = null;
        try {
            user = new Gson().fromJson(getOriginalDataObject(json), UserPO.class);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return user;
    }

    /**
     * Unlike getUserPO, parses the whole text as the user object with no envelope.
     */
    public static UserPO getUserPOFrom(String json) {
        UserPO user = null;
        try {
            user = new Gson().fromJson(json, UserPO.class);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return user;
    }


    public static List<ScenePO> getScenes(String json) {
        List<ScenePO> list = null;
        // The stripped dataObject contents are re-wrapped in brackets so Gson reads them as a
        // list; the text is never null after this concatenation.
        json = "[" + getDataObject(json) + "]";
        if (json != null && !"".equals(json)) {
            list = new Gson().fromJson(json, new TypeToken<List<ScenePO>>() {
            }.getType());
        }
        return list;
    }

    public static SensorDetailList getSensorList(String json) {
        SensorDetailList sensorList = null;
        try {
            json = getDataObject(json);
            if (json != null && !"".equals(json)) {
                sensorList = new Gson().fromJson(json, SensorDetailList.class);
            }
        } catch (JsonSyntaxException e) {

            e.printStackTrace();

        }
        return sensorList;
    }

    /**
     * There is no try block here, so a JsonSyntaxException reaches the caller.
     */
    public static List<S007PO> getSolution(String json) {
        json = "[" + getDataObject(json) + "]";
        return new Gson().fromJson(json, new TypeToken<List<S007PO>>() {
        }.getType());
    }

    /**
     * getAttr returns the member as JSON text, so a string message arrives with its quotes, which
     * are removed here; a missing member comes back as the text null.
     */
    public static String getMessage(String json) {
        return getAttr(json, "message").replace("\"", "");
    }

    /**
     * Removes the first and last characters of the member's JSON text, that is, the braces of an
     * object, the brackets of an array or the quotes of a string. Callers add back whichever
     * delimiters they need. Any failure, such as a non-object root, is printed and null is
     * returned.
     */
    public static String getDataObject(String json) {
        String objString = null;
        try {
            objString = getAttr(json, "dataObject");
            objString = objString.substring(1, objString.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objString;

    }

    private static String getData(String json) {
        String objString = getAttr(json, "data");
        objString = objString.substring(1, objString.length() - 1);
        return objString;
    }

    /**
     * Returns null when the root is not a JSON object. Otherwise it returns the member's JSON
     * text, or the four letters null when the member is absent, because concatenating a null
     * reference with an empty string yields that text.
     */
    public static String getAttr(String json, String attr) {
        String objString = null;
        JsonElement el = new JsonParser().parse(json);
        if (el.isJsonObject()) {
            JsonObject jsonobj = (JsonObject) el;
            objString = "" + jsonobj.get(attr);
        }
        return objString;
    }

    /**
     * Plain substring test with no parsing: it matches only when a count member equal to exactly 1
     * sits between two other members with no whitespace, so a count first or last in the object,
     * or any other count value, reads as failure.
     */
    public static boolean isSuccess(String json) {
        return json != null && !"".equals(json) && json.contains(",\"count\":1,");
    }

    /**
     * Maps numeric server message codes to localized hints. Null or empty input gives the
     * network-timeout hint. An unknown message is returned with its quotes stripped, so a missing
     * member yields the text null.
     */
    public static String getMessage(Context context, String json) {
        String newMessage = null;
        if (json != null && !"".equals(json)) {
            try {
                String message;
                message = getAttr(json, "message");
                message = message.replace("\"", "");
                newMessage = message;
                // After a failure in getAttr this assignment is skipped and the method returns
                // null; a failure later keeps the already stripped message.
                if (message != null && !"".equals(message)) {
                    switch (message) {
                        case "1":
                            newMessage = context.getString(R.string.ui_binddevice_device_hint_success);
                            break;
                        case "2":
                            newMessage = context.getString(R.string.ui_binddevice_device_hint_not_reg);
                            break;
                        case "3":
                            newMessage = context.getString(R.string.ui_binddevice_device_hint_illegal);
                            break;
                        case "4":
                            newMessage = context.getString(R.string.ui_binddevice_device_hint_already_reg);
                            break;
                        // This literal server text and code 5 share one branch.
                        case "身份认证失败，请退出重新登录":
                        case "5":
                            newMessage = context.getString(R.string.ui_binddevice_device_hint_auth);

                            // Besides picking the hint, this case calls HomeUtil.quit and then
                            // starts an activity for the MAIN action, so reading the message has
                            // side effects here.
                            HomeUtil.quit(context);

                            Intent intent = new Intent("android.intent.action.MAIN");

                            context.startActivity(intent);
                            if (context instanceof UIActivity) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Ln.e(e, "获取消息异常");
            }
        } else {
            newMessage = context.getString(R.string.hint_net_overtime_network);

        }

        return newMessage;

    }

    /**
     * Gson reads untyped JSON into maps whose nested objects are LinkedTreeMap, arrays are
     * ArrayList and numbers are Double. For example, [{"DEVICE":{...},"LINKAGE":{...}}] becomes
     * two maps, one keyed DEVICE and one keyed LINKAGE, each holding its object as JSON text.
     */
    public static List<Map<String, String>> getDeviceList(String json) {
        List<Map<String, String>> deviceList = new ArrayList<>();
        try {
            json = "[" + getDataObject(json) + "]";

            List<Map<String, Object>> deviceObjs = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            for (Map<String, Object> map : deviceObjs) {
                Set<Map.Entry<String, Object>> set = map.entrySet();

                Iterator<Map.Entry<String, Object>> iterator = set.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();

                    // each entry becomes its own single-key map with the value re-serialized as JSON
                    Map<String, String> tempMap = new HashMap<>();
                    // The cast assumes every top-level value is an object. Any other value throws,
                    // the catch logs it, and the list built so far is still returned.
                    tempMap.put(entry.getKey(), parseTree2Str((LinkedTreeMap<String, Object>) entry.getValue()));

                    deviceList.add(tempMap);
                }
            }

        } catch (Exception e) {
            com.wg.util.Ln.e(e, "解析服务端返回的json异常：" + json);
        } finally {
            // A return in finally discards any pending exception, so callers always get a list,
            // possibly partial or empty.
            return deviceList;
        }

    }

    /**
     * Rebuilds JSON text from Gson's untyped tree. Strings (escaped), Doubles, nested maps and
     * lists, booleans and null are written as values.
     */
    private static String parseTree2Str(LinkedTreeMap<String, Object> jsonObj) {
        // A comma follows each entry. If any was written, the final comma is removed before
        // closing. An empty or null map has no comma and gives {}.
        StringBuilder objStringBuilder = new StringBuilder("{");
        if (jsonObj != null) {
            Set<Map.Entry<String, Object>> entrySet = jsonObj.entrySet();

            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();

                objStringBuilder.append("\"");
                objStringBuilder.append(entry.getKey());
                objStringBuilder.append("\":");
                Object value = entry.getValue();
                if (value instanceof String) {
                    objStringBuilder.append(new Gson().toJson(value));
                } else if (value instanceof Double) {
                    // Gson parsed every number as Double, so a whole number such as 5 is written
                    // back as 5.0.
                    objStringBuilder.append(entry.getValue().toString());

                } else if (value instanceof LinkedTreeMap) {
                    objStringBuilder.append(subTreeMap2Str((LinkedTreeMap<String, Object>) value));
                } else if (value instanceof ArrayList) {
                    objStringBuilder.append(subArray2Str((ArrayList<Object>) value));
                } else {
                    // Booleans, null and any other value are left to Gson's own serializer.
                    objStringBuilder.append(new Gson().toJson(value));
                }

                objStringBuilder.append(",");
            }
        }
        if (objStringBuilder.toString().contains(",")) {
            objStringBuilder.deleteCharAt(objStringBuilder.length() - 1);
        }

        objStringBuilder.append("}");
        return objStringBuilder.toString();
    }

    /**
     * Same scheme as parseTree2Str, but it does not branch on nested maps or lists; those fall
     * through to Gson.toJson, which serializes them in full.
     */
    private static String subTreeMap2Str(LinkedTreeMap<String, Object> jsonObj) {
        StringBuilder objStringBuilder = new StringBuilder("{");
        if (jsonObj != null) {
            Set<Map.Entry<String, Object>> entrySet = jsonObj.entrySet();

            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();

                objStringBuilder.append("\"");
                objStringBuilder.append(entry.getKey());
                objStringBuilder.append("\":");
                Object value = entry.getValue();
                if (value instanceof String) {
                    objStringBuilder.append(new Gson().toJson(value));
                } else if (value instanceof Double) {
                    objStringBuilder.append(value);
                } else if (value instanceof Integer) {
                    objStringBuilder.append(value);
                } else {
                    objStringBuilder.append(new Gson().toJson(value));
                }
                objStringBuilder.append(",");
            }
        }
        if (objStringBuilder.toString().contains(",")) {
            objStringBuilder.deleteCharAt(objStringBuilder.length() - 1);
        }
        objStringBuilder.append("}");
        return objStringBuilder.toString();
    }

    /**
     * Writes list items in order as values (strings escaped). An empty list yields [].
     */
    private static String subArray2Str(ArrayList<Object> jsonObj) {
        StringBuilder objStringBuilder = new StringBuilder("[");
        if (jsonObj != null) {
            for (Object item : jsonObj) {
                if (item instanceof String) {
                    objStringBuilder.append(new Gson().toJson(item));

                } else if (item instanceof Double) {
                    objStringBuilder.append(item);

                } else if (item instanceof Integer) {
                    objStringBuilder.append(item);

                } else {
                    objStringBuilder.append(new Gson().toJson(item));
                }
                objStringBuilder.append(",");
            }
        }
        // With at least one item the builder holds a trailing comma, which is dropped; with none
        // it still holds only the opening bracket.
        if (objStringBuilder.toString().contains(",")) {
            objStringBuilder.deleteCharAt(objStringBuilder.length() - 1);
        }
        objStringBuilder.append("]");
        return objStringBuilder.toString();
    }

    /**
     * Expects the single-key maps from getDeviceList and parses only the values keyed LINKAGE;
     * other keys are ignored.
     */
    public static List<LinkagePO> getLinkagePOs(List<Map<String, String>> dataList) {
        List<LinkagePO> linkageList = new ArrayList<>();
        try {
            for (Map<String, String> map : dataList) {
                for (Map.Entry<String, String> linkageObj : map.entrySet()) {
                    if ("LINKAGE".equals(linkageObj.getKey())) {
                        LinkagePO linkage = new Gson().fromJson(linkageObj.getValue(), LinkagePO.class);
                        linkageList.add(linkage);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is logged here, but the return in finally hands back the
            // partial list for any exception, including a null dataList.
            com.wg.util.Ln.e(e, "解析器解析[DevicePO列表]异常");

        } finally {

            return linkageList;
        }
    }

    /**
     * Same filtering as getLinkagePOs, keyed DEVICE.
     */
    public static List<DevicePO> getDevicePOs(List<Map<String, String>> dataList) {
        List<DevicePO> deviceList = new ArrayList<>();
        try {


            for (Map<String, String> map : dataList) {
                for (Map.Entry<String, String> deviceObj : map.entrySet()) {
                    if ("DEVICE".equals(deviceObj.getKey())) {
                        DevicePO tempDevice = new Gson().fromJson(deviceObj.getValue(), DevicePO.class);
                        deviceList.add(tempDevice);
                    }
                }
            }


        } catch (JsonSyntaxException e) {
            com.wg.util.Ln.e(e, "解析器解析[DevicePO列表]异常");

        } finally {
            return deviceList;
        }
    }

    /**
     * Parses the unstripped dataObject. If that member is absent its text is null, and Gson then
     * returns null rather than throwing.
     */
    public static DevicePO getDevicePO(String json) {
        DevicePO device = null;
        try {
            json = getOriginalDataObject(json);
            device = new Gson().fromJson(json, DevicePO.class);
        } catch (JsonSyntaxException e) {
            Ln.e(e, "解析服务端返回的json异常：" + json);
        } finally {
            return device;
        }
    }

    /**
     * Returns the member's JSON text with its delimiters kept, suitable for passing straight to
     * Gson.
     */
    public static String getOriginalDataObject(String json) {

        return getAttr(json, "dataObject");
    }

    public static AppUserPO loginReg(String json) {
        AppUserPO user = null;
        try {
            json = getOriginalDataObject(json);


            user = new Gson().fromJson(json, AppUserPO.class);
        } catch (JsonSyntaxException e) {
            com.wg.util.Ln.e(e, "解析服务端返回的json异常：" + json);
        } finally {

            return user;
        }
    }

    /**
     * The view object and its empty forecast list are created before parsing, so the caller always
     * gets a non-null object. A failure part-way leaves any entries added so far.
     */
    public static CityWeatherForcastViewPo getCityWeatherForcastViewPo(String json) {
        CityWeatherForcastViewPo viewPo = new CityWeatherForcastViewPo();
        List<CityWeatherForcastDetailPo> forcast = new LinkedList<>();
        viewPo.setForcast(forcast);
        try {
            json = getDataObject(json);
            // getDataObject removed the object's braces, so they are restored before parsing.
            json = "{" + json + "}";
            CityWeatherForcastDataPo dataPo = new Gson().fromJson(json, CityWeatherForcastDataPo.class);
            if (dataPo != null) {
                viewPo.setName(dataPo.getName());
                viewPo.setLat(dataPo.getLat());
                viewPo.setLon(dataPo.getLon());

                // Six fixed keys are read in order. A missing key makes the map return null, Gson
                // turns a null string into null, and so a null entry is added. A null aqis map
                // throws and is caught, leaving the list empty.
                forcast.add(genForcastDetail(dataPo.getAqis(), "0000"));
                forcast.add(genForcastDetail(dataPo.getAqis(), "0001"));
                forcast.add(genForcastDetail(dataPo.getAqis(), "0002"));
                forcast.add(genForcastDetail(dataPo.getAqis(), "0003"));
                forcast.add(genForcastDetail(dataPo.getAqis(), "0004"));
                forcast.add(genForcastDetail(dataPo.getAqis(), "0005"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewPo;

    }

    private static CityWeatherForcastDetailPo genForcastDetail(Map<String, String> aqis, String key) {
        return new Gson().fromJson(aqis.get(key), CityWeatherForcastDetailPo.class);
    }

    public static WeatherPo getWeatherPO(String resStr) {
        String json = getDataObject(resStr);
        // Every backslash is removed from the extracted text before the braces are put back.
        json = json.replace("\\", "");
        json = "{" + json + "}";
        CityAqiInfo aqiPo = new Gson().fromJson(json, CityAqiInfo.class);

        return weatherAdapter(aqiPo);
    }

    /**
     * Returns null unless the info carries a non-empty aqis map. Each map key is read as
     * hexadecimal, so "c9" becomes 201 in the medias map.
     */
    private static WeatherPo weatherAdapter(CityAqiInfo cityInfo) {
        WeatherPo resPo = null;

        if (cityInfo != null && cityInfo.getAqis() != null
                && cityInfo.getAqis().size() != 0) {
            resPo = new WeatherPo();
            resPo.setMedias(new HashMap<Integer, String>());
            if (cityInfo.getAqis() != null) {
                // keys are hexadecimal sensor types
                for (Map.Entry<String, String> aqi : cityInfo.getAqis().entrySet()) {
                    // The one-argument getValue is called directly here, so an exception from it
                    // is not caught in this method.
                    resPo.getMedias().put(Integer.valueOf(aqi.getKey(), 16), getValue(aqi.getValue()));
                }
            }
            EnvironmentPo enPo = new EnvironmentPo();
            resPo.setEnvironment(enPo);

            if (cityInfo.getName() != null && !"".equals(cityInfo.getName()))
                resPo.setCity(cityInfo.getName());
            if (cityInfo.getUpdateTime() != null && !"".equals(cityInfo.getUpdateTime()))
                resPo.setUpdateTime(cityInfo.getUpdateTime());
            // The two-argument getValue yields "0" when a key is absent, so these guards pass and
            // the fields receive "0" rather than staying unset.
            if (getValue(cityInfo, 0xc9) != null && !"".equals(getValue(cityInfo, 0xc9)))
                resPo.setTemp(getValue(cityInfo, 0xc9));
            if (getValue(cityInfo, 0xca) != null && !"".equals(getValue(cityInfo, 0xca)))
                resPo.setHum(getValue(cityInfo, 0xca));
            if (getValue(cityInfo, 0xe0) != null && !"".equals(getValue(cityInfo, 0xe0)))
                resPo.getEnvironment().setAqi(getValue(cityInfo, 0xe0));
            if (getValue(cityInfo, 0xd8) != null && !"".equals(getValue(cityInfo, 0xd8)))
                resPo.getEnvironment().setPm25(getValue(cityInfo, 0xd8));
            if (getValue(cityInfo, 0xdd) != null && !"".equals(getValue(cityInfo, 0xdd)))
                resPo.getEnvironment().setPm10(getValue(cityInfo, 0xdd));
            if (getValue(cityInfo, 0x2a) != null && !"".equals(getValue(cityInfo, 0x2a)))
                resPo.getEnvironment().setO3(getValue(cityInfo, 0x2a));
            if (getValue(cityInfo, 0x4) != null && !"".equals(getValue(cityInfo, 0x4)))
                resPo.getEnvironment().setCo(getValue(cityInfo, 0x4));
            if (getValue(cityInfo, 0x2b) != null && !"".equals(getValue(cityInfo, 0x2b)))
                resPo.getEnvironment().setSo2(getValue(cityInfo, 0x2b));
            if (getValue(cityInfo, 0x2c) != null && !"".equals(getValue(cityInfo, 0x2c)))
                resPo.getEnvironment().setNo2(getValue(cityInfo, 0x2c));

            resPo.getEnvironment().setMajorPollutants(cityInfo.getUrl());
        }

        return resPo;
    }

    /**
     * Returns the second comma-separated field, so "a,23" gives "23", and input without a comma
     * gives "0". Input such as "a," splits into a single element, so index 1 throws.
     */
    private static String getValue(String rawStr) {
        String value = "0";
        if (rawStr != null && !"".equals(rawStr) && rawStr.contains(",")) {
            value = rawStr.split(",")[1];
        }
        return value;
    }

    /**
     * Builds the map key as lowercase hex padded to two digits, so 0x4 gives "04" and 0xc9 gives
     * "c9". Any exception, including a null aqis map or the single-field split above, makes the
     * result "x".
     */
    private static String getValue(CityAqiInfo cityInfo, int sensorType) {
        String value;
        Map<String, String> aqi = cityInfo.getAqis();
        try {
            String typeStr = Integer.toHexString(sensorType);
            if (typeStr != null) {
                if (typeStr.length() == 1) {
                    typeStr = "0" + typeStr;
                }
            }

            value = getValue(aqi.get(typeStr));
        } catch (Exception e) {
            Ln.e(e, "解析气象数据异常");
            value = "x";
        }

        return value;
    }

    /**
     * Restores the stripped delimiters as list brackets. The return in finally yields null on any
     * failure.
     */
    public static List<DeviceShareViewPO> getDeviceViewPOs(String json) {
        List<DeviceShareViewPO> devices = null;
        try {
            json = getDataObject(json);
            json = "[" + json + "]";
            devices = new Gson().fromJson(json, new TypeToken<List<DeviceShareViewPO>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            com.wg.util.Ln.e(e, "解析异常" + json);
        } finally {

            return devices;
        }
    }

    public static List<S006PO> getS006POs(String json) {
        List<S006PO> messages = null;
        try {
            json = getDataObject(json);
            // Unlike getDeviceViewPOs, no delimiters are added back, so the stripped text is
            // parsed as it stands.
            messages = new Gson().fromJson(json, new TypeToken<List<S006PO>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            Ln.e(e, "解析异常" + json);
        } finally {

            return messages;
        }
    }
}
