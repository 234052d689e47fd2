/*
 * Checks the timing and hand-off of BroadcastService. Started with the shared caller extras and
 * DURA 5, the service must be in the foreground at once and must start nothing after 4 seconds. At
 * 5 seconds it must start CallScreenActivity in a new task with identical extras, and then it must
 * have stopped itself.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys.CallScreenActivity;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys.DetailsActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastServiceTest {

    @Test
    public void opensTheCallScreenWhenTheDelayIsOver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = DetailsActivityTest.callerIntent(BroadcastService.class).putExtra("DURA", 5);
        // create() followed by startCommand(0, 1) calls onStartCommand with flags 0 and start id
        // 1, the way the system would.
        BroadcastService service = Robolectric.buildService(BroadcastService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Four seconds is 4000 ms, short of the 5000 ms delay, so no activity has been started
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());

        // One more second reaches 5000 ms, and the posted runnable runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), call.getComponent().getClassName());
        // The flag has to be present because the activity is started from the service rather than
        // from an activity.
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        for (String key : new String[]{"TITLE", "PHONE", "IMAGE", "VIDEO"}) {
            assertEquals(start.getStringExtra(key), call.getStringExtra(key));
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
