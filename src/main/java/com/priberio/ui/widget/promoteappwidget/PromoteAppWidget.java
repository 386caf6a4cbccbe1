/*
 * Shows a promoted-app banner driven by remote configuration, with its state kept in a private
 * SharedPreferences file. refresh first checks a config flag, that the user follows someone, and
 * that no fetch is in flight. It then either fetches the campaign JSON on a pool thread, when the
 * refresh span has elapsed, or goes straight to showBanner. A changed campaign resets the show
 * counter and dismissal time and saves a new banner image to app storage. showBanner runs on the
 * UI thread and checks install state, show count and time since the last dismissal before decoding
 * that image, and every click hides the widget and records a dismissal.
 */
package com.priberio.ui.widget.promoteappwidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.NetworkUtils;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.util2.CommonUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class PromoteAppWidget extends RelativeLayoutThatCanInterceptcAllTouchEvents implements View.OnClickListener {

	/**
	 * Keeps campaign settings, the show counter and timestamps across launches; refresh,
	 * showBanner and markDismissed share its keys.
	 */
	final SharedPreferences prefs;

	/**
	 * Blocks a second fetch from starting while one is in flight; the worker's finally block
	 * clears it.
	 */
	boolean fetching;

	public PromoteAppWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = context.getSharedPreferences("PromoteAppWidget", Context.MODE_PRIVATE);
		LayoutInflater.from(context).inflate(R.layout.promoted_app_widget, this);
		findViewById(R.id.promoted_app_overlay_btn).setOnClickListener(this);
		findViewById(R.id.promoted_app_banner_cancel_btn).setOnClickListener(this);
		// Hidden until showBanner decides to display it.
		setVisibility(GONE);
	}

	public final void refresh() {
		// read dynamic configuration to check whether app promotion is enabled.
		boolean promoteAppEnabled = ConfigurationManager.getInstance().getBoolean("PromoteApp.Enabled", false);
		if (!promoteAppEnabled) {
			return;
		}
		// verify that current user follows at least one channel/user.
		PriberioMe me = UserSession.getInstance().getMe();
		boolean isUserFollowsAtLeastOneUser = me == null ? false : me.isFollowingAnyChannelOrUser();
		if (!isUserFollowsAtLeastOneUser) {
			return;
		}
		// verify that refresh is not currently taking place.
		if (fetching) {
			return;
		}
		// if first time refresh or time since last server fetch is greater than X hours -> fetch new promoted app info.
		long lastTimeFetchedFromServer = prefs.getLong("last_time_fetched_from_server", 0);
		// For example, 24 hours gives 86,400,000 ms. With the default Integer.MAX_VALUE hours
		// (about 7.7e15 ms), even a stored time of 0 does not pass, so no fetch happens until
		// config sets a value.
		int refreshTimeSpanHours = ConfigurationManager.getInstance().getInt("PromoteApp.RefreshTimeSpanHours", Integer.MAX_VALUE);
		long refreshTimeSpanMillis = TimeUnit.HOURS.toMillis(refreshTimeSpanHours);
		boolean refreshTimeSpanPassed = System.currentTimeMillis() - lastTimeFetchedFromServer > refreshTimeSpanMillis;
		if (refreshTimeSpanPassed) {
			fetching = true;
			// update shared preferences.
			prefs.edit().putLong("last_time_fetched_from_server", System.currentTimeMillis()).apply();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new SafeRunnable() {
				@Override
				public void safeRun() {
					try {
						// fetch json file.
						InputStream jsonStream = new URL(ConfigurationManager.getInstance().getString("PromoteApp.StaticJsonUrl")).openStream();
						String jsonString;
						try {
							jsonString = IOUtils.toString(jsonStream, "UTF-8");
						} finally {
							IOUtils.closeQuietly(jsonStream);
						}
						// parse json.
						JSONObject json = new JSONObject(jsonString);
						String campaignId = json.getString("id");
						JSONObject androisPlatformSettings = json.getJSONObject("android_platform_settings");
						String appPackageName = androisPlatformSettings.getString("app_schema");
						String appDownloadUrl = androisPlatformSettings.getString("app_download_url");
						String bannerUrl = androisPlatformSettings.getString("banner_url");
						JSONObject retryInfo = json.getJSONObject("retry_info");
						int maxShowTimes = retryInfo.getInt("retry_count");
						int timeSpanBetweenShowsSeconds = retryInfo.getInt("retry_interval");

						// if any of the key info changed - reset all settings and download new banner image.
						boolean maybeNeedToUpdateBannerImage = !campaignId.equals(prefs.getString("promote_campaign_id", null)) ||
								!appPackageName.equals(prefs.getString("promoted_app_package_name", null)) ||
								!appDownloadUrl.equals(prefs.getString("app_download_url", null)) ||
								!bannerUrl.equals(prefs.getString("banner_image_url", null)) ||
								maxShowTimes != prefs.getInt("max_show_times", 0) ||
								timeSpanBetweenShowsSeconds != prefs.getInt("time_span_between_shows_seconds", 0);

						if (maybeNeedToUpdateBannerImage) {
							// update shared preferences.
							SharedPreferences.Editor e = prefs.edit();
							e.putString("promote_campaign_id", campaignId);
							e.putString("promoted_app_package_name", appPackageName);
							e.putString("app_download_url", appDownloadUrl);
							e.putString("banner_image_url", bannerUrl);
							e.putInt("max_show_times", maxShowTimes);
							e.putInt("time_span_between_shows_seconds", timeSpanBetweenShowsSeconds);
							// Zeroing the counter and dismissal time lets a new campaign show
							// right away.
							e.putInt("shown_times", 0);
							e.putLong("last_time_dismissed", 0);
							// fetch and save new banner image.
							NetworkUtils.saveToFile(getContext(), bannerUrl, "promotedappbanner");
							// The edits are applied only after the image saves, so a failed
							// download leaves the old campaign stored.
							e.apply();
						}
						// try showing the banner according to show times and time span between shows.
						showBanner();
					} catch (Exception ex) {
						ErrorLogger.logError("PromoteAppWidget", "Error while trying to retrieve and parse PromoteApp config : ", ex);
					} finally {
						// Cleared on every outcome so later refresh calls can fetch again.
						fetching = false;
					}
				}
			});
		} else {
			// try showing the banner according to time span between shows.
			showBanner();
		}
	}

	final void showBanner() {
		// ensure run on UI thread.
		post(new SafeRunnable() {
			@Override
			public void safeRun() throws FileNotFoundException {
				// verify that promoted app banner is never shown for users who have the promoted app installed.
				String packageName = prefs.getString("promoted_app_package_name", null);
				// A null package means no campaign has been stored yet.
				boolean isAppInstalled = packageName == null ? false : CommonUtils.isPackageInstalled(packageName);
				if (packageName == null || isAppInstalled) {
					return;
				}
				// verify number of show times was not exceeded.
				int shownTimes = prefs.getInt("shown_times", 0);
				int maxShowTimes = prefs.getInt("max_show_times", Integer.MAX_VALUE);
				// With max 3, the banner shows while shown_times is 0 through 3, so up to four
				// shows.
				boolean showTimeLimitExceeded = shownTimes > maxShowTimes;
				if (showTimeLimitExceeded) {
					return;
				}
				// verify that enough time has passed since the banner was last dismissed.
				long lastTimeDismissed = prefs.getLong("last_time_dismissed", 0);
				// For example, 3600 seconds becomes 3,600,000 ms. The counter is written before
				// decoding, so a failed image read still counts as a show.
				long timeSpanBetweenShowsMillis = TimeUnit.SECONDS.toMillis(prefs.getInt("time_span_between_shows_seconds", Integer.MAX_VALUE));
				boolean minimalTimeSinceLastHideShowPassed = System.currentTimeMillis() - lastTimeDismissed > timeSpanBetweenShowsMillis;
				if (minimalTimeSinceLastHideShowPassed) {
					// increase shown counter and show.
					prefs.edit().putInt("shown_times", ++shownTimes).apply();
					InputStream bannerStream = getContext().openFileInput("promotedappbanner");
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(bannerStream);
					} finally {
						IOUtils.closeQuietly(bannerStream);
					}
					((ImageView) findViewById(R.id.promoted_app_banner)).setImageBitmap(bitmap);
					setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.promoted_app_overlay_btn:
					// Any exception from building or starting the intent is logged by the outer
					// catch, and the finally block still dismisses and hides the widget.
					String url = prefs.getString("app_download_url", null);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						((Activity) getContext()).startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// When no app can handle the link, a toast tells the user.
						Navigation.showToastResource((Activity) getContext(), R.string.settings_screen_google_play_store_app_not_found,
								Toast.LENGTH_LONG);
					}
					break;
				case R.id.promoted_app_banner_cancel_btn:
					// nothing to do.
			}
		} catch (Exception e) {
			ErrorLogger.logError("PromoteAppWidget", "Error while trying to open download link for promoted app : ", e);
		} finally {
			// Both buttons count as a dismissal, which restarts the wait before showBanner can
			// display the banner again.
			markDismissed();
			setVisibility(GONE);
		}
	}

	private void markDismissed() {
		prefs.edit().putLong("last_time_dismissed", System.currentTimeMillis()).apply();
	}
}
