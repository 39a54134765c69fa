/*
 * Abstract base for interactive history bar charts. The constructor turns the media code into a
 * string and, when a city name is given, calls the subclass's queryHistory. That method gets the
 * data and builds arrays with tansStrArray, getDates and getLatestDatas, then draws through
 * initHistoryDatas, directly or via HistoryLoadThread posted to historyLoadHandler. Because
 * queryHistory runs inside the base constructor, it runs before the subclass's field initializers
 * and constructor body.
 */
package com.hw.smarthome.ui.weather.detail.initdata.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.ui.util.HistoryBarSetUtil;
import com.hw.util.Ln;
import com.wg.util.ByteUtils;

import java.util.Calendar;

public abstract class InitHistoryWeatherDetailDatasBase {

    /**
     * Assigned before queryHistory runs, so a synchronous initHistoryDatas call from it already
     * has a context.
     */
    private Context context;

    /**
     * Bound to the constructing thread's Looper, so construct on a thread that has one.
     */
    protected Handler historyLoadHandler = new Handler();


    public InitHistoryWeatherDetailDatasBase(Context context, String cityName, BarChart barChart, int media, String historyType) {
        this.context = context;
        // ByteUtils.getHexWithFill is given the media value and width 2, and its result is what
        // reaches queryHistory.
        String mediaStr = ByteUtils.getHexWithFill(media, 2);
        // A null or empty city skips the query, leaving the chart without data.
        if (cityName != null && !"".equals(cityName)) {
            try {
                // Exceptions from the subclass query are logged so construction still completes.
                queryHistory(barChart, cityName, historyType, mediaStr);
            } catch (Exception e) {
                Ln.e(e, "初始化APP页面异常");
            }
        }
    }


    /**
     * Called from the base constructor, so subclass fields set in their declarations or
     * constructor are not yet assigned here.
     */
    protected abstract void queryHistory(BarChart chartView, String cityName, String historyType, String media);

    /**
     * Unlike the read-only chart, values sit above bars, the left axis shows from zero, touch,
     * drag, scale and double-tap zoom are on, and the legend sits to the right. dates are used as
     * labels with no trimming, so the caller must line them up with datas.
     */
    protected void initHistoryDatas(BarChart mChartView, String media, String name, String unit, String[] datas, String[] dates) {
        try {
            BarData mBarData = HistoryBarSetUtil.createBarData(context, name, media, unit, datas, dates);
            mChartView.setDrawBorders(false);  //显示边框
            mChartView.setDrawGridBackground(false);//设置网格
            mChartView.setDrawBarShadow(false);
            mChartView.setDrawValueAboveBar(true);
            // apply styling
            YAxis leftAxis = mChartView.getAxisLeft();
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            XAxis xl = mChartView.getXAxis();
            xl.setTextColor(Color.BLACK);
            xl.setDrawAxisLine(false);
            xl.setDrawGridLines(false);
            xl.setAvoidFirstLastClipping(false);
            xl.setSpaceBetweenLabels(0);
            xl.setEnabled(false);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            mChartView.setDescription("");// 数据描述
            mChartView.setHighlightPerDragEnabled(true);
            mChartView.setHighlightPerTapEnabled(true);
            mChartView.setTouchEnabled(true);
            mChartView.setDragEnabled(true);// 是否可以拖拽
            mChartView.setScaleEnabled(true);// 是否可以缩放
            // With pinch zoom off, the x and y axes scale on their own.
            mChartView.setPinchZoom(false);
            mChartView.setDoubleTapToZoomEnabled(true);
            mChartView.getAxisRight().setEnabled(false);  // no right axis
            mChartView.getAxisLeft().setStartAtZero(true);// 从Y~轴从0开始
            mChartView.setData(mBarData);// 设置数据
            Legend l = mChartView.getLegend();// 显示注释
            l.setTextColor(Color.BLACK);
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            mChartView.invalidate(); // refresh
        } catch (Exception e) {
            Ln.e(e, "历史列表初始化异常");
        }
    }


    /**
     * Returns null for null or empty input, or when parsing fails; e.g. a data object "a;1,2,3"
     * gives {"1", "2", "3"}, and one with no ";" throws and yields null.
     */
    public static String[] tansStrArray(String raws) {
        String[] res = null;
        try {
            if (raws != null && !"".equals(raws)) {
                // values are the comma separated second part of the data object
                String datas = SmartHomeJsonUtil.getDataObject(raws);
                res = datas.split(";")[1].split(",");
            }
        } catch (Exception e) {
            Ln.e(e, "tansStrArray转换Json串异常 " + raws);
        }
        return res;
    }

    /**
     * Index labels only, e.g. length 3 gives {"0", "1", "2"}.
     */
    public static String[] getDates(int length) {
        String[] res = new String[length];
        for (int i = 0; i < res.length; i++) {
            res[i] = "" + i;
        }
        return res;
    }

    /**
     * Drops the last 24 - hour values; at 15:xx, 48 values become 39. rawDatas must hold at least
     * 24 - hour entries.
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

        /**
         * Arrays are held by reference and drawn when run executes.
         */
        public HistoryLoadThread(BarChart chartView, String name, String media, String unit, String[] datas, String[] dates) {
            this.mChartView = chartView;
            this.mName = name;
            this.mMedia = media;
            this.mUnit = unit;
            this.mDatas = datas;
            this.mDates = dates;
        }

        @Override
        public void run() {
            try {
                // Touches the chart view, so run it on the main thread.
                initHistoryDatas(mChartView, mMedia, mName, mUnit, mDatas, mDates);
                initHistoryDatas(mChartView, mMedia, mName, mUnit, mDatas, mDates);
            } catch (Exception e) {
                Ln.e(e, "初始化数据异常");
            }
        }
    }
}
