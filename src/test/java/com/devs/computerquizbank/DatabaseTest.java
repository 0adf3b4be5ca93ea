/*
 * Checks the question database that MainActivity installs: that categories and questions are read,
 * that a stored answer past the third option still reaches a shown slot with the same text, and
 * that a failed install leaves no file so a later start retries. setUp builds a MainActivity,
 * whose onCreate runs createDataBase, and takes the helper from it.
 */
package com.devs.computerquizbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.database.Cursor;

import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.gkquizbank.dto.Category;
import com.devs.gkquizbank.dto.Quiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private DataBaseHelper db;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = DataBaseHelper.getInstance(activity);
    }

    @Test
    public void mainActivityInstallsTheEncryptedQuestionsAndTheyAreRead() {
        List<Category> categories = db.getAllCategory();
        assertTrue(categories.size() >= 3);
        int total = 0;
        for (Category category : categories) {
            total += db.getAllQuesOf(category.getId()).size();
        }
        assertTrue(total >= 24);
        // Exactly 20 come back, so getRandomQues gives the requested count when the table has
        // enough rows.
        assertEquals(20, db.getRandomQues(20).size());
        assertTrue(db.getAllFavQues().isEmpty());
    }

    @Test
    public void anAnswerBeyondTheThirdOptionMovesIntoAShownSlotAndKeepsItsText() {
        int moved = 0;
        for (Category category : db.getAllCategory()) {
            for (Quiz quiz : db.getAllQuesOf(category.getId())) {
                Cursor row = db.getReadableDatabase().rawQuery(
                        "SELECT * FROM qa WHERE id = ?", new String[]{String.valueOf(quiz.getId())});
                row.moveToFirst();
                int stored = row.getInt(row.getColumnIndex("answer"));
                // The raw row keeps the stored answer number and its column's text, e.g. answer 5
                // and the text in option5.
                String right = row.getString(row.getColumnIndex("option" + stored));
                row.close();
                moved += stored > 3 ? 1 : 0;
                assertTrue(quiz.getAnswer() >= 1 && quiz.getAnswer() <= 3);
                // The loaded question must name a slot from 1 to 3 whose text equals the stored
                // right option.
                assertEquals(quiz.getQuestion(), right, quiz.getOptions().get(quiz.getAnswer() - 1));
            }
        }
        // Without a stored answer above 3 the loop would never exercise the move into a shown
        // slot.
        assertTrue(moved > 0);
    }

    @Test
    public void anInstallThatFailsToDecryptLeavesNoFileSoTheNextStartInstallsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("csmaster-1.0.1db");
        // Removes the file setUp's MainActivity installed, so createDataBase has to install again.
        assertTrue(file.delete());
        // A signature other than the one Host.setUp loads makes this install fail.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef0123456789abcdef")};
        DataBaseHelper.getInstance(app).createDataBase(app);
        assertFalse(file.exists());

        // Restores the real certificate and clears the helper singleton, so the new MainActivity
        // runs a fresh install.
        Host.setUp();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(DataBaseHelper.getInstance(app).getAllCategory().size() >= 3);
    }
}
