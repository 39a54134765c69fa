/*
 * Collects a nickname, a phone number with a country dial code and a password typed twice, checks
 * them on the device, then sends an AppUserPO with device and location details to the background
 * service through MainAcUtils.send2Service. Replies arrive in receiverHandler. A registration
 * reply either shows the error or saves the credentials and opens the login screen. A location
 * reply copies the application's LocPo into the fields that regist() reads. LocThread is started
 * in onResume and stopped in onPause, and it keeps asking the service for a location until one
 * arrives.
 */
package com.hw.smarthome.ui.devicemgr.login.regist;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.UserBasePO;
import com.hw.smarthome.ui.devicemgr.login.LoginActivity;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.LocaleUtils;
import com.hw.util.PreferenceUtil;
import com.hw.util.application.SHApplication;
import com.hw.util.loc.LocPo;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.wg.smarthome.ui.template.SmartHomeBaseActivity;
import com.wg.util.NetUtil;
import com.wg.util.SoftUtil;
import com.wg.util.UIUtil;
import com.yanzhenjie.permission.AndPermission;
import com.zf.view.HintView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegInfoActivity extends SmartHomeBaseActivity {

    private EditText nickEt, userNameEt, passEt, passReEt;
    private ImageView passEyeImg, passEyeReImg;
    private View finishLl;
    private CheckBox choiceCb;
    private TextView protocolTv;

    /**
     * Each flag records whether its password field currently shows plain text; a tap on the
     * matching eye icon flips it.
     */
    private boolean isEyeOpen = false, isEyeReOpen = false;
    /**
     * Holds the selected dial code. It starts as "+86" and is replaced by the SIM country or by
     * the country chosen in the picker.
     */
    private String code;
    private TextView countryCodeTv;
    private CountryPicker mCountryPicker;


    /**
     * These fields stay null until locAdapter runs. regist() sends whatever they hold at that
     * moment, so a registration made before any location reply sends null location values.
     */
    private String lat;
    private String lng;
    private String province;
    private String city;
    private String area;
    private String loc;

    /**
     * Set once a location reply has arrived; LocThread stops rescheduling itself after that.
     */
    private LocPo mLocPo;
    /** The permissions are asked for once; a refusal is not asked again on this screen. */
    private boolean isPermissionSent = false;

    @Override
    public void initView() {
        nickEt = (EditText) findViewById(R.id.nickEt);

        countryCodeTv = (TextView) findViewById(R.id.countryCodeTv);
        countryCodeTv.setOnClickListener(new ViewOnClickListener());

        userNameEt = (EditText) findViewById(R.id.userNameEt);
        passEt = (EditText) findViewById(R.id.passEt);
        passReEt = (EditText) findViewById(R.id.passReEt);
        passEyeImg = (ImageView) findViewById(R.id.passEyeImg);
        passEyeImg.setOnClickListener(new ViewOnClickListener());
        passEyeReImg = (ImageView) findViewById(R.id.passEyeReImg);
        passEyeReImg.setOnClickListener(new ViewOnClickListener());
        finishLl = findViewById(R.id.finishLl);
        finishLl.setOnClickListener(new ViewOnClickListener());

        choiceCb = (CheckBox) findViewById(R.id.choiceCb);

        protocolTv = (TextView) findViewById(R.id.protocolTv);
        protocolTv.setOnClickListener(new ViewOnClickListener());

        View protocolLl = findViewById(R.id.protocolLl);
        // The terms row is shown only when LocaleUtils.isCn returns true for this context.
        if (LocaleUtils.isCn(context)) {
            protocolLl.setVisibility(View.VISIBLE);
        } else {
            protocolLl.setVisibility(View.GONE);
        }

        // This is the default; getUserCountryInfo may replace it with the SIM country's code.
        setCode("+86");

        mCountryPicker = CountryPicker.newInstance("Select Country");
        // The countries are copied into a new list before reversing, so the list returned by
        // Country.getAllCountries keeps its order and only the picker sees the reversed one.
        List<Country> countries = Country.getAllCountries();
        List<Country> reversedCountries = new ArrayList<>();
        for (Country c : countries) {
            reversedCountries.add(c);
        }
        Collections.reverse(reversedCountries);
        mCountryPicker.setCountriesList(reversedCountries);
        setListener();
    }

    private void setListener() {
        // When a country is picked, the label shows the country code followed by the dial code,
        // and the dial code becomes the value regist() sends.
        mCountryPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                countryCodeTv.setText(code + dialCode);
                setCode(dialCode);
                mCountryPicker.dismiss();
            }
        });
        // This runs after the default is set, so a country read from the SIM replaces "+86". If
        // the lookup returns null, the default stays.
        getUserCountryInfo();
    }

    @Override
    public void initDatas() {

    }

    @Override
    public int initContentView() {
        return R.layout.ui_device_login_regist_info_activity;
    }

    @Override
    protected int initTitleRes() {
        return R.string.login_reg_info_title;
    }

    @Override
    public void viewClickListener(View view) {
        switch (view.getId()) {
            case R.id.passEyeImg:
                isEyeOpen = !isEyeOpen;
                if (isEyeOpen) {
                    passEyeImg.setImageResource(R.drawable.login_eye_open);
                    // Switching between the visible-password and password variations is what shows
                    // or masks the text; the TEXT class bit stays set in both cases.
                    passEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passEyeImg.setImageResource(R.drawable.login_eye_close);
                    passEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.passEyeReImg:
                isEyeReOpen = !isEyeReOpen;
                if (isEyeReOpen) {
                    passEyeReImg.setImageResource(R.drawable.login_eye_open);
                    passReEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passEyeReImg.setImageResource(R.drawable.login_eye_close);
                    passReEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.finishLl:
                regist();
                break;
            case R.id.countryCodeTv:
                mCountryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;
            case R.id.protocolTv:
                Intent intent = new Intent();
                intent.setClass(getContext(), ProtocolActivity.class);
                // onActivityResult does not check request code 0; only the result code matters.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as RESULT_CANCELED from the back key, leaves the checkbox
        // unchanged.
        if (resultCode == ProtocolActivity.AGREE) {
            choiceCb.setChecked(true);
        }
        if (resultCode == ProtocolActivity.DISAGREE) {
            choiceCb.setChecked(false);
        }
    }

    /**
     * 注册
     */
    private void regist() {
        // The checks run in order and stop at the first failure, so each tap shows at most one
        // error. For example, with the terms accepted, nickname "Al" and phone "12345", the
        // trimmed phone is shorter than 6, so only userNameEt gets an error.
        if (!NetUtil.chkNetwork(getContext())) {
            UIUtil.ToastMessage(getContext(), getString(R.string.hint_net_open_network));
        } else if (!choiceCb.isChecked()) {
            HintView.hint(getContext(), getString(R.string.login_regist_protocal_fail));
        } else if (("" + nickEt.getText()).trim().length() == 0) {
            nickEt.setError(getString(R.string.login_reg_nick_fail));
        } else if (("" + userNameEt.getText()).trim().length() < 6) {
            userNameEt.setError(getString(R.string.login_reg_username_fail));
        } else if (("" + passEt.getText()).trim().length() < 6) {
            passEt.setError(getString(R.string.login_reg_passwd_fail));
        } else if (!("" + passEt.getText()).trim().equals(("" + passReEt.getText()).trim())) {
            passReEt.setError(getString(R.string.login_reg_passwd_re_fail));
        } else {
            AppUserPO po = new AppUserPO();
            String countryCode = getCode();
            // The plus sign is removed, so "+86" is sent as "86". A code without a plus leaves
            // countryCodeStr empty.
            String countryCodeStr = "";
            if (countryCode.contains("+")) {
                countryCodeStr = countryCode.replace("+", "");
            }
            po.setPhoneNo(("" + userNameEt.getText()).trim());
            po.setCountryCode(countryCodeStr);
            po.setPassword(("" + passEt.getText()).trim());
            po.setName(("" + nickEt.getText()).trim());

            UserBasePO basePO = new UserBasePO();
            basePO.setOs(Build.VERSION.RELEASE);
            basePO.setProvince(province);
            basePO.setCity(city);
            basePO.setSection(area);
            basePO.setAddr(loc);
            basePO.setLat(lat);
            basePO.setLon(lng);
            basePO.setApp(SoftUtil.getPackageInfo(getContext()).packageName);
            basePO.setApp_version(SoftUtil.getVersionName(getContext()));
            basePO.setManufacturer("HANWEI.WEIGUO");
            po.setBaseInfo(basePO);
            Bundle bundle = new Bundle();
            bundle.putSerializable("APPUSERPO", po);
            // receiverHandler matches on this action name to pick up the reply.
            MainAcUtils.send2Service(getContext(), bundle, "WG_1_1_4_2", 0);

            setProgressHUD(this, getContext().getString(R.string.dialog_reg_loading));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the callback before posting keeps only one polling chain, even if onResume runs
        // again while a callback is still queued.
        if (locHandler != null) {
            locHandler.removeCallbacks(locThread);
            locHandler.post(locThread);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locHandler != null) {
            // Polling stops while the screen is not in front.
            locHandler.removeCallbacks(locThread);
        }

        // The same one-time permission request also appears in receiverHandler and LocThread. The
        // flag is set before the request is sent, so the prompt appears at most once across all
        // three places.
        if (!isPermissionSent && !AndPermission.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {
            isPermissionSent = true;
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE).send();
        }
        // Asks the service for a location with type 2. When the reply is handled, the
        // application's LocPo is copied if it exists.
        MainAcUtils.send2Service(getContext(), "WG_1_2_3", 2);
    }

    @Override
    protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
        // The phone number and password are read again from the fields when the reply arrives and
        // saved for the login screen. That screen is started before this activity finishes.
        if ("WG_1_1_4_2".equals(actionName)) {
            if (!result) {
                HintView.hint(getContext(), message);
            } else {
                PreferenceUtil.saveNormalData(getContext(), "ACCOUNT", (("" + userNameEt.getText()).trim()));
                PreferenceUtil.saveNormalData(getContext(), "PASSWORD", (("" + passEt.getText()).trim()));

                Intent startMain = new Intent("android.intent.action.MAIN");
                startMain.setClass(getContext(), LoginActivity.class);
                startActivity(startMain);
                finish();
            }
        }

        // Because the two conditions are joined with OR, any reply of type 2 enters this branch,
        // whatever its action name.
        if ("WG_1_2_3".equals(actionName) || type == 2) {
            if (!isPermissionSent && !AndPermission.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {
                isPermissionSent = true;
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE).send();
            }
            // The location is read from the application object, not from the intent. A null LocPo
            // leaves the current location fields unchanged.
            SHApplication application = (SHApplication) getApplication();
            LocPo locPo = application.mLocPo;
            if (null != locPo) {
                mLocPo = locPo;
                locAdapter();
            }
        }
    }

    /**
     * Copies every location field from mLocPo, so the caller must make sure mLocPo is non-null, as
     * receiverHandler does.
     */
    public void locAdapter() {
        province = mLocPo.getProvince();
        city = mLocPo.getCity();
        area = mLocPo.getArea();
        loc = mLocPo.getLoc();
        lat = mLocPo.getLat();
        lng = mLocPo.getLng();
    }

    /**
     * The handler is created with the no-argument constructor while the activity is being built,
     * so it is bound to the main looper and LocThread runs on the UI thread.
     */
    private Handler locHandler = new Handler();
    private LocThread locThread = new LocThread();

    /**
     * Polls the service for a location every 2 seconds until one is known.
     */
    private class LocThread implements Runnable {
        @Override
        public void run() {
            // Once mLocPo is set, run returns without posting again, which ends the polling chain.
            if (mLocPo == null) {
                if (!isPermissionSent && !AndPermission.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {
                    isPermissionSent = true;
                    AndPermission.with(RegInfoActivity.this).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE).send();
                }
                MainAcUtils.send2Service(getContext(), "WG_1_2_3", 1);
                // The same instance is rescheduled, so removeCallbacks in onResume and onPause can
                // cancel it.
                locHandler.postDelayed(locThread, 2000);
            }
        }
    }

    private void getUserCountryInfo() {
        Country country = Country.getCountryFromSIM(getApplicationContext());
        // If the SIM lookup returns null, the label and the stored code are left unchanged.
        if (country != null) {
            countryCodeTv.setText(country.getCode() + country.getDialCode());
            setCode(country.getDialCode());
        }
    }

    /**
     * Returns the stored dial code, "+86" by default; regist() removes the plus sign before
     * sending it.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
