/*
 * A single Robolectric test checks that MainActivity's caller button shows the bundled caller's
 * name. It also checks that clicking the button starts DetailsActivity with TITLE, PHONE, IMAGE
 * and VIDEO. The expected values are the same as in DetailsActivityTest.callerIntent, so the
 * caller string resources and the fixed image and video names must stay in step with that intent.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start test: the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void choosingTheCallerOpensItsDetails() {
        // setupActivity creates the activity and brings it to resumed, so the button is laid out
        // and clickable.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Button caller = activity.findViewById(R.id.btnCaller);
        assertEquals("Robin Alder", caller.getText().toString());

        caller.performClick();

        // The click's intent is only recorded; DetailsActivity is not created here.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Robin Alder", details.getStringExtra("TITLE"));
        assertEquals("+1 555 0142", details.getStringExtra("PHONE"));
        assertEquals("caller.png", details.getStringExtra("IMAGE"));
        assertEquals("caller_video", details.getStringExtra("VIDEO"));
    }
}
