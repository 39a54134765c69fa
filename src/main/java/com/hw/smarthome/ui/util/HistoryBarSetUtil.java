/*
 * Builds MPAndroidChart stacked bar data from a device's history readings, with one bar per
 * reading coloured by the level band it falls in. Readings (yarray) and their x labels (xarray)
 * arrive as parallel string arrays. The device overload reads a stored range setting, trims both
 * arrays to the newest 30 when that range is DAY_30, then hands off to the main builder. The main
 * builder marks missing readings as "x" and parses the hex media code. It then switches on that
 * code: each case either bands the values itself or calls a genyVals helper that asks
 * SensorStateUtils for a state index, and then attaches one colour and one localized label per
 * stack slot. The returned BarData holds one data set.
 */
package com.hw.smarthome.ui.util;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.ui.devicemgr.inithistorydata.InitHistoryDatas;
import com.hw.util.PreferenceUtil;
import com.wg.sensor.SensorStateUtils;

import java.util.ArrayList;

/**
 * Has only static methods and no fields, so calls share no state with each other.
 */
public class HistoryBarSetUtil {
    /**
     * Overload that first reads the device's stored history range. For the 30-day range it trims
     * the values and their dates to the newest 30 before building the chart.
     */
    public static BarData createBarData(Context context, DevicePO device, String name, String media, String unit, String[] yarray, String[] xarray){
        // Only the DAY_30 value triggers trimming; any other stored range passes both arrays
        // through whole.
        String day = PreferenceUtil.getHisDateType(context,device.getDeviceId());
        if (day.equals(InitHistoryDatas.DAY_30)) {
            String[] last30Values = new String[30];
            // Keeps the newest 30 readings. With 45 readings the copy starts at 45 - 30 = 15 and
            // takes indices 15 to 44. With fewer than 30 readings the source offset is negative
            // and the copy throws, so this path needs at least 30 readings.
            System.arraycopy(yarray, yarray.length-30, last30Values, 0, last30Values.length);
            yarray = last30Values;
            // The labels are cut with the same tail offset, so label k still belongs to reading k
            // when both arrays end on the same reading. xarray also needs at least 30 entries
            // here, or copyOfRange throws.
            xarray = java.util.Arrays.copyOfRange(xarray, xarray.length-30, xarray.length);
        }
        // Hands the trimmed or untouched arrays to the main builder.
        return createBarData(context,name, media, unit, yarray, xarray);
    }

    /**
     * Builds the single stacked data set for one media code. Each reading that is present becomes
     * a BarEntry at its own array index i, so its bar lines up with xarray[i]. A missing reading
     * leaves a gap instead of shifting the later bars left.
     */
    public static BarData createBarData(Context context, String name,String mediaStr, String unit, String[] yarray, String[] xarray){
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        BarDataSet barDatSet = null;
        // The code is read as hexadecimal, so "C9" gives 201 and "30" gives 48. Any other form
        // throws NumberFormatException before any chart work is done.
        int media = Integer.valueOf(mediaStr, 16);

        int length = yarray.length;
        String[] tempArray = new String[length];
        // length equals yarray.length, so startIdx is zero and the loop copies the whole array.
        // Because tempArray is a fresh array, the 48 case can rewrite values without touching the
        // caller's yarray.
        int startIdx = yarray.length - length;
        for (int i = startIdx; i < yarray.length; i++) {
            String  nValue= yarray[i];
            // Null and empty readings become the marker "x". Every later loop skips any string
            // that contains x, which also keeps null away from Float.valueOf and equals.
            if (nValue == null || "".equals(nValue)){
                nValue = "x";
            }
            tempArray[i-startIdx] = nValue;
        }
        // In every case except 219, the colour array and the label array have as many items as the
        // entry arrays have slots, and item k of each describes slot k.
        int[] tempColor;
        String[] stackLabels;
        switch (media){
            // Nine-band case handled inline. getState maps the reading to a state from 0 to 8, and
            // the score goes into that slot. For example, state 3 gives {0,0,0,score,0,0,0,0,0},
            // so only the fourth colour shows for that bar. A state outside 0 to 8 matches no
            // case, and the reading gets no bar.
            case 201:{
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                Float score =0f;
                int state =0;
                for (int i = 0; i<tempArray.length;i++){
                    String tempString = tempArray[i];
                    // Skips missing readings; i still advances, so the gap stays at that reading's
                    // x position.
                    if (!tempString.contains("x")) {
                        score = Float.valueOf(tempString);
                        // getState receives the original string rather than the parsed float.
                        state = SensorStateUtils.getState(media, tempString);
                        switch (state) {
                            case 0:
                                yVals.add(new BarEntry(new float[] { score, 0, 0, 0, 0, 0,0,0,0 }, i));
                                break;
                            case 1:
                                yVals.add(new BarEntry(new float[] { 0, score, 0,  0, 0, 0,0,0,0 }, i));
                                break;
                            case 2:
                                yVals.add(new BarEntry(new float[] { 0, 0, score,  0, 0, 0,0,0,0 }, i));
                                break;
                            case 3:
                                yVals.add(new BarEntry(new float[] { 0, 0, 0,  score, 0, 0,0,0,0 }, i));
                                break;
                            case 4:
                                yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, score, 0,0,0,0 }, i));
                                break;
                            case 5:
                                yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0, score,0,0,0 }, i));
                                break;
                            case 6:
                                yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0, 0,score,0,0 }, i));
                                break;
                            case 7:
                                yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0, 0,0,score,0 }, i));
                                break;
                            case 8:
                                yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0, 0,0,0,score }, i));
                        }
                    }
                }
                // The data set label is empty; the legend text for a stacked set comes from the
                // stack labels set below.
                barDatSet = new BarDataSet(yVals, "");
                // Nine colours, one per stack slot, in the same order as the nine labels that
                // follow.
                tempColor = new int[]{Color.rgb(0,51,102),Color.rgb(51,102,153),Color.rgb(102,153,204), Color.rgb(153,204,255), Color.rgb(115,212,186), Color.rgb(68,197,104), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231, 92,95)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_temp_1), context.getString(R.string.sensor_value_temp_2),
                        context.getString(R.string.sensor_value_temp_3), context.getString(R.string.sensor_value_temp_4), context.getString(R.string.sensor_value_temp_5), context.getString(R.string.sensor_value_temp_6) , context.getString(R.string.sensor_value_temp_7) , context.getString(R.string.sensor_value_temp_8) , context.getString(R.string.sensor_value_temp_9)};
                barDatSet.setStackLabels(stackLabels);
                // Hides the numeric value text drawn on the bars; every case ends with this call.
                barDatSet.setDrawValues(false);
            }
            break;
            // Bands are fixed here rather than taken from SensorStateUtils. Values up to 20 go to
            // slot 0, values above 20 up to 44 go to slot 1, and values above 44 go to slot 2. So
            // 20 lands in slot 0, 20.5 and 44 land in slot 1, and 44.1 lands in slot 2. A parsed
            // NaN fails all three tests and adds no bar.
            case 202:{
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                Float score =0f;
                for (int i = 0; i<tempArray.length;i++){
                    String tempString = tempArray[i];
                    if (!tempString.contains("x")) {
                        score = Float.valueOf(tempString);
                        if (score<=20) {
                            yVals.add(new BarEntry(new float[] { score, 0, 0 }, i));
                        }else if (score>20 && score <=44) {
                            yVals.add(new BarEntry(new float[] { 0,score,0 }, i));
                        }else if (score>44) {
                            yVals.add(new BarEntry(new float[] { 0,0,score }, i));
                        }
                    }
                }
                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239, 162, 92)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_hum_1), context.getString(R.string.sensor_value_hum_2), context.getString(R.string.sensor_value_hum_3)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            case 48:{
                // a reading of 5000 is replaced by the previous one, or by 600 at the start
                for (int i = 0; i<tempArray.length;i++){
                    // Only the exact string "5000" matches, so "5000.0" is kept as it is. The
                    // replacement is read back from tempArray, so in a run of 5000s each one takes
                    // the last earlier value. A 5000 right after a missing entry becomes "x" and
                    // is then skipped.
                    if (tempArray[i].equals("5000")) {
                        if (i != 0) {
                            tempArray[i] = tempArray[i-1];
                        } else {
                            tempArray[i] = "600";
                        }
                    }
                }
                // The rewritten copy is split into seven bands by getState, matching the seven
                // colours and labels below.
                ArrayList<BarEntry> yVals = genyVals7(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(68,197,104),Color.rgb(143,195,31), Color.rgb(217,232,134), Color.rgb(239, 162, 92), Color.rgb(231, 92,95), Color.rgb(105,44,111), Color.rgb(126, 0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_co2_1), context.getString(R.string.sensor_value_co2_2),
                        context.getString(R.string.sensor_value_co2_3), context.getString(R.string.sensor_value_co2_4), context.getString(R.string.sensor_value_co2_5), context.getString(R.string.sensor_value_co2_6), context.getString(R.string.sensor_value_co2_7)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Five bands through genyVals5, matching five colours and five labels.
            case 208:{
                ArrayList<BarEntry> yVals = genyVals5(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_light_1), context.getString(R.string.sensor_value_light_2),
                        context.getString(R.string.sensor_value_light_3), context.getString(R.string.sensor_value_light_4), context.getString(R.string.sensor_value_light_5)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Two-band case with a fixed limit of 7. Readings up to 7 go to slot 0 under the
            // ui_alarm_status_nomal label, and readings above 7 go to slot 1 under the
            // ui_alarm_status_abnomal label. So 7 itself sits in slot 0 and 7.01 in slot 1.
            case 1:{
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                Float score =0f;
                for (int i = 0; i<tempArray.length;i++){
                    String tempString = tempArray[i];
                    if (!tempString.contains("x")) {
                        score = Float.valueOf(tempString);
                        if (score<=7) {
                            yVals.add(new BarEntry(new float[] { score, 0 }, i));
                        }else if (score>7) {
                            yVals.add(new BarEntry(new float[] { 0,score }, i));
                        }
                    }
                }
                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(231, 92, 95)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.ui_alarm_status_nomal), context.getString(R.string.ui_alarm_status_abnomal)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Three bands from getState through genyVals3.
            case 205:{
                ArrayList<BarEntry> yVals = genyVals3(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(10,197,104), Color.rgb(239,163,92), Color.rgb(231,233,135)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_wind_speed_1), context.getString(R.string.sensor_value_wind_speed_2), context.getString(R.string.sensor_value_wind_speed_3)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Six bands through genyVals6. Cases 23, 42, 44 and 209 use the same helper and differ
            // only in their colours and labels.
            case 4:{
                ArrayList<BarEntry> yVals = genyVals6(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151), Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_co_1), context.getString(R.string.sensor_value_co_2),
                        context.getString(R.string.sensor_value_co_3), context.getString(R.string.sensor_value_co_4), context.getString(R.string.sensor_value_co_5) , context.getString(R.string.sensor_value_co_6)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Seven colours in which the last two are equal, so slots 5 and 6 look the same on the
            // chart and differ only in their legend labels.
            case 221:{
                ArrayList<BarEntry> yVals = genyVals7(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151), Color.rgb(126,0,35),Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_pm10_1), context.getString(R.string.sensor_value_pm10_2),
                        context.getString(R.string.sensor_value_pm10_3), context.getString(R.string.sensor_value_pm10_4), context.getString(R.string.sensor_value_pm10_5) , context.getString(R.string.sensor_value_pm10_6), context.getString(R.string.sensor_value_pm10_7)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Same helper and palette as case 221, with the sensor_value_pm25 labels.
            case 216:{
                ArrayList<BarEntry> yVals = genyVals7(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151), Color.rgb(126,0,35),Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_pm25_1), context.getString(R.string.sensor_value_pm25_2),
                        context.getString(R.string.sensor_value_pm25_3), context.getString(R.string.sensor_value_pm25_4), context.getString(R.string.sensor_value_pm25_5) , context.getString(R.string.sensor_value_pm25_6), context.getString(R.string.sensor_value_pm25_7)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Same six-band helper as case 4, but with pure RGB primaries for the first four
            // slots.
            case 23:{
                ArrayList<BarEntry> yVals = genyVals6(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(0,255,0), Color.rgb(255,255,0), Color.rgb(255,126,0), Color.rgb(255,0,0), Color.rgb(143,63,151), Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_hcho_1), context.getString(R.string.sensor_value_hcho_2),
                        context.getString(R.string.sensor_value_hcho_3), context.getString(R.string.sensor_value_hcho_4), context.getString(R.string.sensor_value_hcho_5) , context.getString(R.string.sensor_value_hcho_6)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            case 42:{
                ArrayList<BarEntry> yVals = genyVals6(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151), Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_o3_1), context.getString(R.string.sensor_value_o3_2),
                        context.getString(R.string.sensor_value_o3_3), context.getString(R.string.sensor_value_o3_4), context.getString(R.string.sensor_value_o3_5) , context.getString(R.string.sensor_value_o3_6)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Three bands through genyVals3.
            case 217:{
                ArrayList<BarEntry> yVals = genyVals3(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(143,243,31), Color.rgb(115,212,143), Color.rgb(231, 92, 95)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_voc_1), context.getString(R.string.sensor_value_voc_2), context.getString(R.string.sensor_value_voc_3)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Four bands through genyVals4, matching four colours and four labels.
            case 43:{
                ArrayList<BarEntry> yVals = genyVals4(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_so2_1), context.getString(R.string.sensor_value_so2_2),
                        context.getString(R.string.sensor_value_so2_3), context.getString(R.string.sensor_value_so2_4)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            case 44:{
                ArrayList<BarEntry> yVals = genyVals6(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151), Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_no2_1), context.getString(R.string.sensor_value_no2_2),
                        context.getString(R.string.sensor_value_no2_3), context.getString(R.string.sensor_value_no2_4), context.getString(R.string.sensor_value_no2_5) , context.getString(R.string.sensor_value_no2_6)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            case 209:{
                ArrayList<BarEntry> yVals = genyVals6(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151),Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_noise_1), context.getString(R.string.sensor_value_noise_2),
                        context.getString(R.string.sensor_value_noise_3), context.getString(R.string.sensor_value_noise_4), context.getString(R.string.sensor_value_noise_5), context.getString(R.string.sensor_value_noise_6)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Seven bands, with slots 5 and 6 drawn in the same colour, as in cases 221 and 216.
            case 224:{
                ArrayList<BarEntry> yVals = genyVals7(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134), Color.rgb(239,162,92), Color.rgb(231,92,95), Color.rgb(143,63,151), Color.rgb(126,0,35), Color.rgb(126,0,35)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_aqi_1), context.getString(R.string.sensor_value_aqi_2),
                        context.getString(R.string.sensor_value_aqi_3), context.getString(R.string.sensor_value_aqi_4), context.getString(R.string.sensor_value_aqi_5), context.getString(R.string.sensor_value_aqi_6), context.getString(R.string.sensor_value_aqi_7)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Slots 0 and 2 share the same red, so only the middle band stands out by colour.
            case 214:{
                ArrayList<BarEntry> yVals = genyVals3(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(255,0,0), Color.rgb(10,197,104), Color.rgb(255,0,0)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_pressure_1), context.getString(R.string.sensor_value_pressure_2), context.getString(R.string.sensor_value_pressure_3)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Four bands through genyVals4, drawn with the pure RGB palette also used by case 23.
            case 226:{
                ArrayList<BarEntry> yVals = genyVals4(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(0,255,0), Color.rgb(255,255,0), Color.rgb(255,126,0), Color.rgb(255,0,0)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_tvoc_1), context.getString(R.string.sensor_value_tvoc_2),
                        context.getString(R.string.sensor_value_tvoc_3), context.getString(R.string.sensor_value_tvoc_4)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
            // Goes through genyVals3, which also caps this code's bar heights at 100.
            case 218:{
                ArrayList<BarEntry> yVals = genyVals3(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(115,212,143), Color.rgb(217,232,134),Color.rgb(143,63,151)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{context.getString(R.string.sensor_value_ele_1), context.getString(R.string.sensor_value_ele_2), context.getString(R.string.sensor_value_ele_3)};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;

            // genyVals puts every value in slot 0, so one colour and one blank stack label cover
            // all of this code's bars.
            case 219:{
                ArrayList<BarEntry> yVals = genyVals(media, tempArray);

                barDatSet = new BarDataSet(yVals, "");
                tempColor = new int[]{Color.rgb(0,228,0)};
                barDatSet.setColors(tempColor);
                stackLabels = new String[]{""};
                barDatSet.setStackLabels(stackLabels);
                barDatSet.setDrawValues(false);
            }
            break;
        }
        // The one data set from the switch is paired with xarray. BarData takes the string labels
        // as its x values, and entry index i refers to xarray[i].
        dataSets.add(barDatSet);
        return new BarData(xarray, dataSets);
    }

    /**
     * Turns readings into seven-slot stacked entries at x index i. Each parsed value sits in the
     * slot given by getState, and the other slots are zero. For example, "35" with state 2 gives
     * {0,0,35,0,0,0,0}. States outside 0 to 6 and entries containing x add nothing. A non-numeric
     * string without an x makes Float.valueOf throw before getState runs.
     */
    private static ArrayList<BarEntry> genyVals7(int media, String[] tempArray) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        Float score =0f;
        int state =0;
        for (int i = 0; i<tempArray.length;i++){
            String tempString = tempArray[i];
            if (!tempString.contains("x")) {
                score = Float.valueOf(tempString);
                state = SensorStateUtils.getState(media, tempString);
                switch (state) {
                    case 0:
                        yVals.add(new BarEntry(new float[] { score, 0, 0, 0, 0, 0,0 }, i));
                        break;
                    case 1:
                        yVals.add(new BarEntry(new float[] { 0, score, 0,  0, 0, 0,0 }, i));
                        break;
                    case 2:
                        yVals.add(new BarEntry(new float[] { 0, 0, score,  0, 0, 0,0 }, i));
                        break;
                    case 3:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  score, 0, 0,0 }, i));
                        break;
                    case 4:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, score, 0,0 }, i));
                        break;
                    case 5:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0, score,0 }, i));
                        break;
                    case 6:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0, 0,score }, i));
                        break;
                }
            }
        }
        return yVals;
    }

    /**
     * Five-slot version of the same scheme: state k from 0 to 4 puts the value in slot k, and any
     * other state drops the reading.
     */
    private static ArrayList<BarEntry> genyVals5(int media, String[] tempArray) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        Float score =0f;
        int state =0;
        for (int i = 0; i<tempArray.length;i++){
            String tempString = tempArray[i];
            if (!tempString.contains("x")) {
                score = Float.valueOf(tempString);
                state = SensorStateUtils.getState(media, tempString);
                switch (state) {
                    case 0:
                        yVals.add(new BarEntry(new float[] { score, 0, 0, 0, 0 }, i));
                        break;
                    case 1:
                        yVals.add(new BarEntry(new float[] { 0, score, 0,  0, 0}, i));
                        break;
                    case 2:
                        yVals.add(new BarEntry(new float[] { 0, 0, score,  0, 0 }, i));
                        break;
                    case 3:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  score, 0 }, i));
                        break;
                    case 4:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, score }, i));
                        break;
                }
            }
        }
        return yVals;
    }

    /**
     * Six-slot version: state k from 0 to 5 puts the value in slot k. For example, "12" with state
     * 5 gives {0,0,0,0,0,12}.
     */
    private static ArrayList<BarEntry> genyVals6(int media, String[] tempArray) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        Float score =0f;
        int state =0;
        for (int i = 0; i<tempArray.length;i++){
            String tempString = tempArray[i];
            if (!tempString.contains("x")) {
                score = Float.valueOf(tempString);
                state = SensorStateUtils.getState(media, tempString);
                switch (state) {
                    case 0:
                        yVals.add(new BarEntry(new float[] { score, 0, 0, 0, 0,0 }, i));
                        break;
                    case 1:
                        yVals.add(new BarEntry(new float[] { 0, score, 0,  0, 0,0 }, i));
                        break;
                    case 2:
                        yVals.add(new BarEntry(new float[] { 0, 0, score,  0, 0,0 }, i));
                        break;
                    case 3:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  score, 0,0 }, i));
                        break;
                    case 4:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, score,0 }, i));
                        break;
                    case 5:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0,  0, 0,score }, i));
                        break;
                }
            }
        }
        return yVals;
    }

    /**
     * Three-slot version in which getState runs before the string is parsed, so the band comes
     * from the raw text. Only states 0, 1 and 2 produce a bar.
     */
    private static ArrayList<BarEntry> genyVals3(int media, String[] tempArray) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        Float score =0f;
        int state =0;
        for (int i = 0; i<tempArray.length;i++){
            String tempString = tempArray[i];
            if (!tempString.contains("x")) {
                state = SensorStateUtils.getState(media, tempString);
                score = Float.valueOf(tempString);
                // electricity meter readings are capped at 100
                if (media == 218) {
                    // The state was already taken from the unclamped string. So a reading of 150
                    // keeps the band chosen for 150 while its bar is drawn at height 100.
                    if (score>100) {
                        score = 100f;
                    }
                }
                switch (state) {
                    case 0:
                        yVals.add(new BarEntry(new float[] { score, 0, 0 }, i));
                        break;
                    case 1:
                        yVals.add(new BarEntry(new float[] { 0, score, 0 }, i));
                        break;
                    case 2:
                        yVals.add(new BarEntry(new float[] { 0, 0, score }, i));
                        break;
                }
            }
        }
        return yVals;
    }

    /**
     * Four-slot version: states 0 to 3 map to slots 0 to 3, and any other state drops the reading.
     */
    private static ArrayList<BarEntry> genyVals4(int media, String[] tempArray) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        Float score =0f;
        int state =0;
        for (int i = 0; i<tempArray.length;i++){
            String tempString = tempArray[i];
            if (!tempString.contains("x")) {
                state = SensorStateUtils.getState(media, tempString);
                score = Float.valueOf(tempString);
                switch (state) {
                    case 0:
                        yVals.add(new BarEntry(new float[] { score, 0, 0, 0 }, i));
                        break;
                    case 1:
                        yVals.add(new BarEntry(new float[] { 0, score, 0, 0 }, i));
                        break;
                    case 2:
                        yVals.add(new BarEntry(new float[] { 0, 0, score, 0 }, i));
                        break;
                    case 3:
                        yVals.add(new BarEntry(new float[] { 0, 0, 0, score }, i));
                        break;
                }
            }
        }
        return yVals;
    }

    /**
     * Classifies with the SensorStateUtils in com.wg.frame.sensor, which is a different class from
     * the one imported at the top.
     */
    private static ArrayList<BarEntry> genyVals(int media, String[] tempArray) {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        Float score =0f;
        for (int i = 0; i<tempArray.length;i++){
            String tempString = tempArray[i];
            if (!tempString.contains("x")) {
                score = Float.valueOf(tempString);
                int state = com.wg.frame.sensor.SensorStateUtils.getState(media, tempString);
                // Every state from 0 to 5 yields the same entry with the value in slot 0, so here
                // the state only decides whether a bar is drawn. Any other state drops the
                // reading.
                switch (state) {
                    case 0:
                        yVals.add(new BarEntry(new float[] { score, 0, 0, 0, 0,0 }, i));
                        break;
                    case 1:
                        yVals.add(new BarEntry(new float[] {  score, 0, 0, 0, 0,0 }, i));
                        break;
                    case 2:
                        yVals.add(new BarEntry(new float[] {  score, 0, 0, 0, 0,0 }, i));
                        break;
                    case 3:
                        yVals.add(new BarEntry(new float[] {  score, 0, 0, 0, 0,0 }, i));
                        break;
                    case 4:
                        yVals.add(new BarEntry(new float[] {  score, 0, 0, 0, 0,0 }, i));
                        break;
                    case 5:
                        yVals.add(new BarEntry(new float[] {  score, 0, 0, 0, 0,0 }, i));
                        break;
                }
            }
        }
        return yVals;
    }
}
