/*
 * Stand-in for the CAS SDK's face check screen (net.edu.facefingerprint.face.FaceActivity). There
 * is no camera matching here: it answers from the SDK's own data, status 1000 when the account
 * passed as "loginName" is the one whose face the last user-info answer reported enrolled.
 * Returns RESULT_OK with int "status" and String "msg".
 */
package net.edu.facefingerprint.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.edu.facefingerprint.Utils.SPUtils;

public class FaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String loginName = getIntent().getStringExtra("loginName");
        Intent data = new Intent();
        if (!TextUtils.isEmpty(loginName) && loginName.equals(SPUtils.getString(this, "faceAccount"))) {
            data.putExtra("status", 1000).putExtra("msg", "人脸验证成功");
        } else {
            data.putExtra("status", 1001).putExtra("msg", "该账号未录入人脸");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
