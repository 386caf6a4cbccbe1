package com.priberio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.priberio.darkroom.DarkroomEditor;

/**
 * This class animates a transition of a frame to a thumbnail
 */
public final class ThumbnailTransition {

  /**
   * Milliseconds. The cross-fade runs first and the scale and move follow after the same offset,
   * so a transition takes 400 ms in all.
   */
  private static final int DURATION = 200;

  DarkroomEditor editor;

  Bitmap bitmap;
  
  private Rect layoutBounds;
  private Rect targetBounds;

  ImageView imageView;
  private RelativeLayout parent;
  private Context context;

  /**
   * True from startTransition until the animation ends. Calls made meanwhile do nothing.
   */
  boolean animating;

  /**
   * Constructor
   * 
   * @param context the Context
   * @param layout the Layout that would host the transition
   * @param bitmap the initial bitmap to show
   * @param anchor the initial bounds of the transition
   * @param target the final bounds of the transition
   */
  public ThumbnailTransition(Context context, RelativeLayout layout, Bitmap bitmap, Rect anchor, Rect target) {
    this.context = context;
    this.parent = layout;
    // The view is added to the layout once and never removed; it stays hidden between transitions.
    imageView = new ImageView(context);
    imageView.setScaleType(ScaleType.CENTER_CROP);
    this.bitmap = bitmap;
    this.targetBounds = target;
    setLayoutBounds(anchor);
    layout.addView(imageView);
  }

  /**
   * Clear the Editor from the transition
   */
  public final void clearEditor() {
    editor = null;
  }

  /**
   * Set the Bitmap to be used for the animation
   * 
   * @param bitmap the bitmap to be used
   */
  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * Set the target location and size of the animation
   * 
   * @param bounds the intended target bounds
   */
  public final void setTargetBounds(Rect bounds) {
    targetBounds = bounds;
  }

  /**
   * Set the bounds for the transition to fix the location where the
   * bitmap would draw
   * 
   * @param bounds the initial bounds
   */
  @SuppressWarnings("deprecation")
  public final void setLayoutBounds(Rect bounds) {
    // Places the view by its top-left margins within the parent. It also hides the view again.
    layoutBounds = bounds;
    LayoutParams params = new LayoutParams(layoutBounds.width(), layoutBounds.height());
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.setMargins(layoutBounds.left, layoutBounds.top, 0, 0);
    imageView.setLayoutParams(params);
    imageView.setVisibility(View.GONE);
  }

  /**
   * Actually start the transition
   */
  @SuppressWarnings("deprecation")
  public final void startTransition() {
    if (!animating) {
      animating = true;
      imageView.setVisibility(View.VISIBLE);
      // Fades from white to the bitmap over DURATION.
      TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
          new ColorDrawable(Color.WHITE), new BitmapDrawable(context.getResources(), bitmap)
      });
      imageView.setImageDrawable(drawable);
      drawable.startTransition(DURATION);
      
      // Scale factors are relative to the layout bounds. A 400x300 anchor with a 100x75 target
      // gives 0.25 on both axes. The pivot is the top-left corner, so that corner follows the
      // translation.
      float width = ((float)targetBounds.width()) / layoutBounds.width();
      float heigt = ((float)targetBounds.height()) / layoutBounds.height();
      Animation animation = new ScaleAnimation(imageView.getScaleX(), width, imageView.getScaleY(), heigt,
        ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
      animation.setDuration(DURATION);

      // Moves the top-left corner from the anchor to the target. An anchor left of 0 and a target
      // left of 20 gives xMove 20.
      int xMove = targetBounds.left - layoutBounds.left;
      int yMove = targetBounds.top - layoutBounds.top;
      Animation move = new TranslateAnimation(0, xMove, 0, yMove);
      move.setDuration(DURATION);

      AnimationSet set = new AnimationSet(true);
      set.addAnimation(animation);
      set.addAnimation(move);
      // Starts after the fade finishes. Fill-after holds the final scale and position until the
      // view is hidden.
      set.setStartOffset(DURATION);
      set.setFillAfter(true);
      set.setAnimationListener(new AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
        @Override
        public final void onAnimationEnd(Animation animation) {
          animating = false;
          if (editor != null) {
          }
          // The bitmap is recycled here, so it must not be used elsewhere after startTransition.
          // Call setBitmap before another transition.
          if (bitmap != null) {
            bitmap.recycle();
          }
          bitmap = null;
          imageView.setImageDrawable(null);
          imageView.setVisibility(View.GONE);
        }
      });
      imageView.startAnimation(set);
    }
  }
}
