/*
 * Shows a full-screen splash only when the session flag asks for it, and otherwise goes straight
 * to MoreAppsActivity and finishes. When the splash is shown, the flag is cleared first, and a
 * delayed callback on the activity's Handler opens MoreAppsActivity and finishes. onDestroy
 * removes anything still pending on that Handler.
 */
package com.devs.computerquizbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.devs.computerquizbank.utils.AppSession;

public class ActivitySplash extends AppCompatActivity {

    private static final String TAG = ActivitySplash.class.getSimpleName();
    /**
     * Seconds, not milliseconds: the postDelayed call multiplies it by 1000, so 3 gives a 3000 ms
     * delay.
     */
    private static final int SPLASH_DURATION = 3;
    private static final int ALPHA_DURATION = 2;
    private AppSession appSession;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove notification bar for full screen
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appSession = AppSession.getInstance(this);
        if (!appSession.shouldSplashLaunch()) {
            Intent splashIntent = new Intent(this, MoreAppsActivity.class);
            startActivity(splashIntent);
            finish();
        } else {
            // Cleared before the layout is shown, so later starts skip the splash until something
            // sets the flag again.
            appSession.setSplashLaunch(false);
            setContentView(R.layout.activity_spash);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent splashIntent = new Intent(ActivitySplash.this, MoreAppsActivity.class);
                    startActivity(splashIntent);
                    finish();
                }
            }, SPLASH_DURATION * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message on this Handler, so a pending launch
        // cannot start MoreAppsActivity after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
