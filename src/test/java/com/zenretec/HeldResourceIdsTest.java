package com.zenretec;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** The R classes that the first commit holds keep their numbers: each one names its own resource in the app's table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the resources alone, without the app's start-up
public class HeldResourceIdsTest {
    private static final String[] HELD = {"androidx.cardview.R", "androidx.lifecycle.runtime.R",
            "androidx.lifecycle.viewmodel.savedstate.R", "com.galdetix.anticheatsdk.R", "com.galdetix.push.thirdumeng.R",
            "com.jaltetor.upgradecore.R", "com.valnelix.downloads.R", "com.zalbevan.sigmob.R"};

    @Test
    public void everyHeldIdNamesItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        for (String held : HELD) {
            for (Class<?> type : Class.forName(held).getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    int id = field.getInt(null);
                    String name = resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
                    if (!name.replace('.', '_').equals(type.getSimpleName() + "/" + field.getName())) {
                        wrong.add(held + "." + type.getSimpleName() + "." + field.getName() + " -> " + name);
                    }
                }
            }
        }
        assertEquals(new ArrayList<String>(), wrong);
    }
}
