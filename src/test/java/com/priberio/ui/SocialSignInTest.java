package com.priberio.ui;

import static com.priberio.ui.StartPath.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.priberio.R;
import com.priberio.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Google+ sign-in from the welcome screen: Google Play services are not on the device, so the
 * Google+ client's connection fails; the screen closes its progress dialog and shows the failure
 * toast (its text is not readable here: FontToast's view is empty on this SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	@Test
	public void googlePlusSignInWithoutPlayServicesFails() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		welcome.findViewById(R.id.connect_with_gplus).performClick();
		settle(welcome);
		assertFalse(UserSession.isGplusConnected());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
