/*
 * Robolectric tests that drive CallScreenActivity through ringing, answering, muting, ending,
 * declining, pressing back and switching the camera. Every test builds a fresh activity through
 * launch(), using the shared caller intent from DetailsActivityTest. Before each test, setup gives
 * the emulated device a default ringtone that ShadowMediaPlayer can prepare, plus a nonzero ring
 * volume. Assertions read views, shadows and the activity's package-visible fields
 * defaultRingtone, mCameraDevice and mIsCameraConfigured, so those fields must stay reachable from
 * this package.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    @Before
    public void setUpAsAPhone() {
        // A default ringtone and a ring volume, as a phone has them.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone);
        // Without registered media info the shadow player cannot prepare the ringtone URI. The
        // entry gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity is
     * already in its ringing state.
     */
    private CallScreenActivity launch() {
        return Robolectric.buildActivity(CallScreenActivity.class, DetailsActivityTest.callerIntent(CallScreenActivity.class))
                .setup().get();
    }

    @Test
    public void incomingCallRingsAndShowsTheCaller() {
        CallScreenActivity activity = launch();
        assertEquals("Robin Alder", ((TextView) activity.findViewById(R.id.tvTitleCaller)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.circularImageView)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.consCall).getVisibility());
        // The answer panel only has to be not visible, so either INVISIBLE or GONE passes.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.consAnswer).getVisibility());
        assertTrue(activity.defaultRingtone.isPlaying());
    }

    @Test
    public void cameraOpenedBeforeTheSurfaceConfiguresNoSession() {
        // The camera permission and two cameras, with ids "0" and "1", are registered before
        // launch so the activity's camera opening can succeed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());

        CallScreenActivity activity = launch();
        // Camera open callbacks are delivered through the main looper, so it is idled before
        // mCameraDevice is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Of the ids "0" and "1", the activity must have opened "1". Because no preview surface
        // exists yet, mIsCameraConfigured must still be false.
        assertEquals("1", activity.mCameraDevice.getId());
        assertFalse(activity.mIsCameraConfigured);
    }

    @Test
    public void answeringPlaysTheClipUnderASmallPreview() {
        CallScreenActivity activity = launch();
        activity.findViewById(R.id.btnAnswer).performClick();

        assertFalse(activity.defaultRingtone.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.consAnswer).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.consCall).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // The expected URI is built from the raw resource id in the same form GetVideoDuration
        // uses.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.caller_video, video.getVideoURIString());
        // START means start() was called on the VideoView after its URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ViewGroup.LayoutParams preview = activity.findViewById(R.id.SurfaceViewPreview).getLayoutParams();
        // After answering, the preview layout params must be 240 by 320 pixels.
        assertEquals(240, preview.width);
        assertEquals(320, preview.height);
    }

    @Test
    public void muteSilencesTheMusicStreamAndBack() {
        CallScreenActivity activity = launch();
        activity.findViewById(R.id.btnAnswer).performClick();
        ImageView mute = activity.findViewById(R.id.imgMute);

        mute.performClick();
        // Muting sets the music stream to 0. Unmuting only has to bring it above 0, not back to
        // any exact value.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // getCreatedFromResId shows which drawable resource the mute icon was last set from.
        assertEquals(R.drawable.ic_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());

        mute.performClick();
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertEquals(R.drawable.ic_mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void endAndDeclineReturnToMainThenTryTheAd() {
        // Each control is checked on its own freshly launched activity, with the same
        // expectations.
        for (int control : new int[]{R.id.btnEndCall, R.id.btnDecline}) {
            CallScreenActivity activity = launch();
            activity.findViewById(control).performClick();

            // getNextStartedActivity returns the recorded intent; MainActivity is not actually
            // run.
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // Advancing the main looper by 300 ms runs work posted with that delay after the
            // click. The expected toast is the text shown when the ad fails to load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void declineAndBackStopTheRingtone() {
        CallScreenActivity declined = launch();
        declined.findViewById(R.id.btnDecline).performClick();
        assertFalse(declined.defaultRingtone.isPlaying());

        CallScreenActivity back = launch();
        // Back must stop the ringtone just as decline does, and must also finish the activity.
        back.onBackPressed();
        assertFalse(back.defaultRingtone.isPlaying());
        assertTrue(back.isFinishing());
    }

    @Test
    public void switchCameraSaysOnlyTheFrontIsUsed() {
        CallScreenActivity activity = launch();
        activity.findViewById(R.id.btnSwitchCamera).performClick();
        // Pressing switch camera shows this toast string, and the test checks nothing beyond the
        // toast.
        assertEquals(activity.getString(R.string.back_camera_toast), ShadowToast.getTextOfLatestToast());
    }
}
