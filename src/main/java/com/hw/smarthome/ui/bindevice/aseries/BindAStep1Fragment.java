/*
 * Shows the first binding step for A-series devices and then hands the scanned device object to
 * the second step. The base class supplies mType, getScanPO and the screen itself, and this
 * subclass only picks the guide image and text.
 */
package com.hw.smarthome.ui.bindevice.aseries;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep1BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

/**
 * 绑定设备
 */
public class BindAStep1Fragment extends BindStep1BaseFragment {
    private static BindAStep1Fragment instance = null;

    public static BindAStep1Fragment getInstance() {
        if (instance == null) {
            instance = new BindAStep1Fragment();
        }
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int setGuideImage() {
        int imageId = R.drawable.guide_a_step1;
        // mType must be non-null here, or equals throws. Any type not listed keeps guide_a_step1.
        // For example, "AIRRADIO.A6", A2G_COLOR and A2Y_COLOR all get the scan image.
        if(mType.equals("AIRRADIO.A1")) {
            imageId = R.drawable.guide_a_step1;
        }else if (mType.equals("AIRRADIO.A2G")) {
            imageId = R.drawable.guide_a2g_step1;
        } else if(mType.equals("AIRRADIO.A2SE")) {
            imageId = R.drawable.guide_a2se_step1;
        } else if(mType.equals("AIRRADIO.A1LITE")) {
            imageId = R.drawable.guide_a1lite_step1;
        } else if (mType.equals("AIRRADIO.A6")) {
            imageId = R.drawable.ui_binddevice_reg_scan_show;
        } else if (mType.equals("AIRRADIO.A2G_COLOR")) {
            imageId = R.drawable.ui_binddevice_reg_scan_show;
        } else if (mType.equals("AIRRADIO.A2Y_COLOR")) {
            imageId = R.drawable.ui_binddevice_reg_scan_show;
        } else if (mType.equals("AIRRADIO.NEGO2")) {
            imageId = R.drawable.guide_nego2_step1;
        }
        return imageId;
    }

    @Override
    protected int setGuideText() {
            // The same guide text is returned for every type.
            return R.string.ui_binddevice_step1_guide_a1;
    }

    @Override
    protected void forward() {
        BindAStep2Fragment nextFragment = BindAStep2Fragment.getInstance();
        Bundle data = new Bundle();
        // Unlike the A1s password step, this passes the whole scan object as one Serializable
        // under DEVICEPO rather than separate id and type strings.
        data.putSerializable("DEVICEPO", getScanPO());
        nextFragment.setArguments(data);
        MainAcUtils.changeFragmentWithBack(mFManager, nextFragment);
    }
}
