/*
 * Exposes the Android Dialog an implementer holds so callers can reach it.
 */
package com.priberio.ui.settings;

import android.app.Dialog;

public interface DialogProvider {
	Dialog getDialog();
}
