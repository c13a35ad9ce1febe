/*
 * Stand-in for the CAS SDK's fingerprint dialog (net.edu.facefingerprint.fingerprint): asks the
 * platform FingerprintManager to authenticate and reports through FingerprintLisenter (1000 on
 * success, 1001 no sensor, 1002 none enrolled, 1003 error); "取消" calls cancelAuth().
 */
package net.edu.facefingerprint.fingerprint;

import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class FingerprintDialog extends DialogFragment {

    private FingerprintLisenter lisenter;
    private CancellationSignal signal;

    public void setAuthLisenter(FingerprintLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("指纹验证")
                .setMessage("请按压指纹传感器")
                .setNegativeButton("取消", (d, w) -> {
                    if (lisenter != null) lisenter.cancelAuth();
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (signal != null) return;
        FingerprintManager manager = requireContext().getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            report(1001, "设备不支持指纹");
        } else if (!manager.hasEnrolledFingerprints()) {
            report(1002, "未录入指纹");
        } else {
            signal = new CancellationSignal();
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    report(1000, "指纹验证成功");
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    report(1003, String.valueOf(errString));
                }
            }, null);
        }
    }

    @Override
    public void onDestroy() {
        if (signal != null) signal.cancel();
        super.onDestroy();
    }

    private void report(int status, String msg) {
        if (lisenter != null) lisenter.status(status, msg);
    }
}
