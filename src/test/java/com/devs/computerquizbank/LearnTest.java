/*
 * Drives the learn, favourites and share flows through MainActivity with real taps and swipes on
 * the card deck, checking colours, the star, the favourites list and the shared text against the
 * installed database. Each test starts from the home screen built in setUp; Cards reads the top
 * card and its right slot.
 */
package com.devs.computerquizbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.computerquizbank.fragments.HomeFrag;
import com.devs.gkquizbank.dto.Quiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * The option background colours the tests expect: yellow while an answer is pending, green for
     * the right one, red for a wrong pick.
     */
    private static final int YELLOW = 0xFFFFEB3B, GREEN = 0xFF43A047, RED = 0xFFE53935;
    private static final int[] OPTIONS = Cards.OPTIONS, LAYOUTS = Cards.LAYOUTS;
    private MainActivity activity;
    private DataBaseHelper db;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = DataBaseHelper.getInstance(activity);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Gives the fragment transaction and any animation started by the click time to finish.
        Host.idleFor(100);
    }

    private String openFirstCategory() {
        tap(R.id.layout_learn);
        // The first list child is taken as the row for the first category getAllCategory returns,
        // as the first test compares it with that category's questions.
        TextView row = (TextView) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0);
        row.performClick();
        Host.idleFor(100);
        // The row's text is returned so a caller can compare it with the deck's title.
        return row.getText().toString();
    }

    private int colour(int layout) {
        // Reads the plain colour of the option's GradientDrawable background on the top card.
        return ((GradientDrawable) Cards.topCard(activity).findViewById(layout).getBackground()).getColor().getDefaultColor();
    }

    private void dragLeft() {
        SwipeDeck deck = activity.findViewById(R.id.swipe_deck);
        long t = SystemClock.uptimeMillis();
        // Starts at 80% of the width and ends at a quarter of that, e.g. 800 to 200 on a 1000-wide
        // deck, a fast leftward drag of 60% of the width.
        float x = deck.getWidth() * 0.8f;
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 4, 2, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x / 4, 2, 0));
        // Time for the fling animation to carry the card off the deck.
        Host.idleFor(500);
    }

    @Test
    public void learnListsTheCategoriesAndOpensTheChosenOnesDeck() {
        tap(R.id.layout_learn);
        assertEquals("CS Categories", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(db.getAllCategory().size(), list.getChildCount());
        String name = openFirstCategory();
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_cat_name)).getText().toString());
        List<Quiz> quizzes = db.getAllQuesOf(db.getAllCategory().get(0).getId());
        boolean found = false;
        for (Quiz quiz : quizzes) {
            // The deck may open on any question of the category, so a match anywhere in it passes.
            found |= quiz.getQuestion().equals(Cards.question(activity));
        }
        assertTrue(found);
    }

    @Test
    public void anOptionTurnsYellowThenGreenWhenRightOrRedWithTheRightOneBlinking() {
        openFirstCategory();
        int right = Cards.rightSlot(activity);
        Cards.topCard(activity).findViewById(OPTIONS[right]).performClick();
        // The pick turns yellow at once and only takes its final colour after about a second.
        assertEquals(YELLOW, colour(LAYOUTS[right]));
        Host.idleFor(1000);
        assertEquals(GREEN, colour(LAYOUTS[right]));

        String first = Cards.question(activity);
        dragLeft();
        assertNotEquals(first, Cards.question(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_fav).getVisibility());
        right = Cards.rightSlot(activity);
        // Always differs from right, e.g. right 2 gives wrong 0.
        int wrong = (right + 1) % 3;
        Cards.topCard(activity).findViewById(OPTIONS[wrong]).performClick();
        assertEquals(YELLOW, colour(LAYOUTS[wrong]));
        Host.idleFor(1000);
        assertEquals(RED, colour(LAYOUTS[wrong]));
        assertEquals(GREEN, colour(LAYOUTS[right]));
        // The right slot turns green too and carries an animation, the blink.
        assertNotNull(Cards.topCard(activity).findViewById(LAYOUTS[right]).getAnimation());
    }

    @Test
    public void starMarksAndUnmarksTheTopQuestionAndFavouritesShowsTheMarked() {
        tap(R.id.layout_fav);
        // With no favourites the deck shows the empty message, and share then takes the user back
        // home.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        tap(R.id.iv_share);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFrag);

        openFirstCategory();
        String marked = Cards.question(activity);
        // Each star tap flips the mark of the top question; the third tap leaves it marked for the
        // favourites deck.
        tap(R.id.iv_fav);
        assertEquals(1, db.getAllFavQues().size());
        assertEquals(marked, db.getAllFavQues().get(0).getQuestion());
        tap(R.id.iv_fav);
        assertTrue(db.getAllFavQues().isEmpty());
        tap(R.id.iv_fav);

        // Two back presses leave the deck and the category list for home before the favourites
        // tile is tapped.
        activity.onBackPressed();
        activity.onBackPressed();
        Host.idleFor(100);
        tap(R.id.layout_fav);
        assertEquals("Important", ((TextView) activity.findViewById(R.id.tv_cat_name)).getText().toString());
        assertEquals(marked, Cards.question(activity));
    }

    @Test
    public void afterTheLastCardShareTurnsIntoBack() {
        // Marks one random question so the favourites deck holds exactly one card.
        db.addFavQuiz(db.getRandomQues(1).get(0).getId());
        tap(R.id.layout_fav);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_fav).getVisibility());
        dragLeft();
        // Swiping away the only card hides the star, and share then acts as back.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_fav).getVisibility());
        tap(R.id.iv_share);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFrag);
    }

    @Test
    public void shareSendsTheQuestionAndItsRightAnswerThroughAChooser() {
        openFirstCategory();
        String right = ((TextView) Cards.topCard(activity).findViewById(OPTIONS[Cards.rightSlot(activity)])).getText().toString();
        tap(R.id.iv_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the question, a newline, "Ans - " and the right option's
        // text; only this prefix is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(Cards.question(activity) + "\nAns - " + right + "\n"));
    }
}
