/*
 * Edits one account field per screen: the nickname, the email or the password. The mode comes from
 * the "ACCOUNT" argument, matched against localized string resources. initViews shows the panel
 * for that mode, and viewClickListener checks the input and sends a Bundle to the service through
 * MainAcUtils.send2Service under an action key. receiverHandler receives the reply under the same
 * key, closes the progress HUD and shows a hint. The title read in onCreate picks the branch in
 * initViews, viewClickListener and submitEmailNickName, so onCreate must run before any of them or
 * title.equals throws.
 */
package com.hw.smarthome.ui.func.accoutmgr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.func.widget.RoundImageView;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.belbezo.android.ProgressHUD;
import com.hw.util.PreferenceUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;
import com.wg.util.UIUtil;
import com.zf.view.HintView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeInfoFragment extends SmartHomeBaseFragment {
    /**
     * Lazily created single fragment shared by every getInstance caller. getInstance sets no
     * arguments, so the caller must supply the "ACCOUNT" string before onCreate reads it.
     */
    private static ChangeInfoFragment instance = null;
    private String title;
    private TextView titleTxt;
    private EditText accountName;
    public EditText chgPw, chgPwNew, pwNewRepeat;

    /**
     * One visibility flag per password field, false meaning masked; each eye click flips its own
     * flag.
     */
    private boolean isOldEyeOpen = false, isEyeOpen = false, isEyeReOpen = false;

    public LinearLayout accountNameLl, accountMailLl, changepwLl, passtableLl, chgInfoBtLl;
    public RelativeLayout chgInfoRl;
    public RoundImageView headImageView;

    private ImageView chgPwEyeImg, chgPwNewEyeImg, pwNewRepeatEyeImg;
    private AppUserPO userPO;
    private EditText passEt;

    private List<File> uploadFile = new ArrayList<File>();
    public AutoCompleteTextView accountMailTv;
    /**
     * Appended to whatever the user has typed before any "@" to build the drop-down suggestions.
     */
    private String[] mailDomains = {"@3g.sina.cn", "@sina.com", "@163.com", "@qq.com", "@126.com",
            "@vip.sina.com", "@sina.cn", "@hotmail.com", "@gmail.com", "@sohu.com", "@yahoo.com", "@tom.com"};

    /**
     * Same length as mailDomains and overwritten in place on each text change, so it always holds
     * exactly one entry per domain.
     */
    private String[] mailSuggestions = new String[mailDomains.length];

    public static ChangeInfoFragment getInstance() {
        if (instance == null) {
            instance = new ChangeInfoFragment();
        }

        return instance;
    }

    @Override
    public void initDatas() {
        // titleTxt is assigned in initViews, so this needs initViews to have run first.
        titleTxt.setText(title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no Bundle was set, and then this line throws.
        title = getArguments().getString("ACCOUNT");
    }

    @Override
    public void initViews(View v) {
        // Resizing the window for the soft keyboard keeps the input fields above it instead of
        // covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleTxt = v.findViewById(R.id.titleTxt);
        accountName = v.findViewById(R.id.accountName);
        chgPw = v.findViewById(R.id.chgPw);
        chgPwNew = v.findViewById(R.id.chgPwNew);
        pwNewRepeat = v.findViewById(R.id.pwNewRepeat);
        changepwLl = v.findViewById(R.id.changepwLl);
        chgInfoBtLl = v.findViewById(R.id.chgInfoBtLl);
        chgInfoBtLl.setOnClickListener(new ViewOnClickListener());
        userPO = ServerUserHandler.getInstance(mContext).getAppUserPO();
        accountNameLl = v.findViewById(R.id.accountNameLl);
        accountMailLl = v.findViewById(R.id.accountMailLl);
        passtableLl = v.findViewById(R.id.passtableLl);
        chgInfoRl = v.findViewById(R.id.chgInfoRl);

        // Modes are picked by comparing the title with localized text, so the caller must pass
        // exactly these resource strings. A title matching none leaves the layout's default
        // visibility.
        if (title.equals(getString(R.string.revise_name))) {//修改昵称
            accountNameLl.setVisibility(View.VISIBLE);
            accountMailLl.setVisibility(View.GONE);
            passtableLl.setVisibility(View.GONE);
            chgInfoRl.setVisibility(View.VISIBLE);
        } else if (title.equals(getString(R.string.revise_mail))) {//修改邮箱
            passtableLl.setVisibility(View.GONE);
            chgInfoRl.setVisibility(View.VISIBLE);
            accountNameLl.setVisibility(View.GONE);
            accountMailLl.setVisibility(View.VISIBLE);
            // accountMailTv is looked up only in email mode and stays null otherwise;
            // viewClickListener and submitEmailNickName read it only when the title is the mail
            // one.
            accountMailTv = v.findViewById(R.id.accountMailTv);
            accountMailTv.setHint(getString(R.string.mail_hint));
            initMail();

        } else if (title.equals(getString(R.string.revise_password))) {//修改密码
            // The eye icons are found and wired only in password mode, so their click cases can
            // only fire here.
            passtableLl.setVisibility(View.VISIBLE);
            chgInfoRl.setVisibility(View.GONE);

            chgPwEyeImg = v.findViewById(R.id.chgPwEyeImg);
            chgPwEyeImg.setOnClickListener(new ViewOnClickListener());

            chgPwNewEyeImg = v.findViewById(R.id.chgPwNewEyeImg);
            chgPwNewEyeImg.setOnClickListener(new ViewOnClickListener());

            pwNewRepeatEyeImg = v.findViewById(R.id.pwNewRepeatEyeImg);
            pwNewRepeatEyeImg.setOnClickListener(new ViewOnClickListener());
        }

        changepwLl.setOnClickListener(new ViewOnClickListener());

        chgInfoBtLl.setOnClickListener(new ViewOnClickListener());
    }

    private void initMail() {
        accountMailTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (input.length() > 0) {
                    if (input.indexOf("@") == -1) {
                        for (int i = 0; i < mailDomains.length; i++) {
                            mailSuggestions[i] = input + mailDomains[i];
                        }
                        accountMailTv.setAdapter(new ArrayAdapter<>(getActivity(),
                                R.layout.ui_func_mailauto_item, R.id.textView1,
                                mailSuggestions));
                        // AutoCompleteTextView treats a threshold below 1 as 1; showDropDown then
                        // opens the list without waiting for filtering.
                        accountMailTv.setThreshold(0);
                        accountMailTv.showDropDown();
                    }
                }
            }
        });

    }

    @Override
    public void startThread() {
    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_func_change_info_fragment, null);
    }

    @Override
    public int setTitleRes() {
        return R.string.ui_home_show_functionalcenter;
    }

    @Override
    public void endThread() {
    }

    @Override
    public void forward() {

    }

    @Override
    public void viewClickListener(View v) {
        // The keyboard is hidden on every handled click before the branch runs.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            // VISIBLE_PASSWORD shows the text plainly, while PASSWORD masks it. The icon is
            // swapped to match the flag after it is flipped.
            case R.id.chgPwEyeImg:
                isOldEyeOpen = !isOldEyeOpen;
                if (isOldEyeOpen) {
                    chgPwEyeImg.setImageResource(R.drawable.login_eye_open);
                    chgPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    chgPwEyeImg.setImageResource(R.drawable.login_eye_close);
                    chgPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.chgPwNewEyeImg:
                isEyeOpen = !isEyeOpen;
                if (isEyeOpen) {
                    chgPwNewEyeImg.setImageResource(R.drawable.login_eye_open);
                    chgPwNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    chgPwNewEyeImg.setImageResource(R.drawable.login_eye_close);
                    chgPwNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
                break;
            case R.id.pwNewRepeatEyeImg:
                isEyeReOpen = !isEyeReOpen;
                if (isEyeReOpen) {
                    pwNewRepeatEyeImg.setImageResource(R.drawable.login_eye_open);
                    pwNewRepeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwNewRepeatEyeImg.setImageResource(R.drawable.login_eye_close);
                    pwNewRepeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.changepwLl:
                submitPasswd(v);//修改密码提交
                break;
            // The nickname must be non-blank after trimming. An email, if non-empty, needs only an
            // "@" and a "." anywhere, so "a.b@c" passes. A rejected email is reset to the stored
            // one, and an empty email skips the check and is sent as "".
            case R.id.chgInfoBtLl:
                boolean isChk = true;
                if (title.equals(getString(R.string.revise_name))) {
                    if (accountName.getText().toString().trim().length() < 1) {
                        accountName.setError(getString(R.string.show_toast_mail1));
                        isChk = false;
                    }
                } else if (title.equals(getString(R.string.revise_mail))) {
                    if (accountMailTv.getText().length() > 0) {
                        if (accountMailTv.getText().toString().indexOf("@") < 0
                                || accountMailTv.getText().toString().indexOf(".") < 0) {
                            accountMailTv.setError(getString(R.string.show_toast_mail2));
                            accountMailTv.setText(userPO.getEmail());
                            isChk = false;
                        }

                    }
                }

                if (isChk) {
                    submitEmailNickName(isChk);//提交修改昵称和邮箱
                }
                break;
        }
    }

    private void submitPasswd(View v) {//修改密码
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The length rule uses the trimmed new password: "  abc12 " trims to 5 and marks all three
        // fields. It runs first, so a blank old password with a short new one still shows this
        // error.
        if (chgPwNew.getText().toString().trim().length() < 6) {
            chgPw.setError(getString(R.string.login_reg_passwd_fail));
            chgPwNew.setError(getString(R.string.login_reg_passwd_fail));
            pwNewRepeat.setError(getString(R.string.login_reg_passwd_fail));
            // If any field is blank after trimming, the method returns with no message and nothing
            // is sent.
            return;
        } else if (chgPw.getText().toString().trim().length() > 0
                && chgPwNew.getText().toString().trim().length() > 0
                && pwNewRepeat.getText().toString().trim().length() > 0) {
            // The match is checked on the untrimmed text, so "abcdef " and "abcdef" differ. The
            // untrimmed values are what get sent.
            if (chgPwNew.getText().toString().equals(pwNewRepeat.getText().toString())) {
                Bundle bundle = new Bundle();
                bundle.putString("old", chgPw.getText().toString());
                bundle.putString("newp", chgPwNew.getText().toString());
                // The action key must equal the "WG_1_6_5_2" case in receiverHandler, which closes
                // the HUD shown on the next line.
                MainAcUtils.send2Service(mContext, bundle, "WG_1_6_5_2", 0);
                setProgressHUD(getActivity(), getContext().getString(R.string.dialog_change_loading));
            } else {
                UIUtil.ToastMessage(getActivity(), getString(R.string.show_toast_2));
                return;
            }

        } else {
            return;
        }
    }

    private void submitEmailNickName(boolean isChk) {//提交修改昵称和邮箱
        if (isChk) {
            Bundle bundle = new Bundle();
            // Only the field for the current mode is changed. Every other property of the user
            // object is sent as it was returned. A copy is changed: the stored user takes the
            // change only from the server's answer.
            AppUserPO tmpPO;
            try {
                // A round trip through PreferenceUtil's string form builds an independent copy. If
                // it fails, the error is logged and no request or HUD is made.
                tmpPO = (AppUserPO) PreferenceUtil.string2Object(PreferenceUtil.obj2String(
                        ServerUserHandler.getInstance(getContext()).getAppUserPO()));
            } catch (Exception e) {
                Ln.e(e, "submitEmailNickName");
                return;
            }
            if (title.equals(getString(R.string.revise_name))) {
                // getText() + "" turns the Editable into a String; the untrimmed name is sent even
                // though the check trimmed it.
                tmpPO.setName(accountName.getText() + "");
            } else if (title.equals(getString(R.string.revise_mail))) {
                tmpPO.setEmail(accountMailTv.getText() + "");
            }
            bundle.putSerializable("APPUSERPO", tmpPO);
            // Answered by the "WG_1_6_5_1" case in receiverHandler.
            MainAcUtils.send2Service(mContext, bundle, "WG_1_6_5_1", 0);
            setProgressHUD(getActivity(), getContext().getString(R.string.dialog_change_loading));
        }
    }


    @Override
    public void receiverHandler(Intent intent, String action, int type, boolean result, String message) {
        // Every reply closes the HUD, if one was shown.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        // Any other action key is ignored after the HUD is closed.
        switch (action) {
            case "WG_1_6_5_2":
                if (result) {
                    HintView.hint(mContext, mContext.getString(R.string.chg_pw_success));
                    // After a password change succeeds, HomeUtil.quit runs first and then
                    // HomeFragment is shown through changeFragmentWithBack.
                    HomeUtil.quit(getContext());
                    MainAcUtils.changeFragmentWithBack(mFManager, HomeFragment.getInstance());
                } else {
                    // Every failure shows the same network-timeout hint; the message argument is
                    // not displayed.
                    HintView.hint(mContext, mContext.getString(R.string.hint_net_overtime_network));
                }
                break;
            case "WG_1_6_5_1":
                if (result) {
                    HintView.hint(mContext, mContext.getString(R.string.hint_edit_success));
                } else {
                    HintView.hint(mContext, mContext.getString(R.string.hint_net_overtime_network));
                }
                break;

        }

    }

    /**
     * Holds only the latest HUD; each submit replaces the reference, and receiverHandler dismisses
     * whatever it points to.
     */
    protected ProgressHUD mProgressHUD;

    public void setProgressHUD(Activity activity, String mess) {
        try {
            // If show throws, the error is logged and mProgressHUD keeps its previous value,
            // possibly null.
            mProgressHUD = ProgressHUD.show(activity, mess, true, true, new LoadingListener());
        } catch (Exception e) {
            Ln.e(e, "setProgressHUD");
        }
    }

    /**
     * Cancelling only closes the dialog. A reply that arrives later is still handled by
     * receiverHandler, which dismisses the same HUD again.
     */
    private class LoadingListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            mProgressHUD.dismiss();
        }
    }

}
