/*
 * Tests EZLimitStreamController's viewing-time limit. After the configured limit, startLimitTimer
 * shows a dialog on the activity. If the viewer does nothing for the dialog time, the app's
 * LimitStreamOps gets selectCancel and the dialog closes. A second run clicks one of the dialog's
 * buttons and checks that no further cancel follows.
 */
package com.videogo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EZLimitStreamControllerTest {

    /**
     * Counts selectCancel calls; it stays at one across both runs only if the click prevents a
     * second cancel.
     */
    private int cancels;
    /** Held here: the controller keeps the app's callback only weakly, as an app's screen would hold it. */
    private final EZLimitStreamController.LimitStreamOps ops = new EZLimitStreamController.LimitStreamOps() {
        @Override
        public void selectOk() {
        }

        @Override
        public void selectCancel() {
            cancels++;
        }
    };

    /**
     * Polls up to about 2 s, idling the main looper so the timer's posted work can show the
     * dialog; returns null on timeout.
     */
    private Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void limitDialogStopsTheStreamUnlessTheViewerGoesOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EZLimitStreamController controller = new EZLimitStreamController(activity, ops).setLimitSwitch(1).setLimitTime(120000 / 1000).setLimitDialogTime(5000);
        // The limit is 120 ms; the dialog shows the whole minutes watched (0).
        controller.startLimitTimer();
        Dialog dialog = waitForDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(2)).getText().toString().contains("0分钟"));
        // Advancing the looper clock by the 5000 ms dialog time, rather than sleeping, lets the
        // unanswered dialog time out at once.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(5000));
        assertEquals(1, cancels);
        assertFalse(dialog.isShowing());

        // Clears the recorded latest dialog; otherwise waitForDialog would return the first,
        // already closed dialog at once.
        ShadowDialog.reset();
        controller.startLimitTimer();
        dialog = waitForDialog();
        ((Button) ((android.view.ViewGroup) dialog.findViewById(1)).getChildAt(1)).performClick();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(5000));
        assertEquals(1, cancels);
        assertFalse(dialog.isShowing());
    }
}
