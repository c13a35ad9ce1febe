/*
 * Runs three startup requests: school parameters, the update check and the splash image. Each one
 * goes through HttpHelper's shared ApiService, does its network work on an IO thread and reports
 * to the listener on the main thread, using RxJavaUtils.applySchedulers and CallBack. The three
 * methods share only the listener and the presenter's context. The splash image path also writes
 * files under the app's external Pictures folder and saves the new image name and timestamp
 * through ConfigUtil.
 */
package com.edu.eduapp.function.login;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.http.bean.updatePicBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.VersionUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;

/**
 * 启动：校参数、检查更新、启动图，每次请求只回调一次
 */
public class SplashPresenter {

    private final Context context;
    /**
     * Gets every result of the three requests; it is called without a null check.
     */
    private final UpDataListener listener;

    public SplashPresenter(Context context, UpDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 校参数；请求出错时有缓存的参数（casBean）则离线继续，没有则算失败
     */
    public void getCas(Context context, CasBean casBean) {
        // Here the context argument only sets the language header.
        HttpHelper.getInstance().getCas(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new CallBack<Result<CasBean>>() {
                    @Override
                    public void onSuccess(Result<CasBean> result) {
                        // Status 1000 with no result body still goes to getCasFailed, so
                        // getCasSuccess always gets a non-null CasBean.
                        if (result.getStatus() == 1000 && result.getResult() != null) listener.getCasSuccess(result.getResult());
                        else listener.getCasFailed(result.getMsg());
                    }

                    @Override
                    public void onFail(String msg) {
                        // Only whether casBean is null matters here; its contents are not read.
                        if (casBean != null) listener.getCasError();
                        else listener.getCasFailed(msg);
                    }
                });
    }

    /**
     * 检查更新；没有新版本时recommendedUpdates(null)
     */
    public void checkUpdate(Context context) {
        HttpHelper.getInstance().checkUpdate(LanguageUtil.getLanguage(context), VersionUtil.getVersionCode(context))
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new CallBack<Result<UpdateBean>>() {
                    @Override
                    public void onSuccess(Result<UpdateBean> result) {
                        UpdateBean bean = result.getResult();
                        // The order matters. A status other than 1000 is an error even if a bean
                        // came back. With status 1000, a forceUpdate of exactly 1 is mandatory and
                        // every other case goes to recommendedUpdates; for example, status 1000
                        // with forceUpdate 0 calls recommendedUpdates(bean).
                        if (result.getStatus() != 1000) listener.error(result.getMsg());
                        else if (bean != null && bean.getForceUpdate() == 1) listener.mandatoryUpdate(bean);
                        else listener.recommendedUpdates(bean);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Network and parse errors arrive as the readable text that ThrowUtil
                        // chooses.
                        listener.error(msg);
                    }
                });
    }

    /**
     * 启动图有更新时下载到Pictures/Splash（替换旧图）并保存图片名和时间戳，成功失败都以checkPicComplete结束
     */
    public void checkStartApp(updatePicBody body, Context context) {
        // The image is first written to the Splash folder's parent and moved in only after the
        // copy finishes, so a download that fails part way leaves the current splash image in
        // Splash.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/Splash");
        HttpHelper.getInstance().checkStartApp(LanguageUtil.getLanguage(context), body)
                .flatMap(result -> {
                    updatePicBody pic = result.getResult();
                    // With a failed status, no body or an empty imgUrl, the chain emits false and
                    // downloads nothing.
                    if (result.getStatus() != 1000 || pic == null || TextUtils.isEmpty(pic.getImgUrl())) return Observable.just(false);
                    // The download, the file work and the ConfigUtil saves all run inside this
                    // chain, so they stay on the IO thread that applySchedulers sets further down.
                    return HttpHelper.getInstance().download(pic.getImgUrl()).map(data -> {
                        File temp = new File(dir.getParentFile(), pic.getImgName());
                        // try-with-resources closes both streams even when a read or write throws;
                        // that exception then reaches onFail.
                        try (InputStream in = data.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        }
                        // Every file in Splash is deleted before the move, so only the newest
                        // image is left there.
                        for (File old : dir.listFiles()) old.delete();
                        temp.renameTo(new File(dir, pic.getImgName()));
                        // Inside the lambda, this is the presenter, so these saves use the
                        // constructor's context, not the method argument.
                        ConfigUtil.putString(this.context, "imgName", pic.getImgName());
                        ConfigUtil.putString(this.context, "timeStamp", pic.getTimeStame());
                        return true;
                    });
                })
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new CallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The Boolean only says whether a download happened, and nothing reads it.
                        listener.checkPicComplete();
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.checkPicComplete();
                    }
                });
    }

    /**
     * getCas ends in one of the first three callbacks, checkUpdate in one of the next three, and
     * checkStartApp in checkPicComplete.
     */
    public interface UpDataListener {
        void getCasSuccess(CasBean casBean);

        void getCasFailed(String msg);

        void getCasError();

        void recommendedUpdates(UpdateBean bean);

        void mandatoryUpdate(UpdateBean bean);

        void error(String msg);

        void checkPicComplete();
    }
}
