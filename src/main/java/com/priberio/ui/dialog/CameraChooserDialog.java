/*
 * Shows a two-choice dialog whose title, images and button labels come from a CameraChooserMode.
 * CHOOSE_CAMERA_TYPE offers photo or video. The two source modes offer camera or gallery, with a
 * photo or video camera image on the first side. Each side's button and image share one listener,
 * which calls the caller's listener if it is given and then dismisses the Dialog. The message area
 * is ignored through an empty setMessage.
 */
package com.priberio.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;

public final class CameraChooserDialog extends BaseMessageDialog {

    private OnClickListener oneClickListener;
    private OnClickListener twoClickListener;

    private ImageView imageOne;
    private ImageView imageTwo;

    public CameraChooserDialog(Context context, CameraChooserMode cameraChooserMode, OnClickListener listenerButton1,
            OnClickListener listenerButton2) {

        // Title 0 makes the base hide the title view. The base's setMessage call lands on the
        // empty override below.
        super(context);

        Resources resources = context.getResources();

        imageOne = (ImageView) dialog.findViewById(R.id.dialog_camera_btn_one_image);
        imageTwo = (ImageView) dialog.findViewById(R.id.dialog_camera_btn_two_image);

        // 0 means nothing was chosen. A null mode keeps all three at 0, so the title stays hidden,
        // both buttons have no text and neither image gets a background.
        int titleRes = 0;
        int textBtnOne = 0;
        int textBtnTwo = 0;

        // Photo-or-video choice: camera and video images, with the photo and video labels.
        if (cameraChooserMode == CameraChooserMode.CHOOSE_CAMERA_TYPE) {

            imageOne.setBackgroundDrawable(resources.getDrawable(R.drawable.device_access_camera));

            imageTwo.setBackgroundDrawable(resources.getDrawable(R.drawable.device_access_video));

            textBtnOne = R.string.dialog_camera_chooser_photo_btn_text;
            textBtnTwo = R.string.dialog_camera_chooser_video_btn_text;

            titleRes = R.string.dialog_camera_type_chooser_title;
        }
        else if (cameraChooserMode == CameraChooserMode.CHOOSE_SOURCE_CAMERA
                || cameraChooserMode == CameraChooserMode.CHOOSE_SOURCE_VIDEO_CAMERA) {

            // Both source modes put the gallery picture on the second side and share the title and
            // labels; only the first image differs.
            imageTwo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.content_picture));

            if (cameraChooserMode == CameraChooserMode.CHOOSE_SOURCE_CAMERA) {
                titleRes = R.string.dialog_camera_source_chooser_title;

                imageOne.setBackgroundDrawable(resources.getDrawable(R.drawable.device_access_camera));

                textBtnOne = R.string.dialog_camera_source_chooser_camera_btn_text;
                textBtnTwo = R.string.dialog_camera_source_chooser_gallery_btn_text;
            }
            else if (cameraChooserMode == CameraChooserMode.CHOOSE_SOURCE_VIDEO_CAMERA) {
                titleRes = R.string.dialog_camera_source_chooser_title;

                imageOne.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_access_video));

                textBtnOne = R.string.dialog_camera_source_chooser_camera_btn_text;
                textBtnTwo = R.string.dialog_camera_source_chooser_gallery_btn_text;
            }
        }

        // Shows again the title view that the base constructor hid.
        if (titleRes != 0) {
            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_two_btns_title);
            titleTextView.setText(titleRes);
            titleTextView.setVisibility(View.VISIBLE);
        }

        Button btnOne = (Button) dialog.findViewById(R.id.dialog_camera_btn_one);
        if (textBtnOne == 0) {
            btnOne.setText(null);
        }
        else {
            btnOne.setText(textBtnOne);
        }

        Button btnTwo = (Button) dialog.findViewById(R.id.dialog_camera_btn_two);
        if (textBtnTwo == 0) {
            btnTwo.setText(null);
        }
        else {
            btnTwo.setText(textBtnTwo);
        }

        // Calls Dialog.dismiss directly, not BaseDialog.dismiss, so no cancel listener runs and
        // the wrapper's bitmap cleanup is skipped.
        oneClickListener = new OnClickListener() {
            public void onClick(View v) {
                if (listenerButton1 != null) {
                    listenerButton1.onClick(v);
                }
                dialog.dismiss();
            }
        };

        twoClickListener = new OnClickListener() {
            public void onClick(View v) {
                if (listenerButton2 != null) {
                    listenerButton2.onClick(v);
                }
                dialog.dismiss();
            }
        };

        // The button and the image on one side trigger the same listener.
        btnOne.setOnClickListener(oneClickListener);

        imageOne.setOnClickListener(oneClickListener);

        btnTwo.setOnClickListener(twoClickListener);

        imageTwo.setOnClickListener(twoClickListener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_camera_chooser_btns;
    }

    /**
     * Also runs during the base constructor; leaving it empty keeps the message view as the layout
     * defines it.
     */
    @Override
    public final void setMessage(CharSequence message) {
        // do not show message
    }

}
