/*
 * Checks that each int and int[] field in each nested class of livecontrol.res.R equals the
 * same-named field of the app's generated R, skipping names the generated class lacks. For plain
 * ints, the app's Resources must also give the field's own name as the entry name of that id.
 */
package com.alverio.livecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The checked-in livecontrol.res.R and the generated R must give every defined resource one id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    @Test
    public void everyDefinedResourceKeepsTheCheckedInId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int compared = 0;
        for (Class<?> type : livecontrol.res.R.class.getClasses()) {
            // The generated class is reached by its binary name, such as R$string; if the app has
            // no such nested class, Class.forName throws and the test fails.
            Class<?> app = Class.forName("com.alverio.livecontrol.R$" + type.getSimpleName());
            for (Field f : type.getFields()) {
                Field g;
                try {
                    g = app.getField(f.getName());
                } catch (NoSuchFieldException notDefined) {
                    continue;
                }
                String what = type.getSimpleName() + "." + f.getName();
                if (f.getType() == int[].class) {
                    assertArrayEquals(what, (int[]) f.get(null), (int[]) g.get(null));
                    continue;
                }
                assertEquals(what, f.getInt(null), g.getInt(null));
                // Styleable ints are indices into their attribute arrays, not resource ids, so
                // they have no entry name to look up.
                if (!"styleable".equals(type.getSimpleName())) {
                    assertEquals(what, f.getName(), res.getResourceEntryName(f.getInt(null)));
                }
                compared++;
            }
        }
        // Only plain ints are counted, so this fails if not a single plain int was compared.
        assertTrue(compared > 0);
    }
}
