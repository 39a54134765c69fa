/*
 * Builds read-only weather history bar charts with MPAndroidChart. initHistoryDatas lines date
 * labels up with the data values, hands both to HistoryBarSetUtil.createBarData, then turns off
 * the axes, the legend and all touch, drag and zoom before setting the data and redrawing. The
 * static helpers make the label and value arrays: getDates builds daily MMdd or 5-minute HHmm
 * labels that end at a given timestamp, or plain index labels, and getLatestDatas trims a series
 * by the current hour. HistoryLoadThread holds one chart and its series so the drawing can run
 * later as a Runnable.
 */
package com.hw.smarthome.ui.weather.detail.initdata.base;

import android.content.Context;
import android.os.Handler;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.hw.smarthome.ui.util.HistoryBarSetUtil;
import com.hw.util.DateUtils;
import com.hw.util.Ln;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InitHistoryWeatherDatasBase {


    protected Context mContext;
    public static final String HISTORY_DATE_KEY = "HISTORY_DATE_KEY";
    public static final String HISTORY_VALUE_KEY = "HISTORY_VALUE_KEY";

    /**
     * Static, so one value is shared by every instance in the process.
     */
    public static String currentCityName = "";
    /**
     * Created without a Looper argument, so it binds to the Looper of the constructing thread, and
     * the object must be built on a thread that has one, usually the main thread.
     */
    protected Handler historyLoadHandler = new Handler();
    /**
     * Static map of maps to string arrays, shared by every instance rather than kept per chart.
     */
    public static Map<String, Map<String, String[]>> weatherHistory = new HashMap<>();

    public InitHistoryWeatherDatasBase(Context context) {
        this.mContext = context;
    }


    /**
     * Any exception, such as a null array, is logged and leaves the chart as it was.
     */
    protected void initHistoryDatas(BarChart mChartView, String media, String name, String unit, String[] datas, String[] dates, String historyType) {
        try {
            // One label slot per data value, because createBarData gets datas and chartValues
            // together. Extra dates at the front are skipped, so the last dates label the data.
            String[] chartValues = new String[datas.length];
            int fromIndex = 0;
            // Example: 30 dates and 24 values give fromIndex 6, so dates[6..29] fill slots 0..23;
            // with fewer dates than values the last slots stay null.
            if (dates.length > datas.length) {
                fromIndex = dates.length - chartValues.length;
            }
            // empty dates are shown as "x"
            for (int i = fromIndex; i < dates.length; i++) {
                String date = dates[i];
                if (date == null || "".equals(date)) {
                    date = "x";
                }
                chartValues[i - fromIndex] = date;
            }
            // name is passed before media here, the reverse of this method's own parameter order.
            BarData mBarData = HistoryBarSetUtil.createBarData(mContext, name, media, unit, datas, chartValues);
            mChartView.setDrawBorders(false);  //显示边框
            mChartView.setDrawGridBackground(false);//设置网格
            mChartView.setDrawBarShadow(false);
            mChartView.setDrawValueAboveBar(false);

            // apply styling
            mChartView.getAxisLeft().setEnabled(false);
            mChartView.getAxisRight().setEnabled(false);
            mChartView.getXAxis().setEnabled(false);
            mChartView.getLegend().setEnabled(false);
            XAxis xl = mChartView.getXAxis();
            xl.setDrawAxisLine(false);
            xl.setDrawGridLines(false);
            xl.setAvoidFirstLastClipping(false);
            xl.setSpaceBetweenLabels(0);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            mChartView.setDescription("");// 数据描述
            mChartView.setHighlightPerDragEnabled(false);
            mChartView.setHighlightPerTapEnabled(false);
            mChartView.setTouchEnabled(false);
            mChartView.setDragEnabled(false);// 是否可以拖拽
            mChartView.setScaleEnabled(false);// 是否可以缩放
            mChartView.setPinchZoom(false);
            mChartView.setDoubleTapToZoomEnabled(false);
            mChartView.getAxisRight().setEnabled(false);  // no right axis
            // Lets the hidden left axis fit its range to the data, so small differences still show
            // in bar heights.
            mChartView.getAxisLeft().setStartAtZero(false);// Y轴不从0开始
            mChartView.setData(mBarData);// 设置数据
            mChartView.invalidate(); // refresh
        } catch (Exception e) {
            Ln.e(e, "历史列表初始化异常");
        }
    }


    /**
     * Returns null for any raws length other than 8 or 12; if parsing throws after the array
     * exists, an array of nulls is returned, which initHistoryDatas labels "x".
     */
    public static String[] getDates(String raws, int hisCount) {
        String[] res = null;
        try {
            if (raws.length() == 8) {
                res = new String[hisCount];
                Date curDate = DateUtils.parseyyyyMMdd(raws);
                for (int i = 0; i < res.length; i++) {
                    Date tempDate = DateUtils.getDateBefore(curDate, i);
                    // Filled from the end so the result runs oldest first: with hisCount 3, index
                    // 2 is the given day and index 0 is two days before.
                    res[res.length - 1 - i] = DateUtils.formatMMdd(tempDate);
                }
            } else if (raws.length() == 12) {
                res = new String[hisCount];
                Date curDate = DateUtils.parseyyyyMMddHHmm(raws);
                // one entry every 5 minutes
                for (int i = 0; i < res.length; i++) {
                    // Example: i = 2 is 10 minutes before raws and lands at index hisCount - 3.
                    Date tempDate = DateUtils.getBeforeMin(curDate, i * 5);
                    res[res.length - 1 - i] = DateUtils.formatHHmm(tempDate);
                }


            }
        } catch (Exception e) {
            Ln.e(e, "tansStrArray转换Json串异常 " + raws);
        }
        return res;
    }


    /**
     * Index labels only, e.g. hisCount 3 gives {"0", "1", "2"}.
     */
    public static String[] getDates(int hisCount) {
        String[] res = new String[hisCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = "" + i;
        }
        return res;
    }

    /**
     * Keeps the first length - (24 - hour) values; at 15:xx with 48 values it keeps 39, and at
     * hour 0 it drops 24. rawDatas must hold at least 24 - hour entries, or the array size is
     * negative.
     */
    public static String[] getLatestDatas(String[] rawDatas) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int todayLast = 24 - hour;
        int dataLength = rawDatas.length - todayLast;
        String[] res = new String[dataLength];
        for (int i = 0; i < res.length; i++) {
            res[i] = rawDatas[i];
        }
        return res;
    }

    /**
     * 图表数据加载
     */
    public class HistoryLoadThread implements Runnable {
        private BarChart mChartView;
        private String mName;
        private String mMedia;
        private String mUnit;
        private String[] mDatas;
        private String[] mDates;
        private String mHistoryType;

        /**
         * The arrays are stored by reference, so changes the caller makes before run are drawn.
         */
        public HistoryLoadThread(BarChart chartView, String name, String media, String unit, String[] datas, String[] dates, String historyType) {
            this.mChartView = chartView;
            this.mName = name;
            this.mMedia = media;
            this.mUnit = unit;
            this.mDatas = datas;
            this.mDates = dates;
            this.mHistoryType = historyType;

        }

        @Override
        public void run() {
            try {

                // Runs on whichever thread executes it; as it touches the chart view, post it
                // through a main-thread Handler such as historyLoadHandler.
                initHistoryDatas(mChartView, mMedia, mName, mUnit, mDatas, mDates, mHistoryType);
                initHistoryDatas(mChartView, mMedia, mName, mUnit, mDatas, mDates, mHistoryType);
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }
        }
    }


}
