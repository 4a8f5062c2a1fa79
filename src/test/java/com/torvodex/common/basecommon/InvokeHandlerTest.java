/*
 * Checks that InvokeHandler, given the name of a class of int constants and a target object, calls
 * the target method named like the constant, with the overload chosen by the argument: 5 reaches
 * show(int), and a null typed as String reaches show(String).
 */
package com.torvodex.common.basecommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages dispatched by name to overloaded methods (no job uses InvokeHandler yet). */
@RunWith(RobolectricTestRunner.class)
public class InvokeHandlerTest {
    public static class Codes {
        public static final int show = 1;
    }

    public static class Target {
        public String shown;
        public void show(String text) { shown = "text " + text; }
        public void show(int number) { shown = "number " + number; }
    }

    @Test
    public void overloadsTakeAPrimitiveAndANull() {
        Target target = new Target();
        InvokeHandler handler = new InvokeHandler(Codes.class.getName(), target);
        handler.invoke(Codes.show, 5);
        // Dispatch goes through the main looper, so the target stays unchanged until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("number 5", target.shown);
        handler.invoke(Codes.show, (String) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("text null", target.shown);
    }
}
