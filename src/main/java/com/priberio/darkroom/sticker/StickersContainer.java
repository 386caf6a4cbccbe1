/*
 * Holds the sticker views over the editor image and routes touches to the selected one.
 * applyTransform clears the current stickers and starts a background thread. That thread loads
 * each sticker bitmap from the cache, builds StickerData from the container bounds and posts the
 * views to the UI thread, then downloads any missing bitmaps and posts those too. Each post is
 * dropped when the transform id no longer matches the activity's current filter id. onTouch acts
 * only while the toolbar is open: a single-finger down selects the sticker under the finger, and
 * later events go to that sticker.
 */
package com.priberio.darkroom.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.darkroom.DarkRoom;
import com.priberio.darkroom.RefreshListener;
import com.priberio.darkroom.filter.FunctionType;
import com.priberio.image.ImageCacheUtil;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.scheme.PriberioImageTransformFunction;
import com.priberio.ui.SafeRunnable;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class StickersContainer extends RelativeLayout implements View.OnTouchListener {

    /**
     * Bounds from setup; only right and bottom are read, as the container width and height.
     */
    Rect bounds;
    /**
     * Filled by the loader thread; bitmaps.get(i) belongs to stickerFunctions.get(i).
     */
    List<Bitmap> bitmaps;
    List<PriberioImageTransformFunction> stickerFunctions;

    /**
     * Sticker views in the order they were added; hit tests walk this list.
     */
    private List<Sticker> stickers = new ArrayList<Sticker>();

    private RefreshListener controls;

    private Sticker selectedSticker;

    private DarkRoom darkRoom;

    /**
     * Guards bitmaps and stickerFunctions so that only one loader thread uses them at a time.
     */
    private final Object loadLock = new Object();

    public StickersContainer(Context context, AttributeSet attribs) {
        super(context, attribs);
    }

    public StickersContainer(Context context) {
        super(context);
    }

    /**
     * Must run before applyTransform or addSticker, which read bounds and darkRoom.
     */
    public final void setup(Rect bounds, DarkRoom darkRoom) {
        this.bounds = bounds;
        this.darkRoom = darkRoom;
    }

    /**
     * Remove all stickers, optionally recycling their bitmaps
     * @param removeViews indicate if the bitmaps of the sticker views should be recycled
     */
    public final void clearStickers(boolean removeViews) {
        // The list and the selection are cleared at once on the calling thread, while view removal
        // and hiding are posted to the UI thread, so the views stay until that runs. With
        // removeViews, every child is cast to Sticker with a BitmapDrawable and its bitmap is
        // recycled.
        if (getChildCount() > 0) {
            if (removeViews) {
                int c = getChildCount();
                for (int i = 0; i < c; i++) {
                    Sticker s = (Sticker) getChildAt(i);
                    BitmapDrawable d = (BitmapDrawable) s.getDrawable();
                    if (d != null) {
                        if (d.getBitmap() != null) {
                            d.getBitmap().recycle();
                            CommonUtils.setViewBackground(s, null);
                        }
                    }
                }
            }

            stickers.clear();
            selectedSticker = null;
            Runnable clearStickers = new SafeRunnable() {

                @Override
                public void safeRun() {
                    removeAllViews();
                    setVisibility(View.GONE);
                }
            };
            ((Activity) this.getContext()).runOnUiThread(clearStickers);

        }
    }

    /**
     * Scans functions for STICKER entries and loads each from the cache under statsUrl plus its
     * formula; hits are appended in step to bitmaps and stickerFunctions, which must already
     * exist. In the first pass a miss goes to downloadFirst. With hasDownloaded true, each entry
     * is downloaded first and downloadFirst is never touched, so it may be null.
     */
    public final void loadStickerBitmaps(List<PriberioImageTransformFunction> functions, List<PriberioImageTransformFunction> downloadFirst, boolean hasDownloaded) {
        for(PriberioImageTransformFunction f : functions) {
            if(f.getFunctionType() != FunctionType.STICKER) {
                continue;
            }

            if(hasDownloaded) {
                ImageCacheUtil.downloadToCache(this.getContext(), ServerConfig.statsUrl+f.getFormula());
            }

            Bitmap b = ImageCacheUtil.loadCachedBitmap(this.getContext(), ServerConfig.statsUrl+f.getFormula());

            if(!hasDownloaded && b == null) {
                downloadFirst.add(f);
                continue;
            }

            if(b != null) {
                bitmaps.add(b);
                stickerFunctions.add(f);
            }
        }
    }

    /**
     * Add stickers to the editor - using corresponding stickers data
     *
     * @param transform the transform whose sticker functions are loaded
     */
    public final void applyTransform(PriberioImageTransform transform) {
        // Stickers are cleared and recycled even when transform is null, which leaves the
        // container empty.
        this.clearStickers(true);

        if (transform == null) {
            return;
        }

        List<PriberioImageTransformFunction> functions = transform.getFunctions();
        if (functions != null) {
            // get stickers bitmaps
            Thread loadStickers = new Thread(new SafeRunnable() {

                @Override
                public void safeRun() {
                    // A second applyTransform waits here until the earlier load has finished with
                    // the shared lists.
                    synchronized (loadLock) {
                    // Captured so posted work can be dropped if the activity's filter id has
                    // changed in the meantime.
                    final long longValue = transform.getId();

                    int canvasFunctions = transform.getFunctions().size();
                    StickersContainer.this.bitmaps = new ArrayList<Bitmap>(canvasFunctions);
                    StickersContainer.this.stickerFunctions = new ArrayList<PriberioImageTransformFunction>(canvasFunctions);

                    List<PriberioImageTransformFunction> downloadFirst = new ArrayList<PriberioImageTransformFunction>(canvasFunctions);
                    StickersContainer.this.loadStickerBitmaps(transform.getFunctions(), downloadFirst, false);

                    if (!bitmaps.isEmpty()) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);

                        double maxHeight = 0d;
                        int padding = StickersContainer.this.getResources().getDimensionPixelSize(R.dimen.stickers_nine_patch_image_discrate_padding);
                        List<StickerData> stickers = new ArrayList<StickerData>(stickerFunctions.size());
                        for (int i = 0; i < stickerFunctions.size(); i++) {
                            // Size and position are fractions of the container: in 1080 by 720
                            // bounds, a width of 0.3 gives 324 pixels and an x of 0.5 gives 540.
                            double width = bounds.right * stickerFunctions.get(i).getStickerWidth();
                            double height = bounds.bottom * stickerFunctions.get(i).getStickerHeight();

                            double x = bounds.right * stickerFunctions.get(i).getStickerX();
                            double y = bounds.bottom * stickerFunctions.get(i).getStickerY();
                            stickers.add(new StickerData(bitmaps.get(i), layoutParams, (int) width, (int) height, padding, stickerFunctions.get(i)
                                    .getStickerWidth(), stickerFunctions.get(i).getStickerHeight(), x, y));
                            maxHeight = bitmaps.get(i).getHeight() > maxHeight ? bitmaps.get(i).getHeight() : maxHeight;
                        }

                        // mark the tallest sticker
                        for (StickerData s : stickers) {
                            // Only the first sticker with the tallest bitmap is marked, so ties go
                            // to the earliest; addSticker selects it if the toolbar is open.
                            if (s.bitmap.getHeight() == maxHeight) {
                                s.largest = true;
                                break;
                            }
                        }

                        Activity act = (Activity) StickersContainer.this.getContext();
                        Runnable newStickersWrapper = new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                // Runs on the UI thread; the id check drops stickers from a
                                // transform that is no longer current.
                                long filterId = ((DarkRoom) StickersContainer.this.getContext()).getFilterId();
                                if (longValue == filterId) {
                                    for (int i = 0; i < stickers.size(); i++) {
                                        StickersContainer.this.addSticker(stickers.get(i), stickers.get(i).largest);
                                    }
                                    setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        act.runOnUiThread(newStickersWrapper);
                    }

                    // The lists are reused for the bitmaps that were missing, which are
                    // downloaded, loaded and shown with the same build as above; the filter id is
                    // checked before building and again on the UI thread.
                    if(!downloadFirst.isEmpty()) {
                        StickersContainer.this.bitmaps.clear();
                        StickersContainer.this.stickerFunctions.clear();
                        StickersContainer.this.loadStickerBitmaps(downloadFirst, null, true);

                        if (!bitmaps.isEmpty() && longValue == ((DarkRoom) StickersContainer.this.getContext()).getFilterId()) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);

                            double maxHeight = 0d;
                            int padding = StickersContainer.this.getResources().getDimensionPixelSize(R.dimen.stickers_nine_patch_image_discrate_padding);
                            List<StickerData> stickers = new ArrayList<StickerData>(stickerFunctions.size());
                            for (int i = 0; i < stickerFunctions.size(); i++) {
                                double width = bounds.right * stickerFunctions.get(i).getStickerWidth();
                                double height = bounds.bottom * stickerFunctions.get(i).getStickerHeight();

                                double x = bounds.right * stickerFunctions.get(i).getStickerX();
                                double y = bounds.bottom * stickerFunctions.get(i).getStickerY();
                                stickers.add(new StickerData(bitmaps.get(i), layoutParams, (int) width, (int) height, padding, stickerFunctions.get(i)
                                        .getStickerWidth(), stickerFunctions.get(i).getStickerHeight(), x, y));
                                maxHeight = bitmaps.get(i).getHeight() > maxHeight ? bitmaps.get(i).getHeight() : maxHeight;
                            }

                            // mark the tallest sticker
                            for (StickerData s : stickers) {
                                if (s.bitmap.getHeight() == maxHeight) {
                                    s.largest = true;
                                    break;
                                }
                            }

                            Activity act = (Activity) StickersContainer.this.getContext();
                            Runnable newStickersWrapper = new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    long filterId = ((DarkRoom) StickersContainer.this.getContext()).getFilterId();
                                    if (longValue == filterId) {
                                        for (int i = 0; i < stickers.size(); i++) {
                                            StickersContainer.this.addSticker(stickers.get(i), stickers.get(i).largest);
                                        }
                                        setVisibility(View.VISIBLE);
                                    }
                                }
                            };
                            act.runOnUiThread(newStickersWrapper);
                        }
                    }
                    }
                }
            });

            loadStickers.setPriority(Thread.MAX_PRIORITY);
            loadStickers.start();
        }
    }

    /**
     * The view is added before setup, using the data's layout params, which are MATCH_PARENT for
     * every sticker. It is selected only if the toolbar is open, and the non-short-circuit &
     * evaluates both operands either way.
     */
    public final void addSticker(StickerData data, boolean select) {
        Sticker s = new Sticker(getContext());
        s.setOnTouchListener(this);
        stickers.add(s);
        addView(s, data.layoutParams);
        boolean selectNow = darkRoom.isToolbarOpen() & select;
        s.setup(data, bounds, selectNow);
        if (selectNow) {
            selectedSticker = s;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean ret = false;

        // While the toolbar is closed, touches are not consumed and the stickers stay still.
        if(!((DarkRoom) this.getContext()).isToolbarOpen()) {
            return ret;
        }

        int fingers = event.getPointerCount();
        int action = event.getAction();

        boolean down = fingers == 1 && action == MotionEvent.ACTION_DOWN;

        // controls must have been set through setControls before the first single-finger down,
        // since onRefresh is called without a null check.
        if (down) {
            controls.onRefresh();

            // clean up "down time" and touch event coordinates
            if (selectedSticker != null) {
                selectedSticker.resetTouch();
                selectedSticker.setDownTime(System.currentTimeMillis());
            }

            // Every sticker is tested and the last hit in list order wins; a miss keeps the
            // previous selection.
            boolean hit = false;
            Sticker select = selectedSticker;
            for (Sticker s : stickers) {
                boolean h = s.containsPoint(event.getX(), event.getY());
                if (h) {
                    selectedSticker = s;
                    hit = true;
                }
            }
            // Moves the framed bitmap from the old selection to the new one.
            if (select != selectedSticker) {
                if (select != null) {
                    select.setSelected(false);
                }
                if (selectedSticker != null) {
                    selectedSticker.setSelected(true);
                }
            }

            // setSelected does nothing when the sticker is already selected.
            if (hit) {
                selectedSticker.setSelected(true);
            }
        } else {
            // An up ends the selection only for a short tap outside the selected sticker; the
            // sticker still receives that up before the reference is dropped.
            boolean unselect = action == MotionEvent.ACTION_UP && selectedSticker != null && selectedSticker.isTap()
                    && !selectedSticker.containsPoint(event.getX(), event.getY());

            if (unselect) {
                selectedSticker.setSelected(false);
                selectedSticker.onTouch(v, event);
                selectedSticker = null;
            }
        }

        // On a down, the chosen sticker is raised above the others.
        if (down && selectedSticker != null && stickers.size() > 1) {
            if (selectedSticker != null)
                selectedSticker.bringToFront();
        }
        // Other events go to the selected sticker, whose onTouch returns true; with no selection
        // the container returns false.
        if (selectedSticker != null)
            ret = selectedSticker.onTouch(v, event);
        return ret;
    }

    /**
     * Shows the plain bitmap again but keeps the sticker as selectedSticker, so selectCurrent can
     * frame it again later.
     */
    public final void restoreSelected() {
        if (selectedSticker != null) {
            selectedSticker.resetBitmap();
        }
    }

    public final void setControls(RefreshListener controls) {
        this.controls = controls;
    }

    public final void selectCurrent() {
        if (selectedSticker != null) {
            selectedSticker.setSelected(true);
        }
    }

    public final void setCurrentSelected(boolean b) {
        if (selectedSticker != null) {
            selectedSticker.setSelected(b);
        }
    }
}
