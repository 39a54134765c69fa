/*
 * Runs the account login screen. It fills the account and password fields from saved preferences,
 * checks the input, sends a login request to a background service through MainAcUtils, and handles
 * the service's replies in receiverHandler. A successful login triggers a second service call, and
 * the reply to that call opens UIActivity and closes this screen. Previously used accounts are
 * stored as one serialized list under the LOGIN_USERNAME preference. addUserName, removeUserName
 * and getUserNames each decode that list again, and the inner adapter shows it in a dropdown whose
 * open state is held in isNameOpen.
 */
package com.hw.smarthome.ui.devicemgr.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hw.smarthome.R;
import com.hw.smarthome.crash.action.CrashUploadAction;
import com.hw.smarthome.crash.po.D005PO;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.devicemgr.login.regist.RegInfoActivity;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.LocaleUtils;
import com.hw.util.PreferenceUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseActivity;
import com.wg.util.Ln;
import com.wg.util.NetUtil;
import com.wg.util.UIUtil;
import com.zf.view.HintView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LoginActivity extends SmartHomeBaseActivity {

    /** 注册、忘记密码 */
    private TextView regTv, forgetTv;
    /** 登录按钮 */
    private LinearLayout enterLl;
    /** 账号输入框 */
    private EditText userNameEt;
    /** 密码输入框 */
    private EditText passEt;
    /** 清除账号输入框的内容图标 */
    private ImageView deleteImg;
    /** 用户下拉图标 */
    private ImageView userNameImg;
    /** 密码查看图标 */
    private ImageView passEyeImg;
    /** 下拉账号列表 */
    private ListView userNameLv;
    /**
     * Created in initView from the saved names, but not attached to userNameLv until updateNames
     * runs.
     */
    private LoginUsernameAdapter usernameAdapter;

    /**
     * True while the saved-account dropdown is shown. The arrow icon flips it, and picking an
     * entry clears it.
     */
    private boolean isNameOpen = false;
    /**
     * Starts false, which matches the field's masked input; each tap on the eye icon flips it.
     */
    private boolean isEyeOpen;

    @Override
    public int initContentView() {

        return R.layout.ui_device_login_activity;
    }

    @Override
    protected int initTitleRes() {

        return R.string.login_title;
    }

    @Override
    public void initDatas() {

        // Relies on initView having already assigned userNameEt, passEt, usernameAdapter and
        // userNameLv, since all of them are dereferenced here.
        userNameEt.setText(PreferenceUtil.getNormalData(getContext(), "ACCOUNT"));
        passEt.setText(PreferenceUtil.getNormalData(getContext(), "PASSWORD"));
        // Attaches the adapter to the list for the first time, with the saved names read again
        // from preferences.
        updateNames();

    }

    @Override
    public void initView() {

        // 忘记密码
        forgetTv = (TextView) findViewById(R.id.forgetTv);
        forgetTv.setOnClickListener(new ViewOnClickListener());


        // 没有账号 请注册
        regTv = (TextView) findViewById(R.id.regTv);
        regTv.setOnClickListener(new ViewOnClickListener());

        // 登录按钮
        enterLl = (LinearLayout) findViewById(R.id.enterLl);
        enterLl.setOnClickListener(new ViewOnClickListener());

        // 邮箱地址
        userNameEt = (EditText) findViewById(R.id.userNameTv);
        userNameEt.addTextChangedListener(new UserNameWatcher(userNameEt));

        // 密码
        passEt = (EditText) findViewById(R.id.passEt);
        // Focusing the password field hides the clear icon, so that icon only appears while the
        // account field has text.
        passEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    deleteImg.setVisibility(View.GONE);
                }
            }
        });

        // 清除图标
        deleteImg = (ImageView) findViewById(R.id.deleteImg);
        deleteImg.setOnClickListener(new ViewOnClickListener());

        // 账号列表图标
        userNameImg = (ImageView) findViewById(R.id.userNameImg);
        userNameImg.setOnClickListener(new ViewOnClickListener());

        // 密码显示与否
        passEyeImg = (ImageView) findViewById(R.id.passEyeImg);
        passEyeImg.setOnClickListener(new ViewOnClickListener());

        // The adapter is built before the ListView is looked up, so it cannot be attached here;
        // updateNames does that later.
        usernameAdapter = new LoginUsernameAdapter(getUserNames());
        // 账号选择列表
        userNameLv = (ListView) findViewById(R.id.userNameLv);
    }

    /**
     * Reloads the names from preferences and sets the adapter on the list again so it redraws. It
     * is called from initDatas and after a row's delete icon is tapped.
     */
    private void updateNames() {

        usernameAdapter.setObjects(getUserNames());
        userNameLv.setAdapter(usernameAdapter);
    }

    @Override
    public void viewClickListener(View view) {

        switch (view.getId()) {

        // Clearing the account also clears the password, so a saved password is never left paired
        // with an empty account.
        case R.id.deleteImg:
            deleteImg.setVisibility(View.GONE);
            userNameEt.setText("");
            passEt.setText("");
            break;
        case R.id.userNameImg:
            // Toggles the dropdown. When open, the icon becomes an up arrow and the list is shown;
            // either way focus returns to the account field.
            isNameOpen = !isNameOpen;
            if (isNameOpen) {
                userNameImg.setImageResource(R.drawable.login_btn_up);
                userNameLv.setVisibility(View.VISIBLE);
                userNameEt.requestFocus();
            } else {
                userNameImg.setImageResource(R.drawable.login_btn_down);
                userNameLv.setVisibility(View.GONE);
                userNameEt.requestFocus();
            }
            break;
        case R.id.passEyeImg:
            isEyeOpen = !isEyeOpen;
            // Switches between the visible-password and password input variations of a text field,
            // so the characters are shown or masked without changing the text itself.
            if (isEyeOpen) {
                passEyeImg.setImageResource(R.drawable.login_eye_open);
                passEt.setInputType(//
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passEyeImg.setImageResource(R.drawable.login_eye_close);
                passEt.setInputType(//
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            break;
        case R.id.enterLl:
            login();
            break;
        case R.id.forgetTv:
            // In a Chinese locale the forgot-password screen opens; in any other locale a warning
            // dialog is shown instead.
            if (LocaleUtils.isCn(context)) {

                Intent intent = new Intent();
                intent.setClass(this, ForgetPWActivity.class);
                startActivity(intent);
            } else {

                callZf(this);
            }

            break;
        case R.id.regTv:
            Intent intent = new Intent();
            intent.setClass(this, RegInfoActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Shows a warning dialog with cancel and confirm buttons, and both buttons only dismiss it.
     * Any exception raised while building or showing the dialog is logged rather than thrown.
     */
    public void callZf(Context context) {

        try {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            pDialog.setContentText(context.getString(R.string.login_zf_email))//
            .setCancelText(context.getString(R.string.ui_more_dialog_cancel))//
            .setConfirmText(context.getString(R.string.ui_more_dialog_confirm))//
            .showCancelButton(true)//
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                public void onClick(SweetAlertDialog sDialog) {

                    sDialog.dismiss();
                }
            })//
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                public void onClick(SweetAlertDialog sDialog) {

                    sDialog.dismiss();

                }
            })//
            .show();
        } catch (Exception e) {
            Ln.e(e, "SweetAlertDialog点击异常");
        }
    }

    /**
     * Checks run in order: network first, then a non-empty account, then password length. The
     * first failure shows its message and stops, so no request is sent.
     */
    private void login() {

        // 检查网络
        if (!NetUtil.chkNetwork(getContext())) {
            UIUtil.ToastMessage(getContext(), getString(R.string.hint_net_open_network));
            return;
        }

        // 校验账号是否为空
        if (userNameEt.getText().toString().length() == 0) {
            userNameEt.setError(getString(R.string.login_reg_phone_isvalid));
            return;
        }

        // 校验密码长度
        if (passEt.getText().toString().length() < 6) {
            passEt.setError(getString(R.string.tv_tips_password));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("phone", userNameEt.getText().toString());
        bundle.putString("passwd", passEt.getText().toString());
        // The action name "WG_1_1_2" tags the request, and receiverHandler matches the reply by
        // that same name. Request code 0 is passed unchanged.
        MainAcUtils.send2Service(getApplicationContext(), bundle, "WG_1_1_2", 0);

        // The progress indicator is shown only after the request has been handed to the service.
        setProgressHUD(this, getContext().getString(R.string.dialog_login_loading));

    }

    /** 将账号加入已保存的账号列表（已存在则不重复添加）
     * @param userName */
    private void addUserName(String userName) {

        // For example, with [a, b] stored, adding "b" returns without saving, while adding "c"
        // saves [a, b, c]. If nothing usable is stored, a new LinkedList is started. Any exception
        // is printed and the stored list stays as it was.
        List<String> userNames = null;
        try {

            String serializedNames = PreferenceUtil.getNormalData(getContext(), "LOGIN_USERNAME");
            // A stored string of six characters or fewer is treated as having no list and is not
            // decoded.
            if (null != serializedNames && !"".equals(serializedNames) && serializedNames.length() > 6) {
                userNames = (List<String>) PreferenceUtil.string2Object(serializedNames);
            }

            if (null != userNames) {

                for (String savedName : userNames)
                    if (savedName.equals(userName))
                        return;

            } else if (null == userNames || userNames.size() > 0)
                userNames = new LinkedList<String>();

            userNames.add(userName);
            serializedNames = PreferenceUtil.obj2String(userNames);
            PreferenceUtil.saveNormalData(getContext(), "LOGIN_USERNAME", serializedNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 从已保存的账号列表中删除账号
     * @param userName */
    private void removeUserName(String userName) {

        try {
            List<String> userNames = null;
            String serializedNames = null;

            serializedNames = PreferenceUtil.getNormalData(getContext(), "LOGIN_USERNAME");
            if (null != serializedNames && !"".equals(serializedNames) && serializedNames.length() > 6) {
                userNames = (List<String>) PreferenceUtil.string2Object(serializedNames);
            }

            if (null != userNames) {

                // count tracks the index of savedName. Returning straight after the removal means
                // only the first match is removed, and the loop never continues over the changed
                // list.
                int count = 0;
                for (String savedName : userNames) {

                    if (savedName.equals(userName)) {

                        userNames.remove(count);
                        serializedNames = PreferenceUtil.obj2String(userNames);
                        PreferenceUtil.saveNormalData(getContext(), "LOGIN_USERNAME", serializedNames);
                        return;
                    }
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 读取已保存的账号列表
     * @return 账号列表，读取失败时为空列表 */
    private List<String> getUserNames() {

        // Never returns null. A missing, short or undecodable value yields an empty ArrayList,
        // which the adapter can show as zero rows.
        List<String> userNames = null;
        try {
            String serializedNames = PreferenceUtil.getNormalData(getContext(), "LOGIN_USERNAME");
            if (null != serializedNames && !"".equals(serializedNames) && serializedNames.length() > 6) {
                userNames = (List<String>) PreferenceUtil.string2Object(serializedNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == userNames) {
            userNames = new ArrayList<String>();
        }
        return userNames;
    }

    @Override
    protected void receiverHandler(Intent intent, String actionName, //
            int requestCode, boolean result, String message) {

        try {

            // Only two action names are handled: the login reply and the reply to the follow-up
            // "010103" request sent on success.
            if ("WG_1_1_2".equals(actionName)) {

                // 请求后 服务器返回的数据回调至此处
                if (result) {

                    try {
                        // The account and password are read from the fields when the reply
                        // arrives, so these values are what get saved and added to the dropdown.
                        String userName = userNameEt.getText().toString();
                        PreferenceUtil.saveNormalData(getContext(),
                                "ACCOUNT",
                                userNameEt.getText().toString());
                        PreferenceUtil.saveNormalData(getContext(),
                                "PASSWORD",
                                passEt.getText().toString());

                        addUserName(userName);
                        // The main screen is not opened here; it opens when this second request's
                        // reply comes back to this handler.
                        MainAcUtils.send2Service(getContext(), "010103", 0);

                    } catch (Exception e) {
                        Ln.e(e, "加载列表异常");
                    }

                } else {

                    // The server's message is shown only in a Chinese locale; other locales get a
                    // fixed English text.
                    if (com.hw.util.UIUtil.isZh(this)) {
                        HintView.hint(getContext(), message);
                    } else {
                        HintView.hint(getContext(), "Login failed");
                    }
                }

            } else if ("010103".equals(actionName)) {
                // Opens the main screen and then calls finish, so this login screen does not stay
                // behind it.
                Intent mainActivity = new Intent(Intent.ACTION_MAIN);
                mainActivity.setClass(getContext(), UIActivity.class);
                startActivity(mainActivity);

                // Builds a crash-upload record filled by initCrashInfo, sets its ma011 and ma008
                // fields, and sends it. ma008 holds the account text.
                D005PO po = new D005PO();
                CrashUploadAction.initCrashInfo(po);
                po.setMa011("10");
                po.setMa008(userNameEt.getText().toString());
                CrashUploadAction.sendCrash(po);
                this.finish();
            }

        } catch (Exception e) {
            Ln.e(e, "传感器配置异常");
        }
    }

    /**
     * Shows one row per saved account name. Each row has the name, which fills the account field
     * when tapped, and a delete icon.
     */
    private class LoginUsernameAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<String> objects = new ArrayList<String>();

        public LoginUsernameAdapter(List<String> objects) {

            this.objects = objects;
            layoutInflater = LayoutInflater.from(getContext());
        }

        public int getCount() {

            return objects.size();
        }

        public String getItem(int position) {

            return objects.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when no recycled view is given. The ViewHolder is stored in
            // the tag so later bindings skip the view lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.ui_device_login_username_lv_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            initializeViews(getItem(position), (ViewHolder) convertView.getTag());

            return convertView;
        }

        private void initializeViews(String object, ViewHolder holder) {

            // Listeners are bound again on every call, because a recycled row may now show a
            // different name; the final copy captures the current name.
            final String name = object;
            holder.userNameTv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Picking a name closes the dropdown and resets isNameOpen, but leaves the
                    // password field unchanged.
                    isNameOpen = false;
                    userNameEt.setText(name);
                    userNameLv.setVisibility(View.GONE);
                }
            });

            holder.userNameTv.setText(name);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Deleting an entry clears the password, removes the name from preferences and
                    // reloads the list, so the row disappears right away.
                    passEt.setText("");
                    removeUserName(name);
                    updateNames();
                }
            });

        }

        /** 获取 objects */
        public List<String> getObjects() {

            return objects;
        }

        /** 设置 objects */
        public void setObjects(List<String> objects) {

            this.objects = objects;
        }

        /**
         * Caches the row's child views so getView avoids calling findViewById each time a row is
         * bound.
         */
        protected class ViewHolder {

            public ViewHolder(View view) {

                usernameRl = (RelativeLayout) view.findViewById(R.id.usernameRl);
                deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
                userNameTv = (TextView) view.findViewById(R.id.userNameTv);
            }

            private RelativeLayout usernameRl;
            private ImageView deleteImg;
            private TextView userNameTv;
        }

    }

    /**
     * Keeps the clear icon and dropdown in step with the account field, through the textEmpty and
     * haveText hooks of the base EditTextWatcher.
     */
    private class UserNameWatcher extends SmartHomeBaseActivity.EditTextWatcher {

        public UserNameWatcher(EditText editText) {

            super(editText);
        }

        @Override
        public void textEmpty() {

        	deleteImg.setVisibility(View.GONE);
        }

        @Override
        public void haveText() {

        	// Typing shows the clear icon, and it also collapses the dropdown and resets the arrow
        	// to point down.
        	deleteImg.setVisibility(View.VISIBLE);
        	userNameImg.setImageResource(R.drawable.login_btn_down);
        	userNameLv.setVisibility(View.GONE);
        }

    }

}
