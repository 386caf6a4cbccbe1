/*
 * Plays the entry animation for a MediaAtom once, on its first draw pass after layout. The image
 * is animated from the given source bounds through the activity's overlay view, while every other
 * child of the atom fades in. MediaAtomFragment registers it from showPost and from setupTabs.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;
import android.view.ViewTreeObserver;

import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.view.ImageAnimationOnTopOfLayoutsView;

final class MediaAtomPreDrawListener
implements ViewTreeObserver.OnPreDrawListener
{
    final MediaAtomFragment owner;
    MediaAtom atomView;
    TimedBounds sourceBounds;

    MediaAtomPreDrawListener(MediaAtomFragment fragment, MediaAtom mat, TimedBounds timedbounds)
    {
        owner = fragment;
        atomView = mat;
        sourceBounds = timedbounds;
    }

    @Override
    public final boolean onPreDraw()
    {
        // The listener removes itself first, so the animation starts only once even though
        // pre-draw fires on every frame.
        atomView.getViewTreeObserver().removeOnPreDrawListener(this);
        GalleryImageView imageView = null;

        if (atomView != null)
        {
            imageView = ((LiveMediaAtomViews)atomView.getTag()).mediaImage;
        }

        ImageAnimationOnTopOfLayoutsView topImageView = ((RootTabActivity)owner.getActivity()).imageAnimationView;
        int yOffset = ((RootTabActivity)owner.getActivity()).findViewById(0x1020002).getRootView().getHeight() - topImageView.getHeight();
        // Unlike the back animation, the image's padding is also subtracted: with 144 and a
        // padding of 8 at top and bottom, yOffset becomes 128.
        yOffset -= imageView.getPaddingTop() + imageView.getPaddingBottom();
        int xOffset = ((RootTabActivity)owner.getActivity()).findViewById(0x1020002).getRootView().getWidth() - topImageView.getWidth();
        xOffset -= imageView.getPaddingLeft() + imageView.getPaddingRight();

        topImageView.animateFrom(imageView, sourceBounds, yOffset, xOffset);
        for (int i = 0; i < atomView.getChildCount(); i++)
        {
            View child = atomView.getChildAt(i);
            if (child.getId() != imageView.getId())
            {
                // Children start clear and fade to opaque over 300 ms, the reverse of the fade on
                // back.
                child.setAlpha(0.0F);
                child.animate().alpha(1.0F).setDuration(300L).start();
            }
        }

        // Returning true lets the current frame draw.
        return true;
    }
}
