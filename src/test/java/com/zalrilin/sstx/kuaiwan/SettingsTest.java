/*
 * Checks that the values SdkManager stores through an Activity context come back on later reads.
 * Each test builds a fresh bare Activity. A setter given an empty string keeps the earlier value,
 * and per-phone remind times read as zero when unset. The log and device-id files are read back
 * directly from the sysgem paths SdkManager writes.
 */
package com.zalrilin.sstx.kuaiwan;

import static org.junit.Assert.*;

import android.app.Activity;

import com.startobj.util.file.SOFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.SdkManager;

/** Job 12: what SdkManager keeps between starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A field initialiser, so JUnit builds a new Activity for every test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void storedValuesComeBackAndEmptyOnesAreIgnored() {
        SdkManager.setPayUrl(activity, "https://pay.example/");
        SdkManager.setNotices(activity, "[{\"title\":\"维护\",\"url\":\"https://n.example/\",\"can_close\":\"0\"}]");
        // The empty notice list is ignored, so the JSON set above still holds, as the can_close
        // check below shows.
        SdkManager.setNotices(activity, "");
        SdkManager.setRandNamePrefix(activity, "kw");
        SdkManager.setRandNamePrefix(activity, "");
        // The random-name flag is stored as a string: "1" reads as true and "0" as false.
        SdkManager.setUseRandName(activity, "1");
        assertTrue(SdkManager.isUseRandName(activity));
        SdkManager.setUseRandName(activity, "0");

        assertEquals("https://pay.example/", SdkManager.getPayUrl(activity));
        assertEquals("0", SdkManager.getNotices(activity).get(0).getCan_close());
        assertEquals("kw", SdkManager.getRandNamePrefix(activity));
        assertFalse(SdkManager.isUseRandName(activity));

        assertTrue(SdkManager.isFirstRun(activity));
        SdkManager.markNotFirst(activity);
        assertFalse(SdkManager.isFirstRun(activity));
    }

    @Test
    public void remindTimesAreKeptPerPhoneAndCleared() {
        long before = System.currentTimeMillis();
        // Without an explicit time, the current time is stored, hence the check against before.
        SdkManager.setBindPhoneRemindTime(activity, "13800000000");
        SdkManager.setChangeUsernameRemindTime(activity, "13800000000", 42L);
        // An empty phone number stores nothing, so reading it back gives 0.
        SdkManager.setBindPhoneRemindTime(activity, "", 7L);

        assertTrue(SdkManager.getBindPhoneRemindTime(activity, "13800000000") >= before);
        // A phone with nothing stored reads as 0.
        assertEquals(0L, (long) SdkManager.getBindPhoneRemindTime(activity, "13900000000"));
        assertEquals(0L, (long) SdkManager.getBindPhoneRemindTime(activity, ""));
        assertEquals(42L, (long) SdkManager.getChangeUsernameRemindTime(activity, "13800000000"));

        SdkManager.clearBindPhoneRemind(activity, "13800000000");
        SdkManager.clearChangeUsernameRemind(activity, "13800000000");
        assertEquals(0L, (long) SdkManager.getBindPhoneRemindTime(activity, "13800000000"));
        assertEquals(0L, (long) SdkManager.getChangeUsernameRemindTime(activity, "13800000000"));
    }

    @Test
    public void logAppendsAndTheDeviceIdStaysTheFirstOne() throws Exception {
        SdkManager.writeLog(activity, "a;");
        SdkManager.writeLog(activity, "b;");
        // writeLog appends, so two calls leave both pieces in order.
        assertEquals("a;b;", SOFileUtil.readFileSdcardFile(SOFileUtil.obtainFilePath(activity, "sysgem", "log.info")));

        String kid = SdkManager.buildDeviceParams(activity).get("kid");
        assertFalse(kid.isEmpty());
        // The second call reuses the id already written to the android_id file instead of making a
        // new one.
        assertEquals(kid, SdkManager.buildDeviceParams(activity).get("kid"));
        assertEquals(kid, SOFileUtil.readFileSdcardFile(SOFileUtil.obtainFilePath(activity, "sysgem", "android_id")));
    }
}
