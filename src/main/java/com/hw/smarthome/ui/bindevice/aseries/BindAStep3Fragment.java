/*
 * Drives the third binding step for A-series devices. It picks the guide, success and failure
 * images by type and changes the screen's behaviour for AIRRADIO.A1S, A2Y and A2G. For those three
 * types, initDatas hides the SSID and password fields, relabels the finish button and calls
 * sendInstructions at once. Their button clicks then go back one fragment until the label shows
 * the done text. All other types, and those three once done, use the base click handling.
 */
package com.hw.smarthome.ui.bindevice.aseries;

import android.text.TextUtils;
import android.view.View;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.bindevice.base.BindStep3BaseFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.NetUtil;

/**
 * 绑定设备
 */
public class BindAStep3Fragment extends BindStep3BaseFragment {
    private static BindAStep3Fragment instance = null;

    public static BindAStep3Fragment getInstance() {
        if (instance == null) {
            instance = new BindAStep3Fragment();
        }
        return instance;
    }

    @Override
    protected int setGuideImageRes() {
        int imageId = R.drawable.guide_a_step3;
        // No default case is needed, since imageId already holds the A1 image. A2Y and A2G share
        // one drawable, and both colour variants use guide_a2_step1 in all three image choosers.
        switch (getType()) {
            case "AIRRADIO.A1":
                imageId = R.drawable.guide_a_step3;
                break;
            case "AIRRADIO.A1S":
                imageId = R.drawable.guide_a1s_step3;
                break;
            case "AIRRADIO.A2Y":
                imageId = R.drawable.guide_a2g_step3;
                break;
            case "AIRRADIO.A2G":
                imageId = R.drawable.guide_a2g_step3;
                break;
            case "AIRRADIO.A2SE":
                imageId = R.drawable.guide_a2se_step3;
                break;
            case "AIRRADIO.A1LITE":
                imageId = R.drawable.guide_a1lite_step3;
                break;
            case "AIRRADIO.A6":
                imageId = R.drawable.guide_a6_step3;
                break;
            case "AIRRADIO.A2G_COLOR":
                imageId = R.drawable.guide_a2_step1;
                break;
            case "AIRRADIO.A2Y_COLOR":
                imageId = R.drawable.guide_a2_step1;
                break;
            case "AIRRADIO.NEGO2":
                imageId = R.drawable.guide_nego2_step3;
                break;
        }
        return imageId;
    }

    @Override
    protected int setGuideImageSuccessRes() {
        // A1S is not listed, so it falls back to the A1 success image. The other listed types
        // reuse their plain step 3 guide image rather than a separate success picture.
        int imageId = R.drawable.guide_a_step3_success;
        if (getType().equals("AIRRADIO.A1")) {
            imageId = R.drawable.guide_a_step3_success;
        } else if (getType().equals("AIRRADIO.A2G")) {
            imageId = R.drawable.guide_a2g_step3;
        } else if (getType().equals("AIRRADIO.A2Y")) {
            imageId = R.drawable.guide_a2g_step3;
        } else if (getType().equals("AIRRADIO.A2SE")) {
            imageId = R.drawable.guide_a2se_step3;
        } else if (getType().equals("AIRRADIO.A1LITE")) {
            imageId = R.drawable.guide_a1lite_step3;
        } else if (getType().equals("AIRRADIO.A6")) {
            imageId = R.drawable.guide_a6_step3;
        }else if (getType().equals("AIRRADIO.A2G_COLOR")) {
            imageId = R.drawable.guide_a2_step1;
        } else if (getType().equals("AIRRADIO.A2Y_COLOR")) {
            imageId = R.drawable.guide_a2_step1;
        } else if (getType().equals("AIRRADIO.NEGO2")) {
            imageId = R.drawable.guide_nego2_step3;
        }
        return imageId;
    }

    @Override
    protected int setGuideImageFailRes() {
        // As with the success image, A1S gets the A1 failure image, and the other listed types
        // show their step 3 guide image again.
        int imageId = R.drawable.guide_a_step3_fail;
        if (getType().equals("AIRRADIO.A1")) {
            imageId = R.drawable.guide_a_step3_fail;
        } else if (getType().equals("AIRRADIO.A2Y")) {
            imageId = R.drawable.guide_a2g_step3;
        } else if (getType().equals("AIRRADIO.A2G")) {
            imageId = R.drawable.guide_a2g_step3;
        } else if (getType().equals("AIRRADIO.A2SE")) {
            imageId = R.drawable.guide_a2se_step3;
        } else if (getType().equals("AIRRADIO.A1LITE")) {
            imageId = R.drawable.guide_a1lite_step3;
        } else if (getType().equals("AIRRADIO.A6")) {
            imageId = R.drawable.guide_a6_step3;
        }else if (getType().equals("AIRRADIO.A2G_COLOR")) {
            imageId = R.drawable.guide_a2_step1;
        } else if (getType().equals("AIRRADIO.A2Y_COLOR")) {
            imageId = R.drawable.guide_a2_step1;
        } else if (getType().equals("AIRRADIO.NEGO2")) {
            imageId = R.drawable.guide_nego2_step3;
        }
        return imageId;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // This runs after the base setup, so the hidden fields and the relabelled button override
        // whatever super.initDatas set up. The instructions are sent right away instead of waiting
        // for a click.
        if (getType().equals("AIRRADIO.A1S")||getType().equals("AIRRADIO.A2Y")||getType().equals("AIRRADIO.A2G")) {
            ssidName.setVisibility(View.INVISIBLE);
            ssidPass.setVisibility(View.INVISIBLE);
            finishBtnTv.setText(mContext.getResources().getString(R.string.sensor_termconf_btn));
            sendInstructions();
        }
    }

    @Override
    protected void viewClickListener(View v) {
        // The button label acts as the state. For these three types, until the label reads the
        // done text set on success, a click on btnFinish goes back one fragment after the Wi-Fi and
        // network checks. Other types always use the base handler.
        if ((getType().equals("AIRRADIO.A1S")||getType().equals("AIRRADIO.A2Y")||getType().equals("AIRRADIO.A2G")) && !TextUtils.equals(finishBtnTv.getText().toString(), mContext.getString(R.string.ui_binddevice_step3_btn_done))) {
            // The Wi-Fi and network checks are applied only in this branch. In the else branch any
            // checks are left to the base handler.
            if (!NetUtil.chkWifiState(mContext)) {
                return;
            }
            if (!NetUtil.chkNetwork(mContext)) {
                return;
            }
            switch (v.getId()) {
                case R.id.btnFinish:
                    if (getType().equals("AIRRADIO.A1S")||getType().equals("AIRRADIO.A2Y")||getType().equals("AIRRADIO.A2G")) {
                        // Going back one fragment returns to the previous step, for example to
                        // retry while the configuration is still running.
                        MainAcUtils.backFragment(mFManager);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Both branches call the base handler, so for other types, and for the three types
            // once the label reads done, every click goes to the base behaviour whatever the label
            // says.
            if(TextUtils.equals(finishBtnTv.getText().toString(), mContext.getString(R.string.ui_binddevice_step3_btn_finish))){
                super.viewClickListener(v);
            }else{
                super.viewClickListener(v);
            }
        }
    }


}
