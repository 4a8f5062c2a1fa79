/*
 * Checks what Constants.apply loads from saved settings on a first start, and again after
 * Constants.initConstants has stored a login.
 */
package com.alverio.tool;

import static org.junit.Assert.assertEquals;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What Constants.apply reads on a first start, and after initConstants stored a login. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {
    @Test
    public void firstStartReadsEmptyStringsAndALoginComesBack() {
        Constants.apply();
        assertEquals("", Constants.mobile);
        assertEquals("", Constants.visitToken);
        // A long setting that was never stored reads as 0.
        assertEquals(0L, UserConfig.getDataLong(LiveControlApplication.getAppInstance(), "bind_time_sp0", "umlive_prefsname"));

        Constants.initConstants("13800138000", "42", "42@y/dev", "dev");
        // Clearing the in-memory values first shows that apply reads mobile and loginId back from
        // storage.
        Constants.mobile = Constants.profileId = "";
        Constants.apply();
        assertEquals("13800138000", Constants.mobile);
        assertEquals("42@y/dev", Constants.loginId);
    }
}
