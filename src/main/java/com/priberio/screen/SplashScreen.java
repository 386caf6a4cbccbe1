/*
 * Shows the splash layout, waits about two seconds on a background thread, then opens the
 * dashboard unless the screen was stopped in the meantime. onStop raises a cancel flag. onRestart
 * clears it and starts a new delay thread only if the previous one has already finished.
 */
package com.priberio.screen;

import android.os.Bundle;

import com.priberio.R;
import com.priberio.data.ScreenStack;

/**
 * This class represents the splash screen of the application that is shown when user just launches it.
 */
public class SplashScreen extends FlurryStatisticsAndGoogleAnalyticsActivity {

    private Thread splashDelayThread;
    private Runnable splashDelayTask;
    /**
     * Volatile because the UI thread writes it in onStop and onRestart while the delay thread
     * reads it.
     */
    private volatile boolean wasScreenCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        ScreenStack.getInstance();
        splashDelayTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is ignored and only cuts the wait short before the cancel
                    // check.
                    Thread.sleep(2000); // 2 second splash screen
                } catch (InterruptedException e) {
                }
                if (!wasScreenCanceled) {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            ScreenStack.getInstance().showDashboard(SplashScreen.this);
                        }
                    });
                }
            }
        };
        splashDelayThread = new Thread(splashDelayTask);
        splashDelayThread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wasScreenCanceled = false;
        // A thread that is still sleeping will see the cleared flag and navigate by itself, so no
        // second thread is started.
        if (!splashDelayThread.isAlive()) {
            splashDelayThread = new Thread(splashDelayTask);
            splashDelayThread.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        wasScreenCanceled = true;
    }
}
