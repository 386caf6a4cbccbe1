/*
 * Drives a GL photo-editing chain: the base or overlay image, optionally enhanced by clarity or
 * beautify, feeds the current filter. The filter's result may then pass a touch-mask pass and an
 * adjust pass before EffectRenderer draws it with a movable focus point and a rotation. Public
 * setters mostly update shared fields on the calling thread and queue texture work onto the GL
 * thread through view.queueGlEvent. setFilter keeps a sticker or transformation filter and an
 * adjust filter apart, then applies one of them or their merge through internalUpdateFilter and
 * applyFilter. setSize, setMaskUpdater and setBaseBitmap must run before filtering, because
 * rebuild needs the base bitmap and sizes and creates the renderer.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.priberio.R;
import com.priberio.darkroom.enhance.Clarity;
import com.priberio.darkroom.enhance.EnhancePipeline;
import com.priberio.darkroom.filter.FilterCategory;
import com.priberio.darkroom.filter.GlFilter;
import com.priberio.darkroom.filter.NoFilter;
import com.priberio.darkroom.render.EffectRenderer;
import com.priberio.socialnetwork.callbacks.DoneCallback;
import com.priberio.ui.SafeRunnable;

public final class DarkroomView implements DarkroomEditor {

  /**
   * Passed to maskUpdater; each mask bitmap it receives becomes sourceBitmap, and a GL-thread
   * re-run of the chain follows so applyTouchMask can use the new mask.
   */
  public BitmapReadyListener bitmapListener = new BitmapReadyListener() {
    @Override public final void onBitmapReady(Bitmap mask) {
      sourceBitmap = mask;
      view.queueGlEvent(new Runnable() {
        @Override public final void run() {
          // drawSelectiveTouch true lets a finished touch filter composite the new mask, and
          // firstState false skips the renderer's frame reset.
          renderChain(true, false, false, false, false);
        }
      });
    }
  };

  /**
   * Starts with the focus at the image centre, no enhancement, a NoFilter and empty holders;
   * filterPipeline, size and maskUpdater stay null until rebuild, setBaseBitmap and setMaskUpdater
   * run, and width and height stay 0 until setSize.
   */
  public DarkroomView(PhotoView view) {
    this.view = view;
    scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener(this));
    focus = new PointF(0.5f, 0.5f);
    mode = EffectType.NONE;
    currentFilter = new NoFilter();
    clarityTexture = new TextureHolder();
    beautifyTexture = new TextureHolder();
    intermediateTexture = new TextureHolder();
    baseTexture = new TextureHolder();
    touchTexture = new TextureHolder();
    tiltShiftTexture = new TextureHolder();
    finalTexture = new TextureHolder();
    overlayTexture = new TextureHolder();
  }

  /**
   * Applies currentFilter to the enhanced, overlay or base texture and then renders the selected
   * output; with saveTexture false the filter pass is skipped and only the render and cleanup run.
   * A reset left pending by pause rebuilds all textures first.
   */
  public final void applyFilter(final boolean saveTexture, boolean tiltShiftEnabled) {
    if (needsReset) {
      rebuild();
    }

    if (currentFilter != null && saveTexture) {
      // Frame filters skip the mask refresh.
      if (currentFilter.getFilterType() != FilterCategory.FRAME) {
        maskUpdater.applyMask(currentFilter.isTouchFilter(), bitmapListener,
            width, height, currentFilter.getMaskLineWidthInDp());
      }

      // keep the touch-finished flag across apply()
      boolean forceTouch = currentFilter.touchTexFinished;
      // Falls back to baseTexture when pickTexture returns null, e.g. a non-touch consolidating
      // filter with tilt-shift off.
      filterOutput = pickTexture(tiltShiftEnabled, RenderStage.BUILDING_FILTER);
      if (filterOutput == null) {
        filterOutput = baseTexture;
      }

      // While the pipeline runs, a finished touch filter that isn't consolidating has its
      // composition parameters switched off before it applies.
      if (filterPipeline.isEnabled() && !currentFilter.isConsolidate()) {
        if (currentFilter.hasFinishBuildingTouchTex()) {
          currentFilter.setCompositionFuncParams(false);
        }
      }

      //apply filter over entire texture, with textureid as next input
      currentFilter.apply(getOutputTextureId(), filterOutput, size, new Size(width, height));
      currentFilter.touchTexFinished = forceTouch;
    }

    TextureHolder out = selectOutputTexture();
    render(saveTexture, tiltShiftEnabled, out);

    // The replaced filter is recycled only after the new one has rendered, using the new filter's
    // slot; a failing recycle is ignored and leaves previousFilter set, so a later applyFilter
    // tries again unless finishFilter clears it first.
    if (previousFilter != null) {
      try {
        previousFilter.recycle(currentFilter.getCodeFilteredTextureSlot());
        previousFilter = null;
      } catch (Exception ignored) {
      }
    }
    // hasStickers, set by setFilter, is consumed once: the transform listener gets the filter's
    // transform after the first apply, and later calls skip it.
    if (hasStickers) {
      transformListener.onTransformChanged(
          currentFilter.getPriberioImageTransform());
      hasStickers = false;
    }
  }

  /**
   * Picks the texture handed to the renderer. A finished touch filter uses finalTexture; an
   * unfinished one uses tiltShiftTexture when an adjust filter exists and the pipeline is off,
   * else touchTexture. Any other real filter uses touchTexture; with NoFilter the choice falls to
   * the clarity or beautify result by mode, then the overlay, then the base.
   */
  final TextureHolder selectOutputTexture() {
    TextureHolder out;
    if (currentFilter.isTouchFilter()) {
      //check if touch filter is complete
      if (currentFilter.hasFinishBuildingTouchTex()
          && currentFilter.isConsolidate()) {
        out = finalTexture;
      } else if (currentFilter.hasFinishBuildingTouchTex()) {
        out = finalTexture;
      } else {
        if (adjustFilter != null && !filterPipeline.isEnabled()) {
          out = tiltShiftTexture;
        }
        else {
          out = touchTexture;
        }
      }
    } else {
      if (hasFilter()) {
        out = touchTexture;
      } else if (mode == EffectType.CLARITY) {
        out = clarityTexture;
      } else if (mode == EffectType.BEAUTIFY) {
        out = beautifyTexture;
      } else {
        if (overlayTexture.hasTexture()) {
          out = overlayTexture;
        } else {
          out = baseTexture;
        }
      }
    }
    return out;
  }

  /**
   * Chooses where a filter writes for a stage and may return null, which callers must handle.
   * Example: a non-touch consolidating filter returns tiltShiftTexture with tiltShiftEnabled true
   * and null with false. For TILT_SHIFT with true, as render passes, every branch gives a holder.
   */
  private TextureHolder pickTexture(boolean tiltShiftEnabled,
      RenderStage stage) {
    TextureHolder output = null;
    // An existing clarity or beautify texture routes BEFORE_TOUCH output to touchTexture, whatever
    // the filter.
    if (stage == RenderStage.BEFORE_TOUCH && (clarityTexture.hasTexture() ||
        beautifyTexture.hasTexture())) {
      output = touchTexture;
    } else if (currentFilter.isTouchFilter()) {
      if (!currentFilter.hasFinishBuildingTouchTex()) {
        if (tiltShiftEnabled) {
          output = tiltShiftTexture;
        } else {
          output = touchTexture;
        }
      } else {
        if (stage == RenderStage.BEFORE_TOUCH) {
          output = touchTexture;
        } else if (stage == RenderStage.TILT_SHIFT) {
          output = tiltShiftTexture;
        } else if (stage == RenderStage.BUILDING_FILTER) {
          output = (!filterPipeline.isEnabled() && !tiltShiftEnabled) ?
              touchTexture : tiltShiftTexture;
        }
      }
    } else {
      // An adjust filter with no sticker counts like consolidation: output goes to
      // tiltShiftTexture only when tilt-shift is on, otherwise null.
      boolean consolidatingOrAdjustOnly = (currentFilter.isConsolidate() || (stickerFilter == null &&
          adjustFilter != null)) ? true : false;
      if (consolidatingOrAdjustOnly) {
        if (tiltShiftEnabled) {
          output = tiltShiftTexture;
        }
      } else {
        if (currentFilter.getFilterType() == FilterCategory.FRAME) {
          output = tiltShiftTexture;
        } else {
          output = touchTexture;
        }
      }
    }
    return output;
  }

  /**
   * Replaces every holder, uploads baseBitmap as the new base texture and creates a new
   * EffectRenderer, so it must run on the GL thread with baseBitmap, size and width/height already
   * set. The holders are swapped without clear(), so their old ids aren't deleted here;
   * setBaseBitmap calls releaseTextures first unless a reset is pending.
   */
  public final void rebuild() {
    needsReset = false;
    touchTexture = new TextureHolder();
    tiltShiftTexture = new TextureHolder();
    finalTexture = new TextureHolder();

    baseTexture = new TextureHolder();
    baseTexture.setTextureId(GlUtils.loadTexture(baseBitmap));

    // The overlay is reloaded only when a texture id was held and its bitmap still exists.
    if (overlayTexture.hasTexture() && overlayBitmap != null) {
      overlayTexture = new TextureHolder();
      overlayTexture.setTextureId(GlUtils.loadTexture(overlayBitmap));
    }
    clarityTexture = new TextureHolder();
    beautifyTexture = new TextureHolder();
    intermediateTexture = new TextureHolder();

    // Records whether the old renderer was running and, if so, its isReady value, so the new
    // renderer restarts in the same state; with no old renderer both are false.
    boolean wasEnabled = (filterPipeline == null || !filterPipeline.isEnabled()) ? false : true;
    boolean nothingWasDrawn = wasEnabled ? filterPipeline.isReady() : false;

    // re-create filter pipeline
    filterPipeline = new EffectRenderer(this, false,
        size, new Size(width, height));

    if (wasEnabled) {
      filterPipeline.start(nothingWasDrawn);
    }

    if (wasEnabled) {
      render(true, false, baseTexture);
    }
    // Recomputes the clarity or beautify texture for the current mode; a null done skips the extra
    // renderChain.
    enhance(mode, null);
  }

  /**
   * Input texture for filters: the enhanced texture for CLARITY or BEAUTIFY, otherwise the overlay
   * when one is loaded, else the base image. A null mode, as setOverlayBitmap sets, takes the last
   * branch.
   */
  public final int getOutputTextureId() {
    int out;
    if (mode == EffectType.CLARITY) {
      out = clarityTexture.getTextureId();
    } else if (mode == EffectType.BEAUTIFY) {
      out = beautifyTexture.getTextureId();
    } else {
      out = (overlayTexture.hasTexture()) ? overlayTexture.getTextureId() : baseTexture.getTextureId();
    }
    return out;
  }

  /**
   * Hands out to the EffectRenderer with the current focus, pan margin and rotation, drawing into
   * intermediateTexture, and remembers it for setBusy and selectTab; drawDim resets the frame
   * first. With firstState, a running pipeline and an adjust filter, the adjust filter then
   * re-applies over the drawn result into the tilt-shift target.
   */
  public final void render(boolean drawDim, boolean firstState, TextureHolder out) {
    currentOutput = out;
    if (drawDim) {
      filterPipeline.resetFrame();
    }

    filterPipeline.setParams(focus, panMargin, rotation);
    filterPipeline.render(currentOutput.getTextureId(), intermediateTexture);

    //tiltshift is only drawn while the filterPipeline is enabled
    if (firstState && filterPipeline.isEnabled() && adjustFilter != null) {
      adjustFilter.apply(intermediateTexture.getTextureId(),
          pickTexture(true, RenderStage.TILT_SHIFT), size, new Size(width, height));
    }
  }

  /**
   * NoFilter counts as no filter.
   */
  final boolean hasFilter() {
    return (currentFilter != null && !(currentFilter instanceof NoFilter)) ? true : false;
  }

  /**
   * Image size in bitmap pixels, taken from the base or overlay bitmap; width and height, set by
   * setSize, are the second size passed to filters.
   */
  Size size;
  private ScaleGestureDetector scaleDetector;
  private PointF focus;
  private float touchStartX, touchStartY;
  /**
   * -1 means no pointer is tracked.
   */
  private int activePointerId = -1;
  private ToolbarTab touchMode;
  /**
   * Angle between the first two fingers when the second one lands; subtracting it lets rotation
   * carry on from startRotation instead of jumping.
   */
  private float pointerAngleOffset;
  private float startRotation = 0f;

  /**
   * Handles pinches through scaleDetector, drags that move the focus and two-finger twists that
   * rotate, but only while the pipeline is enabled and the touch mode is null or TILT_SHIFT;
   * otherwise it returns false and the event passes on. The focus is kept as a 0–1 fraction of
   * width and height.
   */
  public final boolean onTouchEvent(MotionEvent event) {
    boolean shouldReturn = false;
    final int action;

    if (filterPipeline.isEnabled() &&
        (touchMode == null || touchMode == ToolbarTab.TILT_SHIFT)) {
      shouldReturn = true;
      scaleDetector.onTouchEvent(event);

      action = event.getAction();
      // Compared before masking because ACTION_POINTER_2_DOWN is the raw action for a pointer at
      // index 1; the other finger is read at the index opposite activePointerId.
      if (action == (MotionEvent.ACTION_POINTER_2_DOWN)) {
        int pointerId = (activePointerId == 0) ? 1 : 0;
        startRotation = rotation;
        PointF centerPoint = new PointF(
            touchStartX, touchStartY);
        PointF pointPoint = new PointF(
            event.getX(pointerId), event.getY(pointerId));
        pointerAngleOffset = angleBetween(centerPoint, pointPoint);
      }

      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          float x = event.getX();
          float y = event.getY();
          touchStartX = x;
          touchStartY = y;
          activePointerId = event.getPointerId(0);

          // A down starts the dim animation, and up or cancel runs it back.
          filterPipeline.startDimAnimation(true, false);
          break;
        case MotionEvent.ACTION_MOVE:
          final int pointerIndex = event.findPointerIndex(activePointerId);
          final float x1 = event.getX(pointerIndex);
          final float y1 = event.getY(pointerIndex);
          float dx = x1 - touchStartX;
          float dy = y1 - touchStartY;
          // The focus moves by the drag delta in pixels, clamped to [panMargin, size - panMargin].
          // Example: width 1000, focus.x 0.5, dx 30 and panMargin 0.05 give fx 530 and focus.x
          // 0.53.
          float fx = Math.max(panMargin, Math.min((dx) + (focus.x * width), width - panMargin));
          float fy = Math.max(panMargin, Math.min((dy) + (focus.y * height), height - panMargin));

          if (event.getPointerCount() > 1) {
            int otherIndex = (pointerIndex == 0) ? 1 : 0;
            // The new rotation is the current finger angle plus (startRotation − the angle at
            // second-finger down), so it changes by exactly how far the fingers have turned.
            float diffAngle = startRotation - pointerAngleOffset;
            PointF centerPoint1 = new PointF(x1, y1);
            PointF pointPoint1 = new PointF(
                event.getX(otherIndex), event.getY(otherIndex));
            rotation = angleBetween(centerPoint1, pointPoint1)
                + diffAngle;
          }

          focus.set(fx / (width), fy / (height));
          // Queues a re-render on the GL thread without a frame reset.
          setBusy(false);

          // Each move becomes the new anchor, so deltas are measured per event.
          touchStartX = x1;
          touchStartY = y1;
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          activePointerId = -1;
          filterPipeline.startDimAnimation(false, true);
          break;

        case MotionEvent.ACTION_POINTER_UP:
          // Index of the lifted pointer, taken from the action bits; if it was the tracked one,
          // tracking and the anchor move to the other of the first two pointers so the focus
          // doesn't leap.
          final int pointerIndex2 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          final int pointerId = event.getPointerId(pointerIndex2);
          if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
            touchStartX = event.getX(newPointerIndex);
            touchStartY = event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
          }
          break;
      }
    }
    return shouldReturn;
  }

  /**
   * Angle in radians of current around center through atan2, with the y difference negated; e.g. a
   * point directly left of center gives 0.
   */
  private static float angleBetween(PointF center, PointF current) {
    return (float) Math.atan2(-(center.y - current.y), center.x - current.x);
  }

  /**
   * Queues a render of the last output on the GL thread; busy true also resets the frame.
   */
  public final void setBusy(final boolean busy) {
    if (view != null) {
      view.queueGlEvent(new Runnable() {
        @Override
        public final void run() {
          render(busy, true, currentOutput);
        }
      });
    }
  }

  /**
   * Builds the final bitmap on the GL thread: clears the enhancement mode, runs the full chain,
   * refreshes the mask, reads width × height pixels from the result, redraws it if the pipeline
   * was running, then gives the bitmap to the callback on that thread. setMode only queues its own
   * re-render, so mode is already NONE for the chain here.
   */
  public final void setResult(final BitmapCallback bitmapCallback) {
    view.queueGlEvent(new Runnable() {
      @Override public final void run() {
        boolean wasEnabled = filterPipeline.isEnabled();
        setMode(EffectType.NONE);
        // With a sticker filter, tex true forces the mask pass, so the result comes from
        // finalTexture, or from tiltShiftTexture when an adjust filter runs with the pipeline off.
        TextureHolder tex = renderChain(false, false, true, true, true);
        if (currentFilter.getFilterType() != FilterCategory.FRAME) {
          maskUpdater.applyMask(currentFilter.isTouchFilter(),
              bitmapListener, width, height, currentFilter.getMaskLineWidthInDp());
        }

        Bitmap bitmap = GlUtils.readTexture(tex.getTextureId(), width, height, null);

        if (wasEnabled) {
          render(false, true, tex);
        }
        bitmapCallback.onBitmapReady(bitmap);
      }
    });
  }

  /**
   * Swaps in a new base image on the GL thread: size follows the bitmap, old textures are deleted
   * unless pause marked a reset, rebuild reloads everything, and done then runs through view.post.
   */
  public final void setBaseBitmap(final Bitmap bitmap, final DoneCallback done) {
    view.queueGlEvent(new Runnable() {
      @Override public final void run() {
        baseBitmap = bitmap;
        size = new Size(bitmap.getWidth(), bitmap.getHeight());
        // When needsReset was set by pause, deleting the old ids is skipped and rebuild just
        // replaces the holders.
        if (!needsReset) {
          releaseTextures();
        }
        rebuild();
        postDone(done);
      }
    });
  }

  /**
   * The previous overlay bitmap is recycled at once on the calling thread, while the upload, the
   * size update and the render run later on the GL thread. mode becomes null there, so
   * getOutputTextureId and selectOutputTexture pick the overlay.
   */
  public final void setOverlayBitmap(final Bitmap bitmap, final DoneCallback done) {
    if (overlayBitmap != null) {
      overlayBitmap.recycle();
    }
    overlayBitmap = bitmap;
    view.queueGlEvent(new Runnable() {
      @Override public final void run() {
        mode = null;
        ProgressHelper.reset();
        // clear() deletes the old overlay texture before the new one is uploaded.
        overlayTexture.clear();
        TextureHolder overlayTex = new TextureHolder();
        overlayTex.setTextureId(GlUtils.loadTexture(overlayBitmap));
        overlayTexture = overlayTex;
        // Sizes from baseBitmap when overlayBitmap is null at run time.
        Bitmap sized = overlayBitmap != null ? overlayBitmap : baseBitmap;
        size = new Size(sized.getWidth(), sized.getHeight());
        render(false, true, overlayTexture);
        postDone(done);
      }
    });
  }

  /**
   * Routes a new filter: TRANSFORMATION and STICKER filters replace stickerFilter, any other
   * replaces adjustFilter. Whichever of the two exists is applied on the GL thread, or their merge
   * when both exist; if the sticker is then a touch filter, the incoming filter alone is applied.
   */
  public final void setFilter(final ImageFilter filter) {
    boolean enabled = filter.hasStickers();
    if (enabled) {
      hasStickers = true;
    } else {
      hasStickers = false;
    }

    if (filterInProgress) {
      spinnerListener.onSpinnerToggled(true);
      while (filterInProgress) {
        //wait until the previous filter has been applied
      }
      spinnerListener.onSpinnerToggled(false);
    }

    filterInProgress = true;
    filterChanged = false;

    if (filter.isTouchFilter()) {
      sourceBitmap = null;
    }
    // Leaving a touch filter for a non-frame filter resets its finished flag, while switching to a
    // frame copies that flag onto the sticker filter.
    if (filter.getFilterType() != FilterCategory.FRAME && currentFilter.isTouchFilter()) {
      currentFilter.touchTexFinished = false;
    } else {
      if (filter.getFilterType() == FilterCategory.FRAME && currentFilter.isTouchFilter()) {
        stickerFilter.touchTexFinished = currentFilter.touchTexFinished;
      }
    }
    if (filter.isSupportProgressDialog() && spinnerListener != null) {
      filter.setSpinnerProgressDialogListener(spinnerListener);
    }

    view.cancelPendingEvents();

    pendingFilter = null;
    currentFilterType = filter.getFilterType();

    if (filter.getFilterType() == FilterCategory.TRANSFORMATION
        || filter.getFilterType() == FilterCategory.STICKER) {
      // filterChanged is cleared on each call and set only when the sticker's id differs from the
      // one it replaces.
      if (stickerFilter == null ||
          (stickerFilter != null && stickerFilter.getId() != filter.getId())) {
        filterChanged = true;
      }
      transformListener.setLoading(true);
      stickerFilter = filter;
    } else {
      adjustFilter = filter;
    }

    // Example: with an adjust filter already set, a non-touch sticker filter leads to applying
    // GlFilter.merge(sticker, adjust).
    if (stickerFilter == null) {
      pendingFilter = adjustFilter;
    } else if (adjustFilter == null) {
      pendingFilter = stickerFilter;
    } else {
      // The queued task applies the incoming filter directly, leaves pendingFilter as the sticker,
      // and sets filterReady so the next finishFilter passes drawSelectiveTouch false.
      if (stickerFilter.isTouchFilter()) {
        view.queueGlEvent(new Runnable() {
          @Override public final void run() {
            setMode(EffectType.NONE);
            internalUpdateFilter(filter, false);
            pendingFilter = stickerFilter;
            filterReady = true;
            filterInProgress = false;
          }
        });
        return;
      } else {
        //recall the current sticker filter after applying
        pendingFilter = GlFilter.merge(stickerFilter, adjustFilter);
      }
    }
    view.queueGlEvent(new Runnable() {
      @Override public final void run() {
        internalUpdateFilter(pendingFilter, false);
        filterInProgress = false;
      }
    });
  }

  /**
   * Marks the textures for rebuild on the next apply or base bitmap, drops queued GL work and the
   * in-progress flag, then pauses the view.
   */
  public final void pause() {
    needsReset = true;
    view.cancelPendingEvents();
    filterInProgress = false;
    view.onPause();
  }

  public final void resume() {
    view.onResume();
  }

  public final void setSourceBitmap(Bitmap sourceBitmap) {
    this.sourceBitmap = sourceBitmap;
  }

  /**
   * Re-runs the chain after a filter finishes; with enhance, a pending reset rebuilds first.
   * filterReady is consumed here.
   */
  final void finishFilter(boolean enhance) {
    previousFilter = null;
    if (enhance) {
      if (needsReset) {
        rebuild();
      }
    }
    renderChain(!filterReady, false, true, enhance || needsRefresh, false);

    // A call with enhance while an overlay is loaded makes the next call run with enhance as well;
    // any other call clears it.
    needsRefresh = (!enhance) ? false : (overlayTexture.hasTexture()) ? true : false;
    filterReady = false;
  }

  public final void setSpinnerListener(SpinnerListener spinnerListener) {
    this.spinnerListener = spinnerListener;
  }

  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final void setTouchMode(ToolbarTab touchMode) {
    this.touchMode = touchMode;
  }

  /**
   * The second tab starts the pipeline with true, the third with false, and any other id stops it;
   * the focus returns to the centre and rotation to 0 either way. When the pipeline is on and
   * nothing was drawn yet, the base is drawn first so currentOutput is set.
   */
  final void selectTab(int index) {
    view.cancelPendingEvents();
    filterInProgress = false;
    if (index == R.id.second_tab) {
      filterPipeline.start(true);
    } else if (index == R.id.third_tab) {
      filterPipeline.start(false);
    } else {
      filterPipeline.stop();
    }

    focus = new PointF(0.5f, 0.5f);
    rotation = 0;
    currentFilterType = null;
    if (filterPipeline.isEnabled()) {
      view.queueGlEvent(new Runnable() {
        @Override public final void run() {
          //first time
          if (currentOutput == null) {
            render(true, false, baseTexture);
          }
          render(!filterPipeline.isReady(), true, currentOutput);
        }
      });
    } else {
      view.queueGlEvent(new Runnable() {
        @Override public final void run() {
          render(true, false, currentOutput);
        }
      });
    }
  }

  public final void setTransformListener(TransformListener transformListener) {
    this.transformListener = transformListener;
  }

  EffectType mode;
  /**
   * Filter replaced by internalUpdateFilter, recycled after the next applyFilter.
   */
  ImageFilter previousFilter;
  /**
   * pendingFilter is what setFilter queues: the adjust filter, the sticker filter or their merge.
   */
  ImageFilter currentFilter, pendingFilter;
  final PhotoView view;
  float scaleFactor = 1;
  /**
   * Focus clamp margin in pixels, set by ScaleListener; 0 until the first pinch.
   */
  float panMargin;
  private float rotation;
  /**
   * Replaced by each rebuild; null before the first one.
   */
  EffectRenderer filterPipeline;
  TextureHolder intermediateTexture, clarityTexture, beautifyTexture, touchTexture,
      tiltShiftTexture, finalTexture, overlayTexture, baseTexture;
  private TextureHolder currentOutput, filterOutput;
  Bitmap baseBitmap, overlayBitmap;
  /**
   * Mask bitmap from maskUpdater, fed to applyTouchMask; setFilter nulls it whenever a touch
   * filter arrives.
   */
  Bitmap sourceBitmap;
  /**
   * adjustFilter holds the latest filter outside TRANSFORMATION and STICKER, stickerFilter the
   * latest of those two; neither is set back to null here.
   */
  ImageFilter adjustFilter;
  ImageFilter stickerFilter;
  private MaskUpdater maskUpdater;
  /**
   * needsReset is set by pause and cleared by rebuild; filterReady is set by the touch-sticker
   * path of setFilter and cleared by finishFilter.
   */
  boolean filterReady, needsReset, needsRefresh;
  int width, height;
  boolean clarityPending;
  TransformListener transformListener;
  private boolean hasStickers;
  /**
   * volatile because GL-thread tasks clear it while the calling thread of setFilter reads it.
   */
  volatile boolean filterInProgress = false;
  boolean filterChanged;
  SpinnerListener spinnerListener;
  FilterCategory currentFilterType;

  /**
   * Makes filter current and applies it with saveTexture true. The old filter is kept for
   * recycling unless it is the same object, and a touch filter loses its finished flag unless the
   * new filter consolidates.
   */
  private void internalUpdateFilter(ImageFilter filter, boolean tiltShiftEnabled) {
    if (currentFilter != null && currentFilter != filter) {
      previousFilter = currentFilter;
    }
    if (currentFilter != null && currentFilter.isTouchFilter() && !filter.isConsolidate()) {
      currentFilter.touchTexFinished = false;
    }
    currentFilter = filter;
    applyFilter(true, tiltShiftEnabled);
  }

  /**
   * Deletes every held GL texture except the overlay's.
   */
  private void releaseTextures() {
    touchTexture.clear();
    tiltShiftTexture.clear();
    finalTexture.clear();
    baseTexture.clear();
    clarityTexture.clear();
    beautifyTexture.clear();
    intermediateTexture.clear();
  }

  /**
   * Runs done, when given, through view.post instead of on the GL thread.
   */
  private void postDone(final DoneCallback done) {
    view.post(new Runnable() {
      @Override public final void run() {
        if (done != null) {
          done.onDone();
        }
      }
    });
  }

  /**
   * Computes the clarity or beautify texture at image size from the overlay if loaded, else from
   * the base, but only when the target is empty or the pipeline is running; NONE or null computes
   * nothing. A non-null done triggers a full renderChain and then done on the same thread.
   */
  private void enhance(EffectType key, final DoneCallback done) {
    if (clarityPending) {
      if (filterPipeline.isEnabled()) {
        render(true, false, overlayTexture);
      }
    }

    if (key == EffectType.CLARITY) {
      if (!clarityTexture.hasTexture() || (clarityTexture.hasTexture() &&
          filterPipeline.isEnabled())) {
        TextureHolder input = overlayTexture.hasTexture() ? overlayTexture : baseTexture;
        Clarity clarity = new Clarity();
        clarity.apply(input, clarityTexture, size.width, size.height);
      }
    } else if (key == EffectType.BEAUTIFY) {
      if (!beautifyTexture.hasTexture() || (beautifyTexture.hasTexture() &&
          filterPipeline.isEnabled())) {
        TextureHolder input = overlayTexture.hasTexture() ? overlayTexture : baseTexture;
        EnhancePipeline enhance = new EnhancePipeline(false);
        enhance.apply(input, beautifyTexture, size.width, size.height);
      }
    }

    if (done != null) {
      renderChain(true, false, true, false, false);
      done.onDone();
    }
  }

  /**
   * Runs the whole chain and renders its end: the sticker filter, or the current filter when there
   * is none, writes touchTexture; a touch-mask pass composites into finalTexture; with the
   * pipeline off an adjust filter writes tiltShiftTexture from that result. Example: sticker set,
   * tex true, pipeline off, adjust set gives touch → final → tiltShift and returns
   * tiltShiftTexture.
   */
  final TextureHolder renderChain(boolean drawSelectiveTouch,
      boolean touchIncomplete, boolean firstState, boolean enhance,
      boolean tex) {
    boolean enabled = filterPipeline.isEnabled();
    TextureHolder texture = null;
    TextureHolder touchTexture1 = touchTexture;
    if (stickerFilter != null) {
      if (tex) {
        texture = touchTexture1;
      } else {
        // Without tex, the mask pass runs only for drawSelectiveTouch with a finished touch
        // texture, and then only when enhancing, when no overlay is loaded, or when mode isn't
        // null.
        if (drawSelectiveTouch == true && (stickerFilter.hasFinishBuildingTouchTex() ||
            currentFilter.hasFinishBuildingTouchTex())) {
          if (enhance || (!overlayTexture.hasTexture() || mode != null)) {
            texture = touchTexture1;
          }
        }
      }

      stickerFilter.apply(getOutputTextureId(),
          texture == null ? touchTexture : texture, size, new Size(width, height));
    } else {
      currentFilter.apply(getOutputTextureId(), touchTexture1, size, new Size(width, height));
    }

    if (texture != null) { //for touch filter mask
      texture = finalTexture;
      ((StickerFilter) stickerFilter).applyTouchMask(getOutputTextureId(), touchTexture1.getTextureId(),
          sourceBitmap, texture, size, new Size(width, height));
    }

    if (adjustFilter != null && !enabled) {
      TextureHolder destInput = texture != null ? texture : touchTexture1;
      adjustFilter.apply(destInput.getTextureId(), tiltShiftTexture, size, new Size(width, height));
      texture = tiltShiftTexture;
    }

    if (stickerFilter != null && touchIncomplete) {
      maskUpdater.applyMask(stickerFilter.isTouchFilter(), bitmapListener,
          width, height, stickerFilter.getMaskLineWidthInDp());
    }

    TextureHolder out = texture != null ? texture : touchTexture1;
    // firstState becomes render's drawDim and the pipeline state its firstState, so render's
    // adjust pass runs only while the pipeline is on, the opposite of the pass above.
    render(firstState, enabled, out);

    return out;
  }

  public final Bitmap getBitmap() {
    return sourceBitmap;
  }

  public final EffectType getMode() {
    return mode;
  }

  /**
   * False before the first rebuild.
   */
  public final boolean isRendererReady() {
    return filterPipeline != null && filterPipeline.isEnabled();
  }

  /**
   * Returns the adjust filter, not stickerFilter.
   */
  public final ImageFilter getTransformFilter() {
    return adjustFilter;
  }

  public final EffectRenderer getRenderer() {
    return filterPipeline;
  }

  public final ImageFilter getCurrentFilter() {
    return currentFilter;
  }

  public final boolean hasOverlayBitmap() {
    return overlayBitmap != null;
  }

  public final void setMaskUpdater(MaskUpdater maskUpdater) {
    this.maskUpdater = maskUpdater;
  }

  /**
   * Only a real change does anything: mode updates at once on the calling thread, and the GL
   * thread then recomputes the enhanced texture and re-runs the chain.
   */
  public final void setMode(final EffectType key) {
    if (mode != key) {
      mode = key;
      ProgressHelper.reset();

      Runnable r = new Runnable() {
        @Override
        public final void run() {
          enhance(key, null);
          renderChain(true, false, true, false, false);
        }
      };
      if (view != null) {
        view.queueGlEvent(r);
      }
    }
  }

  /**
   * Task that redraws whatever selectOutputTexture picks, always resetting the frame and running
   * the adjust pass when an adjust filter exists and the pipeline is on.
   */
  static final class SelectedOutputRenderer extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        view.render(true, (view.adjustFilter != null), view.selectOutputTexture());
    }
    
    SelectedOutputRenderer(final DarkroomView view) {
        super();
        this.view = view;
    }
    
    private final DarkroomView view;
  }

  /**
   * Task that re-runs applyFilter with saveTexture always false, so only the render and cleanup
   * steps run; keep is passed as the tilt-shift flag.
   */
  static final class FilterReapplier extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        view.applyFilter(reset, keep);
    }
    
    FilterReapplier(final DarkroomView view, final boolean keep) {
        super();
        this.view = view;
        this.reset = false;
        this.keep = keep;
    }
    
    private final DarkroomView view;
    private final boolean reset;
    private final boolean keep;
  }
}
