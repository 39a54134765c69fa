/*
 * Builds the "more" settings screen: the user's name and avatar, a device count, the cache size,
 * and rows that open the shop, account or login, store rating, about, theme and widget screens.
 * onCreateView gets the ActivityManager and registers a receiver for "com.hw.update.devicesCount";
 * initViews binds the rows and click listeners; initDatas fills in user, cache and device data on
 * each resume and on each such broadcast. Clicks are routed by view id in viewClickListener. Cache
 * clearing goes through a confirm dialog and then animates the shown size down. Process clean-up
 * runs in CleanUpAsyncTask, which stops background processes of other non-system apps and reports
 * how many were stopped and how much memory was freed.
 */
package com.hw.smarthome.ui.more;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hw.smarthome.R;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.po.SensorDetailList;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.DealWithSensor;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.devicemgr.login.LoginActivity;
import com.hw.smarthome.ui.func.about.AboutFragment;
import com.hw.smarthome.ui.func.accoutmgr.AccountMgrFragment;
import com.hw.smarthome.ui.func.shop.ShopFragment;
import com.hw.smarthome.ui.func.widget.RoundImageView;
import com.hw.smarthome.ui.more.activitys.ThemeActivity;
import com.hw.smarthome.ui.more.db.ProcessInfo;
import com.hw.smarthome.ui.more.utils.DataCleanManager;
import com.hw.smarthome.ui.more.utils.MyUtil;
import com.hw.smarthome.ui.more.utils.ToastUtil;
import com.hw.smarthome.ui.more.widget.WidgetFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.LocaleUtils;
import com.belbezo.android.ProgressHUD;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreFragment extends SmartHomeBaseFragment {
  
  private AppUserPO userPO;
  
  private RoundImageView userIconIv;
  
  private TextView usernameTV;
  
  private TextView devicesCount;
  
  private TableRow uiMoreAlarmTr;
  
  private TableRow uiMoreCleanTr;
  
  private TableRow uiMoreCacheTr;
  
  private TableRow uiMoreThemTr;
  
  private TextView uiMoreCacheTv;
  
  private TableRow bigScreenTr;
  
  private View smallTr;
  
  private View widgetTr;
  
  private View aboutTr;
  
  private static MoreFragment instance = null;
  
  private ActivityManager mActivityManager;
  
  private ProgressHUD progressHUD = null;
  
  private List<ProcessInfo> list = new ArrayList<ProcessInfo>();
  
  /**
   * Every call creates a new fragment and overwrites the static field, so two calls return two
   * different instances.
   */
  public static MoreFragment getInstance() {
    instance = new MoreFragment();
    return instance;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The clean-up task and both memory readers use this manager, so they depend on onCreateView
    // having run first.
    mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.hw.update.devicesCount");
    // Paired with unregisterReceiver in onDestroy; Android throws IllegalArgumentException when
    // unregistering a receiver that was never registered.
    mContext.registerReceiver(updateReceiver, filter);
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  @Override
  protected int setTitleRes() {
    return R.string.ui_more_title;
  }
  
  @Override
  protected void viewClickListener(View v) {
    try {
      // Each branch is chosen by the clicked view's id; any exception from a branch is caught
      // below, so a failed navigation does not crash the screen.
      switch (v.getId()) {
      case R.id.smallTr: {
        Bundle urlBd = new Bundle();
        // The shop screen receives its URL in its arguments under the key "TYPE_SMARTHOME".
        urlBd.putString("TYPE_SMARTHOME", ServerConstant.SHOP_URL);
        ShopFragment fragment = ShopFragment.getInstance();
        fragment.setArguments(urlBd);
        MainAcUtils.changeFragmentWithBack(mFManager, fragment);
      }
        break;
      case R.id.userIconIv:
        // Logged-in users open account management on the back stack; everyone else is sent to
        // LoginActivity.
        boolean isLogin = SmartHomeService.isLogin(getContext());
        if(isLogin) {
          AccountMgrFragment fragment = AccountMgrFragment.getInstance();
          MainAcUtils.changeFragmentWithBack(mFManager, fragment);
        } else {
          Intent startMain = new Intent(Intent.ACTION_MAIN);
          startMain.setClass(getContext(), LoginActivity.class);
          startActivity(startMain);
        }
        break;
      case R.id.big_screenTr:
        giveFavor();
        break;
      case R.id.aboutTr:
        Fragment fragment = AboutFragment.getInstance();
        MainAcUtils.changeFragmentWithBack(mFManager, fragment);
        break;
      case R.id.ui_more_cleanTr:
        // The tap is skipped when MyUtil.isFastDoubleClick returns true, so quick repeat taps do
        // not start a second task.
        if(!MyUtil.isFastDoubleClick()) {
          new CleanUpAsyncTask().execute();
        }
        break;
      case R.id.ui_more_cacheTr:
        if(!MyUtil.isFastDoubleClick()) {
          confirmClearCache(getContext());
        }
        break;
      
      case R.id.ui_more_themTr:
        MyUtil.startActivity(getActivity(), ThemeActivity.class);
        break;
      case R.id.ui_more_widgetTr:
        WidgetFragment widgetfragment = WidgetFragment.getInstance();
        MainAcUtils.changeFragmentWithBack(mFManager, widgetfragment);
        break;
      
      default:
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void confirmClearCache(Context context) {
    try {
      // The dialog is built on mContext, but its texts come from the passed context. Cancel only
      // dismisses it. Confirm dismisses it, then clears the cache, animates the label and shows a
      // long toast.
      SweetAlertDialog sw = new SweetAlertDialog(mContext,
          SweetAlertDialog.WARNING_TYPE).setContentText(
          context.getString(R.string.ui_more_dialog_cache)).setCancelText(
          context.getString(R.string.ui_more_dialog_cancel)).setConfirmText(
          context.getString(R.string.ui_more_dialog_confirm)).showCancelButton(true).setCancelClickListener(
          new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
              sDialog.dismiss();
            }
          }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sDialog) {
          sDialog.dismiss();
          operateClearMemory();
          ToastUtil.showLongToast(getActivity(),
              getString(R.string.ui_more_toast_cache));
        }
      });
      sw.show();
      
    } catch (Exception e) {
      Ln.e(e, "SweetAlertDialog点击异常");
    }
    
  }
  
  /**
   * 清理缓存时，把数字优化起来
   */
  private void operateClearMemory() {
    try {
      // The starting size is read back from the label's text, so the label must already show the
      // current size, as initDatas and updateUIStatus set it.
      String beforeMemory = uiMoreCacheTv.getText().toString();
      DataCleanManager.clearAllCache(getActivity());
      final String afterMemory = DataCleanManager.getTotalCacheSize(getActivity());
      int startValue = 0;
      if(beforeMemory.contains("MB")) {
        // Text such as "12.53MB" starts from its whole MB, 12.
        startValue = (int) Float.parseFloat(beforeMemory.split("MB")[0]);
      } else if(beforeMemory.contains("G")) {
        // Gigabyte text is scaled to whole MB, e.g. "1.5G" gives 1.5 * 1024 = 1536.
        startValue = (int) (Float.parseFloat(beforeMemory.split("G")[0]) * 1024);
      } else {
        // A size in any other unit, such as KB, is too small to animate, so the new size is shown
        // at once.
        uiMoreCacheTv.setText(afterMemory);
        return;
      }
      final int endValue;
      if(afterMemory.contains("KB")) {
        // Under one MB left counts as 0, so the count runs down to zero.
        endValue = 0;
      } else if(afterMemory.contains("MB")) {
        endValue = (int) Float.parseFloat(afterMemory.split("MB")[0]);
      } else {
        uiMoreCacheTv.setText(afterMemory);
        return;
      }
      // Counts whole MB from start to end over 1000 ms, e.g. 12, 11, ... 0.
      ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), startValue, endValue);
      animator.setDuration(1000);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
          int value = (Integer) animation.getAnimatedValue();
          // In-between frames show whole MB; the final frame equals endValue and shows the exact
          // afterMemory text instead.
          if(value != endValue) {
            uiMoreCacheTv.setText(value + "MB");
          } else {
            uiMoreCacheTv.setText(afterMemory);
          }
        }
      });
      animator.start();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 给个好评（跳转应用商店）
   */
  private void giveFavor() {
    try {
      Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      ToastUtil.showShortToast(getActivity(), getString(R.string.ui_more_launch_market_fail));
    }
  }
  
  @Override
  protected void initViews(View parentView) {
    try {
      userIconIv = (RoundImageView) parentView.findViewById(R.id.userIconIv);
      usernameTV = (TextView) parentView.findViewById(R.id.usernameTV);
      devicesCount = (TextView) parentView.findViewById(R.id.onesmartdeviceIV);
      
      uiMoreAlarmTr = (TableRow) parentView.findViewById(R.id.ui_more_alarmTr);
      uiMoreCleanTr = (TableRow) parentView.findViewById(R.id.ui_more_cleanTr);
      bigScreenTr = (TableRow) parentView.findViewById(R.id.big_screenTr);
      uiMoreCacheTr = (TableRow) parentView.findViewById(R.id.ui_more_cacheTr);
      uiMoreThemTr = (TableRow) parentView.findViewById(R.id.ui_more_themTr);
      
      uiMoreCacheTv = (TextView) parentView.findViewById(R.id.ui_more_cacheTv);
      
      // Each row gets its own listener; the alarm row gets none and is hidden just below.
      uiMoreCleanTr.setOnClickListener(new ViewOnClickListener());
      bigScreenTr.setOnClickListener(new ViewOnClickListener());
      uiMoreCacheTr.setOnClickListener(new ViewOnClickListener());
      uiMoreThemTr.setOnClickListener(new ViewOnClickListener());
      uiMoreAlarmTr.setVisibility(View.GONE);
      // 商城
      smallTr = parentView.findViewById(R.id.smallTr);
      TextView smallTv = (TextView) parentView.findViewById(R.id.smallName);
      
      smallTr.setOnClickListener(new ViewOnClickListener());
      // 桌面小部件
      widgetTr = parentView.findViewById(R.id.ui_more_widgetTr);
      
      widgetTr.setOnClickListener(new ViewOnClickListener());
      aboutTr = parentView.findViewById(R.id.aboutTr);
      aboutTr.setOnClickListener(new ViewOnClickListener());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void initDatas() {
    boolean isLogin = false;
    try {
      // The shop, widget and rating rows are shown only when LocaleUtils.isCn is true.
      if(LocaleUtils.isCn(mContext)) {
        widgetTr.setVisibility(View.VISIBLE);
        smallTr.setVisibility(View.VISIBLE);
        bigScreenTr.setVisibility(View.VISIBLE);
      } else {
        widgetTr.setVisibility(View.GONE);
        smallTr.setVisibility(View.GONE);
        bigScreenTr.setVisibility(View.GONE);
      }
      userIconIv.setOnClickListener(new ViewOnClickListener());
      ServerUserHandler serverUserHandler = ServerUserHandler.getInstance(mContext);
      // The name and avatar change only when a user object exists. Avatar bytes are decoded into a
      // bitmap, an empty array gives the default icon, and a null array leaves the current image.
      userPO = serverUserHandler.getAppUserPO();
      String memory = DataCleanManager.getTotalCacheSize(getActivity());
      isLogin = SmartHomeService.isLogin(getContext());
      uiMoreCacheTv.setText(memory);
      // 显示用户信息
      if(userPO != null) {
        usernameTV.setText(userPO.getName());
        /** 服务器头像图片处理 */
        if(userPO.getPic() != null) {
          if(userPO.getPic().length > 0) {
            userIconIv.setImageBitmap(BitmapFactory.decodeByteArray(userPO.getPic(),
                0,
                userPO.getPic().length));
          } else {
            userIconIv.setImageResource(R.drawable.ic_icon);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // This is a separate try, so the device line is still updated if the block above threw. If
    // that throw came before isLogin was set, isLogin stays false and the login prompt is shown.
    try {
      if(isLogin) {
        SensorDetailList detailList = DealWithSensor.getSensorList(mContext);
        if(detailList != null) {
          List<SensorDetail> sensorList = detailList.getSensorList();
          // With 3 sensors the text is "3" followed by the ui_func_onesmartdevice string.
          devicesCount.setText(String.valueOf(sensorList.size())
              + mContext.getString(R.string.ui_func_onesmartdevice));
        } else {
          devicesCount.setText("");
        }
      } else {
        // When logged out, the name is blanked and the device field shows the isLogin string.
        usernameTV.setText("");
        devicesCount.setText(getString(R.string.isLogin));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void receiverHandler(Intent intent, String actionName, int type, boolean result,
      String message) {
    
  }
  
  @Override
  protected View initContentView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.ui_more_fragment, null);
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
  public void onResume() {
    super.onResume();
    try {
      // Data is refreshed on every return to the screen, so changes made elsewhere, such as a
      // login, show up.
      initDatas();
      updateUIStatus();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 刷新缓存大小
   */
  private void updateUIStatus() {
    try {
      String memory = DataCleanManager.getTotalCacheSize(getActivity());
      uiMoreCacheTv.setText(memory);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 清理内存的Task
   */
  class CleanUpAsyncTask extends AsyncTask<Void, Integer, String> {
    
    /**
     * Read in onPostExecute for the result toast; each task instance starts again at zero.
     */
    private int processCount = 0;// 被杀死的进程个数
    
    @Override
    protected String doInBackground(Void... params) {
      ApplicationInfo appInfo = null;
      PackageManager packageManager = null;
      try {
        packageManager = getActivity().getPackageManager();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // 得到正在运行的应用进程信息列表
      List<ActivityManager.RunningAppProcessInfo> infoList = mActivityManager.getRunningAppProcesses();
      if(null != infoList) {
        try {
          // 获取可用内存大小。杀死进程前，可用内存
          long beforeMem = getAvailableMemory();
          int length = infoList.size();
          for (int i = 0; i < length; i++) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = infoList.get(i);
            appInfo = null;
            try {
              // A process name is first looked up as a package. A name like "pkg:remote" fails
              // that lookup, so the part before ':' is then matched against installed apps'
              // process names.
              appInfo = packageManager.getApplicationInfo(appProcessInfo.processName, 0);
            } catch (PackageManager.NameNotFoundException e) {
              if(appProcessInfo.processName.contains(":")) {
                String[] appName = appProcessInfo.processName.split(":");
                appInfo = getApplicationInfo(appName[0], packageManager);
              }
            }
            /** 如果不是系统进程，并且重要性值大于200，则杀死 */
            if(null == appInfo) {
              continue;
            }
            // Larger importance numbers mean less important processes, so only processes ranked
            // below visible that lack FLAG_SYSTEM qualify.
            if((appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)) {
              String[] pkgArray = appProcessInfo.pkgList;
              if(pkgArray.length > 0) { // 如果进程中含有一个组件，则杀死
                boolean killed = false;
                for (String pkg : pkgArray) {
                  String packageName = getActivity().getPackageName();
                  // The app's own package is skipped so the app does not stop itself.
                  if(!pkg.equals(packageName)) {
                    mActivityManager.killBackgroundProcesses(pkg);// 杀死进程
                    // The used-memory percent is published after each stop, but onProgressUpdate
                    // only calls super, so nothing on screen changes.
                    publishProgress(getUsedPercentValue());
                    killed = true;
                  }
                }
                // Counts processes, not packages, so a process with several packages adds one;
                // a process of the app's own packages alone ends nothing and is not counted.
                if(killed) {
                  processCount++; // 杀死进程个数自加
                }
              }
            }
          }
          // 获取可用内存大小。杀死进程后，可用内存
          long afterMem = getAvailableMemory();
          // 返回释放的内存大小
          return MyUtil.formatFileSize(afterMem - beforeMem, "0");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Reached when there is no process list or the loop threw; onPostExecute then shows no
      // toast.
      return null;
    }
    
    @Override
    protected void onProgressUpdate(Integer... memoryPercent) {
      super.onProgressUpdate(memoryPercent);
    }
    
    @Override
    protected void onPostExecute(String cleanedMemory) {
      super.onPostExecute(cleanedMemory);
      if(null != cleanedMemory) {
        try {
          // The clean_up_result format string is filled with the stopped-process count and the
          // freed size.
          ToastUtil.showLongToast(getActivity(),
              getString(R.string.clean_up_result, processCount, cleanedMemory));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    
  }
  
  /**
   * Scans installed apps, including those listed with GET_UNINSTALLED_PACKAGES, and returns the
   * first whose processName matches. It returns null for a null name, no match, or an error.
   */
  private ApplicationInfo getApplicationInfo(String processName, PackageManager packageManager) {
    if(processName == null) {
      return null;
    }
    try {
      List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
      for (ApplicationInfo info : appList) {
        if(processName.equals(info.processName)) {
          return info;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * 得到内存占用百分比
   * 
   * @return
   */
  private int getUsedPercentValue() {
    
    try {
      // Total memory is in KB and available memory is in bytes, so the available value is divided
      // by 1024 to match. With a total of 2,000,000 KB and 500,000 KB free, the result is
      // 1,500,000 / 2,000,000 * 100 = 75.
      int totalMemorySize = getTotalMemory();
      long availableSize = getAvailableMemory() / 1024;
      int percent = 0;
      // A failed /proc/meminfo read leaves the total at 0; returning here avoids dividing by zero.
      if(totalMemorySize == 0) {
        return 0;
      }
      percent = (int) (((float) (totalMemorySize - availableSize) / totalMemorySize) * 100);
      return percent;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * 系统总内存(KB)
   * 
   * @return
   */
  private int getTotalMemory() {
    String path = "/proc/meminfo";
    int firstBlock = 0;
    try {
      FileReader fr = new FileReader(path);
      BufferedReader br = new BufferedReader(fr, 2048);
      String memoryLine = br.readLine();
      // Only the first line is read. Every non-digit is stripped from the text from "MemTotal:"
      // onward, so "MemTotal:  2048000 kB" gives 2048000.
      String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
      br.close();
      firstBlock = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
    } catch (IOException e) {
      // 读取失败时返回0
    }
    // Stays 0 when reading the file throws an IOException.
    return firstBlock;
  }
  
  /**
   * 系统可用内存（byte）
   * 
   * @return
   */
  private long getAvailableMemory() {
    ActivityManager.MemoryInfo mi = null;
    try {
      mi = new ActivityManager.MemoryInfo();
      // getMemoryInfo fills the passed object, and its availMem field holds the available memory
      // in bytes.
      mActivityManager.getMemoryInfo(mi);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mi.availMem;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration made in onCreateView.
    mContext.unregisterReceiver(updateReceiver);
  }

  private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A device-count update reruns all of initDatas, so the user name, avatar and cache size are
      // refreshed too.
      if(TextUtils.equals(intent.getAction(), "com.hw.update.devicesCount")) {
        try{
          initDatas();
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    }
  };

  public ProgressHUD getProgressHUD() {
    return progressHUD;
  }

  public void setProgressHUD(ProgressHUD progressHUD) {
    this.progressHUD = progressHUD;
  }
}
