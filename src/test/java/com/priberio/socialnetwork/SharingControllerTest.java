package com.priberio.socialnetwork;

import static org.junit.Assert.assertEquals;

import com.priberio.ui.widget.textbox.EntityType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share to a network the user has not connected fails at once through the callback. */
@RunWith(RobolectricTestRunner.class)
public class SharingControllerTest {

    @Test
    public void shareWithoutVkontakteTokenReportsFailure() {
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
}
