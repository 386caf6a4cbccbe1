/*
 * Support-library fragment base that stays registered with LocaleManager from create to destroy
 * and reapplies the locale through its host activity on create and resume. When the locale
 * changes, it detaches and re-attaches itself so its view is built again.
 */
package com.priberio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.priberio.localization.LocaleListener;
import com.priberio.localization2.LocaleManager;

import java.util.Locale;

public class PriberioFragment extends Fragment implements LocaleListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LocaleManager.addListener(this);
        // The locale is applied through the host activity before super.onCreate runs.
        LocaleManager.updateConfiguration(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        LocaleManager.updateConfiguration(getActivity());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LocaleManager.removeListener(this);
        super.onDestroy();
    }

    // Detach and re-attach so the fragment is rebuilt with the new locale.
    @Override
    public void onConfigurationChanged(Locale newLocale) {
        LocaleManager.updateConfiguration(getActivity());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this);
        ft.attach(this);
        // The commit goes through even after the host saved its state; in that case the rebuild
        // may be dropped if the state is restored.
        ft.commitAllowingStateLoss();
    }
}
