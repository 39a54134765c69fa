/*
 * Runs the account screen. It shows the stored user's nickname, phone number, email and head
 * picture, and offers taps to edit a field in ChangeInfoFragment, to quit back to HomeFragment, or
 * to choose a new head picture. initDatas sends request WG_1_6_1_1. If UIActivity holds both a
 * pending bitmap and file, it pushes them through updateUserPic, which sends WG_1_6_5_1;
 * receiverHandler clears that pending pair once the reply reports success. Picture choice goes
 * from showSinChosDia to getCameraImage or getAlbumImage, each starting an activity for a result.
 * The static isInAccount flag tracks whether the user is still on this screen.
 */
package com.hw.smarthome.ui.func.accoutmgr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.constant.AppConstant;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.devicemgr.util.HomeUtil;
import com.hw.smarthome.ui.func.widget.RoundImageView;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.FileUtils;
import com.zf.view.HintView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountMgrFragment extends SmartHomeBaseFragment {
    /**
     * MIME wildcard so the pick intent offers any image type.
     */
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes 0 (album) and 1 (camera) tell the two activity results apart.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    private RoundImageView headImageView;
    public TextView accuntName;
    public RelativeLayout funcNickNameRl;
    public RelativeLayout funcMailRl;
    public RelativeLayout funcPassWordRl;
    public TextView funcNickNameTv;
    public TextView funcMailTv;
    public LinearLayout quitBtLl;
    public static Handler handler;
    private AppUserPO userPO;
    /**
     * Static, so it can be read without an instance. It turns true when the view is inflated or
     * the head image is tapped, and false on the other navigation taps or after a successful
     * upload.
     */
    public static boolean isInAccount = false;
    private static AccountMgrFragment instance = null;

    public static AccountMgrFragment getInstance() {
        if (instance == null) {
            instance = new AccountMgrFragment();
        }
        return instance;

    }

    /**
     * Directory where camera shots are created; delFiles clears this same path.
     */
    private String basePath = AppConstant.LOCAL_PIC_URL + "picture/";
    /**
     * Name of the last camera file. It stays empty until FileUtils.createFile succeeds in
     * getCameraImage.
     */
    public String takePhotoName = "";
    public File takePhotoFile = null;
    /**
     * Index of the chosen dialog item, reset to -1 each time the dialog opens.
     */
    int yourChose = -1;

    @Override
    public int setTitleRes() {
        return R.string.ui_func_accountmgr_title;
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        isInAccount = true;
        return inflater.inflate(R.layout.ui_func_accountmsg_fragment, null);
    }

    @Override
    protected void initViews(View parentView) {
        headImageView = (RoundImageView) parentView.findViewById(R.id.headinfo);
        accuntName = (TextView) parentView.findViewById(R.id.accuntName);
        funcNickNameRl = (RelativeLayout) parentView.findViewById(R.id.funcNickNameRl);
        funcMailRl = (RelativeLayout) parentView.findViewById(R.id.funcMailRl);
        funcPassWordRl = (RelativeLayout) parentView.findViewById(R.id.funcPassWordRl);
        funcNickNameTv = (TextView) parentView.findViewById(R.id.funcNickNameTv);
        funcMailTv = (TextView) parentView.findViewById(R.id.funcMailTv);
        quitBtLl = (LinearLayout) parentView.findViewById(R.id.quitBtLl);
        quitBtLl.setOnClickListener(new ViewOnClickListener());
        headImageView.setOnClickListener(new ViewOnClickListener());
        funcNickNameRl.setOnClickListener(new ViewOnClickListener());
        funcMailRl.setOnClickListener(new ViewOnClickListener());
        funcPassWordRl.setOnClickListener(new ViewOnClickListener());
    }

    @Override
    protected void initDatas() {
        MainAcUtils.send2Service(mContext, "WG_1_6_1_1", 0);
        // Both pending values must be non-null. When they are, only the picture is applied, and
        // the text fields are not filled in this branch.
        if (UIActivity.userBm != null && UIActivity.userPic != null) {
            updateUserPic(UIActivity.userBm, UIActivity.userPic);
        } else {
            userPO = ServerUserHandler.getInstance(mContext).getAppUserPO();
            if (userPO != null) {
                funcNickNameTv.setText(userPO.getName());
                accuntName.setText(getString(R.string.phone_no) + userPO.getPhoneNo());
                funcMailTv.setText(userPO.getEmail());
                // An empty picture byte array falls back to the app icon; otherwise the bytes are
                // decoded into the head bitmap.
                if (userPO.getPic().length > 0) {
                    headImageView.setImageBitmap(BitmapFactory.decodeByteArray(userPO.getPic(), 0, userPO.getPic().length));
                } else {
                    headImageView.setImageResource(R.drawable.ic_icon);
                }
            }
        }
    }

    @Override
    protected void viewClickListener(View v) {
        switch (v.getId()) {
            case R.id.titleLeftBtn:
                isInAccount = false;
                break;
            case R.id.headinfo:
                isInAccount = true;
                showSinChosDia();
                break;
            case R.id.funcNickNameRl:
                enterDetail(getString(R.string.revise_name));
                isInAccount = false;
                break;
            case R.id.funcMailRl:
                enterDetail(getString(R.string.revise_mail));
                isInAccount = false;
                break;
            case R.id.funcPassWordRl:
                enterDetail(getString(R.string.revise_password));
                isInAccount = false;
                break;
            // HomeUtil.quit runs first, then the "com.hw.visible.device" broadcast goes out. The
            // screen then switches with changeFragment, not the WithBack variant that enterDetail
            // uses.
            case R.id.quitBtLl:
                HomeUtil.quit(mContext);
                isInAccount = false;
                Intent intent = new Intent();
                intent.setAction("com.hw.visible.device");
                mContext.sendBroadcast(intent);
                MainAcUtils.changeFragment(mFManager, HomeFragment.getInstance());
                break;
            default:
                break;
        }
    }

    private void enterDetail(String enter) {
        // A null or empty label is ignored. Otherwise the label string itself is stored under the
        // key ACCOUNT for ChangeInfoFragment to read.
        if (enter == null || "".equals(enter))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT", enter);
        ChangeInfoFragment fragment = ChangeInfoFragment.getInstance();
        // The fragment is the shared singleton, so each call replaces the arguments bundle left by
        // the previous call.
        fragment.setArguments(bundle);
        MainAcUtils.changeFragmentWithBack(mFManager, fragment);
    }

    /**
     * The new bitmap is shown at once, before the server replies. The file is then attached to the
     * user object from ServerUserHandler, which is sent serialized under APPUSERPO with code
     * WG_1_6_5_1.
     */
    public void updateUserPic(Bitmap bm, File pic) {
        headImageView.setImageBitmap(bm);
        Bundle bundle = new Bundle();
        AppUserPO appUserPO = ServerUserHandler.getInstance(getContext()).getAppUserPO();
        appUserPO.setPicFile(pic);
        bundle.putSerializable("APPUSERPO", appUserPO);
        MainAcUtils.send2Service(mContext, bundle, "WG_1_6_5_1", 1);
    }

    @Override
    protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
        switch (actionName) {
            case "WG_1_6_5_1":
                // Only a successful reply clears UIActivity.userBm and userPic. After a failure
                // both stay set, so the next initDatas sends the upload again.
                if (result) {
                    isInAccount = false;
                    UIActivity.userBm = null;
                    UIActivity.userPic = null;
                    HintView.hint(mContext, mContext.getString(R.string.hint_edit_success));
                }
                break;
            default:
                break;
        }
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

    private void showSinChosDia() {
        try {
            // Files left in the picture directory are deleted before every new choice, so only the
            // photo taken next remains there.
            delFiles();
            String[] mList = {mContext.getString(R.string.ui_func_accountmgr_camera_shooting), mContext.getString(R.string.ui_func_accountmgr_mobile_album)};
            yourChose = -1;
            AlertDialog.Builder sinChosDia = new AlertDialog.Builder(getActivity());
            sinChosDia.setTitle(mContext.getString(R.string.ui_func_accountmgr_select_photos));
            sinChosDia.setItems(mList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    yourChose = which;
                    dialog.dismiss();
                    // Item 0 is the camera and item 1 is the album, matching the order of mList.
                    switch (which) {
                        case 0:
                            getCameraImage();
                            break;
                        case 1:
                            getAlbumImage();
                            break;
                        default:
                            break;
                    }
                }
            });
            sinChosDia.create().show();
        } catch (Exception oEx) {
            oEx.printStackTrace();
        }
    }

    //选择图库
    private void getAlbumImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(IMAGE_TYPE);
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        } catch (Exception oEx) {
            oEx.printStackTrace();
        }
    }

    //选择相机
    private void getCameraImage() {
        File fPicFile = null;
        try {
            // The field takePhotoName is updated only after createFile returns without throwing.
            String takePhotoName = getPhotoFileName();
            fPicFile = FileUtils.createFile(basePath, takePhotoName);
            this.takePhotoName = takePhotoName;
        } catch (Exception oEx) {
            oEx.printStackTrace();
        }
        try {
            // If file creation threw, fPicFile is still null, so Uri.fromFile throws. The second
            // catch then swallows the exception and the camera is not started.
            Uri oPhotoUri = Uri.fromFile(fPicFile);
            Intent oIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            oIntent.putExtra("orientation", 0);
            // EXTRA_OUTPUT makes the camera write the full image into the prepared file.
            oIntent.putExtra(MediaStore.EXTRA_OUTPUT, oPhotoUri);
            startActivityForResult(oIntent, CAMERA_REQUEST_CODE);
        } catch (Exception oEx) {
            oEx.printStackTrace();
        }
    }

    //删除文件
    private void delFiles() {
        // Deletion runs only when FileUtils reports that the save location exists.
        if (FileUtils.checkSaveLocationExists()) {
            FileUtils.deleteDirectoryFile(AppConstant.LOCAL_PIC_URL + "picture/");
        }
    }

    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is a literal, so the name is IMG_ followed by the yyyyMMdd_HHmmss
        // stamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        // Math.random() lies in [0,1), so rand is 0 to 999 with no zero padding. For example,
        // 0.0071 gives 7 and a name ending in _7.jpg, which lowers the chance of a clash within
        // the same second.
        int rand = (int) (Math.random() * 1000);
        return dateFormat.format(date) + "_" + rand + ".jpg";
    }

    public String getTakePhotoName() {
        return takePhotoName;
    }

    public void setTakePhotoName(String takePhotoName) {
        this.takePhotoName = takePhotoName;
    }
}
