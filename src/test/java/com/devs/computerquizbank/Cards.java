/*
 * Gives the UI tests shared lookups on the swipe deck: the top card, its question text and which
 * of its three shown options is right, checked against the database the app installed.
 */
package com.devs.computerquizbank;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devs.computerquizbank.dao.DataBaseHelper;

/**
 * Reads the card deck of the screen on top, as the tests of the learn and practice screens need.
 */
final class Cards {

    /**
     * Slot i's text view is OPTIONS[i] and its coloured background is LAYOUTS[i], so one index
     * addresses both.
     */
    static final int[] OPTIONS = {R.id.tv1, R.id.tv2, R.id.tv3};
    static final int[] LAYOUTS = {R.id.layout_b1, R.id.layout_b2, R.id.layout_b3};

    private Cards() {
    }

    static View topCard(Activity activity) {
        ViewGroup deck = activity.findViewById(R.id.swipe_deck);
        // The last child is drawn above the others, so it is the card the user sees.
        return deck.getChildAt(deck.getChildCount() - 1);
    }

    static String question(Activity activity) {
        return ((TextView) topCard(activity).findViewById(R.id.tv_quiz)).getText().toString();
    }

    /** The shown slot (0 to 2) of the top card's right answer, as the installed database has it. */
    static int rightSlot(Activity activity) {
        // Matched by question text, so the first row with that text is taken.
        Cursor row = DataBaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT * FROM qa WHERE question = ?", new String[]{question(activity)});
        row.moveToFirst();
        // The answer column names the option column, e.g. answer 4 reads option4; the shown slot
        // is then found by text, since the card may place it elsewhere.
        String right = row.getString(row.getColumnIndex("option" + row.getInt(row.getColumnIndex("answer"))));
        row.close();
        for (int i = 0; i < 3; i++) {
            if (((TextView) topCard(activity).findViewById(OPTIONS[i])).getText().toString().equals(right)) {
                return i;
            }
        }
        throw new AssertionError("the right answer is not shown");
    }
}
