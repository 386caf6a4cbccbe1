/*
 * Checks two share paths in SharingController. A VKontakte share with no token must report a
 * single false to its callback. A Google+ share first fails because the app is missing, then the
 * package is installed and the log is cleared before RESOLUTION_REQUEST_CODE is fed back to the
 * screen. As a result, the started share activity and the AppsFlyerLib tracking line both come
 * from the replay.
 */
package com.priberio.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.ui.LoginScreen;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.widget.textbox.EntityType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A share to a network the user has not connected fails at once through the callback; a Google+
 * share held by the Play Services error dialog runs again for its post once the dialog is done.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingControllerTest {

    @Test
    public void shareWithoutVkontakteTokenReportsFailure() {
        // The list keeps every result the callback receives, so "[false]" shows it was called
        // exactly once, with failure.
        final List<Boolean> results = new ArrayList<Boolean>();
        SharingController.shareToVkontakte("http://priberio.example/p/1", "look", new ShareTarget(EntityType.MEDIA, 1L),
                new ShareCallback() {
                    @Override
                    public void onResult(boolean success) {
                        results.add(success);
                    }
                }, null, false);
        assertEquals("[false]", results.toString());
    }

    @Test
    public void googlePlusShareReplayedAfterTheErrorDialogIsTrackedForItsPost() {
        // setup() takes the screen through create, start and resume, so it can start activities
        // and receive results.
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // No Google+ app: the error dialog holds the share.
        SharingController.shareToGooglePlus(screen, new ShareTarget(EntityType.MEDIA, 1L), false, "http://priberio.example/p/1", "look", null, false);
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        // The package is installed only after the first attempt, so the replayed share is the one
        // that finds the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plus);
        // The log is cleared so that any post_share_gplus line found below comes from the replay
        // and not from the first attempt.
        ShadowLog.clear();
        shadowOf(screen).callOnActivityResult(GPlusAuthListener.RESOLUTION_REQUEST_CODE, Activity.RESULT_OK, null);
        // The replay starts its activity with the Google+ share request code rather than the
        // resolution code.
        assertEquals(SocNetwksCompatScreen.GOOGLE_PLUS_SHARE_REQUEST_CODE, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // The logs for the tag are passed as the failure message, so a missing line shows what was
        // actually logged.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").toString(), ShadowLog.getLogsForTag("AppsFlyerLib").stream()
                .anyMatch(log -> log.msg.startsWith("post_share_gplus")));
    }
}
