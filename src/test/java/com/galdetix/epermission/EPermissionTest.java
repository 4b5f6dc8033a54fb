package com.galdetix.epermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A screen asks for a permission the way PermissionManager does: the system dialog opens in PermissionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class EPermissionTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EPermission.init(app);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPermissionGrantedInTheSystemDialogReachesTheCaller() {
        ask(1);
        Intent intent = nextDialog();
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(PHONE), List.of(asked));

        shadowOf(app).grantPermissions(PHONE);
        dialog.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(PHONE + " 0 true"), results);
        results.clear();
        ask(1);
        assertEquals(1, results.size());
        assertTrue(results.get(0).endsWith(" true"));
        assertNull(nextDialog());
    }

    @Test
    public void aDeniedPermissionIsAskedOnTheFirstMissAndThenEverySceneThMiss() {
        for (int i = 0; i < 4; i++) {
            ask(3);
            Intent intent = nextDialog();
            if (i == 0 || i == 3) {
                assertNotNull("miss " + i, intent);
            } else {
                assertNull("miss " + i, intent);
            }
        }
        assertEquals(List.of(PHONE + " 1 false", PHONE + " 2 false"), results);
    }

    private Intent nextDialog() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && PermissionActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private void ask(int scene) {
        EPermission.checkAndRequestPermission(screen, PHONE, "_szClean", scene,
                (permission, count, granted) -> results.add(permission + " " + count + " " + granted));
        ShadowLooper.idleMainLooper();
    }
}
