/*
 * Builds a promotional poster of the user's profile with GL, shows it and shares it. onCreateView
 * reads the share_target argument, sizes the GL view to a 0.6 width-to-height ratio and fills in
 * the description text. Once the tab is initialized, setupTabs either reuses an already composed
 * photoBitmap or downloads the profile picture on a new thread; it then queues composeTeaser on
 * the GL view's thread. A post click queues the Instagram file build on that same thread, then
 * picks a share route on the UI thread. onTabHidden queues the bitmap release there too, so
 * GL-side state is touched in queue order.
 */
package com.priberio.ui.fragmenttabs.sharepromo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.camera.CameraUtils;
import com.priberio.camera.ImageManager;
import com.priberio.darkroom.BitmapSaver;
import com.priberio.darkroom.GlTextures;
import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.filters.FacebookTeaserComposeFilter;
import com.priberio.darkroom.filters.ViewportFilter;
import com.priberio.darkroom.render.EffectRenderer;
import com.priberio.global.GlobalContext;
import com.priberio.gl.GlRenderView;
import com.priberio.image.ImageCacheUtil;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.ShareCallback;
import com.priberio.socialnetwork.SharingController;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.BaseTabFragment;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.textbox.TextBox;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;
import com.priberio.util2.SocialHelper;
import com.priberio.util2.UrlCallback;
import com.priberio.widget.FontManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fragment holding the share promotion.
 */
public class ShareTeaserFragment extends BaseTabFragment implements View.OnClickListener {

    // Statics.

    private static final float TEASER_PHOTO_SIZE = 0.6f;

    // Main views.

    GlRenderView teaserView;
    /**
     * Pixel width of both the teaser view and the GL canvas, set in onCreateView;
     * createTextTexture also measures the slogan against it.
     */
    int teaserWidth;

    // Share target.

    ShareTarget shareTarget;
    /**
     * True for any target except ALL_CONNECTED.
     */
    boolean hasTarget;
    /**
     * Checked once per view creation by package name; it picks the ALL_CONNECTED text when nothing
     * is connected, and decides whether a post click builds instagramPhotoFile.
     */
    boolean instagramInstalled;

    // GL stuff.

    Size canvasSize;
    /**
     * Renders the avatar texture into backgroundImage in composeTeaser, using the canvas size for
     * both input and output.
     */
    EffectRenderer imageProcessor;
    Size frameSize;
    Size overlaySize;
    /**
     * GL texture wrappers filled in composeTeaser; frameImage, titleImage and sloganImage are each
     * full-canvas textures made by placed, with their content drawn into one region.
     */
    TextureHolder frameImage, avatarImage, logoImage, stickerImage, sloganImage, titleImage, borderImage, shadowImage, watermarkImage, backgroundImage;

    // Bitmaps.

    Bitmap avatarBitmap,
           logoBitmap,
           sloganBitmap,
           shareBitmap,
           backgroundBitmap,
           photoBitmap,        // The teaser image that gets shared.
           profileBitmap;

    // External photo files.

    File cachedPhotoFile; // The file shared to other apps.
    /**
     * Rebuilt on every post click; it is null when Instagram is not installed, and shareImage then
     * falls back to the chooser.
     */
    File instagramPhotoFile; // The file with the instagram photo.

    // Misc.

    SmartActivity smartActivity;
    /**
     * Written both by the fetch callback and by the session fallback; it keeps its value across
     * calls.
     */
    String profilePictureUrl;

    // -----------------------------------------------------------------------
    // - VIEW
    // -----------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read target.
        String target = getArguments() == null ? null : getArguments().getString("share_target");
        // An empty or missing argument means ALL_CONNECTED; any other string must match a constant
        // name exactly, or valueOf throws IllegalArgumentException.
        shareTarget = TextUtils.isEmpty(target) ? ShareTarget.ALL_CONNECTED : ShareTarget.valueOf(target);
        hasTarget = shareTarget != ShareTarget.ALL_CONNECTED;

        rootView = (ViewGroup) inflater.inflate(R.layout.facebook_teaser, container, false);

        // Render surface for the teaser.
        teaserView = new GlRenderView(inflater.getContext());
        FrameLayout teaserContainer = (FrameLayout) rootView.findViewById(R.id.teaser_container);

        // The teaser fits a 0.6 ratio inside the screen's short-by-long rectangle, e.g. 1080x1920
        // (ratio 0.5625) gives width 1080 and h = 1080/0.6 = 1800, while 1200x1600 (0.75) keeps h
        // 1600 and gives width 960.
        int w = DisplayUtils.shorterSidePx;
        int h = DisplayUtils.longerSidePx;
        if (TEASER_PHOTO_SIZE > (double) w / (double) h) {
            // Set width first.
            teaserWidth = w;
            h = (int) ((double) w / TEASER_PHOTO_SIZE + .5);
        } else {
            // Set height first.
            teaserWidth = (int) ((double) h * TEASER_PHOTO_SIZE + .5);
        }

        // This size is shared by every GL texture and by the text bitmaps, so all layers line up.
        canvasSize = new Size(teaserWidth, h);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(teaserWidth, h);
        p.gravity = Gravity.CENTER;
        teaserContainer.addView(teaserView, p);

        rootView.findViewById(R.id.post_to_social_networks).setOnClickListener(this);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        instagramInstalled = CommonUtils.isPackageInstalled("com.instagram.android");

        TextView tv = (TextView) rootView.findViewById(R.id.description);

        // The string holds a {to} placeholder that is replaced with the network names at the end.
        final String postTo = getString(R.string.post_to);

        String networks = "";

        // A single target names just that network; ANOTHER_APP sets its own text and skips the
        // placeholder replacement.
        switch (shareTarget) {
            case FACEBOOK:
                networks = getString(R.string.welcome_screen_facebook);
                break;
            case TWITTER:
                networks = getString(R.string.welcome_screen_twitter);
                break;
            case VKONTAKTE:
                networks = getString(R.string.welcome_screen_vkontakte);
                break;
            case ODNOKLASSNIKI:
                networks = getString(R.string.welcome_screen_odnoklassniki);
                break;
            case INSTAGRAM:
                networks = getString(R.string.instagram);
                break;
            case ANOTHER_APP:
                tv.setText(getString(R.string.facebook_teaser_promote_user_to_share_to_another_app_dialog_title));
                return rootView;
            case ALL_CONNECTED:

                // These are the same four session checks that shareToNetworks uses for
                // ALL_CONNECTED.
                boolean fb = UserSession.getInstance().isFacebookSessionOpen(),
                        tw = UserSession.getInstance().getTwitterTokens() != null,
                        vk = UserSession.getInstance().getVkontakteAccessToken() != null,
                        ok = UserSession.getInstance().isOdnoklassnikiLoggedIn();

                // With no connected network, the text names Instagram if it is installed, or else
                // shows the share-to-another-app text and returns.
                if (!fb && !tw && !vk && !ok) {
                    if (instagramInstalled) {
                        networks += getString(R.string.instagram);
                    } else {
                        tv.setText(getString(R.string.action_btn_share_to_another_app));
                        return rootView;
                    }
                } else {
                    // added puts ", " only between names, so Facebook plus VKontakte gives the two
                    // strings joined by one comma.
                    boolean added = false;
                    if (fb) {
                        networks += getString(R.string.welcome_screen_facebook);
                        added = true;
                    }
                    if (tw) {
                        networks += (added ? ", " : "") + getString(R.string.welcome_screen_twitter);
                        added = true;
                    }
                    if (vk) {
                        networks += (added ? ", " : "") + getString(R.string.welcome_screen_vkontakte);
                        added = true;
                    }
                    if (ok) {
                        networks += (added ? ", " : "") + getString(R.string.welcome_screen_odnoklassniki);
                        added = true;
                    }
                }

                break;

        }

        // Every {to} occurrence is replaced; ANOTHER_APP and the no-network, no-Instagram case
        // have already returned.
        tv.setText(postTo.replaceAll("\\{to\\}", networks));

        return rootView;
    }

    /**
     * Downloads the user's profile picture.
     * Blocking call, call from worker thread.
     *
     * @return The downloaded picture.
     */
    final Bitmap downloadProfilePicture() {
        boolean needProfilePic = false;
        if (UserSession.getInstance().isFacebookSessionOpen()) {
            // The callback stores its URL in the field, so the check below sees it only if the URL
            // arrived before fetchFacebookPicture returned or was left by an earlier call.
            SocialHelper.fetchFacebookPicture(new UrlCallback() {
                @Override
                public void onUrlReceived(String url) {
                    profilePictureUrl = url;
                }
            });
            // Fall back to the session's picture while no Facebook URL is known.
            if (profilePictureUrl == null) {
                needProfilePic = true;
            }
        } else {
            needProfilePic = true;
        }
        if (needProfilePic) {
            // This is the session user's large picture URL, used when there is no Facebook session
            // or no URL is known yet.
            profilePictureUrl = UserSession.getInstance().getMe().getLargeUserPicUrl();
        }

        URL url = null;
        // A malformed URL string leaves url null, and that null is passed on unchanged.
        try {
            url = new URL(profilePictureUrl);
        } catch (MalformedURLException ex) {
        }

        // The result becomes avatarBitmap in setupTabs; composeTeaser replaces a null result with
        // the placeholder asset.
        return ImageCacheUtil.downloadBitmap(url);
    }

    /**
     * Returns null if the asset cannot be opened or decoded; the stream is closed in every case.
     */
    private static Bitmap loadAssetBitmap(String path) {
        Bitmap bmp = null;
        InputStream stream = null;
        try {
            stream = GlobalContext.getInstance().getAssets().open(path);
            bmp = BitmapFactory.decodeStream(stream);
        } catch (IOException ignore) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return bmp;
    }

    /**
     * Draws the teaser centered on a square dark canvas and saves it as a JPEG.
     */
    private File createInstagramPhotoFile() {
        // The square copies the photo's bitmap config. The photo is scaled to the square's height
        // and centered horizontally.
        Bitmap square = Bitmap.createBitmap(1200, 1200, photoBitmap.getConfig());
        Canvas canvas = new Canvas(square);
        canvas.drawColor(getResources().getColor(R.color.priberio_dark));
        // For a 1152x1920 poster, scaledWidth = round(1200*1152/1920) = 720 and left = 240, so the
        // photo spans 240..960 and the dark fill shows on both sides.
        int scaledWidth = Math.round(1200f * photoBitmap.getWidth() / photoBitmap.getHeight());
        int left = (1200 - scaledWidth) / 2;
        canvas.drawBitmap(photoBitmap, null, new Rect(left, 0, left + scaledWidth, 1200), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The name comes from the current time, so each click writes a new file.
        String name = CameraUtils.createFileName(System.currentTimeMillis(), false);
        File file = new BitmapSaver(GlobalContext.getInstance())
                .save(square, ImageManager.imageDirectory, name, Bitmap.CompressFormat.JPEG);
        // Only the square is recycled; photoBitmap stays for later clicks.
        square.recycle();
        return file;
    }

    /**
     * Renders a line of text into a texture sized relative to the canvas.
     *
     * @return The id of the created texture.
     */
    private int createTextTexture(String text, float widthRatio, float heightRatio, int colorRes, int fontId, int textSize, boolean alignLeft) {
        TextureHolder texture = new TextureHolder();
        // Sizes are fractions of the canvas, e.g. 1080x1800 with ratios 1 and 0.1 gives a 1080x180
        // bitmap.
        int width = Math.round(canvasSize.width * widthRatio);
        int height = Math.round(canvasSize.height * heightRatio);
        int color = getResources().getColor(colorRes);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A transparent background lets only the glyphs show when the layers are composed.
        bitmap.eraseColor(0);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(FontManager.getTypeface(getActivity(), fontId));
        Paint.Align align = alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT;
        // Only the slogan is shrunk, and it is recognized by comparing the text with the slogan
        // string.
        if (text.equals(getResources().getString(R.string.facebook_teaser_slogan_text))) {
            // Shrink the slogan when it comes close to the teaser's width.
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Right-aligned, with teaserWidth 1080, bounds.left 2 and padding 40: ratio =
            // 1078/1120 ≈ 0.96, which is above 0.82, so the size becomes 0.96*textSize; a ratio of
            // 1.1 gives 2-1.1 = 0.9.
            double ratio = (double) (alignLeft ? bounds.right : teaserWidth - bounds.left) / (teaserWidth
                    + getResources().getDimensionPixelSize(R.dimen.facebook_teaser_slogen_right_padding));
            if (ratio > 0.82) {
                paint.setTextSize((int) ((ratio > 1.0 ? 2.0 - ratio : ratio) * textSize));
            }
        }
        paint.setTextAlign(align);
        // The baseline sits at 90% of the height; right-aligned text ends at the bitmap's right
        // edge.
        canvas.drawText(text, alignLeft ? 0 : width, Math.round(height * 0.9F), paint);
        // The bitmap is recycled once uploaded, and only the texture id leaves this method.
        texture.setTextureId(GlTextures.fromBitmap(bitmap));
        bitmap.recycle();
        return texture.getTextureId();
    }

    /**
     * Composes the profile poster on the GL thread and shows it on the teaser view: the avatar
     * blurred over the whole poster, the avatar itself in the middle, the user's name below it and
     * the slogan above. The poster is kept as photoBitmap and saved as cachedPhotoFile for sharing;
     * then the post button shows.
     */
    final void composeTeaser() {
        if (avatarBitmap == null) {
            // No picture to download: the placeholder avatar.
            avatarBitmap = loadAssetBitmap("teaser/avatar.png");
        }
        int width = canvasSize.width, height = canvasSize.height;
        // A fraction of the canvas width; the height fraction avatarSide*width/height keeps the
        // avatar square, e.g. on 1080x1800 it is 0.36, giving 648x648 px starting 20% in from the
        // left and 30% up from the bottom.
        float avatarSide = 0.6f;
        avatarImage = new TextureHolder();
        avatarImage.setTextureId(GlTextures.fromBitmap(avatarBitmap));
        backgroundImage = new TextureHolder();
        // The renderer is started before it renders the avatar texture into backgroundImage.
        imageProcessor = new EffectRenderer(null, false, canvasSize, canvasSize);
        imageProcessor.start(true);
        imageProcessor.render(avatarImage.getTextureId(), backgroundImage);
        frameImage = placed(avatarImage.getTextureId(), (1 - avatarSide) / 2, 0.3f, avatarSide, avatarSide * width / height);
        int textSize = getResources().getDimensionPixelSize(R.dimen.font_size_big);
        // The username is left-aligned with font 2 in a strip 15% up from the bottom; the slogan
        // is right-aligned in a strip at 85%, shifted left so its right edge sits at 95% of the
        // width.
        titleImage = placed(createTextTexture(UserSession.getInstance().getMe().getUsername(), 1f, 0.1f, R.color.white, 2, textSize, true),
                0.05f, 0.15f, 1f, 0.1f);
        sloganImage = placed(createTextTexture(getString(R.string.facebook_teaser_slogan_text), 1f, 0.1f, R.color.white, 0, textSize, false),
                -0.05f, 0.85f, 1f, 0.1f);
        TextureHolder poster = new TextureHolder();
        poster.setTextureId(GlUtils.createTexture(width, height));
        // The four full-canvas layers are passed in the order background, avatar, title, slogan,
        // and drawn into the poster texture.
        new FacebookTeaserComposeFilter(canvasSize, canvasSize).render(new int[] { backgroundImage.getTextureId(),
                frameImage.getTextureId(), titleImage.getTextureId(), sloganImage.getTextureId() }, poster.getTextureId());
        // A non-null photoBitmap marks the poster as composed; setupTabs and the post click both
        // test it.
        photoBitmap = GlUtils.readTexture(poster.getTextureId(), width, height, null);
        // This JPEG is the file sent to Twitter and to the app chooser.
        cachedPhotoFile = new BitmapSaver(GlobalContext.getInstance()).save(photoBitmap, ImageManager.imageDirectory,
                CameraUtils.createFileName(System.currentTimeMillis(), false), Bitmap.CompressFormat.JPEG);
        // composeTeaser runs on the GL thread, so the button change is posted to the UI thread.
        smartActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.post_to_social_networks_btn_container).setVisibility(View.VISIBLE);
            }
        });
    }

    /** A poster-sized texture with the texture drawn in the given part of it (fractions, from the bottom left). */
    private TextureHolder placed(int texture, float x, float y, float width, float height) {
        // Each call allocates a new canvas-sized texture.
        TextureHolder holder = new TextureHolder();
        holder.setTextureId(GlUtils.createTexture(canvasSize.width, canvasSize.height));
        new ViewportFilter(canvasSize, x, y, width, height).render(new int[] { texture }, holder.getTextureId());
        return holder;
    }

    // -----------------------------------------------------------------------
    // - UI
    // -----------------------------------------------------------------------

    @Override
    public final void setupTabs() {
        // Before initialization nothing is set up, and smartActivity stays unset for onClick and
        // onTabHidden.
        if (!initialized) {
            return;
        }
        super.setupTabs();

        // onClick, onTabHidden and scheduleProgressHide all rely on this being set here.
        smartActivity = (SmartActivity) getActivity();

        if (teaserView != null) {
            teaserView.onResume();
        }
        // The progress indicator is hidden later by scheduleProgressHide, 2 seconds after the GL
        // work.
        smartActivity.showProgress(false);

        // The button stays hidden until composeTeaser shows it again.
        rootView.findViewById(R.id.post_to_social_networks_btn_container).setVisibility(View.GONE);

        // An existing poster only needs the progress hidden; queuing this keeps it behind any
        // pending GL work.
        if (photoBitmap != null) {
            teaserView.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    scheduleProgressHide();
                }
            });
        } else {
            // The download blocks, so it runs on a new thread; composition then goes to the GL
            // thread because it creates textures.
            new Thread() {
                @Override
                public void run() {
                    avatarBitmap = downloadProfilePicture();
                    teaserView.queueRunnable(new Runnable() {
                        @Override
                        public void run() {
                            composeTeaser();
                            scheduleProgressHide();
                        }
                    });
                }
            }.start();
        }

        // Fullscreen is set on the current tab activity when there is one, and on this fragment's
        // activity otherwise; onTabHidden clears the same window.
        MainTabActivity be = GlobalContext.getCurrentTabActivity();
        if (be == null) smartActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else be.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * No tab titles, header, snap tabs or top bar for this fragment.
     */
    @Override
    protected final int[] getTabTitleIds() {
        return null;
    }

    @Override
    protected final View createHeaderView() {
        return null;
    }

    @Override
    protected final void onTabsReady() {
    }

    @Override
    protected final boolean hasSnapTabs() {
        return false;
    }

    @Override
    protected final boolean hasTopBar() {
        return false;
    }

    @Override
    public final void onTabHidden() {
        super.onTabHidden();
        // The GL view is paused here and resumed in setupTabs.
        if (teaserView != null) {
            teaserView.onPause();
        }

        MainTabActivity be = GlobalContext.getCurrentTabActivity();
        if (be == null) smartActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else be.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every bitmap is recycled and nulled on the GL thread, after the work queued there, so the
        // next setupTabs takes the download path again.
        teaserView.queueRunnable(new Runnable() {
            @Override
            public void run() {
                if (profileBitmap != null) {
                    profileBitmap.recycle();
                    profileBitmap = null;
                }
                if (shareBitmap != null) {
                    shareBitmap.recycle();
                    shareBitmap = null;
                }
                if (logoBitmap != null) {
                    logoBitmap.recycle();
                    logoBitmap = null;
                }
                if (sloganBitmap != null) {
                    sloganBitmap.recycle();
                    sloganBitmap = null;
                }
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }

                if (avatarBitmap != null) {
                    avatarBitmap.recycle();
                    avatarBitmap = null;
                }

                if (photoBitmap != null) {
                    photoBitmap.recycle();
                    photoBitmap = null;
                }
            }
        });
    }

    /**
     * The hide is posted 2000 ms later through Navigation, so each call adds one delayed hide.
     */
    private void scheduleProgressHide() {
        Navigation.postDelayed(new SafeRunnable() {
            @Override
            public void safeRun() {
                smartActivity.hideProgress();
            }
        }, 2000L);
    }

    // -----------------------------------------------------------------------
    // - INTERACTION
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Cancel acts like the back key.
                smartActivity.onBackPressed();

                break;
            case R.id.post_to_social_networks:
                smartActivity.showProgress(false);
                teaserView.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing can be shared until composeTeaser has set photoBitmap.
                        if (photoBitmap == null) {
                            return;
                        }
                        // The square Instagram copy is built on the GL thread, where photoBitmap
                        // is also used and released.
                        instagramPhotoFile = instagramInstalled ? createInstagramPhotoFile() : null;
                        smartActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Networks come first; Instagram is used only if its file exists
                                // and the target is not ANOTHER_APP, and the chooser comes last,
                                // e.g. INSTAGRAM with the app missing ends at the chooser.
                                if (shareToNetworks()) {
                                    // Shared to the target network, or to every connected one.
                                } else if (instagramPhotoFile != null && shareTarget != ShareTarget.ANOTHER_APP) {
                                    shareToInstagram();
                                } else if (cachedPhotoFile != null) {
                                    shareToAnotherApp();
                                }
                                scheduleProgressHide();
                            }
                        });
                    }
                });
                break;

        }
    }

    // -----------------------------------------------------------------------
    // - ANALYTICS
    // -----------------------------------------------------------------------

    static void logPromotion(AnalyticsEvent event, String netName) {
        // Every promotion event carries a single "network" parameter.
        AnalyticsTracker.getInstance().logEvent(event, new EventParam("network", netName));
    }

    // -----------------------------------------------------------------------
    // - SHARE
    // -----------------------------------------------------------------------

    /**
     * Shares the poster to the target's network, or for ALL_CONNECTED to each connected network,
     * with a link to the user's page; false when there is no network to share to.
     */
    final boolean shareToNetworks() {
        UserSession session = UserSession.getInstance();
        boolean all = shareTarget == ShareTarget.ALL_CONNECTED;
        // The shared link points to the session user's page.
        String link = TextBox.buildEntityUrl(EntityType.USER, session.getId());
        String message = getString(R.string.facebook_teaser_slogan_text);
        // Qualified by package because the name clashes with this package's ShareTarget enum.
        com.priberio.socialnetwork.ShareTarget user = new com.priberio.socialnetwork.ShareTarget(EntityType.USER, session.getId());
        // Only successful results are logged; failures are ignored.
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.PROMOTE_PROFILE_SUCCESS);
                }
            }
        };
        boolean shared = false;
        // && binds tighter than ||, so a single target shares whatever the session state, while
        // ALL_CONNECTED needs an open session for each network.
        if (shareTarget == ShareTarget.FACEBOOK || all && session.isFacebookSessionOpen()) {
            // No target object: the poster goes up as a photo.
            SharingController.shareToFacebook(link, message, null, callback, photoBitmap, smartActivity, false);
            logPromotion(AnalyticsEvent.PROMOTE_PROFILE_ON_FACEBOOK, "facebook");
            shared = true;
        }
        if (shareTarget == ShareTarget.TWITTER || all && session.getTwitterTokens() != null) {
            // Twitter gets the saved JPEG, while the other networks get photoBitmap.
            SharingController.shareToTwitter(link, message, user, callback, cachedPhotoFile, smartActivity, false);
            logPromotion(AnalyticsEvent.PROMOTE_PROFILE_ON_TWITTER, "twitter");
            shared = true;
        }
        if (shareTarget == ShareTarget.VKONTAKTE || all && session.getVkontakteAccessToken() != null) {
            SharingController.shareToVkontakte(link, message, user, callback, photoBitmap, false);
            logPromotion(AnalyticsEvent.PROMOTE_PROFILE_ON_VKONTAKTE, "vkontakte");
            shared = true;
        }
        if (shareTarget == ShareTarget.ODNOKLASSNIKI || all && session.isOdnoklassnikiLoggedIn()) {
            SharingController.shareToOdnoklassniki(link, message, user, callback, photoBitmap, smartActivity, false);
            logPromotion(AnalyticsEvent.PROMOTE_PROFILE_ON_ODNOKLASSNIKI, "odnoklassniki");
            shared = true;
        }
        // False for INSTAGRAM and ANOTHER_APP targets, and for ALL_CONNECTED with nothing
        // connected.
        return shared;
    }

    private void shareToInstagram() {
        // Falls back to cachedPhotoFile; shareImage then sees no Instagram file and opens the
        // chooser instead.
        shareImage(Uri.fromFile(instagramPhotoFile != null ? instagramPhotoFile : cachedPhotoFile), true);
    }

    private void shareToAnotherApp() {
        shareImage(Uri.fromFile(cachedPhotoFile), false);
    }

    final void shareImage(Uri stream, boolean toInstagram) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, stream);

        // The app is targeted directly only when Instagram was asked for and its square file
        // exists; every other case goes through the chooser.
        if (!toInstagram || instagramPhotoFile == null) {
            String title = getString(R.string.facebook_teaser_share_to_another_app_dialog_title);
            smartActivity.startActivity(Intent.createChooser(shareIntent, title));
            logPromotion(AnalyticsEvent.PROMOTE_PROFILE_ON_ANOTHER_APP, "another_app");
        } else {
            // setPackage sends the intent straight to the Instagram app, with no chooser.
            shareIntent.setPackage("com.instagram.android");
            smartActivity.startActivity(shareIntent);
            logPromotion(AnalyticsEvent.PROMOTE_PROFILE_ON_INSTAGRAM, "instagram");
        }

    }
}
