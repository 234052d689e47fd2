/*
 * Checks MusicUtils' time formatting and its seek-bar scaling in both directions, using fixed
 * numbers.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.Player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MusicUtilsTest {

    private final MusicUtils utils = new MusicUtils();

    @Test
    public void milliSecondsToTimerWritesHoursOnlyWhenThereAreAny() {
        // 3723000 ms is 1 h 2 min 3 s. Minutes stay unpadded while seconds get two digits, and
        // 65000 ms drops the hour part entirely.
        assertEquals("1:2:03", utils.milliSecondsToTimer(3723000));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
    }

    @Test
    public void getProgressSeekBarScalesThePartToMaxProgress() {
        // 30000 of 120000 is a quarter, and a result of 2500 implies a maximum progress of 10000.
        assertEquals(2500, utils.getProgressSeekBar(30000, 120000));
    }

    @Test
    public void progressToTimerCutsToWholeSeconds() {
        // 2500 of 10000 is a quarter of 125500 ms, which is 31375 ms; cutting to whole seconds
        // gives 31000.
        assertEquals(31000, utils.progressToTimer(2500, 125500));
    }
}
