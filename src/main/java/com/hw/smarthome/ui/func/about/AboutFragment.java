/*
 * Shows the about screen. initContentView inflates the layout, and initViews fills the version
 * line and wires two taps: one runs an UpdateManager check, the other either opens another app by
 * package name or sends a view intent to a download page. isPkgInstalled decides which of those
 * two paths the second tap takes. The remaining base-class hooks have empty bodies, so this screen
 * loads no data and ignores broadcasts.
 */
package com.hw.smarthome.ui.func.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.update.UpdateManager;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.SoftUtil;

public class AboutFragment extends SmartHomeBaseFragment {
    private static AboutFragment instance;
    /**
     * Lazily creates one shared fragment on the first call and hands back that same object on
     * every later call.
     */
    public static AboutFragment getInstance(){
        if (instance==null){
            instance=new AboutFragment();
        }
        return instance;
    }

    @Override
    protected int setTitleRes() {
        return R.string.ui_func_about;
    }

    @Override
    protected void viewClickListener(View v) {

    }

    @Override
    protected void initDatas() {

    }


    @Override
    protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {

    }

    @Override
    protected void forward() {

    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_func_about,null);
    }

    @Override
    protected void initViews(View parentView) {
        TextView versionView= (TextView) parentView.findViewById(R.id.versionText);
        View wgSmartHome2dLv=parentView.findViewById(R.id.wgSmartHome2dLv);
        ImageView aboutLogo= (ImageView) parentView.findViewById(R.id.aboutLogo);
        View logoImage= parentView.findViewById(R.id.logoImage);
        TextView aboutWeb= (TextView) parentView.findViewById(R.id.aboutWeb);
        TextView aboutText= (TextView) parentView.findViewById(R.id.aboutText);
        TextView contactsUsText= (TextView) parentView.findViewById(R.id.contactsUsText);
        // The version line is the localized label with the version name from SoftUtil appended
        // directly, with no separator added here.
        versionView.setText(getActivity().getString(R.string.ui_personcenter_about_ver) + SoftUtil.getVersionName(getActivity()));
        Button checkView = (Button) parentView.findViewById(R.id.checkText);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 检查升级
                 */
                UpdateManager updateManager = new UpdateManager(getActivity());
                updateManager.checkUpdate(true);
            }
        });
        ImageView wgSmartHome2dImg=(ImageView)parentView.findViewById(R.id.wgSmartHome2dImg);
        wgSmartHome2dImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the package is present, its launch intent is started in a new task. Otherwise
                // an ACTION_VIEW intent for the download page is sent instead.
                if(isPkgInstalled("com.wg.smarthome")) {
                    Intent startIntent = mContext.getPackageManager()
                            .getLaunchIntentForPackage("com.wg.smarthome");
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);

                } else {
                    Uri uri = Uri
                            .parse("http://app.example/smart/download_link.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }

            }
        });
        // Both the logo and the download-code block are forced visible here, whatever visibility
        // the layout gives them.
        logoImage.setVisibility(View.VISIBLE);
        wgSmartHome2dLv.setVisibility(View.VISIBLE);
    }

    /**
     * 是否安装
     */
    private  boolean isPkgInstalled(String pkgName) {
        // getPackageInfo with flags 0 throws NameNotFoundException for an absent package.
        // packageInfo is therefore null only in that case, which maps to false, and any returned
        // info maps to true.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void startThread() {

    }

    @Override
    protected void endThread() {

    }
}
