package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.localization2.LocaleManager;
import com.priberio.widget.FontManager;
import com.priberio.widget.PriberioTextView;

import java.util.Locale;

/**
 * Implementation of mode chooser  
 * 
 */
public class CameraModesChooser extends RelativeLayout implements View.OnClickListener {

  /**
   * Consulted on every tap. While it is null, taps never change the selection.
   */
  private CaptureStatus listener;
  
  /**
   * Views in modes chooser
   */

  private PriberioTextView photoButton;
  private PriberioTextView videoButton;
  private PriberioTextView liveButton;
  private View photoUnderline;
  private View videoUnderline;
  private View liveUnderline;
 
  /**
   * Whether the live mode is shown. When false, only the photo and video modes are shown.
   */
  private boolean compactMode = true;
  // do we need to update layout/requestlayout before the next onPreDraw event
  boolean modeSwitched;
  private Context context;

  /**
   * Instantiates a new camera modes chooser.
   * 
   * @param context the context
   */
  public CameraModesChooser(final Context context) {
    super(context);
    this.context = context;

    initViews();
  }

  /**
   * Instantiates a new camera modes chooser.
   * 
   * @param context the context
   * @param attrs the attrs
   */
  public CameraModesChooser(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initViews();
  }

  /**
   * Instantiates a new camera modes chooser.
   * 
   * @param context the context
   * @param attrs the attrs
   * @param defStyle the def style
   */
  public CameraModesChooser(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    
    initViews();
  }

  public final void setListener(CaptureStatus listener) {
    this.listener = listener;
  }

  /**
   * Inits the views.
   */
  private void initViews() {

    // Inflates into this layout, so the findViewById calls below find the inflated children.
    LayoutInflater.from(context).inflate(R.layout.camera_modes_chooser, this);
    setGravity(Gravity.BOTTOM);

    // Fetching views
    liveButton = (PriberioTextView)findViewById(R.id.camera_live_button);
    photoButton = (PriberioTextView)findViewById(R.id.camera_photo_button);
    videoButton = (PriberioTextView)findViewById(R.id.camera_video_button);
    photoUnderline = findViewById(R.id.camera_modes_chooser_photo_underline);
    videoUnderline = findViewById(R.id.camera_modes_chooser_video_underline);
    liveUnderline = findViewById(R.id.camera_modes_chooser_live_underline);

    // Formatting the texts
    if (!isInEditMode()) {

      // Upper-cases with the app's locale rather than the default one, so locale-specific case
      // rules follow the app's language.
      Locale locale = LocaleManager.getLocale(context);
      String liveText = liveButton.getText().toString().toUpperCase(locale);
      String publishText = photoButton.getText().toString().toUpperCase(locale);
      String videoText = videoButton.getText().toString().toUpperCase(locale);
      liveButton.setText(liveText);
      photoButton.setText(publishText);
      videoButton.setText(videoText);

      // Sets click listeners
      liveButton.setOnClickListener(this);
      photoButton.setOnClickListener(this);
      videoButton.setOnClickListener(this);

      // Setting photo publish as currently selected button, since
      // this mode is selected by default
      updateSelection(photoButton, false);
    }

    // Update the layout before drawing when the mode was switched
    ViewTreeObserver observer = getViewTreeObserver();
    // Layout changes are deferred to pre-draw, when the buttons have real widths. Returning true
    // lets the frame draw.
    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

      @Override
      public final boolean onPreDraw() {
        if (modeSwitched) {
          updateLayout();
        }
        return true;
      }
    });
  }

  // adjusts layout if there's valid layout params/requested changes to layout
  // this code needs to be run during onPreDraw
  final void updateLayout() {

    // compactMode true means the live button is visible.
    liveButton.setVisibility(compactMode ? View.VISIBLE : View.GONE);

    if (!compactMode) {

      // styling for "full" width mode switched modes.
      // publish at right

      RelativeLayout.LayoutParams publish = ((LayoutParams)photoButton.getLayoutParams());
      // In RelativeLayout a rule value of 0 removes the rule. Centering is cleared so that it
      // cannot combine with the right alignment.
      publish.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
      publish.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      photoButton.setLayoutParams(publish);

      // video at left

      RelativeLayout.LayoutParams videoParams = ((LayoutParams)videoButton.getLayoutParams());
      // Read before the rules change. It becomes the gap counted in this layout's width below.
      int rightMargin = videoParams.rightMargin;
      videoParams.addRule(RelativeLayout.LEFT_OF, 0);
      videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      videoButton.setLayoutParams(videoParams);

      // update layout to surround the video and photo buttons, so they are centered.

      RelativeLayout.LayoutParams params = (LayoutParams)getLayoutParams();
      // Width wraps the two buttons plus the gap, e.g. 120 + 100 + 20 = 240 px. The button widths
      // are 0 until they have been laid out.
      params.width = videoButton.getWidth() + photoButton.getWidth() + rightMargin;
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      setLayoutParams(params);

    }
    else {

      // publish at center of layout

      RelativeLayout.LayoutParams publish = ((LayoutParams)photoButton.getLayoutParams());
      publish.addRule(RelativeLayout.CENTER_IN_PARENT);
      publish.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      photoButton.setLayoutParams(publish);

      // video at left of publish

      RelativeLayout.LayoutParams videoParams = ((LayoutParams)videoButton.getLayoutParams());
      // Places video left of photo by ID, so the photo button needs a valid ID.
      videoParams.addRule(RelativeLayout.LEFT_OF, photoButton.getId());
      videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
      videoButton.setLayoutParams(videoParams);

      // layout fills the parent width, without the center placement rule.

      RelativeLayout.LayoutParams params = (LayoutParams)getLayoutParams();
      params.width = LayoutParams.MATCH_PARENT;
      params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
      setLayoutParams(params);
    }
    // Cleared here so the pre-draw listener applies the change only once per switch.
    modeSwitched = false;
  }

  /**
   * Hides the live mode, leaving only the photo and video modes.
   */
  public final void collapseToSingleMode() {

    // updateLayout runs while compactMode is still true, so it applies the compact arrangement.
    // Setting the flag afterwards makes the next pre-draw apply the non-compact one. The method
    // does nothing once compactMode is false.
    if (compactMode) {

      // if not already switched, switch it.
      updateLayout();
      compactMode = false;
      modeSwitched = true;
    }
  }

  /**
   * Switching to video.
   */
  public final void selectVideo() {
    updateSelection(videoButton, true);
  }

  /**
   * Switching to publish.
   */
  public final void selectPhoto() {
    updateSelection(photoButton, true);
  }

  /**
   * Switching to Live!
   */
  public final void selectLive() {
    updateSelection(liveButton, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(final View view) {

    // A tap changes the selection only when a listener is set and the check tied to that button
    // returns true.
    switch (view.getId()) {

      case R.id.camera_photo_button:
        if (listener != null && listener.canSwitchCamera()) {
          updateSelection(photoButton, true);
        }
        break;
      case R.id.camera_video_button:
        if (listener != null && listener.isFlashOn()) {
          updateSelection(videoButton, true);
        }
        break;
      case R.id.camera_live_button:
        if (listener != null && listener.canCapture()) {
          updateSelection(liveButton, true);
        }
    }
  }

  /**
   * Updates the selection.
   * 
   * @param newSelection the new selection
   * @param anim the anim
   */
  private void updateSelection(PriberioTextView newSelection, boolean anim) {
    // All three buttons are updated on every call, so exactly one ends up selected and showing its
    // underline.
    animateSelection(photoButton, newSelection == photoButton, anim);
    animateSelection(videoButton, newSelection == videoButton, anim);
    animateSelection(liveButton, newSelection == liveButton, anim);
  }

  /**
   * Animate selection.
   * 
   * @param view the view
   * @param selected the selected
   * @param anim the anim
   */
  private void animateSelection(final PriberioTextView view, final boolean selected, boolean anim) {

    // Selected: underline shown, font style 0, white text. Others: underline hidden, style -1,
    // white_80 text.
    if (selected) {
      if (anim) {

        // animate underline to view
        CameraUtils.fadeIn(getUnderline(view));
      }
      else {
        getUnderline(view).setVisibility(View.VISIBLE);
      }

      FontManager.applyStyle(view, 0);
      view.setTextColor(getContext().getResources().getColor(R.color.white));
    }
    else {
      if (anim) {

        // animate underline away from view
        CameraUtils.fadeOut(getUnderline(view));
      }
      else {
        getUnderline(view).setVisibility(View.GONE);
      }

      FontManager.applyStyle(view, -1);
      view.setTextColor(getContext().getResources().getColor(R.color.white_80));
    }
  }

  /**
   * get the underline view based on text view.
   * 
   * @param view The view.
   * @return The matching underline.
   */
  private View getUnderline(PriberioTextView view) {

    // Only the three mode buttons have underlines. Any other view yields null.
    if (view == videoButton)
      return videoUnderline;
    else if (view == photoButton)
      return photoUnderline;
    else if (view == liveButton)
      return liveUnderline;
    else
      return null;
  }
}
