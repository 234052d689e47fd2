/*
 * Robolectric tests for DetailsActivity, which shows the caller from the intent extras along with
 * the clip's length. Its schedule button either starts BroadcastService with the edited name and
 * the chosen delay or, without camera permission, asks for that permission and starts nothing.
 * callerIntent builds the caller extras that the call-flow tests share, and CallScreenActivityTest
 * and BroadcastServiceTest reuse it. Before each test, the clip's duration is registered with
 * ShadowMediaMetadataRetriever for the same android.resource URI that GetVideoDuration builds, so
 * the duration field has a known value.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Services.BroadcastService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The bundled caller's extras, as MainActivity and BroadcastService hand them on. */
    public static Intent callerIntent(Class<?> target) {
        return new Intent(RuntimeEnvironment.getApplication(), target)
                .putExtra("TITLE", "Robin Alder").putExtra("PHONE", "+1 555 0142")
                .putExtra("IMAGE", "caller.png").putExtra("VIDEO", "caller_video");
    }

    @Before
    public void registerClipDuration() {
        // No decoder runs here: the clip's length is registered for the URI the app reads.
        ShadowMediaMetadataRetriever.addMetadata("android.resource://" + app.getPackageName() + "/" + R.raw.caller_video,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
    }

    private DetailsActivity launch() {
        // setup() drives the activity to resumed, so its fields are already filled from the
        // extras.
        return Robolectric.buildActivity(DetailsActivity.class, callerIntent(DetailsActivity.class)).setup().get();
    }

    @Test
    public void showsTheCallerAndTheClipLength() {
        DetailsActivity activity = launch();
        assertEquals("Robin Alder", activity.etName.getText().toString());
        assertEquals("+1 555 0142", activity.etNumber.getText().toString());
        assertEquals("2 " + activity.getString(R.string.second), activity.etDuration.getText().toString());
        assertNotNull(activity.circularImageView.getDrawable());
        // The delay spinner must offer seven choices.
        assertEquals(7, activity.spinner.getCount());
    }

    @Test
    public void scheduleStartsTheServiceWithTheChosenDelay() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DetailsActivity activity = launch();
        // Index 1 is chosen, and the expected DURA of 5 fixes that index 1 maps to 5 seconds.
        activity.spinner.setSelection(1);
        // Idling lets the spinner's selection callback run before the click reads the chosen
        // delay.
        shadowOf(Looper.getMainLooper()).idle();
        // The edited name must replace TITLE in the service extras, while PHONE, IMAGE and VIDEO
        // pass through unchanged.
        activity.etName.setText("Sam");
        activity.findViewById(R.id.btnSchedule).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BroadcastService.class.getName(), service.getComponent().getClassName());
        assertEquals("Sam", service.getStringExtra("TITLE"));
        assertEquals("+1 555 0142", service.getStringExtra("PHONE"));
        assertEquals("caller.png", service.getStringExtra("IMAGE"));
        assertEquals("caller_video", service.getStringExtra("VIDEO"));
        assertEquals(5, service.getIntExtra("DURA", 0));
        assertEquals("5 " + activity.getString(R.string.after_second), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleWithoutCameraAsksForItAndStartsNothing() {
        // First time, and again once the user has denied it and a rationale is due.
        for (boolean rationaleDue : new boolean[]{false, true}) {
            // The loop runs with the rationale flag false first and true second, and expects the
            // same request, toast and absence of a service in both cases.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationaleDue);
            DetailsActivity activity = launch();
            activity.findViewById(R.id.btnSchedule).performClick();

            assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            assertEquals(activity.getString(R.string.permision_Error), ShadowToast.getTextOfLatestToast());
            // A null next service means the click started no service in that pass.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }
}
