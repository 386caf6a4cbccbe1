package com.priberio.ui;

import android.app.Activity;

/**
 * Base of the screens that work on cursors of their own (the darkroom editor).
 */
public abstract class ActivityThatKnowsToManageCursor extends Activity {
}
