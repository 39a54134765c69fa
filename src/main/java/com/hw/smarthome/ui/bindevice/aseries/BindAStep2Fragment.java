/*
 * Chooses the title, two guide images and two guide texts for the second binding step based on the
 * device type string from the base class, then forwards to step 3 with the device id and type.
 * Each chooser starts from an A1 default and replaces it for known types, so an unknown type shows
 * the A1 material. onPause also sets a flag on the home screen's single instance when
 * configuration has not yet succeeded.
 */
package com.hw.smarthome.ui.bindevice.aseries;

import android.os.Bundle;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep2BaseFragment;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

/**
 * 绑定设备
 */
public class BindAStep2Fragment extends BindStep2BaseFragment {

    /**
     * Kept as a single shared object, so the arguments set by the step 1 fragments replace the
     * ones from the last visit.
     */
    private static BindAStep2Fragment instance = null;

    public static BindAStep2Fragment getInstance() {
        if (instance == null) {
            instance = new BindAStep2Fragment();
        }
        return instance;
    }

    @Override
    protected int setTitleRes() {
        // Only AIRRADIO.A1S gets its own title; every other type, including unknown ones, gets the
        // shared step 2 title.
        return (getmType().equals("AIRRADIO.A1S") ? R.string.ui_binddevice_scan_step2_title_a1s : R.string.ui_binddevice_scan_step2_title);
    }

    @Override
    protected int setGuideImage1Res() {
        // A2Y reuses the A2G image, and both colour variants share one image. For example,
        // "AIRRADIO.A2Y_COLOR" gives guide_a2_color_step2_1, while an unlisted type keeps
        // guide_a_step2_1.
        int imageId = R.drawable.guide_a_step2_1;
        if(getmType().equals("AIRRADIO.A1")) {
            imageId = R.drawable.guide_a_step2_1;
        }else if(getmType().equals("AIRRADIO.A1S")) {
            imageId = R.drawable.guide_a1s_step2_1;
        }else if(getmType().equals("AIRRADIO.A2G")) {
            imageId = R.drawable.guide_a2g_step2_1;
        }else if(getmType().equals("AIRRADIO.A2Y")) {
            imageId = R.drawable.guide_a2g_step2_1;
        }else if(getmType().equals("AIRRADIO.A2SE")) {
            imageId = R.drawable.guide_a2se_step2_1;
        }else if(getmType().equals("AIRRADIO.A1LITE")) {
            imageId = R.drawable.guide_a1lite_step2_1;
        }else if(getmType().equals("AIRRADIO.A6")) {
            imageId = R.drawable.guide_a6_step2_1;
        }else if(getmType().equals("AIRRADIO.A2G_COLOR")) {
            imageId = R.drawable.guide_a2_color_step2_1;
        }else if(getmType().equals("AIRRADIO.A2Y_COLOR")) {
            imageId = R.drawable.guide_a2_color_step2_1;
        }else if(getmType().equals("AIRRADIO.NEGO2")) {
            imageId = R.drawable.guide_nego2_step2_1;
        }
        return imageId;
    }

    @Override
    protected int setGuideImage2Res() {
        // This uses the same type mapping as the first image, with the _2 drawables; A2Y again
        // borrows A2G's.
        int imageId = R.drawable.guide_a_step2_2;
        if(getmType().equals("AIRRADIO.A1")) {
            imageId = R.drawable.guide_a_step2_2;
        }else if(getmType().equals("AIRRADIO.A1S")) {
            imageId = R.drawable.guide_a1s_step2_2;
        }else if(getmType().equals("AIRRADIO.A2G")) {
            imageId = R.drawable.guide_a2g_step2_2;
        }else if(getmType().equals("AIRRADIO.A2Y")) {
            imageId = R.drawable.guide_a2g_step2_2;
        }else if(getmType().equals("AIRRADIO.A2SE")) {
            imageId = R.drawable.guide_a2se_step2_2;
        }else if(getmType().equals("AIRRADIO.A1LITE")) {
            imageId = R.drawable.guide_a1lite_step2_2;
        }else if(getmType().equals("AIRRADIO.A6")) {
            imageId = R.drawable.guide_a6_step2_2;
        }else if(getmType().equals("AIRRADIO.A2G_COLOR")) {
            imageId = R.drawable.guide_a2_color_step2_2;
        }else if(getmType().equals("AIRRADIO.A2Y_COLOR")) {
            imageId = R.drawable.guide_a2_color_step2_2;
        }else if(getmType().equals("AIRRADIO.NEGO2")) {
            imageId = R.drawable.guide_nego2_step2_2;
        }
        return imageId;
    }

    @Override
    protected int setGuideText1Res() {
        int textId = R.string.ui_binddevice_step2_guide1_a1;
        // A switch on a String throws NullPointerException when the type is null, and nothing here
        // catches it. There is no default branch, so A1 and unknown types keep the A1 text.
        switch (getmType()) {
            case "AIRRADIO.A1S":
                textId = R.string.ui_binddevice_step2_guide1_a1s;
                break;
            case "AIRRADIO.A2G":
                textId = R.string.ui_binddevice_step2_guide1_a2g;
                break;
            case "AIRRADIO.A2Y":
                textId = R.string.ui_binddevice_step2_guide1_a2y;
                break;
            case "AIRRADIO.A2SE":
                textId = R.string.ui_binddevice_step2_guide1_a2se;
                break;
            case "AIRRADIO.A1LITE":
                textId = R.string.ui_binddevice_step2_guide1_a1lite;
                break;
            case "AIRRADIO.A6":
                textId = R.string.ui_binddevice_step2_guide1_a6;
                break;
            case "AIRRADIO.A2G_COLOR":
                // Both colour variants share one generic A2 text here and in the second text.
                textId = R.string.ui_binddevice_step2_guide1_a2;
                break;
            case "AIRRADIO.A2Y_COLOR":
                textId = R.string.ui_binddevice_step2_guide1_a2;
                break;
            case "AIRRADIO.NEGO2":
                textId = R.string.ui_binddevice_step2_guide1_nego2;
                break;
        }
        return textId;
    }

    @Override
    protected int setGuideText2Res() {
        int textId = R.string.ui_binddevice_step2_guide2_a1;
        // Here the switch is inside a try block, so a null type is caught and printed, and the
        // method returns the A1 default text instead of throwing.
        try {
            switch (getmType()) {
                case "AIRRADIO.A1S":
                    textId = R.string.ui_binddevice_step2_guide2_a1s;
                    break;
                case "AIRRADIO.A2G":
                    textId = R.string.ui_binddevice_step2_guide2_a2g;
                    break;
                case "AIRRADIO.A2Y":
                    textId = R.string.ui_binddevice_step2_guide2_a2y;
                    break;
                case "AIRRADIO.A2SE":
                    textId = R.string.ui_binddevice_step2_guide2_a2se;
                    break;
                case "AIRRADIO.A1LITE":
                    textId = R.string.ui_binddevice_step2_guide2_a1lite;
                    break;
                case "AIRRADIO.A6":
                    textId = R.string.ui_binddevice_step2_guide2_a6;
                    break;
                case "AIRRADIO.A2G_COLOR":
                    textId = R.string.ui_binddevice_step2_guide2_a2;
                    break;
                case "AIRRADIO.A2Y_COLOR":
                    textId = R.string.ui_binddevice_step2_guide2_a2;
                    break;
                case "AIRRADIO.NEGO2":
                    textId = R.string.ui_binddevice_step2_guide2_nego2;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When leaving this step while HomeFragment's isConfSuccess is still false, progressHasRun
        // is set on the shared HomeFragment instance. A successful configuration leaves that field
        // untouched.
        if(!HomeFragment.getInstance().isConfSuccess){
            HomeFragment.getInstance().progressHasRun=true;
        }
    }

    @Override
    protected void forward() {
        BindAStep3Fragment nextFragment = BindAStep3Fragment.getInstance();
        Bundle data = new Bundle();
        // Step 3 reads the same DEVICEID and TYPE keys, taken from this fragment's base getters.
        data.putString("DEVICEID",getSensorId());
        data.putString("TYPE",getmType());
        nextFragment.setArguments(data);
        MainAcUtils.changeFragmentWithBack(mFManager, nextFragment);
    }
}
