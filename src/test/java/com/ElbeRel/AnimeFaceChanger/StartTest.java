/*
 * Checks the splash screen: after about three seconds it opens MainActivity on the home screen,
 * and if back is pressed first it opens nothing. Time moves by advancing the paused main looper,
 * not by waiting.
 */
package com.ElbeRel.AnimeFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ElbeRel.AnimeFaceChanger.ui.HomeFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.ui.SplashPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheHomeScreenAfterThreeSeconds() {
        SplashPage splash = Robolectric.setupActivity(SplashPage.class);
        assertNotNull(splash.getWindow().getDecorView());
        // 2900 ms falls short of three seconds, so the splash must still be open; the further 200
        // ms below passes 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the very intent the splash started, so the home screen is
        // checked as the splash launches it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()).isVisible());
        assertFalse(main.getSupportActionBar().isShowing());
        for (int id : new int[]{R.id.btnCamera, R.id.btnEdit, R.id.btnCollage, R.id.btnMyDocs}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashPage> controller = Robolectric.buildActivity(SplashPage.class).setup();
        controller.get().onBackPressed();
        // The activity is torn down, and then the looper is advanced 4 s, well past the splash
        // delay; no activity may start.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
