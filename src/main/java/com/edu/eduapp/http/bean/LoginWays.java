/*
 * Describes the login methods offered in a picker. Each instance pairs a type code with a display
 * name, and the name is also the picker row text. getLoginList builds an ordered list of methods
 * from stored configuration flags. showLoginWay opens that list in a picker, preselecting the
 * caller's current method. When a different method is picked, it starts the matching login
 * activity with keyId and account, then finishes the current activity.
 */
package com.edu.eduapp.http.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.contrarywind.interfaces.IPickerViewData;
import com.edu.eduapp.R;
import com.edu.eduapp.function.login.FaceLoginActivity;
import com.edu.eduapp.function.login.PWLoginActivity;
import com.edu.eduapp.function.login.TelLoginActivity;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.PickerUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import net.edu.facefingerprint.httpnetwork.InterfaceCode;

public class LoginWays implements IPickerViewData {

    /**
     * Type codes matched against the type field; some names share a number, e.g. SCHOOL and
     * PASSWORD are both 1, so code that compares numbers treats them alike.
     */
    public static final int SCHOOL = 1;
    // 自动登录
    public static final int AUTO = 5;
    // 密码登录
    public static final int PASSWORD = 1;
    // 短信登录
    public static final int TEL = 2;
    // 人脸登录
    public static final int FACE = 3;
    // CAS认证登录
    public static final int CAS = 4;
    // 其他方式登录
    public static final int OTHER = 2;
    // 指纹登录
    public static final int FINGERPRINT = 6;


    /**
     * One of the type codes above; showLoginWay compares it with the current login way and
     * switches on it to pick the target activity.
     */
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }


    /**
     * Adds entries in the fixed order fingerprint, face, password, SMS; password is always added,
     * so the returned list is never empty.
     */
    public static List<LoginWays> getLoginList(Context mContext, boolean isFinger) {
        List<LoginWays> mList = new ArrayList<>();
        // 开启指纹登录且调用方允许时显示指纹登录方式
        if (CASSPUtil.isOpenFingerprint(mContext) && isFinger) {
            LoginWays fingerprintWay = new LoginWays();
            fingerprintWay.setType(LoginWays.FINGERPRINT);
            fingerprintWay.setName(mContext.getString(R.string.edu_fingerprint_login));
            mList.add(fingerprintWay);
        }
        // 获取是否开启人脸登录以及是否录入人脸
        boolean isSupportFace = ConfigUtil.getBoolean(mContext, "isSupportFace");
        // Face login appears only when the config supports it, a face is recorded and the user has
        // turned it on; all three must be true.
        boolean isHasFace = InterfaceCode.getFaceStatus(mContext);
        boolean isOpenFace = ConfigUtil.getBoolean(mContext, "isOpenFace");
        if (isSupportFace && isHasFace && isOpenFace) {
            LoginWays faceWay = new LoginWays();
            faceWay.setType(LoginWays.FACE);
            faceWay.setName(mContext.getString(R.string.edu_face_login));
            mList.add(faceWay);
        }
        // 密码登录展示
        LoginWays passwordWay = new LoginWays();
        passwordWay.setType(LoginWays.PASSWORD);
        passwordWay.setName(mContext.getString(R.string.edu_passwrod_login));
        mList.add(passwordWay);


        // SMS login appears only when the stored isSupportSms flag is true.
        if (ConfigUtil.getBoolean(mContext, "isSupportSms")) {
            LoginWays telWay = new LoginWays();
            telWay.setType(LoginWays.TEL);
            telWay.setName(mContext.getString(R.string.edu_tel_login));
            mList.add(telWay);
        }
        return mList;
    }


    /**
     * Same three-part face check as getLoginList, without building the list.
     */
    public static boolean isSupportFace(Context mContext) {
        boolean isSupportFace = ConfigUtil.getBoolean(mContext, "isSupportFace");
        boolean isHasFace = InterfaceCode.getFaceStatus(mContext);
        boolean isOpenFace = ConfigUtil.getBoolean(mContext, "isOpenFace");
        return isSupportFace && isHasFace && isOpenFace;
    }

    /**
     * Takes the phone number from CAS data when openCas is set, otherwise from stored config; an
     * empty number shows a toast and returns false.
     */
    public static boolean isSupportSms(Context mContext, String account) {
        String tel;
        if (CASSPUtil.getBoolean(mContext, "openCas")) {
            tel = InterfaceCode.getCasTel(mContext);
        } else {
            tel = ConfigUtil.getString(mContext, "checkTel");
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.show(R.string.edu_account_unbind_tel);
            return false;
        }
        return true;
    }


    public static boolean supportSms(Context mContext) {
        return ConfigUtil.getBoolean(mContext, "isSupportSms");
    }

    public static void showLoginWay(Activity mContext, String account, int loginWay) {
        // The user_finger extra, default false, decides whether the fingerprint entry can be
        // offered.
        boolean useFinger = mContext.getIntent().getBooleanExtra("user_finger", false);

        // Hides the soft keyboard so it does not cover the picker.
        InputUtil.hideInput(mContext);
        List<LoginWays> mList = getLoginList(mContext, useFinger);


        PickerUtil pickerUtil = new PickerUtil<>(mList, mContext);
        // Preselects the current way; if loginWay is not in the list, index stays 0. E.g. list
        // [FACE, PASSWORD, TEL] with loginWay 2 gives index 2.
        int index = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).type == loginWay) {
                index = i;
                break;
            }
        }
        pickerUtil.showList(index, mContext.getString(R.string.edu_change_login_ways), i -> {
            pickerUtil.dismiss();

            LoginWays item = mList.get(i);
            int selectedType = item.getType();
            // Picking the way already in use only closes the picker.
            if (selectedType == loginWay) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("keyId", mContext.getIntent().getStringExtra("keyId"));
            // user_finger is always true on the next screen, so its own picker may offer
            // fingerprint again if it is enabled.
            intent.putExtra("user_finger", true);
            switch (selectedType) {
                case TEL:
                    // With no bound phone number, the user stays on the current screen after the
                    // toast.
                    if (!isSupportSms(mContext, account)) {
                        return;
                    }
                    intent.setClass(mContext, TelLoginActivity.class);
                    intent.putExtra("account", account);
                    mContext.startActivity(intent);
                    mContext.finish();
                    break;
                case PASSWORD:
                    intent.setClass(mContext, PWLoginActivity.class);
                    intent.putExtra("account", account);
                    mContext.startActivity(intent);
                    mContext.finish();
                    break;
                // Fingerprint and face both open FaceLoginActivity; the loginWay extra tells it
                // which one was chosen.
                case FINGERPRINT:
                case FACE:
                    intent.setClass(mContext, FaceLoginActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("loginWay", selectedType);
                    mContext.startActivity(intent);
                    mContext.finish();
                    break;
            }
        });
    }
}
