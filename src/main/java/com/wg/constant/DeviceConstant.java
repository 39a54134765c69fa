/*
 * Holds shared constants and no methods. Some are string keys under which values are stored and
 * looked up. Some are device type, category and manufacturer strings that device records are
 * compared against. The rest are small int or string codes for scene, trigger, share, bind and
 * infrared-remote states. A value written under one key is read back with the same constant, so
 * keys must stay identical character for character, including case, and several constants share a
 * value, which makes them interchangeable as keys and indistinguishable as codes. Each field is a
 * compile-time constant that Java copies into every class that reads it, so changing a value means
 * recompiling all users.
 */
package com.wg.constant;

/**
 * describe:设备Constnat
 */

public class DeviceConstant {

    //外部控制主动访问数据
    public static final String ACTION_DATA_KEY="data";

    public static final String ADDR="ADDR";
    public static final String MANUFACTURER ="MANUFACTURER";
    public static final String CATEGORY="CATEGORY";
    public static final String TYPE="TYPE";
    public static final String VERSION="VERSION";
    public static final String COMPANYID="COMPANYID";

    public static final String DEVICEID="DEVICEID";
    public static final String TOKEN="TOKEN";
    /**
     * PASSWD and SSID are lower-case, unlike the upper-case keys around them; string matching is
     * case-sensitive, so "PASSWD" would not find the entry stored under this key.
     */
    public static final String PASSWD="passwd";
    public static final String SSID="ssid";

    /**
     * The value is "ACCOUNT", not the constant's name, so callers must go through the constant
     * rather than typing the name.
     */
    public static final String ACCOUNT_MRG="ACCOUNT";
    public static final String APPUSERPO="APPUSERPO";
    public static final String PUSHUSERPO="PUSHUSERPO";

    /**
     * DEVICEPO and DEVICE_PO further down hold the same string, so both address one entry and
     * cannot be used to keep two values apart.
     */
    public static final String DEVICEPO="DEVICEPO"; //For transform

    public static final String DEVICE_NAME="NAME";

    public  static final String DEVICESP2PO="DEVICESP2PO";//for join sp2StatusPO

    public static final String PARAMFNID="PARAMFNID";

    // 城市信息
    public static final String PROVINCE="PROVINCE";
    public static final String CITY="CITY";
    public static final String CITYNAME="CITYNAME";
    public static final String CITYPO="CITYPO";

    public static final String TYPE_SMARTHOME="TYPE_SMARTHOME";

    /**
     * TYPE_SOCKET is the segment before the dot in each TYPE_SOCKET_* model type, so a prefix test
     * on TYPE_SOCKET + "." selects all three socket models.
     */
    public static final String TYPE_SOCKET="SOCKET";
    //服务类型的判断
    public static final String TYPE_AIR="TYPE_AIR";
    /**
     * These service-type values equal their constant names and contain no dot, so they can never
     * collide with the dotted model types below.
     */
    public static final String TYPE_LITE="TYPE_LITE";
    public static final String TYPE_CARE="TYPE_CARE";
    public static final String TYPE_CTRL="TYPE_CTRL";
    public static final String TYPE_GAS="TYPE_GAS";

    public static final String CATEGORY_CTRL="CTRL";
    /**
     * SMARTSCENE_ADD and SMARTSCENE_MODEL are both 1, so a stored 1 cannot tell them apart. The
     * two also cannot be case labels in one switch, because duplicate labels do not compile.
     */
    public static final int SMARTSCENE=0;
    public static final int SMARTSCENE_ADD=1;
    public static final int SMARTSCENE_MODEL=1;
    public static final String SMARTSCENE_TYPE="SMARTSCENE_TYPE";
    public static final String TITLE="TITLE";



    ////ZigBee类型的插座
    public static final String CATEGORY_ELESOCKET = "ELESOCKET";
    public static final String TYPE_DEMO_SENSOR = "DEMO.SENSOR";
    public static final String CATEGORY_DEMO = "DEMO";
    /**
     * PUBLIC_XINFURUI is the String "1" while APP_IS_PUBLIC is the int 1; "1".equals(1) is false,
     * so comparing them needs a conversion.
     */
    public static final String PUBLIC_XINFURUI= "1";
    /**
     * Not public is 0, the default of an int field never assigned, so such a field reads as not
     * public.
     */
    public static final int APP_ISNOT_PUBLIC =0;
    public static final int APP_IS_PUBLIC =1;

    /////////////////////////////////////////////////
    ///==Type,Category
    public static final String TYPE_NEGO2="AIRRADIO.NEGO2";
    //a1pro实际类型E1PRO
    public static final String TYPE_E1_PRO = "AIRRADIO.E1PRO";
    /////////////////////////////////////////////////////


    public static final String KEY_PHONE = "PHONE";
    /**
     * Model types take the form family.model, e.g. TYPE_R1 is family AIRRADIO, model R1. Compare
     * them with equals, because several are prefixes of others: TYPE_A1 starts TYPE_A1S,
     * TYPE_A1_PLUS and TYPE_A1_LITE.
     */
    public static final String TYPE_R1="AIRRADIO.R1";
    public static final String TYPE_R2="AIRRADIO.R2";
    public static final String MANUFACTURER_AZK="ORKAN";

    public static final String MANUFACTURER_LANSHE="LANSHE";
    public static final String TYPE_A1="AIRRADIO.A1";
    /**
     * TYPE_A2Y is a prefix of TYPE_A2Y_COLOR, and TYPE_A2G of TYPE_A2G_COLOR, so startsWith on the
     * plain type also matches the colour variant.
     */
    public static final String TYPE_A2Y="AIRRADIO.A2Y";
    public static final String TYPE_A2Y_COLOR="AIRRADIO.A2Y_COLOR";
    public static final String TYPE_A2G="AIRRADIO.A2G";
    public static final String TYPE_A2G_COLOR="AIRRADIO.A2G_COLOR";

    // Socket插座
    public static final String TYPE_SOCKET_AIRMAN="SOCKET.AIRMAN";
    public static final String TYPE_SOCKET_INPLUG="SOCKET.INPLUG";
    public static final String TYPE_SOCKET_SP_MINI="SOCKET.SP_MINI";
    /**
     * BLN_TYPE_SOCKET_SP_MINI is a digits-only string with no relation in form to
     * TYPE_SOCKET_SP_MINI; the two are not interchangeable.
     */
    public static final String BLN_TYPE_SOCKET_SP_MINI="10024";// 更改设备名推送需要的type,跟server约定类型
    //pad Socket添加
    public static final String SOCKET_START = "插座开";
    /**
     * SOCKET_START and SOCKET_STOP hold the same text as RUN_SOCKET_INPLUG_OPEN and
     * RUN_SOCKET_INPLUG_CLOSE, so equals treats each pair as one label.
     */
    public static final String SOCKET_STOP = "插座关";
    //推送Socket key、value
    public static final String RUN_SOCKET_INPLUG_STATE = "state";
    /**
     * On and off are the strings "1" and "0" read under RUN_SOCKET_INPLUG_STATE; an Integer 1 or
     * the string "01" would not match.
     */
    public static final String SOCKET_INPLUG_STATE_ON = "1";
    public static final String SOCKET_INPLUG_STATE_OFF = "0";
    public static final String RUN_SOCKET_INPLUG_OPEN = "插座开";
    public static final String RUN_SOCKET_INPLUG_CLOSE = "插座关";

    // A2SE
    public static final String TYPE_A2SE="AIRRADIO.A2SE";
    /**
     * TYPE_A2SE_BHT is TYPE_A2SE followed by ".BHT", so a prefix check on TYPE_A2SE also accepts
     * the BHT variant; test the longer type first when the two must be told apart.
     */
    public static final String TYPE_A2SE_BHT="AIRRADIO.A2SE.BHT";
    public static final String A2SE_BLUETOOTH_NAME="便携空气检测仪二代蓝牙版";
    public static final String A2SE_BLUETOOTH_DEVICENAME="DEVICENAME";
    public static final String A2SE_BLUETOOTH_DEVICEADDR="DEVICEADDR";

    //--A6
    public static final String TYPE_A6="AIRRADIO.A6";

    //--define HUMIDIFIER manufacturer
    public static final String MANUFACTURER_WEIGUO ="HANWEI.WEIGUO";

    //--define HUMIDIFIER type
    public static final String TYPE_HUMIDITY ="HUMIDIFIER";

    /**
     * TYPE_AIRCLEANER equals INFRARED_AIRCLEANER. TYPE_AIRPURIFIER, TYPE_PURIFIER and
     * INFRARED_AIRPURIFIER share one value, and TYPE_HUMIDITY equals INFRARED_HUMIDIFIER. So a
     * value alone does not show which constant produced it.
     */
    public static final String TYPE_AIRCLEANER ="AIRCLEANER";
    public static final String TYPE_AIRPURIFIER ="AIRPURIFIER";
    public static final String TYPE_PURIFIER ="AIRPURIFIER";

    /**
     * MANUFACTURER_HANERI's value is the leading segment of both MANUFACTURER_WEIGUO and TYPE_N1,
     * so a startsWith match on it covers both.
     */
    public static final String MANUFACTURER_HANERI ="HANWEI";
    public static final String TYPE_A1S="AIRRADIO.A1S";
    /**
     * TYPE_FRESH and TYPE_AIRSPA both end with "_" plus TYPE_AIRCLEANER's value, so endsWith or
     * contains on TYPE_AIRCLEANER matches them as well.
     */
    public static final String TYPE_FRESH ="FRESH_AIRCLEANER";

    public static final String TYPE_A1_PLUS = "AIRRADIO.A1PLUS";
    public static final String TYPE_A1_LITE = "AIRRADIO.A1LITE";
    public static final String MANUFACTURER_IZHIWO ="IZHIWO";

    public static final String LAT ="LAT";
    public static final String LONG ="LONG";

    /////////// SmartLinkKit对象 字段
    public static final String DEVICE_PO = "DEVICEPO";
    public static final String TYPE_L1S ="AIRRADIO.L1S";
    //--DEFINE JING SONG TYPE
    public static final String MANUFACTURER_JINGSONG ="JINGSONG";

    //*************************** NETRIVER_DEVICE PO ******************************************************//
    public static final String MANUFACTURER_AIRSPA ="AIRSPA";
    public static final String  TYPE_AIRSPA="AIRSPA_AIRCLEANER";
    public static final String MANUFACTURER_NETRIVER ="NETRIVER";
    /**
     * These key names are camel-case and lower-case, unlike the upper-case keys above.
     * MANUFACTURER_NETRIVER_STATE has the same value as RUN_SOCKET_INPLUG_STATE, so both read one
     * entry.
     */
    public static final String MANUFACTURER_NETRIVER_DEVID="devId";
    public static final String MANUFACTURER_NETRIVER_STATE="state";
    /**
     * These states are ints (off 0, on 1), while the socket states above are strings, so the two
     * sets cannot be compared directly.
     */
    public static final int MANUFACTURER_NETRIVER_STATE_OFF=0;
    public static final int MANUFACTURER_NETRIVER_STATE_ON=1;
    public static final String NETRIVERDEVICEPO = "NET_RIVER_DEVICE_PO";

    //FOR ODM
    public static final String MANUFACTURER_FRESH ="FRESH";

    ///////////////////////////////////////////Infrared///////////////////////////////////////////////////////////
    ///////////////////// 出风口的TYPE 名称  //////
    public static final String INFRARED_AIRCONTAINER = "AIRCONTAINER";
    public static final String INFRARED_AIRCLEANER = "AIRCLEANER";
    public static final String INFRARED_AIRPURIFIER = "AIRPURIFIER";
    public static final String INFRARED_HUMIDIFIER = "HUMIDIFIER";
    public static final String INFRARED_TV = "TV";
 ///////////////////////   出风口  type
    public static final String INFRARED_TYPE_AIRCONTAINER = "01";
    public static final String INFRARED_TYPE_AIRCONTAINER_NOT = "00";
    /**
     * INFRARED_TYPE_LEARN has the same value, 1, as INFRARED_BUTTONSTATE_LEARN near the end of the
     * class.
     */
    public static final int INFRARED_TYPE_LEARN = 1;
    //////////////////////  类型 ///////////
    public static final int INFRARED_BUTTON_AIRCONTAINER = 12;  //空调
    /**
     * The five button ints are distinct, so they can serve as switch labels. They are not ordered
     * and differ from the INFRARED_TEMPLATE_* numbers for the same appliance: air container is 12
     * here but template 1.
     */
    public static final int INFRARED_BUTTON_TV = 21;
    public static final int INFRARED_BUTTON_HUMIDIFIER = 8;  //加湿器
    public static final int INFRARED_BUTTON_AIRPURIFIER = 13; //空气净化
    public static final int INFRARED_BUTTON_AIRCLEANER = 14; //空气清洁器
    /////////////////////////  红外遥控器 按钮 名称dd //////
    public static final String INFRARED_CUSTOM = "CUSTOM";
    //电视控制器
    public static final String INFRARED_TV_0 = "0";
    /**
     * Each digit button's value is its own digit as a one-character string, so INFRARED_TV_n
     * equals String.valueOf(n) for n from 0 to 9.
     */
    public static final String INFRARED_TV_1 = "1";
    public static final String INFRARED_TV_2 = "2";
    public static final String INFRARED_TV_3 = "3";
    public static final String INFRARED_TV_4 = "4";
    public static final String INFRARED_TV_5 = "5";
    public static final String INFRARED_TV_6 = "6";
    public static final String INFRARED_TV_7 = "7";
    public static final String INFRARED_TV_8 = "8";
    public static final String INFRARED_TV_9 = "9";

    public static final String INFRARED_TV_CUSTOM_0 = "CUSTOM_0"; //点播
    public static final String INFRARED_TV_CUSTOM_1 = "CUSTOM_1"; //开关
    /**
     * Each of the sixteen custom codes is four upper-case hex digits equal to (first suffix digit
     * − 1) × 4 + (second suffix digit − 1). For example, CUSTOM_23 gives 1 × 4 + 2 = 6, or "0006",
     * and CUSTOM_44 gives 15, or "000F". Lower-case "000a" would not match.
     */
    public static final String INFRARED_BUTTON_CUSTOM_11 = "0000";
    public static final String INFRARED_BUTTON_CUSTOM_12= "0001";
    public static final String INFRARED_BUTTON_CUSTOM_13 = "0002";
    public static final String INFRARED_BUTTON_CUSTOM_14 = "0003";
    public static final String INFRARED_BUTTON_CUSTOM_21 = "0004";
    public static final String INFRARED_BUTTON_CUSTOM_22 = "0005";
    public static final String INFRARED_BUTTON_CUSTOM_23 = "0006";
    public static final String INFRARED_BUTTON_CUSTOM_24 = "0007";
    public static final String INFRARED_BUTTON_CUSTOM_31 = "0008";
    public static final String INFRARED_BUTTON_CUSTOM_32 = "0009";
    public static final String INFRARED_BUTTON_CUSTOM_33 = "000A";
    public static final String INFRARED_BUTTON_CUSTOM_34 = "000B";
    public static final String INFRARED_BUTTON_CUSTOM_41 = "000C";
    public static final String INFRARED_BUTTON_CUSTOM_42 = "000D";
    public static final String INFRARED_BUTTON_CUSTOM_43 = "000E";
    public static final String INFRARED_BUTTON_CUSTOM_44 = "000F";
    ///////////////////////////// 模版 ／///////////////////////////////
    public static final int INFRARED_TEMPLATE_AIRCONTAINER = 1;
    public static final int INFRARED_TEMPLATE_AIRCLEANER = 2;
    public static final int INFRARED_TEMPLATE_AIRPURIFIER = 3;
    public static final int INFRARED_TEMPLATE_HUMIDIFIER = 4;
    public static final int INFRARED_TEMPLATE_TV = 5;
    public static final int INFRARED_TEMPLATE_CUSTOM = 6;
    ///////////////////////////// 红外数据库表 字段 ///////////////////////////////////////
    public static final String INFRAREDPO = "INFRAREDPO";
    public static final String LOCPO = "LOCPO";
    public static final String INFRAREDID = "INFRAREDID";

    //////////////////////////////////////////////////////////////////////////////////
    public static final String TYPE_N1="HANWEI.N1";
    /**
     * Category values are bare words with no dot, unlike the model types; TYPE_DEMO_SENSOR is
     * CATEGORY_DEMO followed by ".SENSOR".
     */
    public static final String CATEGORY_HEALTH="HEALTH";
    public static final String CATEGORY_SECURITY="SECURITY";
    //////////////////////////////////////////////////////////////////////////////////
    //====================================================================================
    public static final String MANUFACTURER_XIANGTAI ="XIANGTAI";
    public static final String TYPE_L2="AIRRADIO.L2";

    //=================================================================================**
    public static final String MANUFACTURER_BROADLINK ="BROADLINK";
    public static final String MANUFACTURER_BAYAIR ="BAYAIR";
    //  data search key/为解析外部数据
    public static final String RUN_PARAM_TIME="RUN_PARAM_TIME";
    //=================================================================================**
    public static final int OPERATIONVALUE_START = 1;
    public static final int OPERATIONVALUE_STOP = 2;

    // 传感器数据类型
    public static final int A_TEM_TYPE = 0;
    public static final int A_HUM_TYPE = 1;
    public static final int A_CO2_TYPE = 2;
    public static final int A_VOC_TYPE = 3;
    public static final int A_PM25_TYPE = 4;


    //====================================================================================//
    ////  外部推送分享信息
    /// 1 新添加  修改分享权限
    public static final String PO_TYPE ="POTYPE";
    public static final String PO_TYPE_DEVICE ="DEVICE"; // 新添加设备
    public static final String PO_TYPE_SHARE ="SHARE";// 分享信息
    public static final String USERSHARE ="USERSHARE";// USERID SHAREID PHONE
    public static final String USERID ="USERID";
    /**
     * SHAREID, SHARE_ID and SHARE_EDIT_SHAREID hold the same string, as do SCENEID and
     * SMART_SCENE_SCENEID, so any of them reads the same entry.
     */
    public static final String SHAREID ="SHAREID";
    public static final String PO_TYPE_SHARE_COUNT ="COUNT";// 分享信息
    public static final String PO_TYPE_MESSAGE ="MESSAGE";// message信息
    //----value
    public static final String SHARE_ID ="SHAREID";
    public static final String PO_TYPE_LINKAGE ="LINKAGE";// 联动信息 ,刷新联动界面 跟外部没有关系，只过渡传递
    public static final String LINKAGETRIGGERPO="LINKAGETRIGGERPO";
    ///////////////////////////////////////分布分类分段，类型 提示szie ////////////////////////
    public static final String LOCATION = "LOCATION";
    public static final String TIMETYPE = "TIMETYPE";
    public static final String SECTION = "SECTION";
    public static final String SAMPLE = "SAMPLE";
    public static final String MEDIA = "MEDIA";
    public static final String OPERATIONVALUE = "OPERATIONVALUE";
    public static final String WEATHER = "WEATHER";

    ///////////////////////// MEDIA
    public static final String TRIGGER_TIME_CYC_DAY = "TRIGGER_TIME_CYC_DAY"; //	cycDay
    public static final String TRIGGER_TIME_CYC_TIME = "TRIGGER_TIME_CYC_TIME";

    public static final String TRIGGER_SENSOR_DEVICEID = "TRIGGER_SENSOR_DEVICEID";// DEVICEID	deviceId
    public static final String TRIGGER_SENSOR_MEDIA = "TRIGGER_SENSOR_MEDIA";
    public static final String TRIGGER_SENSOR_START = "TRIGGER_SENSOR_START";    // triggerStart
    public static final String TRIGGER_SENSOR_START_SYMBOL = "TRIGGER_SENSOR_START_SYMBOL";// trigger_start_symbol
    public static final String TRIGGER_SENSOR_START_THRESHOLD = "TRIGGER_SENSOR_START_THRESHOLD";// trigger_start_threshold
    public static final String TRIGGER_SENSOR_END = "TRIGGER_SENSOR_END";    // triggerEnd
    public static final String TRIGGER_SENSOR_END_SYMBOL = "TRIGGER_SENSOR_END_SYMBOL"; //trigger_end_symbol
    public static final String TRIGGER_SENSOR_END_THRESHOLD = "TRIGGER_SENSOR_END_THRESHOLD"; // trigger_end_threshold

    public static final String TRIGGER_MULTI_MEDIA = "TRIGGER_MULTI_MEDIA";
    public static final String TRIGGER_MULTI_START = "TRIGGER_MULTI_START";    // triggerStart
    public static final String TRIGGER_MULTI_START_SYMBOL = "TRIGGER_MULTI_START_SYMBOL"; // trigger_start_symbol
    public static final String TRIGGER_MULTI_START_THRESHOLD = "TRIGGER_MULTI_START_THRESHOLD"; //trigger_start_threshold
    public static final String TRIGGER_MULTI_END = "TRIGGER_MULTI_END";    // triggerEnd
    public static final String TRIGGER_MULTI_END_SYMBOL = "TRIGGER_MULTI_END_SYMBOL"; //trigger_end_symbol
    public static final String TRIGGER_MULTI_END_THRESHOLD = "TRIGGER_MULTI_END_THRESHOLD";  // trigger_end_threshold
    public static final String TRIGGER_MULTI_SYMBOL = "TRIGGER_MULTI_SYMBOL";  // trigger_multi_symbol
    /**
     * The combinators run 0 to 3 and are the values stored under TRIGGER_MULTI_SYMBOL. AND is 0,
     * so an int field never assigned reads as AND.
     */
    public static final int TRIGGER_MULTI_SYMBOL_AND=0;  // trigger_multi_symbol
    public static final int TRIGGER_MULTI_SYMBOL_OR=1;
    public static final int TRIGGER_MULTI_SYMBOL_NOT=2;
    public static final int TRIGGER_MULTI_SYMBOL_XOR=3;


    public static final String TRIGGER_485_ADDR = "TRIGGER_485_ADDR";
    public static final String TRIGGER_485_CTRL_TYPE = "TRIGGER_485_CTRL_TYPE";

    /**
     * Selection flags are the strings "0" and "1", not ints.
     */
    public static final String TRIGGER_SENSOR_NOTSELECTE ="0";// 没有选择
    public static final String TRIGGER_SENSOR_SELECTE ="1";// 已经选择
    //////////////////////////////////// symbol  //////////////////////////////////////////
    public static final int TRIGGER_SENSOR_SYMBOL_BIG=0;// 大于
    public static final int TRIGGER_SENSOR_SYMBOL_EQUAL=1;//等于
    public static final int TRIGGER_SENSOR_SYMBOL_SMALL=2;//小于

    ////  SMARTSCENE TRIGGER
    public static final String SMART_SCENE_SCENEID="SCENEID";
    public static final String SMARTSCENE_SORT="SORT";
    public static final String SMARTSCENE_ISADD="ISADD";//数据库获取时辨别是否为添加按钮；1为添加按钮,0为显示场景
    public static final String ISAUTO="ISAUTO";
    public static final String BUTTONTYPE="BUTTONTYPE";//场景按钮类型

    //////////////////////////////////////////////////////////////////////////////////////
    //////////////  触发记录 ///////////////////////////////////////////////
    public static final int TRIGGER_TYPE_TIME = 0;// 定时
    public static final int TRIGGER_TYPE_SENSOR= 1;// 单个传感器联动
    public static final int TRIGGER_TYPE_MANNUAL = 2;// 手动
    public static final int TRIGGER_TYPE_SENSOR_MULTI= 3;// 多个传感器联动
    public static final int TRIGGER_TYPE_485 = 4;// 485控制
    ////////////////////////                   ////////////////////////
    public static final String SCENEID="SCENEID"; // runPo
    public static final String SESSIONID="SESSIONID"; // runPo
    public static final String SCENESTATE="SCENESTATE";
    //////////////  APP STATE ///////////////////////////////////////////
    public static final int LINKAGE_STATE_SERVER = 0; //  server 传送的场景
    public static final int LINKAGE_STATE_LOCAL = 1; // 非server 本地记录 需要服务器启动。
    public static final int DEVICE_NET_STATE_ONLINE = 1;
    public static final int DEVICE_NET_STATE_OFFLINE = 0; // 离线

    //////////////  SCENE RUN STATE ///////////////////////////////////////////
    ///////////////////  场景 //////////////////////////////////////////////////////////
    public static final int SCENE_STATE_NOT_ACTIVE = 0; // 不激活
    public static final int SCENE_STATE_ACTIVE = 1; // 激活
    public static final int SCENE_STATE_RUNNING = 2; // 场景　运行中
    public static final int SCENE_ACTION_INIT = -1;

    //////////////  DEVICE BIND STATE //////////////////////////////////////////
    public static final String BLNDEVICE_STATUS = "BLNDEVICE_STATUS";
    public static final String BLNDEVICEPO = "BLNDEVICEPO";
    //服务器绑定方式
    public static final String SOCKET_BLN_LOCAL = "LOCAL";
    public static final String SOCKET_BLN_REMOTE = "REMOTE";
    public static final String SOCKET_BLN_OFFLINE = "OFFLINE";
    public static final String SOCKET_BLN_NOTINIT = "NOT_INIT";
    //////////////////////////////////////////////////////////////////////////////
    //==
    public static final String CTRLTYPE="CTRLTYPE";
    public static final String TYPE_AIRCLEANER_CTRL = "AIRCLEANERCTRL";
    public static final String SENSORTYPE="SENSORTYPE";
    ////////////////////// 分享 ////////////////////////////////////////////
    public static final int SHARE_STATE_NOT_SHARED = 0; // 未 分享
    public static final int SHARE_STATE_SHARED = 1; // 已分享
    public static final String SHARE_PARAM_KEY="SHAREPARAMKEY"; // share
    public static final String SHARE_QRPARAM_KEY="SHAREQRPARAMKEY"; //  share_QR
    public static final String SHARE_PARAM_PHONE_KEY="SHAREPARAMPHONEKEY"; // share_phone
    /**
     * These separators are literal characters, but String.split takes a regular expression, where
     * "?" alone is an invalid pattern. Pass them through Pattern.quote before splitting.
     */
    public static final String SHARE_PARAM_SPLIT="&"; // 用于分隔SHARE_PARAM_KEY;
    public static final String SHARE_SPLIT="?";
    public static final String EDIT_DEVICEPARAM_KEY="EDITDEVICEKEY"; // 编辑界面返回字段
    //////////////////////////////////////////////////////////////
    ///////  二维码起始 ///////////////////////
    public static final String SCAN_TYPE_TV_WEB = "TV_WEB";
    public static final String SCAN_TYPE_DEVICE = "SCANTYPEDEVICE";
    public static final String SCAN_TYPE_SHARE = "SCANTYPESHARE";
    public static final String SCAN_TYPE_TV_TYPE = "TVTYPE";
    public static final String SCAN_TYPE_TV_ID = "TV_ID";
    public static final String SCAN_TYPE_TV_SCENE_ID = "TV_SCENE_ID";
    public static final String SCAN_TYPE_TV_APP = "TV_APP";
    public static final String SCAN_2DBar = "2DBar";
    ///  编辑设备， 分享列表可直接编辑，跳转之后转过来。记录参数值 ////////////////////////////////////////////////////////////////////////////////////////////
    public static final String SHARE_EDIT_IDS = "IDS";
    public static final String SHARE_EDIT_SHAREID = "SHAREID";
    public static final String SHARE_EDIT_TOPHONE = "TOPHONE";
    public static final String SHARE_EDIT_NICKNAME = "NICKNAME";
    public static final String SHARE_EDIT_TOSHARED = "TOSHARED";
    public static final String SHARE_EDIT_LIMIT = "LIMIT";
    public static final int RUN_STATE_NOT_BIND = 0; // 不激活重新绑定
    public static final int RUN_STATE_BIND= 1; // 绑定
    public static final int RUN_STATE_RUNNING = 2; // 激活
    //////include device
    public static final int RUN_TYPE_TIME = 0;
    public static final int RUN_TYPE_DEVICE = 1;/////////
    public static final String LINKAGE_SCENEPO="LINKAGESCENEPO";
    public static final String LINKAGE_RUNPO="RUNPO";
    public static final String LINKAGE_TRIGGERPO="TRIGGERPO";
    /**
     * The value is mixed-case "ControlMode" and is matched case-sensitively.
     */
    public static final String LINKAGE_CONTROL_KEY ="ControlMode";
    ////////////////
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS= 1;
    public static final int RESULT_ILLEGAL_LINKAGESCENEPO= 2;
    public static final int RESULT_ILLEGAL_LINKAGETRIGGERPO= 3;
    public static final int RESULT_ILLEGAL_LINKAGERUNPO= 4;
    ////SCENE//////////////////////
    public static final int SCENE_ACTION_GO=10;
    public static final int SCENE_ACTION_DELETE=11;
    public static final int SCENE_ACTION_STOP=12;
    /////////////////////////剩下的是特殊的建议放在最下面
    public static final String SMARTSCENE_DAY_SUN="1";
    public static final String SMARTSCENE_DAY_MON="2";
    public static final String SMARTSCENE_DAY_TUE="3";
    public static final String SMARTSCENE_DAY_WEN="4";
    public static final String SMARTSCENE_DAY_THU="5";
    public static final String SMARTSCENE_DAY_FRI="6";
    public static final String SMARTSCENE_DAY_SAT="7";
    ///////////////////////////////
    public static final int OP_BIG_TYPE=0;
    public static final int OP_SMALL_TYPE=1;
    ///////////////
    public static final int INFRARED_BUTTONSTATION_INIT=0;//红外按钮未点击
    public static final int INFRARED_BUTTONSTATE_LEARN_NOT=0;//红外按钮未学习状态
    public static final int INFRARED_BUTTONSTATE_LEARN=1;//红外按钮学习状态

    public static final String MANUFACTURER_JINGGE = "JINGGE";


}
