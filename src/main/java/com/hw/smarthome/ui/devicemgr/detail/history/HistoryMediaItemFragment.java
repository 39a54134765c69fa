/*
 * Shows one sensor's history chart for one device in a WebView and exports that sensor's last 24
 * hours or 366 days to a CSV file. onCreate reads DEVICEID and the hex MEDIA code from the
 * arguments, and initDatas loads the chart page using the login user and session from
 * SmartHomeService. Each export button calls queryHistory, which fetches a JSON array in a
 * background SafeAsyncTask and posts a HistoryLoadThread to historyLoadHandler. As a result,
 * loadHistory and exportDatas run on the handler's thread. exportDatas writes the dates row and
 * the values row, offers the file in a share popup and shows its path in a toast.
 */
package com.hw.smarthome.ui.devicemgr.detail.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.devicemgr.inithistorydata.InitHistoryDatas;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.hw.util.AuthUtils;
import com.hw.util.CSVUtils;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.SafeAsyncTask;
import com.hw.util.widget.SelectCustomPopupWindow;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 历史数据详情传感器图表
 */
public class HistoryMediaItemFragment extends SmartHomeBaseFragment {

    /**
     * A single shared instance. HistoryDetailFragment sets new arguments on it before each
     * display.
     */
    private static HistoryMediaItemFragment instance = null;
    private String mDeviceId;
    private String mMedia;
    private WebView webview;
    private ProgressBar historyPb;
    /**
     * Holds the chart page address built in initDatas. queryHistory uses its own local url
     * instead.
     */
    private String url = "";
    /**
     * Created along with the fragment, so it is bound to that thread's looper. It carries fetched
     * JSON back from the background task.
     */
    protected Handler historyLoadHandler = new Handler();
    private Button export24HourBtn;
    private Button export366Btn;
    private View mParentView;

    public static HistoryMediaItemFragment getInstance() {
        if (instance == null) {
            instance = new HistoryMediaItemFragment();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDeviceId = getArguments().getString("DEVICEID");
            mMedia = getArguments().getString("MEDIA");
        }
    }

    @Override
    protected int setTitleRes() {
        return R.string.home_tool_detail_history_content_title;
    }

    @Override
    protected void viewClickListener(View v) {
        // Only the two export buttons are handled here.
        switch (v.getId()) {
            case R.id.export24HourBtn:
                queryHistory(InitHistoryDatas.HOUR_24);
                break;
            case R.id.export366Btn:
                queryHistory(InitHistoryDatas.DAY_366);
                break;
            default:
                break;
        }
    }

    @Override
    protected void receiverHandler(Intent intent, String action, int type, boolean parceler, String errMsg) {

    }

    @Override
    protected View initContentView(LayoutInflater layoutInflater) {
        View parentView = layoutInflater.inflate(R.layout.ui_device_detail_history_media_fragment, null);
        this.mParentView = parentView;
        return parentView;
    }

    @Override
    protected void forward() {

    }

    @Override
    protected void startThread() {

    }

    @Override
    protected void endThread() {

    }

    @Override
    public void initViews(View parentView) {
        export24HourBtn = (Button) parentView.findViewById(R.id.export24HourBtn);
        export24HourBtn.setOnClickListener(new ViewOnClickListener());
        export366Btn = (Button) parentView.findViewById(R.id.export366Btn);
        export366Btn.setOnClickListener(new ViewOnClickListener());
        historyPb = (ProgressBar) parentView.findViewById(R.id.historyPb);
        webview = (WebView) parentView.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // The progress bar follows page loading and is removed from the layout once progress
        // reaches 100.
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                historyPb.setProgress(progress);
                if (progress == 100) {
                    historyPb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });

    }

    @Override
    protected void initDatas() {
        // Index 0 of getLoginUser is sent as USERID and index 1 as SESSIONID, followed by the device
        // id and the media hex code.
        StringBuilder paramUri = new StringBuilder("data!htmlHistoryFixedData");
        paramUri.append("?USERID=").append(SmartHomeService.getLoginUser()[0]);
        paramUri.append("&SESSIONID=").append(SmartHomeService.getLoginUser()[1]);
        paramUri.append("&DEVICEID=").append(mDeviceId);
        paramUri.append("&TYPE=").append(mMedia);
        String params = paramUri.toString();
        url = "https://smarthome.example/smart/hwmobile/smart/" + params;
        webview.loadUrl(url);
    }

    /**
     * 查询历史数据
     */
    private void queryHistory(final String historyType) {

        // historyType selects the endpoint: HOUR_24 maps to the 24-hour array, and DAY_366 or
        // DAY_30 map to the 366-day array. Any other value leaves the query string appended
        // straight to the base address.
        StringBuilder paramUri = new StringBuilder("https://smarthome.example/smart/hwmobile/smart/");
        if (historyType.equals(InitHistoryDatas.DAY_30)) {
            paramUri.append("data!findDeviceHistory366DayArray");
        } else if (historyType.equals(InitHistoryDatas.DAY_366)) {
            paramUri.append("data!findDeviceHistory366DayArray");
        } else if (historyType.equals(InitHistoryDatas.HOUR_24)) {
            paramUri.append("data!findDeviceHistory24HourArray");
        }
        paramUri.append("?USERID=").append(SmartHomeService.getLoginUser()[0]);
        paramUri.append("&SESSIONID=").append(SmartHomeService.getLoginUser()[1]);
        paramUri.append("&DEVICEID=").append(mDeviceId);
        paramUri.append("&TYPE=").append(mMedia);
        final String url = paramUri.toString();

        SafeAsyncTask<Boolean> queryTask = new SafeAsyncTask<Boolean>() {
            // Runs off the UI thread and hands the response back through historyLoadHandler
            // instead of touching views here. A network failure is only logged, no export follows,
            // and the task still returns true.
            public Boolean call() throws Exception {
                String json;
                try {
                    json = NetUtil.httpGet(url);
                    historyLoadHandler.post(new HistoryLoadThread(historyType, json));
                } catch (Exception ex) {
                    // 地址含会话ID，不写入日志
                    Ln.e(ex, "查询历史数据异常 historyType=" + historyType);
                }
                return true;
            }
        };

        queryTask.execute();

    }

    /**
     * 导出设备的历史数据
     */
    private void loadHistory(String historyType, String json) {
        try {
            // Values and dates come from two separate parses of the same JSON. A failure in either
            // is logged here and nothing is exported.
            String[] datas = InitHistoryDatas.tansStrArray(json);
            String[] dates = InitHistoryDatas.getDates(json);

            exportDatas(historyType, dates, datas);
        } catch (Exception ee) {
            Ln.e(ee, "导出历史数据异常");
        }
    }

    private void exportDatas(String historyType, String[] dateArray, String[] dataArray) {
        // Without dates nothing is done. With dates but no values, the directory is created but no
        // file is written.
        if (dateArray == null) {
            return;
        }

        //授权存储空间权限
        AuthUtils.granteStorageAuth(getActivity());

        File file = new File(ServerConstant.HISTORY_DETAIL_LOC);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is assembled as deviceId_sensorName_periodLabel_HISTORY_FILE_NAME. A type other
        // than DAY_366 or HOUR_24 leaves the period label empty, giving two underscores in a row.
        String mediaName = DeviceUtils.getInstance(getActivity()).getSensorName(mMedia);
        StringBuilder name = new StringBuilder();
        name.append(mDeviceId).append("_");
        name.append(mediaName).append("_");
        if (historyType.equals(InitHistoryDatas.DAY_366)) {
            name.append(getActivity().getString(R.string.home_tools_export366day_name));
        } else if (historyType.equals(InitHistoryDatas.HOUR_24)) {
            name.append(getActivity().getString(R.string.home_tools_export24hour_name));
        }
        name.append("_").append(ServerConstant.HISTORY_FILE_NAME);

        // The directory constant is joined to the name with no separator, so it must already end
        // with one.
        File csv = new File(ServerConstant.HISTORY_DETAIL_LOC + name.toString());
        List<String> exportList = new LinkedList<String>();
        StringBuilder dates = new StringBuilder();
        int dateCount = 0;
        // Joins dates with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c". Only
        // the element at length-1 skips the separator.
        for (String date : dateArray) {
            dates.append(date);
            if (dateCount != dateArray.length - 1) {
                dates.append(",");
            }
            dateCount++;
        }
        String dateStr = dates.toString();
        exportList.add(dateStr);
        StringBuilder values = new StringBuilder();
        if (dataArray != null) {
            int valueCount = 0;
            // Values are joined the same way to form the second CSV row, aligned by index with the
            // dates.
            for (String value : dataArray) {
                values.append(value);
                if (valueCount != dataArray.length - 1) {
                    values.append(",");
                }
                valueCount++;
            }
            String valueStr = values.toString();
            exportList.add(valueStr);

            CSVUtils.exportCsv(csv, exportList);

            SelectCustomPopupWindow customPopupWindow = SelectCustomPopupWindow
                    .getInstance(getActivity(), Uri.fromFile(csv), R.layout.ui_device_detail_history_share_main,
                            "*/*");
            if (!customPopupWindow.isShowing()) {
                customPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            if (historyType.equals(InitHistoryDatas.DAY_366)) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.home_tools_export366day_hint) + csv.getAbsolutePath(),
                        Toast.LENGTH_SHORT).show();
            } else if (historyType.equals(InitHistoryDatas.HOUR_24)) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.home_tools_export24hour_hint) + csv.getAbsolutePath(),
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 加载历史数据线程
     *
     */
    protected class HistoryLoadThread implements Runnable {

        private String mHistoryType;
        private String mJson;

        /**
         * 构造历史数据线程
         *
         * @param historyType   类型
         * @param json   历史数据
         */
        public HistoryLoadThread(String historyType, String json) {
            this.mHistoryType = historyType;
            this.mJson = json;
        }

        @Override
        public void run() {
            try {
                loadHistory(mHistoryType, mJson);
            } catch (Exception ex) {
                Ln.e(ex, "初始化数据异常");
            }
        }
    }
}
