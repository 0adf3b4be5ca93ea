/*
 * Hosts the app's screens as fragments in one container and decides what the back key does.
 * onCreate installs the question database and, on a fresh start only, adds HomeFrag; screens
 * opened later sit on the back stack, which back pops one at a time. A screen can claim the next
 * back press through setOnBackPressedListener, and the toolbar's up arrow runs the same
 * onBackPressed path as the back key.
 */
package com.devs.computerquizbank;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.computerquizbank.fragments.HomeFrag;
import com.devs.computerquizbank.utils.AppSession;

/**
 * Hosts the fragments in fragment_container, HomeFrag first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null when no screen has claimed the back key; onBackPressed clears it after each use.
     */
    private OnBackPressedListener onBackPressedListener;

    public interface OnBackPressedListener {
        void doBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any screen is added, so the database is installed before HomeFrag starts.
        DataBaseHelper.getInstance(this).createDataBase(this);
        // On recreation the fragment manager restores the old screens itself, so adding HomeFrag
        // again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new HomeFrag(), "HomeFrag").commit();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * A listener that was set is taken once; else the top screen is popped; at home the exit is
     * asked for while AppSession says so.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            OnBackPressedListener listener = onBackPressedListener;
            // Cleared before doBack runs, so a listener that sets itself or another one inside
            // doBack keeps that setting.
            onBackPressedListener = null;
            listener.doBack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else if (AppSession.getInstance(this).isConfirmExit()) {
            new AlertDialog.Builder(this)
                    .setMessage("Do you want to exit?")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .setNeutralButton("Exit, don't ask again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored before finishing, so the next back press at home finishes at
                            // once without the dialog.
                            AppSession.getInstance(MainActivity.this).setConfirmExit(false);
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same route as the back key, listener first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
