/*
 * Shows a share teaser by hosting a single ShareTeaserFragment in the tab content container, then
 * sends the user on to the main tab screen with the extras this activity was started with.
 * onCreate reuses a fragment that is already in the container and only creates and adds one when
 * none is found. onStop tells that fragment its tab is hidden. A back press opens MainTabActivity
 * and finishes this activity.
 */
package com.priberio.ui.openingmove;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.priberio.R;
import com.priberio.ui.Navigation;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.sharepromo.ShareTeaserFragment;

public class FacebookTeaserActivity extends SmartActivity {

    private ShareTeaserFragment teaserFragment;
    /**
     * Extras from the launching intent, which may be null; they are passed unchanged to
     * MainTabActivity on back press.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_teaser_activity_layout);
        extras = getIntent().getExtras();

        int tabContainerId = R.id.tabcontent;

        // After a configuration change the fragment manager restores the fragment itself, so
        // looking it up first avoids stacking a second copy in the same container.
        teaserFragment = (ShareTeaserFragment) getSupportFragmentManager().findFragmentById(tabContainerId);
        if (teaserFragment == null) {
            teaserFragment = (ShareTeaserFragment) ShareTeaserFragment.instantiate(this, ShareTeaserFragment.class.getName(), null);

            //Load fragments
            FragmentTransaction fTran = getSupportFragmentManager().beginTransaction();

            fTran.add(tabContainerId, teaserFragment);
            fTran.isAddToBackStackAllowed();
            fTran.commit();
        }

    }

    @Override
    protected void onStop ()
    {
        super.onStop();
        // teaserFragment is assigned on both branches of onCreate, so it is set by the time the
        // activity stops.
        teaserFragment.onTabHidden();
    }

    @Override
    public void onBackPressed ()
    {
        //navigate to MainTab
        Navigation.newActivityBuilder(this, MainTabActivity.class).setExtras(extras).setFinishAfter(true).start();
    }

}
