/*
 * A frame layout for the filter chooser that stores a toolbar reference and a hide-finished flag.
 * The flag starts true, so the chooser counts as hidden until setHasFinishHiding(false) is called,
 * and only those calls change it.
 */
package com.priberio.darkroom.touchfilters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priberio.darkroom.Toolbar;

/**
 * Holds the filter chooser; remembers whether its last hide animation has finished.
 */
public class FiltersChoserWidgetWrapper extends FrameLayout {

    private Toolbar toolbar;
    private boolean finishHiding = true;

    public FiltersChoserWidgetWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public boolean hasFinishHiding() {
        return finishHiding;
    }

    public void setHasFinishHiding(boolean finishHiding) {
        this.finishHiding = finishHiding;
    }
}
