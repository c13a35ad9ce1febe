package com.lanmenix.water40.qr;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void encodes() {
        assertNotNull(RuntimeEnvironment.getApplication().getString(com.edu.eduapp.R.string.app_name));
    }
}
