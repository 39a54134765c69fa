/*
 * Holds only compile-time constants for a smart-home air sensor display: integer sensor type codes
 * and graded level codes, digit-string solution codes, Chinese status labels, ascending numeric
 * thresholds for each pollutant, and home-screen path keys and unit strings. For a given
 * pollutant, the threshold fields and the label fields are numbered in the same order, from
 * cleanest to worst. Several sensor type codes share one value: GAS and A1 are 1, AIR and A1PLUS
 * are 2, SOMKE and A2G are 3, CTRL and A2SE are 4, and EPRO and R1 are 5. A received code
 * therefore cannot tell those pairs apart, and a switch may list each value only once. Every field
 * is a static final primitive or String with a constant initializer, so Java inlines it into
 * callers at compile time, and a changed value reaches other classes only after they are
 * recompiled.
 */
package com.wg.constant;

/**
 *
 *智能家居 传感器类型定义
 */
public class SmartHomeSensorConstant {

    /**
     * gas 空气盒子
     */
    public static final int SENSOR_TYPE_GAS = 1;
    /**
     * A1 A2 C1  升级代替 gas
     */
    public static final int SENSOR_TYPE_A1 = 1;
    /**
     * a1 a2的lite版本
     */
    public static final int SENSOR_TYPE_A1LITE = 9;

    /**
     * air 飒风
     */
    public static final int SENSOR_TYPE_AIR = 2;

    /**
     * a1plus  升级代替 air
     */
    public static final int SENSOR_TYPE_A1PLUS = 2;

    /**
     * 烟感
     */
    public static final int SENSOR_TYPE_SOMKE = 3;

    /**
     * smart air
     */
    public static final int SENSOR_TYPE_A2G = 3;
    /**
     * 智能APP
     */
    public static final int SENSOR_TYPE_CTRL = 4;
    /**
     * e-pro
     */
    public static final int SENSOR_TYPE_EPRO = 5;

    /**
     * R1
     */
    public static final int SENSOR_TYPE_R1 = 5;
    /**
     * R2
     */
    public static final int SENSOR_TYPE_R2 = 6;
    /**
     * I2
     */
    public static final int SENSOR_TYPE_I2 = 7;
    /**
     * a2plus
     */
    public static final int SENSOR_TYPE_A2SE = 4;
    /**
     * e-pro  临时数据
     */
    public static final int SENSOR_TYPE_E_PRO = 8;
    /**
     * 未知的传感器
     */
    public static final int SENSOR_TYPE_ERROR = 0;


    /**
     * 低 --有害
     */
    public static final int LOW = 0;
    /**
     * 正常  --宜居
     */
    public static final int NORMAL = 1;

    /**
     * 高--正常
     */
    public static final int HIGH = 2;

    /**
     * 高--优
     */
    public static final int HIGH5 = 5;

    /**
     * 高--良
     */
    public static final int HIGH6 = 6;

    /**
     * 高--不良
     */
    public static final int HIGH7 = 7;

    /**
     * 高--严重不良
     */
    public static final int HIGH8 = 8;

    /**
     * 非常高
     */
    public static final int VERY_HIGH = 3;
    /**
     * 非常非常高  --有害
     */
    public static final int VERY_VERY_HIGH = 4;


    /**
     * At -1 this sits below LOW (0) and outside the 0 to 8 span of the other level codes, so it
     * never equals a graded level.
     */
    public static final int BREAKDOWN = -1;

    /**
     * A digit string in the same form as the gas solution codes below and different from each of
     * them, so an equals test against any of those codes never matches it.
     */
    public static final String SOLUTION_NULL = "999";
    /**
     * 一氧化碳
     */
    public static final String SOLUTION_CO = "1004";
    /**
     * 二氧化碳
     */
    public static final String SOLUTION_CO2 = "1048";

    /**
     * 甲烷
     */
    public static final String SOLUTION_CH4 = "1001";

    /**
     * 硫化氢
     */
    public static final String SOLUTION_H2S = "1003";

    /**
     * Unlike its neighbours, this holds a Chinese word for amount or content rather than a digit
     * code, so it can serve as a display label but not as a solution code.
     */
    public static final String SOLUTION_GAS = "含量";
    /**
     * 光照
     */
    public static final String SOLUTION_LIGHT = "1208";

    /**
     * 噪音
     */
    public static final String SOLUTION_NOISE = "1209";

    /**
     * 电量
     */
    public static final String SOLUTION_ELECTRIC_QUANTITY = "1218";

    /**
     * 状态
     */
    public static final String SOLUTION_CO2_0 = "清新";
    /**
     * The seven CO2 labels, indices 0 to 6, line up with the six ascending bounds CO2_1 to CO2_6
     * further down, which split the ppm axis into exactly seven bands.
     */
    public static final String SOLUTION_CO2_1 = "通风";
    public static final String SOLUTION_CO2_2 = "优良";
    public static final String SOLUTION_CO2_3 = "一般";
    public static final String SOLUTION_CO2_4 = "浑浊";
    public static final String SOLUTION_CO2_5 = "感觉头痛";
    public static final String SOLUTION_CO2_6 = "严重缺氧";

    /**
     * 状态
     */
    public static final String SOLUTION_CO_0 = "优";
    /**
     * There are six CO labels and five float bounds, CO_1 to CO_5, further down; five bounds make
     * six bands, so the counts match.
     */
    public static final String SOLUTION_CO_1 = "良";
    public static final String SOLUTION_CO_2 = "轻度污染";
    public static final String SOLUTION_CO_3 = "中度污染";
    public static final String SOLUTION_CO_4 = "重度污染";
    public static final String SOLUTION_CO_5 = "严重污染";


    /**
     * 二氧化氮
     */
    public static final String SOLUTION_NO2 = "1044";
    /**
     * 二氧化氮 状态
     */
    public static final String SOLUTION_NO2_0 = "优";
    /**
     * NO2 uses the same six words as CO, and its five bounds, NO2_1 to NO2_5, likewise give six
     * bands.
     */
    public static final String SOLUTION_NO2_1 = "良";
    public static final String SOLUTION_NO2_2 = "轻度污染";
    public static final String SOLUTION_NO2_3 = "中度污染";
    public static final String SOLUTION_NO2_4 = "重度污染";
    public static final String SOLUTION_NO2_5 = "严重污染";

    /**
     * 臭氧
     */
    public static final String SOLUTION_O3 = "1042";
    /**
     * 臭氧 状态
     */
    public static final String SOLUTION_O3_0 = "优";
    /**
     * At index 1 the O3 set has the light-pollution word, where CO and NO2 have the good word, and
     * it adds a harsher sixth word, so equal indices do not mean equal grades across these sets.
     */
    public static final String SOLUTION_O3_1 = "轻度污染";
    public static final String SOLUTION_O3_2 = "中度污染";
    public static final String SOLUTION_O3_3 = "重度污染";
    public static final String SOLUTION_O3_4 = "严重污染";
    public static final String SOLUTION_O3_5 = "生化灾难";


    /**
     * 二氧化硫
     */
    public static final String SOLUTION_SO2 = "1043";
    /**
     * 二氧化硫 状态
     */
    public static final String SOLUTION_SO2_0 = "正常";
    /**
     * SO2 has four labels, ordered from normal to severe danger.
     */
    public static final String SOLUTION_SO2_1 = "污染";
    public static final String SOLUTION_SO2_2 = "危险";
    public static final String SOLUTION_SO2_3 = "严重危险";

    /**
     * PM10
     */
    public static final String SOLUTION_PM10 = "1221";
    /**
     * PM10 状态
     */
    public static final String SOLUTION_PM10_0 = "优";
    /**
     * The PM10 labels reuse the PM2.5 wording, but the PM10 bounds differ, so the same word marks
     * different concentrations for the two pollutants.
     */
    public static final String SOLUTION_PM10_1 = "良";
    public static final String SOLUTION_PM10_2 = "轻度污染";
    public static final String SOLUTION_PM10_3 = "中度污染";
    public static final String SOLUTION_PM10_4 = "重度污染";
    public static final String SOLUTION_PM10_5 = "严重污染";

    /**
     * PM2.5
     */
    public static final String SOLUTION_PM25 = "1216";
    /**
     * PM2.5 状态
     */
    public static final String SOLUTION_PM25_0 = "优";
    /**
     * There are six PM2.5 labels; the matching bounds PM25_1 to PM25_6 rise from 35 to 500, so a
     * reading of 80 lies between PM25_2 (75) and PM25_3 (115).
     */
    public static final String SOLUTION_PM25_1 = "良";
    public static final String SOLUTION_PM25_2 = "轻度污染";
    public static final String SOLUTION_PM25_3 = "中度污染";
    public static final String SOLUTION_PM25_4 = "重度污染";
    public static final String SOLUTION_PM25_5 = "严重污染";

    /**
     * VOC
     */
    public static final String SOLUTION_VOC = "1217";
    /**
     * VOC 状态
     */
    public static final String SOLUTION_VOC_0 = "清爽";
    /**
     * VOC has four labels; VOC_1 (20) and VOC_2 (40) in the basic-sensor section are the only VOC
     * numbers in this class.
     */
    public static final String SOLUTION_VOC_1 = "宜居";
    public static final String SOLUTION_VOC_2 = "有害";
    public static final String SOLUTION_VOC_3 = "危险";

    /**
     * 甲醛含量
     */
    public static final String SOLUTION_CH2O = "1023";
    /**
     * 甲醛含量 状态
     */
    public static final String SOLUTION_CH2O_0 = "安全";
    /**
     * These are three formaldehyde labels, separate from the three SOLUTION_CH20 names declared
     * with the CH2O bounds.
     */
    public static final String SOLUTION_CH2O_1 = "轻度污染";
    public static final String SOLUTION_CH2O_2 = "重度污染";


    /**
     * 温度
     */
    public static final String SOLUTION_TEMPERATURE = "1201";
    /**
     * 温度 状态
     */
    public static final String SOLUTION_TEM_0 = "极寒";
    /**
     * There are nine temperature labels, coldest first. The eight ascending bounds TEMP_1 (-20) to
     * TEMP_8 (39) split the axis into nine bands, so 25 falls between TEMP_5 (22) and TEMP_6 (28).
     */
    public static final String SOLUTION_TEM_1 = "寒冷";
    public static final String SOLUTION_TEM_2 = "偏寒";
    public static final String SOLUTION_TEM_3 = "偏冷";
    public static final String SOLUTION_TEM_4 = "天凉";
    public static final String SOLUTION_TEM_5 = "舒适";
    public static final String SOLUTION_TEM_6 = "炎热";
    public static final String SOLUTION_TEM_7 = "高温";
    public static final String SOLUTION_TEM_8 = "炙热";

    /**
     * 湿度
     */
    public static final String SOLUTION_HUMIDITY = "1202";

    /**
     * 湿度状态
     */
    public static final String SOLUTION_HUM_LOW = "干燥";
    /**
     * Humidity has only these three labels, and HIGH is declared before MIDDLE, so declaration
     * order here is not severity order.
     */
    public static final String SOLUTION_HUM_HIGH = "潮湿";
    public static final String SOLUTION_HUM_MIDDLE = "舒适";

    //-----------------新的常量定义---------------------
    //---------pm2.5-------------
    /**
     * 定义层层递进关系
     */
    //优
    public static final int PM25_1 = 35;
    //良
    public static final int PM25_2 = 75;
    //轻度污染
    public static final int PM25_3 = 115;
    //中度污染
    public static final int PM25_4 = 150;
    //重度污染
    public static final int PM25_5 = 250;
    //严重污染
    public static final int PM25_6 = 500;

    //---------pm10-------------
    //优
    public static final int PM10_1 = 50;
    //良
    public static final int PM10_2 = 150;
    //轻度污染
    public static final int PM10_3 = 250;
    //中度污染
    public static final int PM10_4 = 350;
    //重度污染
    public static final int PM10_5 = 420;
    //严重污染
    public static final int PM10_6 = 600;

    //---------甲醛-------------
    public static final float CH2O_NORMAL = 0.04f;
    /**
     * The CH2O bounds are float literals. Widening a float to double does not give the exact
     * decimal, so (double) 0.08f is not equal to the double 0.08, and a reading exactly at a bound
     * may fall on either side of it.
     */
    public static final float CH2O_MIDDLE = 0.08f;
    public static final float CH2O_3 = 0.16f;
    public static final float CH2O_4 = 0.24f;
    public static final float CH2O_5 = 0.32f;
    /**
     * These three names spell CH20 with a zero digit, unlike SOLUTION_CH2O_0 to _2 above; both
     * sets hold three formaldehyde labels with different wording.
     */
    public static final String SOLUTION_CH20_LOW = "正常";
    public static final String SOLUTION_CH20_MIDDLE = "有害";
    public static final String SOLUTION_CH20_HIGH = "危险";


    //--------一氧化碳-------------
    //优
    public static final float CO_1 = 5f;
    //良
    public static final float CO_2 = 10f;
    //轻度污染
    public static final float CO_3 = 35f;
    //中度污染
    public static final float CO_4 = 60f;
    //重度污染
    public static final float CO_5 = 90f;
    //严重污染

    //-------二氧化碳-------
    //清新
    public static final int CO2_1 = 484;
    //通风
    public static final int CO2_2 = 799;
    //优良
    public static final int CO2_3 = 999;
    //一般
    public static final int CO2_4 = 1499;
    //浑浊
    public static final int CO2_5 = 2419;
    //感觉头痛
    public static final int CO2_6 = 3499;
    //严重缺氧

    //二氧化硫
    //正常
    public static final int SO2_1 = 150;
    //污染
    public static final int SO2_2 = 500;
    //危险
    public static final int SO2_3 = 650;
    //严重危险
    public static final int SO2_4 = 800;
    /**
     * SO2_5 (1600) is double SO2_4 (800), which makes its band 800 wide, the widest in the SO2
     * ladder; the others are 150, 350, 150 and 150.
     */
    public static final int SO2_5 = 1600;

    //二氧化氮
    public static final int NO2_1 = 100;
    /**
     * The NO2 bounds rise 100, 200, 700, 1200 and 2340, so a reading of 450 lies between NO2_2 and
     * NO2_3.
     */
    public static final int NO2_2 = 200;
    public static final int NO2_3 = 700;
    public static final int NO2_4 = 1200;
    public static final int NO2_5 = 2340;

    /**
     * O3 优
     */
    public static final int O3_1 = 160;
    /**
     * The O3 bounds rise from O3_1 (160) to O3_5 (800), and the top step of 400 is the largest.
     */
    public static final int O3_2 = 200;
    public static final int O3_3 = 300;
    public static final int O3_4 = 400;
    public static final int O3_5 = 800;

    /**
     * 硫化氢：正常
     */
    public static final int H2S_0 = 1;
    /**
     * H2S_0 (1) and H2S_1 (5) both lie below the raised rung H2S_2 (10), so a reading of 3 falls
     * between H2S_0 and H2S_1.
     */
    public static final int H2S_1 = 5;
    /**
     * 硫化氢：偏高
     */
    public static final int H2S_2 = 10;
    /**
     * 硫化氢：有害
     */
    public static final int H2S_3 = 100;

    /**
     * 甲烷：阈值
     */
    public static final int CH4_THRESHOLD = 7;

    /**
     * 一氧化碳：阈值
     */
    public static final int CO_THRESHOLD = 100;

    /**
     * O2_1 (19.5) and O2_2 (23.5) are float bounds around a single band; a reading of 21 lies
     * inside it and 18 lies below it.
     */
    public static final float O2_1 = 19.5f;
    public static final float O2_2 = 23.5f;


//---------------------------------初级环境传感器阈值定义-------------------------------
    //pm2.5
    //优
    public static final int AQI_1 = 50;
    //良
    public static final int AQI_2 = 100;
    //轻度污染
    public static final int AQI_3 = 150;
    //中度污染
    public static final int AQI_4 = 200;
    //重度污染
    public static final int AQI_5 = 300;
    //严重污染
    public static final int AQI_6 = 550;

    //VOC
    public static final int VOC_1 = 20;
    /**
     * VOC_2 (40) is double VOC_1 (20), so the two bounds give three bands: up to 20, 20 to 40, and
     * above 40.
     */
    public static final int VOC_2 = 40;

    //风速
    public static final float WIND_SPEED_1 = 5.4f;
    /**
     * Both wind speed bounds are floats; 8.0 lies between WIND_SPEED_1 (5.4) and WIND_SPEED_2
     * (10.7).
     */
    public static final float WIND_SPEED_2 = 10.7f;

    //海拔影响
    public static final int ELEVATION_0 = 20;
    /**
     * The two elevation bounds are 20 and 60, giving three bands; a value of 35 lies in the middle
     * one.
     */
    public static final int ELEVATION_1 = 60;

    //大气压
    public static final int AIR_PRESSURE_1 = 5374;
    /**
     * Both pressure bounds are ints. A float or double reading compared with them widens the int,
     * so the bound itself is not rounded.
     */
    public static final int AIR_PRESSURE_2 = 1823850;

    //湿度
    public static final int HUM_1 = 20;
    /**
     * HUM_5 is 100, the top of a percentage scale, so HUM_1 to HUM_4 split 0 to 100 into five
     * bands; a reading of 50 lies between HUM_2 (44) and HUM_3 (65).
     */
    public static final int HUM_2 = 44;
    public static final int HUM_3 = 65;
    public static final int HUM_4 = 79;
    public static final int HUM_5 = 100;




    //--------------------------------二级菜单处理-----------------------------------------
    //温度
    public static final int TEMP_1 = -20;
    public static final int TEMP_2 = 0;
    public static final int TEMP_3 = 10;
    public static final int TEMP_4 = 15;
    public static final int TEMP_5 = 22;
    public static final int TEMP_6 = 28;
    public static final int TEMP_7 = 36;
    public static final int TEMP_8 = 39;
    /**
     * TEMP_LOW (-100) lies far below TEMP_1 (-20) and is declared after TEMP_8, so it stands
     * outside the ascending ladder order.
     */
    public static final int TEMP_LOW = -100;

    //噪音需要区分日夜间
    //日间区域的噪声限值
    public static final int NOISE_DAY_0 = 50;
    /**
     * The daytime noise bounds step by 5 from 50 to 70, giving six bands.
     */
    public static final int NOISE_DAY_1 = 55;
    public static final int NOISE_DAY_2 = 60;
    public static final int NOISE_DAY_3 = 65;
    public static final int NOISE_DAY_4 = 70;

    //夜间区域的噪声限值
    public static final int NOISE_NIGHT_0 = 40;
    /**
     * Each night bound is below the day bound with the same index (40 against 50, up to 65 against
     * 70), so 52 lies between NOISE_DAY_0 and NOISE_DAY_1 by day but above NOISE_NIGHT_2 at night.
     */
    public static final int NOISE_NIGHT_1 = 45;
    public static final int NOISE_NIGHT_2 = 50;
    public static final int NOISE_NIGHT_3 = 55;
    /**
     * NOISE_NIGHT_4 is 10 above NOISE_NIGHT_3, while every other step in both noise sets is 5.
     */
    public static final int NOISE_NIGHT_4 = 65;

    //光照度
    public static final int LIGHT_0 = 10;
    /**
     * The light bounds widen sharply, 10, 50, 3000 and 30000, so a reading of 500 lies between
     * LIGHT_1 and LIGHT_2.
     */
    public static final int LIGHT_1 = 50;
    public static final int LIGHT_2 = 3000;
    public static final int LIGHT_3 = 30000;

//--------------------------------二级菜单处理-----------------------------------------------

    //未处理 三级菜单处理-----------------
    public static final String SOLUTION_STATUS_NORMAL = "正常";
    //----------------------------------------------------------------------------------

    //--------------------------------二级菜单处理-----------------------------------------------
    public static final String SOLUTION_STATUS_LOW_NAME = "低";
    /**
     * The three level names are declared low, high, middle, so declaration order is not their
     * severity order.
     */
    public static final String SOLUTION_STATUS_HIGH_NAME = "高";
    public static final String SOLUTION_STATUS_MIDDLE_NAME = "中";


    //三级菜单处理
    //0
    public static final String SOLUTION_STATUS_MIDDLE2_NAME="适宜";
    //1
    public static final String SOLUTION_STATUS_MIDDLE3_NAME = "轻微污染";
    //2
    public static final String SOLUTION_STATUS_HIGH3_NAME = "污染";

    //三级菜单处理
    //0
    public static final String SOLUTION_STATUS_MIDDLE4_NAME="泄漏";
    //1
    public static final String SOLUTION_STATUS_HIGH4_NAME = "严重泄漏";

//--------------------------------二级菜单处理-----------------------------------------------

//----------------------------------------------首页界面风格颜色----------------------
    /**
     * 优 良 轻度空气污染  1 2 3
     */
    public static final int HOME_NAME_PM25_RANK = 1;
    /**
     * VOC 风格指数 0表示优，1表示宜居，2表示有害，3表示危险
     */
    public static final int HOME_NAME_VOC_RANK = 3;
    /**
     *  二氧化碳的风格
     */
    public static final int HOME_NAME_CO2_RANK = 2;
    /**
     *  甲醛的风格
     */
    public static final int HOME_NAME_CH2O_RANK = 4;

    /**
     *  噪音的风格
     */
    public static final int HOME_NAME_NOISE_RANK = 5;

    /**
     *  光照的风格
     */
    public static final int HOME_NAME_LIGHT_RANK = 6;

    /**
     *  温度的风格
     */
    public static final int HOME_NAME_TEMPERATURE_RANK = 7;

    /**
     *  湿度的风格
     */
    public static final int HOME_NAME_HUMIDITY_RANK = 8;





//----------------------------------------------首页界面风格颜色

//----------------------------------------------首页传感器路径----------------------
    public static final String HOME_URL_PM25 = "pm25";
    /**
     * The path keys are lowercase, and each shares its suffix with a HOME_UNIT field below; for
     * example, HOME_URL_CH4 ("ch4") pairs by name with HOME_UNIT_CH4 ("LEL").
     */
    public static final String HOME_URL_VOC = "voc";
    public static final String HOME_URL_CO = "co";
    public static final String HOME_URL_CO2 = "co2";
    public static final String HOME_URL_CH4 = "ch4";
    public static final String HOME_URL_CH2O = "ch2o";
    /**
     * C6H6 has a path key and a unit, but no threshold or label constants in this class.
     */
    public static final String HOME_URL_C6H6 = "c6h6";
    public static final String HOME_URL_TEMPERATURE = "temperature";
    public static final String HOME_URL_HUMIDITY = "humidity";


//----------------------------------------------首页传感器路径

//----------------------------------------------首页传感器单位----------------------
    public static final String HOME_UNIT_PM25 = "\u03bcg/m³";
    public static final String HOME_UNIT_VOC = "";
    /**
     * CO and CO2 hold equal "ppm" strings, so the unit string alone does not tell the two sensors
     * apart.
     */
    public static final String HOME_UNIT_CO = "ppm";
    public static final String HOME_UNIT_CO2 = "ppm";
    public static final String HOME_UNIT_CH4 = "LEL";
    public static final String HOME_UNIT_CH2O = "mg/m³";
    public static final String HOME_UNIT_C6H6 = "\u03bcg/m³";
    public static final String HOME_UNIT_TEMPERATURE = "℃";
    public static final String HOME_UNIT_HUMIDITY = "RH%";
    public static final String HOME_UNIT_NULL = "";
//----------------------------------------------首页传感器单位----------------------



}
