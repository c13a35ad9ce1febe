package com.edu.eduapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.edu.eduapp.DebugActivity;
import com.edu.eduapp.DebugUtil;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.function.home.MainActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.login.LoginOutActivity;
import com.edu.eduapp.function.login.SplashActivity;
import com.edu.eduapp.function.login.FaceLoginActivity;
import com.edu.eduapp.function.login.TelLoginActivity;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.lanmenix.water40.R;
import com.lanmenix.water40.main.Controller;
import com.lanmenix.water40.main.Scan;
import com.lanmenix.water40.util.ValveDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import portal.PortalServer;

/**
 * Starts the app under Robolectric, its host here, the way Android would, and writes a PNG of each
 * screen it opens to target/screenshots/. Not a test: a short example that does the host's part.
 * Run: mvn -B -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Draws the activity's window (decor view) into target/screenshots/<name>.png. */
    static void screenshot(Activity activity, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
    }

    @Test
    public void start() throws Exception {
        // ---- Campus app: the launcher SplashActivity against the portal replacement on 127.0.0.1.
        // ---- The signature check stays in force (the app is not signed with the release
        // ---- certificate), so SignError shows; the launch flow is then run behind it.
        PortalServer portal = new PortalServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        DebugUtil.putString(app, "COMB_URL", portal.url());
        MyApplication.getInstance().setDebugUrl();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("error")).getDialog(), "splash_sign_error");
        splash.intDataPrivacy();
        // a new user: the privacy terms, then the school config, update check, splash picture → login
        Dialog privacy = null;
        for (int i = 0; i < 1000 && privacy == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && "不同意".contentEquals(((AlertDialog) latest).getButton(AlertDialog.BUTTON_NEGATIVE).getText())) privacy = latest;
        }
        screenshot(splash, privacy, "privacy");
        ((AlertDialog) privacy).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
        screenshot(login, "login");
        screenshot(login, ShadowDialog.getLatestDialog(), "login_update_reminder");
        // a cached user (as a login leaves it): auto login → main screen
        ConfigUtil.putString(app, "loginAccount", "20230001");
        ConfigUtil.putString(app, "login_key_id", "k20230001");
        UserSPUtil.putString(app, "keyId", "k20230001");
        UserSPUtil.putString(app, "userId", "u1001");
        UserSPUtil.putString(app, "authPassword", "ap-7f3a91");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.intDataPrivacy();
        screenshot(Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get(), "main");
        // the same user after signing out → logged-out re-login
        UserSPUtil.putBoolean(app, "is_login_out", true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.intDataPrivacy();
        screenshot(Robolectric.buildActivity(LoginOutActivity.class, next(splash)).setup().get(), "login_out");
        portal.stop();

        // ---- Water controller: opened as the host app's service page opens it. Robolectric's WebView
        // ---- reaches no network, so the page is only named; its actions are posted as the page would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Controller.class)
                .putExtra("url", "http://127.0.0.1:8080").putExtra("accNum", "2020001");
        Controller water = Robolectric.buildActivity(Controller.class, intent).setup().get();
        screenshot(water, "water_controller");

        // the valve's status, asked over BLE of the device stand-in (stubs/host)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        new ValveDevice("AA:BB:CC:DD:EE:01", false);
        System.out.println("page getDeviceStatus -> " + pagePosts(water, "{\"action\":\"getDeviceStatus\",\"BleID\":\"AABBCCDDEE01\"}"));

        // the QR scanner the page opens
        pagePosts(water, "{\"action\":\"openScan\"}");
        Intent scan = shadowOf(water).getNextStartedActivityForResult().intent;
        screenshot(Robolectric.buildActivity(Scan.class, scan).setup().get(), "scan");
    }

    /** The debug settings and the phone / face login screens, against the portal replacement on 127.0.0.1. */
    @Test
    public void debugAndLoginScreens() throws Exception {
        PortalServer portal = new PortalServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        DebugUtil.putString(app, "COMB_URL", portal.url());
        MyApplication.getInstance().setDebugUrl();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // the CAS status comes from the portal
        for (int i = 0; i < 500 && debug.bind.casStatus.getText().toString().endsWith("获取中"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        screenshot(debug, "debug");

        // the screens the login-way picker opens for account 20230001 (bound phone 13800001111)
        ConfigUtil.putString(app, "checkTel", "13800001111");
        Intent login = new Intent().putExtra("account", "20230001").putExtra("keyId", "k20230001");
        screenshot(Robolectric.buildActivity(TelLoginActivity.class, new Intent(login).setClass(app, TelLoginActivity.class)).setup().get(), "tel_login");
        screenshot(Robolectric.buildActivity(FaceLoginActivity.class, new Intent(login).setClass(app, FaceLoginActivity.class)).setup().get(), "face_login");
        portal.stop();
    }

    /** The activity's window with a dialog's window drawn over its centre. */
    static void screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        View top = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        canvas.drawColor(0x99000000);
        canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
        top.draw(canvas);
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " + dialog -> " + file);
    }

    /** The screen the launch opens; its delays (the 3 s minimum) run as they come due. */
    static Intent next(Activity splash) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            long due = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (due > 0 && due <= 3000) looper.idleFor(Duration.ofMillis(due));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
            looper.idle();
        }
        throw new IllegalStateException("the launch opened no screen");
    }

    /** Posts an H5 action through the WebView's client, as the page does; returns the last answer. */
    static String pagePosts(Controller water, String paramJson) {
        WebView web = water.findViewById(R.id.water_controller_web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.lanmenix.h5call://?paramjson=" + Uri.encode(paramJson));
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastLoadedUrl();
    }
}
