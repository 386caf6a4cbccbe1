/*
 * Shows the Google error dialog for a connection error code, choosing the Google+ or the Google
 * Play services helper by TargetApp. newInstance packs the error code, the request code and the
 * target's ordinal into the fragment arguments. onCreateDialog reads the same keys back when the
 * fragment builds its dialog, so the key names in both methods must stay in step.
 */
package com.priberio.socialnetwork.callbacks;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.GooglePlusUtil;
import com.priberio.app.PriberioDialogFragment;
import com.priberio.log.ErrorLogger;

public final class PlayServicesErrorDialog extends PriberioDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // The target is stored by ordinal, so reordering the TargetApp constants changes how
        // existing arguments are read.
        TargetApp targetApp = TargetApp.values()[args.getInt("targetApp")];

        Dialog dialog;

        switch (targetApp) {
            case GPLUS:
                dialog = GooglePlusUtil.getErrorDialog(args.getInt("errorCode"), getActivity(), args.getInt("requestCode"));
                break;
            case GSERVICES:
                dialog = GooglePlayServicesUtil.getErrorDialog(args.getInt("errorCode"), getActivity(), args.getInt("requestCode"));
                break;
            // Reached only by a TargetApp constant other than the two handled; it logs and returns
            // null.
            default:
                ErrorLogger.logError("GooglePlusErrorDialogFragment", "no target of application given");
                dialog = null;
                break;
        }

        return dialog;
    }

    /**
     * Every instance uses GPlusAuthListener.RESOLUTION_REQUEST_CODE, so the resolution result
     * comes back to the activity with that code.
     */
    public static android.support.v4.app.DialogFragment newInstance(TargetApp targetApp, int errorCode) {
        PlayServicesErrorDialog dialog = new PlayServicesErrorDialog();
        Bundle args = new Bundle();
        int requestCode = GPlusAuthListener.RESOLUTION_REQUEST_CODE;
        args.putInt("errorCode", errorCode);
        args.putInt("requestCode", requestCode);
        args.putInt("targetApp", targetApp.ordinal());
        dialog.setArguments(args);
        return dialog;
    }
}
