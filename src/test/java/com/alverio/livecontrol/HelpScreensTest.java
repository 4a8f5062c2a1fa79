/*
 * Each screen is built up to visible with Robolectric, its text is checked, its back button is
 * tapped, and then it is torn down. The screen-share check first connects the box so the prompt
 * has an address to show.
 */
package com.alverio.livecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.livecontrol.control.BoxHost;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.tool.BoxInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Q&A, function and screen-share screens open, show what they hold, and close from their back button. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * Returns the screen after its controller has destroyed it, so callers can still read its
     * views but cannot drive its lifecycle.
     */
    private static <T extends Activity> T openAndCheck(Class<T> cls, int textId, String text) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup().visible();
        T screen = c.get();
        assertEquals(text, ((TextView) screen.findViewById(textId)).getText().toString());
        screen.findViewById(R.id.titlebar_iv_left).performClick();
        assertTrue(screen.isFinishing());
        c.pause().stop().destroy();
        return screen;
    }

    @Test
    public void questionAndFunctionScreensOpen() {
        // Both screens are expected to carry the same title text.
        for (Class<? extends Activity> cls : new Class[] {QuestionActivity.class, FunctionActivity.class}) {
            Activity screen = openAndCheck(cls, R.id.titlebar_tv_title, "常见问题");
            assertEquals(0, ((ListView) screen.findViewById(R.id.lv_question)).getCount()); // no entries in this version
        }
    }

    @Test
    public void screenShareScreenShowsTheBoxAddressAndUser() {
        BoxHost.setUp();
        BoxHost.Events events = new BoxHost.Events();
        // Registered only while connectBox uses it and removed right after, so it gets no later
        // messages.
        LiveMgrImpl.getInstance().registerMsgCallback(events);
        BoxHost.connectBox(events);
        LiveMgrImpl.getInstance().unregisterMsgCallback(events);
        BoxInfo box = LiveMgrImpl.getInstance().getBoxInfo();
        // The expected prompt is the box's local IP, followed by the user box-owner.
        openAndCheck(ScreenShareActivity.class, R.id.tv_screenshare_prompt, "在电脑浏览器打开 " + box.localIp + "，用户 box-owner");
    }
}
