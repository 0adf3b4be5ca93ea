/*
 * Singleton SQLiteOpenHelper over a prebuilt SQLite database that ships AES-encrypted in the
 * assets. createDataBase treats an existing file as ready. Otherwise it opens the helper once,
 * empties the database directory, and decrypts the asset into place. The query methods read
 * categories and questions, turn the option columns into a list, and move any answer beyond the
 * third option into one of the first three slots. Each method opens the database, stores the
 * handle in the shared myDataBase field, and closes it before returning. The favourite methods
 * flip is_fav in place.
 */
package com.devs.computerquizbank.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.devs.computerquizbank.MyApplication;
import com.devs.gkquizbank.dto.Category;
import com.devs.gkquizbank.dto.Quiz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DataBaseHelper.class.getSimpleName();

    /**
     * The same name is used for the asset that is read and the file that is written.
     */
    private static final String DB_NAME = "csmaster-1.0.1db";
    private static final String TABLE_GK = "qa";
    private static final String TABLE_CATEGORY = "category";
    private static DataBaseHelper instance = null;

    private SQLiteDatabase myDataBase;

    /**
     * Static and rewritten on every getInstance call, even after the instance exists.
     */
    private static String DB_PASSWORD = "";
    private static String DB_PATH = "";


    private DataBaseHelper(Context context) throws IOException {
        // Version 1 with empty onCreate and onUpgrade, so the schema comes only from the decrypted
        // file.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        // The directory that holds the database file, with a trailing slash, so DB_PATH + DB_NAME
        // is the full file path.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

        try {
            // Key material is the character form of the first signing certificate. If the package
            // lookup fails, the previous value is kept.
            DB_PASSWORD = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (instance == null) {
            try {
                // If construction throws, null is returned and the next call tries again.
                instance = new DataBaseHelper(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    public void createDataBase(Context context) {
        // Only the file's presence is checked, not its contents.
        boolean dbExist = checkDataBase();
        if (dbExist) {
            Log.i(TAG, "=== Database exists.");
        } else {
            Log.i(TAG, "=== Database doesn't exist");

            // Opening the helper creates the database directory. It also sets myDataBase, which
            // decrypt later closes, so decrypt depends on this call running first.
            myDataBase = this.getReadableDatabase();
            try {
                copyDataBase(context);
            } catch (IOException e) {
            }
        }
    }

    private boolean checkDataBase() {
        boolean returnVal;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            returnVal = dbfile.exists();
        } catch (SQLiteException e) {
            e.printStackTrace();
            returnVal = false;
        }

        return returnVal;
    }

    private void copyDataBase(Context context) throws IOException {
        try {
            File dir = new File(DB_PATH);
            // Every file in the database directory is removed, including the empty database just
            // created, so the decrypted copy is written fresh.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            decrypt(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void decrypt(Context context) {
        try {
            MyApplication.log(TAG, "==== START decrypt");
            InputStream inputStream = context.getAssets().open(DB_NAME);
            // Truncated or zero-padded to exactly 16 bytes, giving an AES-128 key.
            byte[] s = Arrays.copyOf(DB_PASSWORD.getBytes(), 16);
            SecretKeySpec sks = new SecretKeySpec(s, "AES");
            // the first 16 bytes of the asset are the IV
            byte[] iv = new byte[16];
            // A short read is only logged, and decryption continues with whatever IV bytes were
            // read.
            int l = inputStream.read(iv);
            if (l != 16)
                MyApplication.log(TAG, "XX--YY--ZZ---");

            // CBC with PKCS5 padding: the cipher stream strips the padding when the last block is
            // read.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, sks,
                    new IvParameterSpec(iv));


            CipherInputStream cis = new CipherInputStream(inputStream, cipher);
            OutputStream myoutput = new FileOutputStream(DB_PATH + DB_NAME);
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read reports no more data.
            while ((length = cis.read(buffer)) > 0) {
                myoutput.write(buffer, 0, length);
            }

            myoutput.flush();
            myoutput.close();
            inputStream.close();
            // Closes the handle opened in createDataBase before the new file is used.
            myDataBase.close();
            cis.close();
            MyApplication.log(TAG, "===END decrypt");

        } catch (Exception e) {
            e.printStackTrace();
            // A partial file would pass checkDataBase on every later start.
            new File(DB_PATH + DB_NAME).delete();
        }
    }

    /**
     * Reads every category row and returns an empty list when the table is empty.
     */
    public List<Category> getAllCategory() {
        myDataBase = this.getReadableDatabase();
        List<Category> categories = new ArrayList<>();
        String sql = "SELECT * FROM category";

        Cursor mCur = myDataBase.rawQuery(sql, null);

        int count = mCur.getCount();

        for (int i = 0; i < count; i++) {
            mCur.moveToNext();
            int id = mCur.getInt(mCur.getColumnIndex("id"));
            String name = mCur.getString(mCur.getColumnIndex("name"));

            categories.add(new Category(id, name));
        }
        mCur.close();
        myDataBase.close();

        return categories;
    }


    /**
     * catId is joined directly into the SQL. The returned list is shuffled, so its order changes
     * between calls.
     */
    public List<Quiz> getAllQuesOf(int catId) {

        Random r = new Random();

        myDataBase = this.getReadableDatabase();
        List<Quiz> quizzes = new ArrayList<>();
        String sql = "SELECT * FROM qa where category_id = " + catId;

        Cursor mCur = myDataBase.rawQuery(sql, null);

        int count = mCur.getCount();

        for (int i = 0; i < count; i++) {
            mCur.moveToNext();
            int id = mCur.getInt(mCur.getColumnIndex("id"));
            int isFav = mCur.getInt(mCur.getColumnIndex("is_fav"));
            String question = mCur.getString(mCur.getColumnIndex("question"));
            int ans = mCur.getInt(mCur.getColumnIndex("answer"));
            String option1 = mCur.getString(mCur.getColumnIndex("option1"));
            String option2 = mCur.getString(mCur.getColumnIndex("option2"));
            String option3 = mCur.getString(mCur.getColumnIndex("option3"));
            String option4 = mCur.getString(mCur.getColumnIndex("option4"));
            String option5 = mCur.getString(mCur.getColumnIndex("option5"));

            List<String> options = new ArrayList<>();
            options.add(option1);
            options.add(option2);
            options.add(option3);
            options.add(option4);


            // A null or empty fifth option is left out, so the list holds four or five entries.
            // The first four are added even when null.
            if (option5 != null && !option5.equals(""))
                options.add(option5);

            // only three options are shown, so move an answer beyond them into a random visible slot
            if (ans > 3) {
                // Answer numbers are 1-based. For example, with ans = 5, ansStr = options[4]. If
                // nextInt(3) returns 1, options[1] is overwritten with it and ans becomes 2. The
                // entry that was in that slot is lost, and the copy at index 4 stays outside the
                // shown range.
                String ansStr = options.get(ans - 1);

                int low = 0, high = 3;
                int randomIndex = r.nextInt(high - low) + low;

                options.set(randomIndex, ansStr);
                ans = randomIndex + 1;
            }

            Quiz q = new Quiz();
            q.setId(id);
            q.setCatId(catId);
            q.setQuestion(question);
            q.setAnswer(ans);
            q.setFav(isFav);
            q.setOptions(options);
            quizzes.add(q);
        }

        mCur.close();
        myDataBase.close();


        // Shuffles whole questions, not the options inside each question.
        Collections.shuffle(quizzes);
        return quizzes;
    }

    /**
     * The subquery picks up to limit random ids, and the outer query returns their full rows. The
     * list is not shuffled afterwards.
     */
    public List<Quiz> getRandomQues(int limit) {

        Random r = new Random();

        myDataBase = this.getReadableDatabase();
        List<Quiz> quizzes = new ArrayList<>();
        String sql = "SELECT * FROM qa WHERE id IN (SELECT id FROM qa ORDER BY RANDOM() LIMIT " + limit + ")";

        Cursor mCur = myDataBase.rawQuery(sql, null);

        int count = mCur.getCount();

        for (int i = 0; i < count; i++) {
            mCur.moveToNext();
            int id = mCur.getInt(mCur.getColumnIndex("id"));
            String question = mCur.getString(mCur.getColumnIndex("question"));
            int ans = mCur.getInt(mCur.getColumnIndex("answer"));
            int cid = mCur.getInt(mCur.getColumnIndex("category_id"));
            String option1 = mCur.getString(mCur.getColumnIndex("option1"));
            String option2 = mCur.getString(mCur.getColumnIndex("option2"));
            String option3 = mCur.getString(mCur.getColumnIndex("option3"));
            String option4 = mCur.getString(mCur.getColumnIndex("option4"));
            String option5 = mCur.getString(mCur.getColumnIndex("option5"));

            List<String> options = new ArrayList<>();
            options.add(option1);
            options.add(option2);
            options.add(option3);
            options.add(option4);


            if (option5 != null && !option5.equals(""))
                options.add(option5);

            // The same remapping as in getAllQuesOf: an answer above 3 is copied into slot 0, 1 or
            // 2, and ans is renumbered to match.
            if (ans > 3) {
                String ansStr = options.get(ans - 1);

                int low = 0, high = 3;
                int randomIndex = r.nextInt(high - low) + low;

                options.set(randomIndex, ansStr);
                ans = randomIndex + 1;
            }

            Quiz q = new Quiz();
            q.setId(id);
            q.setCatId(cid);
            q.setQuestion(question);
            q.setAnswer(ans);
            // is_fav is not read here, so these quizzes keep the Quiz default for the favourite
            // flag.
            q.setOptions(options);
            quizzes.add(q);
        }

        mCur.close();
        myDataBase.close();


        return quizzes;
    }


    /**
     * Returns rows with is_fav = 1 in the order the query yields them, without shuffling.
     */
    public List<Quiz> getAllFavQues() {

        Random r = new Random();

        myDataBase = this.getReadableDatabase();
        List<Quiz> quizzes = new ArrayList<>();
        String sql = "SELECT * FROM qa where is_fav = 1";

        Cursor mCur = myDataBase.rawQuery(sql, null);

        int count = mCur.getCount();

        for (int i = 0; i < count; i++) {
            mCur.moveToNext();
            int id = mCur.getInt(mCur.getColumnIndex("id"));
            int cid = mCur.getInt(mCur.getColumnIndex("category_id"));
            int isFav = mCur.getInt(mCur.getColumnIndex("is_fav"));
            String question = mCur.getString(mCur.getColumnIndex("question"));
            int ans = mCur.getInt(mCur.getColumnIndex("answer"));

            String option1 = mCur.getString(mCur.getColumnIndex("option1"));
            String option2 = mCur.getString(mCur.getColumnIndex("option2"));
            String option3 = mCur.getString(mCur.getColumnIndex("option3"));
            String option4 = mCur.getString(mCur.getColumnIndex("option4"));
            String option5 = mCur.getString(mCur.getColumnIndex("option5"));

            List<String> options = new ArrayList<>();
            options.add(option1);
            options.add(option2);
            options.add(option3);
            options.add(option4);



            if (option5 != null && !option5.equals(""))
                options.add(option5);

            // Each call draws a new random slot, so the same question can place its answer
            // differently on every load.
            if (ans > 3) {
                String ansStr = options.get(ans - 1);

                int low = 0, high = 3;
                int randomIndex = r.nextInt(high - low) + low;

                options.set(randomIndex, ansStr);
                ans = randomIndex + 1;
            }

            Quiz q = new Quiz();
            q.setId(id);
            q.setCatId(cid);
            q.setQuestion(question);
            q.setAnswer(ans);
            q.setFav(isFav);
            q.setOptions(options);
            quizzes.add(q);
        }

        mCur.close();
        myDataBase.close();

        return quizzes;
    }


    /**
     * Writes into the decrypted file. That file is replaced only when createDataBase finds it
     * missing, so the flag lasts across restarts.
     */
    public void addFavQuiz(int id) {
        myDataBase = this.getWritableDatabase();
        String sql = "update qa set is_fav = 1 where id = " + id;
        try {
            // A failed update is only logged, and the database is closed either way.
            myDataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();

        }
        myDataBase.close();
    }

    public void removeFavQuiz(int id) {
        myDataBase = this.getWritableDatabase();
        // Sets is_fav to 0, the value getAllFavQues excludes.
        String sql = "update qa set is_fav = 0 where id = " + id;
        try {
            myDataBase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();

        }
        myDataBase.close();
    }


}
