package com.edu.eduapp.function.login;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CheckAccountBean;
import com.edu.eduapp.http.bean.LoginBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.reminderBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import net.edu.facefingerprint.httpnetwork.InterfaceCode;

/**
 * 登录：账号校验、登录提示、统一身份认证后登录、保存用户信息
 */
public class LoginPresenter {

    private final Context context;
    private final LifecycleOwner owner;

    public LoginPresenter(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * 登录提示，失败时bean为null，msg为错误信息
     */
    public void getTips(tipsListener listener) {
        HttpHelper.getInstance().getTips(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(owner))
                .subscribe(new CallBack<Result<reminderBean>>() {
                    @Override
                    public void onSuccess(Result<reminderBean> result) {
                        listener.tips(result.getStatus() == 1000 ? result.getResult() : null, result.getMsg());
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.tips(null, msg);
                    }
                });
    }

    /**
     * 校验账号是否存在，存在时保存登录类型和绑定的手机号
     */
    public void checkAccount(String account, FragmentManager manager, CheckListener listener) {
        HttpHelper.getInstance().checkAccount(LanguageUtil.getLanguage(context), account)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(owner))
                .subscribe(new CallBack<Result<CheckAccountBean>>() {
                    @Override
                    public void onSuccess(Result<CheckAccountBean> result) {
                        if (result.getStatus() != 1000) {
                            listener.error(result.getMsg());
                            return;
                        }
                        CheckAccountBean bean = result.getResult();
                        ConfigUtil.putInt(context, "loginType", bean.getLoginType());
                        ConfigUtil.putString(context, "checkTel", bean.getTel());
                        listener.accountExist(bean.getLoginType(), bean.getKeyId());
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.error(msg);
                    }
                });
    }

    /**
     * 统一身份认证（人脸、指纹）通过后登录
     */
    public void casAuthLogin(String keyId, LoginListener listener) {
        HttpHelper.getInstance().casAuthLogin(LanguageUtil.getLanguage(context), keyId, InterfaceCode.getSdkToken(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(owner))
                .subscribe(new CallBack<Result<LoginBean>>() {
                    @Override
                    public void onSuccess(Result<LoginBean> result) {
                        if (result.getStatus() == 1000) {
                            saveInfo(result.getResult());
                            listener.loginSuccess(result.getResult());
                        } else listener.loginFailed(result.getMsg());
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.loginFailed(msg);
                    }
                });
    }

    /**
     * 保存登录用户，下次启动时自动登录
     */
    public void saveInfo(LoginBean bean) {
        if (bean == null || bean.getUser() == null) return;
        LoginBean.User user = bean.getUser();
        UserSPUtil.putString(context, "keyId", user.getKeyId());
        UserSPUtil.putString(context, "userId", user.getUserId());
        UserSPUtil.putString(context, "authPassword", user.AUTO_LOGIN_INFO);
        UserSPUtil.putString(context, "imAccount", user.getImAccount());
        UserSPUtil.putString(context, "icon", user.getIcon());
        UserSPUtil.putBoolean(context, "is_login_out", false);
    }

    public interface LoginListener {
        void loginSuccess(LoginBean bean);

        void loginFailed(String msg);
    }

    public interface tipsListener {
        void tips(reminderBean bean, String msg);
    }

    public interface CheckListener {
        void error(String msg);

        void accountExist(int loginType, String keyId);
    }
}
