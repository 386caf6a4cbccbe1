/*
 * Runs the photo editing screen. It takes an image from a share intent or from the launching
 * intent's data, loads a screen-sized copy in onResume, and builds the preview view, sticker
 * layer, touch-filter mask and crop view around it. Toolbar callbacks (tab visibility, touch mode,
 * crop visibility) and editor callbacks (transforms, masks, spinner) all run through listener
 * fields that change the shared views. When the user taps done, onDoneClicked optionally applies
 * the crop first, then exportAndUpload renders stickers onto the result, saves it and opens the
 * upload screen with the place recommendations merged with the filter's channels.
 */
package com.priberio.darkroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.camera.ImageManager;
import com.priberio.darkroom.sticker.StickersContainer;
import com.priberio.darkroom.touchfilters.MaskImageView;
import com.priberio.darkroom.touchfilters.MaskWrapperView;
import com.priberio.image.ImageCacheUtil;
import com.priberio.network.places.LongStringPair;
import com.priberio.network.places.PlaceLookup;
import com.priberio.network.request.MediaType;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.DoneCallback;
import com.priberio.ui.ActivityThatKnowsToManageCursor;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.ui.upload.UploadTarget;
import com.priberio.ui.widget.imageview.ZoomableImageView;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Posting multimedia flow (editing) screen.
 */
public class DarkRoom extends ActivityThatKnowsToManageCursor implements View.OnTouchListener {
    // location
    PlaceLookup recommendations;

    // post parameters
    Uri imageUri;
    /**
     * Uri of the exported image, set when the export finishes; it is saved in onSaveInstanceState
     * and read back in onCreate.
     */
    Uri saveUri;
    /**
     * Holds -1 when the post does not respond to other media; exportAndUpload only forwards it
     * when it differs from -1.
     */
    long responseToMediaId = -1;
    /**
     * Taken from the launch extras and only forwarded to the upload screen when non-null.
     */
    String mediaForComment;
    /**
     * Its name is one of "external_app", "camera" or "gallery", and is sent both as an analytics
     * parameter and as a bundle extra.
     */
    final UploadTarget postSource = new UploadTarget();
    /**
     * When set, it overrides the source name with "gallery" and always forces a fresh place
     * lookup.
     */
    private boolean isFromGallery;

    // views

    /** Cropping area */
    ZoomableImageView cropView;

    /** Mask for touch filters */
    MaskImageView maskView;
    /**
     * Parent of the mask views; it is looked up in onResume once the bitmap has loaded.
     */
    MaskWrapperView maskWrapper;

    /** Image editor used for previewing filter effects */
    DarkroomView imageEditor;

    /** Renders the edited photo */
    PhotoView photoView;
    /** Layout wrapping the photo view */
    FrameLayout photoViewWrapper;
    /** Wrapper for fixed images (stickers) */
    StickersContainer stickersContainer;
    /**
     * Captured during export so the sticker overlay can be drawn at the preview size before it is
     * scaled up.
     */
    protected ViewGroup.LayoutParams stickersLayoutParams;
    /** Original photo, not edited */
    Bitmap originalBitmap;

    /**
     * Leaves the screen at once if the user is not logged in, if a share intent has no MIME type,
     * or if the image Uri does not resolve to a real path. The bitmap itself is not loaded here;
     * onResume does that, because originalBitmap is still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.darkroom);

        if (!UserSession.getInstance().isLoggedIn()) {
            Navigation.showToastResource(this, R.string.please_log_in_to_use_that_feature, Toast.LENGTH_LONG);
            finish();
            return;
        }

        // create pictures folder
        final File pictures = new File(ImageManager.imageDirectory);
        // Makes sure the image directory exists before any export writes into it.
        if (!pictures.exists()) {
            pictures.mkdirs();
        }

        // A share intent (ACTION_SEND with EXTRA_STREAM) takes its image from the stream extra.
        // Any other intent uses its data Uri plus an optional "response_to_media_id" extra.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();

        // image shared from another app
        if (Intent.ACTION_SEND.equals(action) && extras.containsKey(Intent.EXTRA_STREAM)) {
            // A shared stream without a MIME type is rejected and the screen closes.
            if (type != null) {
                imageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                postSource.name = "external_app";
            }
            else {
                finish();
                return;
            }
        }
        else {
            imageUri = intent.getData();
            responseToMediaId = this.getIntent().getLongExtra("response_to_media_id", -1);
            postSource.name = "camera";
        }

        // With no path for imageUri the image cannot be loaded, so an error toast is shown and the
        // screen closes before any views are wired.
        if (ImageCacheUtil.getRealPathFromUri(this, imageUri, false) == null) {
            Navigation.showToastResource(this, R.string.darkroom_error_while_loading_image, Toast.LENGTH_LONG);
            finish();
            return;
        }

        // This runs after the source name is set, so a gallery image ends up labelled "gallery"
        // even when it arrived through the camera path.
        isFromGallery = extras.getBoolean("is_image_from_gallery");
        mediaForComment = extras.getString("is_media_for_comment");
        if (isFromGallery) {
            postSource.name = "gallery";
        }

        // gallery images get a new lookup, otherwise reuse the passed recommendations if they have places
        if (isFromGallery) {
            // Passed-in recommendations are reused only when they are present and have places;
            // otherwise a new lookup is started from the image Uri.
            recommendations = new PlaceLookup(getApplicationContext(), imageUri, null);
        }
        else {
            recommendations = (PlaceLookup) extras.getSerializable("channel_and_places_recommendations");
            if (recommendations == null || !recommendations.hasPlaces()) {
                recommendations = new PlaceLookup(getApplicationContext(), imageUri, null);
            }
        }

        ((Toolbar) findViewById(R.id.toolbar)).setCallback(tabVisibilityListener);
        ((Toolbar) findViewById(R.id.toolbar)).setTabListener(filterSelectedListener);
        ((Toolbar) findViewById(R.id.toolbar)).setChangeListener(cropListener);

        // Progress overlays are placed in the toolbar container, so showOverlay and hideOverlay
        // work only after this call.
        ProgressHelper.setContainer((ViewGroup) findViewById(R.id.toolbar));
        // set cropView
        cropView = (ZoomableImageView) findViewById(R.id.crop_view);

        // Restores the export Uri kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            saveUri = (Uri) savedInstanceState.getParcelable("save_uri");
        }

        ((Toolbar) findViewById(R.id.toolbar)).getFiltersWidget().setOnTouchListener(this);
    }

    /**
     * Does nothing until a touch-filter mask exists. After that, on the UI thread, it re-enters
     * filter-tab mode when a touch filter is active and the busy state has turned off, and
     * otherwise hides the mask. imageEditor is non-null here because masks are only created
     * through callbacks that the editor triggers.
     */
    public BusyListener tabVisibilityListener = new BusyListener() {
        @Override
        public final void onBusyChanged(final boolean visible) {
            if (maskView != null) {
                // restore state
                runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        if (imageEditor.getCurrentFilter().isTouchFilter() && !visible) {
                            maskWrapper.setIsFilterTab(true);
                        }
                        else {
                            maskWrapper.hideMask(false);
                        }
                    }
                });
            }
        }
    };

    private VisibilityListener cropListener = new VisibilityListener() {
        @Override
        public final void onVisibilityChanged(final boolean visible) {
            // Showing the crop view selects the current sticker; hiding it restores the earlier
            // selection.
            if (stickersContainer != null) {
                if (visible) {
                    stickersContainer.selectCurrent();
                }
                else {
                    stickersContainer.restoreSelected();
                }
            }
        }
    };

    /**
     * Keeps the sticker layer in step with the editor's frame transform. The current sticker is
     * selected unless the user has just left the crop tab for a tab other than filters. The
     * transform is applied afterwards in either case.
     */
    TransformListener transformListener = new TransformListener() {
        @Override
        public final void onTransformChanged(PriberioImageTransform transform) {
            int selectedid = ((Toolbar) findViewById(R.id.toolbar)).getSelectedTab();
            if (((Toolbar) findViewById(R.id.toolbar)).getLastTab() == R.id.crop_tab) {
                // Coming from crop, the sticker is selected only when the filters tab is now
                // selected.
                boolean app = selectedid == R.id.filters_tab;
                stickersContainer.setCurrentSelected(app);
            }
            else {
                stickersContainer.setCurrentSelected(true);
            }
            stickersContainer.applyTransform(transform);
        }

        // Clears the stickers, passing along whether the editor is loading.
        @Override
        public final void setLoading(boolean isLoading) {
            stickersContainer.clearStickers(isLoading);
        }
    };

    public final TransformListener getTransformListener() {
        return transformListener;
    }

    /**
     * Passes the tab chosen on the toolbar to the editor as its touch mode.
     */
    private TouchModeListener filterSelectedListener = new TouchModeListener() {
        @Override
        public final void onTouchModeChanged(ToolbarTab tab) {
            imageEditor.setTouchMode(tab);
        }
    };

    /**
     * Given to the stickers and masks so that their changes refresh the toolbar widget.
     */
    RefreshListener toolbarActionListener = new RefreshListener() {
        @Override
        public final void onRefresh() {
            ((Toolbar) findViewById(R.id.toolbar)).refreshWidget();
        }
    };

    /**
     * Called by the editor, possibly off the UI thread, so all view work is posted through
     * runOnUiThread. With a mask available, the preview in place and the filters tab selected, it
     * recycles the old mask bitmap and adds a new mask of the given size and scale. With no mask
     * available, it clears the wrapper and recycles the editor's bitmap. A mask that is available
     * while another tab is selected is ignored.
     */
    MaskUpdater maskListener = new MaskUpdater() {
        @Override
        public final void applyMask(final boolean maskAvailable, final BitmapReadyListener listener, final int maskWidth,
                final int maskHeight, final int scaleFactor) {
            // adds a new mask view while the filters tab is shown, removes the masks when none is available
            runOnUiThread(new SafeRunnable() {
                private final boolean maskAdded = false;

                @Override
                public void safeRun() {
                    if (maskAvailable && photoViewWrapper != null
                            && ((Toolbar) findViewById(R.id.toolbar)).getSelectedTab() == R.id.filters_tab) {
                        if (!maskAdded) {
                            // The previous mask bitmap is recycled before maskView is replaced;
                            // after the field is overwritten it can no longer be reached.
                            if (maskView != null && maskView.getAttachedBitmap() != null
                                    && !maskView.getAttachedBitmap().isRecycled()) {
                                maskView.getAttachedBitmap().recycle();
                            }
                            maskView = new MaskImageView(DarkRoom.this, listener, maskWidth, maskHeight, scaleFactor);

                            maskView.setOnFiltersRollerVisibilityChangedListener(toolbarActionListener);
                            // Sizes the new mask with the same fitting rule as the preview so the
                            // two line up.
                            maskWrapper.addMask(maskView, computeLayoutParams(maskView.getAttachedBitmap()), true);
                        }
                    }
                    else if (!maskAvailable) {
                        // Clears every mask view before the editor's bitmap is recycled.
                        maskWrapper.removeAllViews();
                        if (imageEditor.getBitmap() != null && !imageEditor.getBitmap().isRecycled()) {
                            imageEditor.getBitmap().recycle();

                        }
                    }
                }
            });
        }
    };

    /**
     * Computes the desired layout parameters based on the bitmap's dimensions and app's display parameters.
     *
     * @param bitmap
     *            The bitmap for which layout parameters are computed.
     * @return The computed bitmap's layout.
     */
    private FrameLayout.LayoutParams computeLayoutParams(final Bitmap bitmap) {
        // The available area is the screen's shorter side by its longer side, minus the top bar
        // and the toolbar with subtools. Example: 1080 by 1920 with bars of 100 and 300 gives 1080
        // by 1520, a ratio of about 0.71.
        int swidth = DisplayUtils.shorterSidePx;
        int sheight = DisplayUtils.longerSidePx
                - getResources().getDimensionPixelSize(R.dimen.darkroom_toolbar_with_subtools_height)
                - getResources().getDimensionPixelSize(R.dimen.darkroom_top_bar_height);

        // Comparing the two ratios decides which side limits the fit. A 4000 by 3000 image (1.33)
        // is wider than the area, so its width fills it.
        double sratio = (double) swidth / (double) sheight;
        double bratio = (double) bitmap.getWidth() / (double) bitmap.getHeight();

        boolean window = true;
        // if image.width smaller than window.width
        if (bratio < sratio) {
            // For images narrower than the area, the subtools height is given back to the area and
            // the ratio is recomputed. Example: a 1000 by 2000 image (0.5) with subtools of 120
            // gets an area of 1080 by 1640.
            window = false;
            // use higher also - sub bar height
            sheight += getResources().getDimensionPixelSize(R.dimen.darkroom_subtools_height);
            sratio = (double) swidth / (double) sheight;
        }

        // round to the nearest pixel
        if (bratio > sratio) {
            // use full width
            sheight = (int) ((double) swidth / bratio + 0.5);
        }
        else {
            // use full height
            swidth = (int) ((double) sheight * bratio + 0.5);
        }

        // keep both dimensions even
        if (!CommonUtils.isEven(swidth)) {
            // Odd sizes drop by one pixel. Example: 1080 by 0.75 rounds to a height of 1440, which
            // stays; a width of 821 becomes 820.
            swidth -= 1;
        }
        if (!CommonUtils.isEven(sheight)) {
            sheight -= 1;
        }

        // The fitted size is centred inside the wrapper. Continuing the examples: 4000 by 3000
        // gives 1080 by 810, and 1000 by 2000 gives 820 by 1640.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(swidth, sheight);
        params.gravity = Gravity.CENTER;

        // Sets photoViewWrapper's padding as a side effect, so the wrapper must be found before
        // this runs. Images that use the window keep room for the full toolbar; narrow ones keep
        // room for the bottom bar only.
        int top_bar = getResources().getDimensionPixelSize(R.dimen.darkroom_top_bar_height);
        // add padding for upper/bottom toolbars
        if (window) {
            photoViewWrapper.setPadding(0, top_bar, 0,
                    getResources().getDimensionPixelSize(R.dimen.darkroom_toolbar_with_subtools_height));
        }
        else {
            photoViewWrapper.setPadding(0, top_bar, 0,
                    getResources().getDimensionPixelSize(R.dimen.darkroom_bottom_bar_height));
        }
        return params;
    }

    /**
     * Shows or hides the outer crop wrapper; GONE removes it from layout entirely.
     */
    public final void setCropVisibility(boolean visible) {
        FrameLayout cropWrapper = (FrameLayout) findViewById(R.id.crop_view_wrapper_outer);
        cropWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void applyFilter(ImageFilter filter) {
        imageEditor.setFilter(filter);
    }

    final DarkroomView getImageEditor() {
        return imageEditor;
    }

    /**
     * When crop is active the cropped overlay is applied first, and export starts only from
     * applyEdits' callback, so the export sees the crop.
     */
    final void onDoneClicked() {
        // if crop active, set overlay bitmap and callback the export task
        if (((Toolbar) findViewById(R.id.toolbar)).isCropActive()) {
            applyEdits(true, new DoneCallback() {
                @Override
                public final void onDone() {
                    exportAndUpload();
                }
            });
        }
        else {
            exportAndUpload();
        }
    }

    /**
     * Exports the filtered image as a bitmap file and starts the upload process.
     */
    final void exportAndUpload() {
        // The overlay stays up until ExportTask reports back through the result listener.
        ProgressHelper.showOverlay();
        // The editor delivers the final bitmap asynchronously; stickers are drawn onto it before
        // export.
        imageEditor.setResult(new BitmapCallback() {
            @Override
            public final void onBitmapReady(Bitmap bitmap) {

                // render stickers onto the image
                if (imageEditor.getCurrentFilter().hasStickers()) {

                    // convert sticker (that is added as a view) to bitmap
                    stickersLayoutParams = stickersContainer.getLayoutParams();
                    // The sticker layer is drawn at its preview size onto a transparent ARGB
                    // bitmap, and restoreSelected is called just before drawing.
                    Bitmap overlayBitmap = Bitmap.createBitmap(stickersLayoutParams.width,
                            stickersLayoutParams.height, Bitmap.Config.ARGB_8888);
                    overlayBitmap.eraseColor(getResources().getColor(R.color.transparent));
                    Canvas sc = new Canvas(overlayBitmap);
                    stickersContainer.restoreSelected();
                    stickersContainer.draw(sc);

                    // scale sticker to final image size
                    Bitmap scaledSticker = Bitmap.createScaledBitmap(overlayBitmap, bitmap.getWidth(),
                            bitmap.getHeight(), true);

                    // draw sticker onto final image
                    Canvas canvas = new Canvas(bitmap);
                    // The scaled overlay covers the whole result, source rectangle to destination
                    // rectangle. Canvas needs the result bitmap to be mutable.
                    canvas.drawBitmap(scaledSticker,
                            new Rect(0, 0, scaledSticker.getWidth(), scaledSticker.getHeight()), new Rect(0, 0,
                                    bitmap.getWidth(), bitmap.getHeight()), new Paint());
                    // The scaled copy is only needed for this draw, so it is recycled straight
                    // away.
                    scaledSticker.recycle();
                }

                // Runs once the exported file exists: it hides the overlay, stores the Uri, logs
                // the edit choices, merges channels into the places and opens the upload screen.
                CropResultListener l = new CropResultListener() {
                    @Override
                    public void onResult(Uri uri) {
                        ProgressHelper.hideOverlay();
                        saveUri = uri;

                        // The tilt-shift label is "none" unless the renderer is ready. In that
                        // case it is "circle" or "rectangle", depending on the renderer's own
                        // isReady.
                        String tiltShiftName = "none";
                        if (imageEditor.isRendererReady()) {
                            tiltShiftName = imageEditor.getRenderer().isReady() ? "circle" : "rectangle";
                        }

                        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.DARKROOM_USE_ACTION_TAP,
                                new EventParam("enhancement_name", imageEditor.getMode().getLabel()),
                                new EventParam("filter_name", imageEditor.getCurrentFilter().getName()
                                        .toLowerCase(Locale.US)),
                                new EventParam(
                                        "frame_name",
                                        (imageEditor.getTransformFilter() != null) ? imageEditor.getTransformFilter()
                                                .getName() : "none"),
                                new EventParam("tilt_shift_name", tiltShiftName), new EventParam(
                                        "post_source", postSource.name), new EventParam(
                                        "cropped", imageEditor.hasOverlayBitmap() ? "Yes" : "No"));

                        // add the current filter's channels to the recommended places
                        List<PriberioChannel> channels = imageEditor.getCurrentFilter().getChannels();
                        // Merging happens only when the lookup has places and the filter has
                        // channels. Each channel whose id is not among the places is inserted at
                        // index 0, so missing channels A then B leave the list as B, A, followed
                        // by the old places.
                        if (recommendations.hasPlaces() && channels != null && !channels.isEmpty()) {
                            List<LongStringPair> places = recommendations.getPlaces();
                            // A null list is replaced by a local one sized for the channels.
                            if (places == null) {
                                places = new ArrayList<LongStringPair>(channels.size());
                            }
                            // add missing channels
                            for (PriberioChannel c : channels) {
                                boolean isMissingChannel = true;
                                for (LongStringPair m : places) {
                                    if (m.id == c.getId()) {
                                        isMissingChannel = false;
                                        break;
                                    }
                                }
                                if (isMissingChannel) {
                                    // add missing channel to the list
                                    places.add(0, new LongStringPair(c.getId(), c.getName()));
                                }
                            }
                        }

                        // Carries the recommendations, the post type and the image source. The
                        // response id is added only when it is not -1, and the filter id only when
                        // it is positive.
                        Bundle nextBundle = new Bundle();
                        nextBundle.putSerializable("channel_and_places_recommendations", recommendations);
                        if (responseToMediaId != -1) {
                            nextBundle.putLong("response_to_media_id", responseToMediaId);
                        }
                        nextBundle.putString("post_type", MediaType.PHOTO.name());
                        ImageFilter currentFilter = imageEditor.getCurrentFilter();
                        if (currentFilter != null && currentFilter.getId() > 0) {
                            nextBundle.putLong("chosen_filter_id", currentFilter.getId());
                        }
                        nextBundle.putString("flurry_statistic_image_source", postSource.name);
                        if (mediaForComment != null) {
                            nextBundle.putString("is_media_for_comment", mediaForComment);
                        }

                        // Request code 0 routes the upload screen's result back to
                        // onActivityResult.
                        Navigation.newActivityBuilder(DarkRoom.this, MediaUploadScreen.class)
                                .setExtras(nextBundle)
                                .setData(uri)
                                .setTransitionAnimations(new Integer[] { R.anim.slide_in_right, R.anim.slide_out_left })
                                .setRequestCode(0)
                                .start();
                    }
                };
                // ExportTask receives the result bitmap together with the source Uri and calls the
                // listener with the saved file's Uri.
                ExportTask task = new ExportTask(DarkRoom.this, imageUri, l);
                task.execute(bitmap);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onCreate so the exported Uri survives recreation.
        outState.putParcelable("save_uri", saveUri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imageEditor != null)
            imageEditor.pause();
        // Hides the overlay so none is left showing while the screen is paused.
        ProgressHelper.hideOverlay();
    }

    /**
     * Loads the bitmap and builds all preview views on the first resume only (originalBitmap is
     * null). Every later resume takes the filter channels back out of the place list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (imageEditor != null)
            imageEditor.resume();

        if (originalBitmap == null) {
            ProgressHelper.showOverlay();
            BitmapLoadListener listener = new BitmapLoadListener() {
                @Override
                public final void onLoaded(Bitmap bitmap) {
                    // A failed load shows an error and closes the screen before any view is set
                    // up.
                    if (bitmap == null) {
                        Navigation.showToastResource(DarkRoom.this, R.string.darkroom_error_while_loading_image,
                                Toast.LENGTH_LONG);
                        finish();
                        return;
                    }
                    originalBitmap = bitmap;

                    // Wrappers are looked up here because computeLayoutParams sets padding on
                    // photoViewWrapper.
                    photoViewWrapper = (FrameLayout) findViewById(R.id.photo_view_wrapper);
                    maskWrapper = (MaskWrapperView) findViewById(R.id.mask_view_wrapper);
                    // The preview, the sticker layer and the editor all share these fitted params,
                    // so their coordinates match.
                    FrameLayout.LayoutParams params = computeLayoutParams(bitmap);
                    photoView = new PhotoView(DarkRoom.this);
                    photoViewWrapper.addView(photoView, 0, params);

                    stickersContainer = (StickersContainer) findViewById(R.id.stickers_container);
                    Rect previewRect = new Rect(0, 0, params.width, params.height);
                    stickersContainer.setControls(toolbarActionListener);
                    stickersContainer.setup(previewRect, DarkRoom.this);
                    stickersContainer.setLayoutParams(params);

                    // The editor draws into photoView and gets the spinner, transform and mask
                    // listeners that drive the rest of the screen. The overlay shown before the
                    // load is hidden when the base bitmap is set.
                    imageEditor = new DarkroomView(photoView);
                    imageEditor.setSpinnerListener(progressListener);
                    imageEditor.setSize(params.width, params.height);
                    imageEditor.setBaseBitmap(bitmap, new DoneCallback() {

                        @Override
                        public void onDone() {
                            ProgressHelper.hideOverlay();
                        }
                    });
                    imageEditor.setTransformListener(transformListener);
                    imageEditor.setMaskUpdater(maskListener);

                    // setup crop view inner wrapper as a square of the smaller available side
                    int swidth = DisplayUtils.shorterSidePx;
                    int sheight = DisplayUtils.longerSidePx
                            - getResources().getDimensionPixelSize(R.dimen.darkroom_toolbar_with_subtools_height)
                            - getResources().getDimensionPixelSize(R.dimen.darkroom_top_bar_height);

                    // The inner crop wrapper is a square whose side is the smaller of the two
                    // available sides. With 1080 by 1520 the ratio is under 1, so the square is
                    // 1080 by 1080.
                    if (!((double) swidth / (double) sheight < 1.0)) {
                        swidth = sheight;
                    }
                    FrameLayout cropWrapperInner = (FrameLayout) findViewById(R.id.crop_view_wrapper_inner);
                    FrameLayout.LayoutParams cropWrapperParams = (FrameLayout.LayoutParams) cropWrapperInner
                            .getLayoutParams();
                    cropWrapperParams.width = swidth;
                    cropWrapperParams.height = swidth;
                    cropWrapperInner.setLayoutParams(cropWrapperParams);
                    // The crop view always starts from the full loaded bitmap.
                    cropView.setImageBitmap(bitmap);
                }
            };
            ScreennailLoader loader = new ScreennailLoader(this, listener);
            loader.execute(imageUri);
        }

        // Runs only after the editor exists. It removes from the list returned by getPlaces every
        // place whose id matches a channel of the current filter, which are the ids
        // exportAndUpload may have prepended.
        if (imageEditor != null) {
            // filter channels
            List<PriberioChannel> fChannels = new ArrayList<PriberioChannel>();
            if (imageEditor.getCurrentFilter() != null) {
                fChannels = imageEditor.getCurrentFilter().getChannels();
            }
            // list of places
            List<LongStringPair> places = recommendations.getPlaces();
            // drop places that are channels of the current filter
            if (fChannels != null && !fChannels.isEmpty() && places != null && !places.isEmpty()) {
                // Matches are collected first and removed afterwards, because removing while
                // iterating would throw.
                List<LongStringPair> removedPlaces = new ArrayList<LongStringPair>();
                for (LongStringPair p : places) {
                    for (PriberioChannel c : fChannels) {
                        if (c.getId() == p.id) {
                            removedPlaces.add(p);
                            break;
                        }
                    }
                }
                places.removeAll(removedPlaces);
            }
        }
    }

    /**
     * Editor spinner changes may arrive off the UI thread, so the overlay is toggled through
     * runOnUiThread.
     */
    public SpinnerListener progressListener = new SpinnerListener() {
        @Override
        public final void onSpinnerToggled(final boolean isLoading) {
            runOnUiThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    if (isLoading)
                        ProgressHelper.showOverlay();
                    else
                        ProgressHelper.hideOverlay();
                }
            });
        }
    };

    /**
     * Any result other than cancel from the upload screen is passed back and this screen closes. A
     * cancel keeps the editor open with its edits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            // pass the result on
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When the toolbar does not take the back press by closing a sub tab, editing is
        // cancelled.
        if (!((Toolbar) findViewById(R.id.toolbar)).clickSubTabIfSelected())
            cancel();
    }

    /**
     * Cancels editing and closes the screen.
     */
    public final void cancel() {
        // The caller sees RESULT_CANCELED, just as with a cancelled upload.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Switches the editor between the cropped and the original bitmap. It refits the stickers, the
     * preview and the editor size to the new aspect ratio, rebuilds any touch-filter mask at that
     * size, and sets or clears the overlay. The callback runs after the overlay is set.
     */
    public final void applyEdits(final boolean cropped, final DoneCallback callback) {
        Bitmap bitmap = cropped ? cropView.getCroppedBitmap() : originalBitmap;

        // Calling computeLayoutParams also updates the wrapper padding for the new aspect ratio.
        FrameLayout.LayoutParams params = computeLayoutParams(bitmap);
        Rect previewRect = new Rect(0, 0, params.width, params.height);
        stickersContainer.setControls(toolbarActionListener);
        stickersContainer.setup(previewRect, this);
        stickersContainer.setLayoutParams(params);

        photoView.setLayoutParams(params);
        imageEditor.setSize(params.width, params.height);
        // Hidden again in the setOverlayBitmap callback.
        ProgressHelper.showOverlay();

        // Only an existing mask under a touch filter is rebuilt; otherwise no mask is added.
        if (maskView != null) {
            ImageFilter filter = imageEditor.getCurrentFilter();
            if (filter != null && filter.isTouchFilter()) {
                runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        if (maskView != null && maskView.getAttachedBitmap() != null
                                && !maskView.getAttachedBitmap().isRecycled()) {
                            maskView.getAttachedBitmap().recycle();
                        }
                        // The right-hand side reads the done listener from the old mask before the
                        // field is replaced, so the listener carries over to the new mask.
                        maskView = new MaskImageView(DarkRoom.this, maskView.getOnMaskDoneListener(), params);

                        maskView.setOnFiltersRollerVisibilityChangedListener(toolbarActionListener);
                        maskWrapper.addMask(maskView, params, true);
                        maskWrapper.hideMask(false);
                        // The rebuilt mask's bitmap becomes the editor's source, so touch edits
                        // follow the new size.
                        imageEditor.setSourceBitmap(maskView.getAttachedBitmap());
                    }
                });
            }

        }

        // set the cropped bitmap as overlay, or clear it when not cropped
        imageEditor.setOverlayBitmap(!cropped ? null : bitmap, new DoneCallback() {
            // Without a crop the crop view's zoom is reset. The crop view is hidden in both cases,
            // and the callback runs last.
            @Override
            public void onDone() {
                ProgressHelper.hideOverlay();
                if (!cropped)
                    cropView.resetZoom();
                setCropVisibility(false);

                if (callback != null)
                    callback.onDone();
            }
        });
    }

    /**
     * Only removes something when a mask exists and the current filter is a touch filter; the view
     * is found by its "view_tag" tag.
     */
    public final void removeFilterMask() {
        if (maskView != null) {
            ImageFilter filter = imageEditor.getCurrentFilter();
            if (filter != null && filter.isTouchFilter())
                photoViewWrapper.removeView(photoViewWrapper.findViewWithTag("view_tag"));
        }
    }

    /**
     * Needs an editor with a current filter.
     */
    public final long getFilterId() {
        return imageEditor.getCurrentFilter().getId();
    }

    /**
     * Returns whether the toolbar's filter tab is active.
     */
    public final boolean isToolbarOpen() {
        return ((Toolbar) findViewById(R.id.toolbar)).isFilterTabActive();
    }

    /**
     * Forwards touches on the filter chooser to the sticker layer, but only while the current
     * filter has stickers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean handled = false;
        if (v.getId() == R.id.filters_choser_widget && imageEditor.getCurrentFilter().hasStickers()
                && stickersContainer != null) {
            // The copy puts the raw screen coordinates in place of the chooser-relative ones.
            MotionEvent event = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(), e.getRawX(),
                    e.getRawY(), e.getPressure(), e.getSize(), e.getMetaState(), e.getXPrecision(), e.getYPrecision(),
                    e.getDeviceId(), e.getEdgeFlags());
            handled = stickersContainer.onTouch(v, event);
            // The copy is recycled after the sticker layer has handled it.
            event.recycle();
        }
        // Returns false when nothing was forwarded, so the filter widget handles the touch as
        // usual.
        return handled;
    }
}
