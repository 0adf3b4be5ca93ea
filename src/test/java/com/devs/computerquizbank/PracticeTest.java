/*
 * Robolectric tests of a practice round in MainActivity and of ResultFrag's number formatting.
 * Each test starts from a MainActivity that is already set up. A round is begun by clicking
 * layout_test, answered through the Cards helpers on the top card, and moved forward by fixed
 * waits with Host.idleFor. The asserted counts therefore depend on the waits used here: 3600 ms
 * after a right answer, 4700 ms after a wrong one and 10600 ms for a question left unanswered.
 */
package com.devs.computerquizbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devs.computerquizbank.fragments.HomeFrag;
import com.devs.computerquizbank.fragments.ResultFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRoundCountsRightAndWrongButNoTimeoutAndEndsInTheResult() {
        activity.findViewById(R.id.layout_test).performClick();
        // 16 ms lets the first question card appear before it is read.
        Host.idleFor(16);
        assertEquals("10", text(R.id.tv_count));
        String first = Cards.question(activity);
        // Cards.OPTIONS holds the option view ids; the click goes to the slot that Cards.rightSlot
        // gives for the top card.
        Cards.topCard(activity).findViewById(Cards.OPTIONS[Cards.rightSlot(activity)]).performClick();
        // 3600 ms covers the delay after an answer until the next question is up.
        Host.idleFor(3600);
        assertEquals("1 / 20", text(R.id.tv_right));
        String second = Cards.question(activity);
        assertNotEquals(first, second);

        // (rightSlot + 1) % 3 is always a different one of the three slots, so this answer is
        // wrong; for example, right slot 2 gives slot 0.
        Cards.topCard(activity).findViewById(Cards.OPTIONS[(Cards.rightSlot(activity) + 1) % 3]).performClick();
        Host.idleFor(4700);
        assertEquals("1 / 20", text(R.id.tv_wrong));
        String third = Cards.question(activity);
        assertNotEquals(second, third);

        // Leaving a question unanswered for 10600 ms moves on to the next one without adding to
        // either count.
        Host.idleFor(10600);
        assertNotEquals(third, Cards.question(activity));
        assertEquals("1 / 20", text(R.id.tv_right));
        assertEquals("1 / 20", text(R.id.tv_wrong));

        // Three questions have been shown so far, so 17 more timeouts reach the 20th question and
        // end the round.
        Host.idleFor(17 * 10600);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ResultFrag);
        // Only answered questions count as attempts: 2 of 20, of which 1 was right.
        assertEquals("2 / 20", text(R.id.tv_total_attempt));
        assertEquals("1 / 2", text(R.id.tv_total_right));

        // Back from the result returns to the home screen and leaves the back stack empty.
        activity.onBackPressed();
        Host.idleFor(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFrag);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingARoundMidQuestionStopsItsPendingAnswerAndItsCountdown() {
        activity.findViewById(R.id.layout_test).performClick();
        Host.idleFor(16);
        TextView right = activity.findViewById(R.id.tv_right);
        Cards.topCard(activity).findViewById(Cards.OPTIONS[Cards.rightSlot(activity)]).performClick();
        // Leaving right after answering must keep the answer's delayed count from landing later on
        // the tv_right view held here.
        activity.onBackPressed();
        Host.idleFor(3600);
        assertEquals("0 / 20", right.getText().toString());

        activity.findViewById(R.id.layout_test).performClick();
        Host.idleFor(16);
        ProgressBar bar = activity.findViewById(R.id.pb_outer);
        // After destroy, the outer progress bar must stop moving; its value is read once and
        // compared again a second later.
        controller.pause().stop().destroy();
        int progress = bar.getProgress();
        Host.idleFor(1000);
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void resultShowsTimesInSecondsUnderAMinuteAndInMinutesOver() {
        Bundle args = new Bundle();
        args.putInt("total", 20);
        args.putInt("right", 5);
        args.putInt("wrong", 2);
        // 45 s over 7 attempted questions (5 right + 2 wrong) gives 6.4 s, shown as 06 sec; 45 s
        // stays in seconds, while the total, being over a minute, is shown as 01.10 min.
        args.putInt("time", 45);
        ResultFrag result = new ResultFrag();
        result.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, result).commitNow();
        assertEquals("01.10 min", text(R.id.tv_total_time));
        assertEquals("45 sec", text(R.id.tv_taken_time));
        assertEquals("06 sec", text(R.id.tv_avg_time));
        assertEquals("7 / 20", text(R.id.tv_total_attempt));
        assertEquals("2 / 7", text(R.id.tv_total_wrong));
    }
}
