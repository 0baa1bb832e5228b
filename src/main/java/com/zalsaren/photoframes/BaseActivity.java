/*
 * Base activity that subclasses extend to get a blocking progress dialog with delayed completion
 * hooks, a banner and an interstitial ad from the com.facebook.ads SDK, a cross-promotion dialog
 * and Play Store links. Delayed work is posted on a Handler and ends by dismissing the progress
 * dialog, then calling onAfterDelay or onMessage, which are empty here and meant to be overridden.
 * loadInterstitialAd stores keepAlive, and that flag decides whether onPause drops the loaded
 * interstitial and whether onAdLoaded reports it through onInterstitialReady. The promotion dialog
 * reads the app list stored as JSON under "promo_apps", and loadCrossPromotion calls
 * AppsRetriever.retrieve when that JSON is missing or 24 hours have passed since "prev_sync_time".
 */
package com.zalsaren.photoframes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;
import com.zalsaren.photoframes.custom.CrossAppsModel;
import com.zalsaren.photoframes.custom.ResponseModel;
import com.zalsaren.photoframes.utils.AppsRetriever;
import com.zalsaren.photoframes.utils.PreferenceUtils;

import java.util.List;

/**
 * A base AppCompatActivity that shows progress, ads and a promotion dialog and reports back when tasks have been completed
 */

public class BaseActivity extends AppCompatActivity implements CrossPromotionAdapter.PromoClickListener {

	/**
	 * Google Mobile Ads banner, paused, resumed and destroyed with the activity lifecycle whenever
	 * it is non-null.
	 */
	private com.google.android.gms.ads.AdView adView;

	/**
	 * Set by loadInterstitialAd; while true, onPause and onBackPressed keep the ad references and
	 * onAdLoaded skips onInterstitialReady.
	 */
	private boolean keepAlive = false;
	/**
	 * Cleared on pause or back press unless keepAlive is set.
	 */
	public com.google.android.gms.ads.InterstitialAd gmsInterstitial;

	//All Facebook Ads Here
	private LinearLayout bannerContainer;
	/**
	 * Created by loadBannerAd and added to bannerContainer.
	 */
	private AdView bannerAdView;
	/**
	 * Interstitial from the latest loadInterstitialAd call; moved to droppedInterstitial on pause
	 * when keepAlive is false.
	 */
	private InterstitialAd interstitialAd;
	// The interstitial last dropped on pause may still be on screen: it is destroyed at onDestroy
	// or when the next one is dropped.
	private InterstitialAd droppedInterstitial;
	/**
	 * Last delay in milliseconds passed to showProgressThenFinish or showProgressThenShowMessage.
	 */
	private long delayMillis;
	/**
	 * Built again on each showPromoDialog call, and dismissed by any of its three buttons.
	 */
	Dialog promoDialog;

	public boolean adsEnabled = true;

	// A UI component that shows a progress to user
	private ProgressDialog progressDialog;
	/**
	 * Set only when the stored JSON has a non-empty list; otherwise it keeps the list from an
	 * earlier call, or stays null.
	 */
	private List<CrossAppsModel> crossApps = null;

	/**
	 * Closes the progress dialog before the subclass receives the message.
	 */
	private void dismissThenNotify(String message) {
		dismissProgress();
		onMessage(message);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Without keepAlive, the Google interstitial reference is released when leaving by back
		// press.
		if (!keepAlive)
			gmsInterstitial = null;
	}

	/**
	 * Returns true below Android M and when context or permissions is null; otherwise it returns
	 * false at the first permission that is not granted. An empty array also yields true.
	 */
	public boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Activity getActivity() {
		return this;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of super is ignored: only the toolbar home item is handled, by finishing, and
		// every other item reports false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case android.R.id.home:
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onDestroy() {
		// Releases every ad object still held, including the interstitial dropped on an earlier
		// pause.
		if (adView != null) {
			adView.destroy();
		}
		if (bannerAdView != null)
			bannerAdView.destroy();

		if (interstitialAd != null)
			interstitialAd.destroy();
		if (droppedInterstitial != null)
			droppedInterstitial.destroy();

		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// Without keepAlive the interstitial is not kept across the pause; it becomes the dropped
		// one, destroying any earlier dropped one, so an ad that may still be on screen is not
		// destroyed now. A new loadInterstitialAd call is then needed before showInterstitialAd
		// can show anything.
		if (!keepAlive) {
			gmsInterstitial = null;
			if (interstitialAd != null) {
				if (droppedInterstitial != null)
					droppedInterstitial.destroy();
				droppedInterstitial = interstitialAd;
			}
			interstitialAd = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	public String getShareText() {
		// App name, a newline, then the Play Store web link for this package.
		return getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	protected Bitmap viewToBitmap(View view) {
		// The view must already be laid out with a non-zero size, since the bitmap is built from
		// its drawing cache.
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	protected void dismissProgress() {
		// Does nothing when no dialog exists or it is hidden; exceptions from dismiss are
		// swallowed.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Posts on a Handler for the calling thread's Looper; for example, 2000 keeps the dialog up
	 * about two seconds, then hides it and calls onAfterDelay.
	 */
	public void showProgressThenFinish(long delayMillis, String progressMessage) {
		showProgress(progressMessage);
		this.delayMillis = delayMillis;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				onAfterDelay();
			}
		}, this.delayMillis);
	}

	/**
	 * Same flow as showProgressThenFinish, but the delayed step goes through dismissThenNotify so
	 * onMessage receives message.
	 */
	public void showProgressThenShowMessage(long delayMillis, String progressMessage, String message) {
		showProgress(progressMessage);
		this.delayMillis = delayMillis;
		new Handler().postDelayed(() ->
						dismissThenNotify(message),
				this.delayMillis);
	}

	/**
	 * Looks the container up by view id and starts a banner load at once, so it must be called
	 * after the content view is set.
	 */
	public void setBannerContainer(int containerId) {
		bannerContainer = findViewById(containerId);
		loadBannerAd();
	}

	/**
	 * Called when the progress was shown, then hidden after a delay by {@link #showProgressThenFinish}
	 */
	public void onAfterDelay() {

	}

	/**
	 * Called with the message after the progress of {@link #showProgressThenShowMessage} was dismissed
	 *
	 * @param s string message passed to the method
	 */
	public void onMessage(String s) {

	}

	/**
	 * Hook that receives the loaded interstitial only when keepAlive is false.
	 */
	public void onInterstitialReady(InterstitialAd ad) {

	}

	/**
	 * Hook called after the interstitial is dismissed and the progress dialog has been closed.
	 */
	public void onInterstitialClosed() {

	}

	@Override
	public void onPromoClick(int position, CrossAppsModel promoApp) {
		// A tap on a promoted app opens its store page.
		openPlayStore(promoApp.getCrossPackage());
	}

	private void loadBannerAd() {
		// The container stays hidden until onAdLoaded, so a failed load leaves no empty space.
		bannerContainer.setVisibility(View.GONE);
		bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
		bannerContainer.addView(bannerAdView);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e("BaseActivity", "Banner onError: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				bannerContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		// Registers a fixed test device id with AdSettings before the request.
		AdSettings.addTestDevice("52bc74fd-493c-4aae-9884-d42c11f51c89");

		// Request an ad
		bannerAdView.loadAd();
	}


	public void loadInterstitialAd(boolean keepAlive) {
		// Stored before the load so the listener callbacks read the flag of this call.
		this.keepAlive = keepAlive;
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_full_screen_ad));
		// Create listeners for the Interstitial Ad
		InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback
				Log.e("BaseActivity", "Interstitial ad displayed.");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				Log.e("BaseActivity", "Interstitial ad dismissed.");
				// Closes any progress shown while the ad was up, then lets the subclass continue.
				dismissProgress();
				onInterstitialClosed();

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				Log.e("BaseActivity", "Interstitial ad failed to load: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				Log.d("BaseActivity", "Interstitial ad is loaded and ready to be displayed!");
				// With keepAlive the ad is not reported here; showInterstitialAd can still show it
				// later.
				if (BaseActivity.this.keepAlive == false) {
					onInterstitialReady(interstitialAd);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				Log.d("BaseActivity", "Interstitial ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				Log.d("BaseActivity", "Interstitial ad impression logged!");
			}
		};
		interstitialAd.setAdListener(interstitialAdListener);

		AdSettings.addTestDevice("52bc74fd-493c-4aae-9884-d42c11f51c89");

		interstitialAd.loadAd();
	}

		public void showPromoDialog () {
			Log.e("BaseActivity", "showDialog: Called");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				promoDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
			} else {
				promoDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
			}
			promoDialog.setContentView(R.layout.dialog_promotion);

			RecyclerView crossRecycler = promoDialog.findViewById(R.id.crossRecycler);
			// Gson returns null for a null string, so a missing "promo_apps" value leads to the
			// else branch.
			final ResponseModel crossResponseModel = new Gson().fromJson(PreferenceUtils.getString(this, "promo_apps"), ResponseModel.class);

			Log.e("BaseActivity", "showDialog:crossResponseModel " + crossResponseModel);
			// Only a non-empty list replaces crossApps; otherwise the adapter gets the earlier
			// list or null, and it shows null as zero items.
			if (crossResponseModel != null && crossResponseModel.getCrossPromotion().getCrossApps() != null && crossResponseModel.getCrossPromotion().getCrossApps().size() != 0) {
				crossApps = crossResponseModel.getCrossPromotion().getCrossApps();
			} else
				// no stored apps: reset the sync time so they are fetched again
				PreferenceUtils.putLong(this, "prev_sync_time", 0L);

			// Three-column grid of promoted apps.
			crossRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
			crossRecycler.setItemAnimator(new DefaultItemAnimator());
			crossRecycler.setAdapter(new CrossPromotionAdapter(R.layout.promo_list_item, crossApps, this));

			Button exitBtn = promoDialog.findViewById(R.id.exitBtn);
			exitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exit also finishes the activity, while cancel only closes the dialog.
					promoDialog.dismiss();
					finish();
				}
			});

			Button cancelBtn = promoDialog.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promoDialog.dismiss();
				}
			});

			Button rateBtn = promoDialog.findViewById(R.id.rateBtn);
			rateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rate opens this app's own store page.
					openPlayStore(getPackageName());
					promoDialog.dismiss();
				}
			});
			promoDialog.show();
		}


	protected void loadCrossPromotion() {
		// Fetches only when AppsRetriever.canRetrieve allows it and the stored JSON is missing or
		// stale. With prev_sync_time reset to 0, the sum 86,400,000 lies far in the past, so the
		// next call fetches again.
		if (AppsRetriever.canRetrieve(this)) {
			String json = PreferenceUtils.getString(this, "promo_apps");
			boolean isJsonNull = (json == null);
			boolean isOneDayOver = false;

			/*
			 * sync on every 24 hours
			 * check prev_sync_time, if it has elapsed more than 24 hours, sync
			 * */
			long syncTime = PreferenceUtils.getLong(this, "prev_sync_time", 0L);
			// 24*60*60*1000 is 86,400,000, which fits in int arithmetic before it is widened to
			// long for the sum.
			if (syncTime + (24 * 60 * 60 * 1000) <= System.currentTimeMillis()) {
				isOneDayOver = true;
			}

			Log.e("BaseActivity", "loadCrossPromotion: isJsonNull :" + isJsonNull);
			Log.e("BaseActivity", "loadCrossPromotion: isOneDayOver :" + isOneDayOver);

			if ((isJsonNull || isOneDayOver)) {
				AppsRetriever.retrieve(this);
			}
		}
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showProgress(String progressMessage) {
		// The dialog is indeterminate and not cancelable, with an empty title; the reference is
		// replaced, so dismissProgress closes only the latest dialog.
		progressDialog = ProgressDialog.show(this, "", progressMessage, true, false);
	}

	protected void openActivity(Class<?> theClass) {
		startActivity(new Intent(this, theClass));
	}

	public void openPlayStore(String packageName) {
		// The market scheme opens the store app; if starting it throws, for example
		// ActivityNotFoundException, the web link is used.
		try {
			String link = "market://details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		} catch (Exception e) {
			String link = "https://play.google.com/store/apps/details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
	}

	public void showInterstitialAd() {
		try {
			// Shows only an ad that is loaded and not invalidated, then stores the show time under
			// "ad_sync_time"; otherwise it does nothing, and exceptions are only printed.
			if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
				interstitialAd.show();
				PreferenceUtils.putLong(this, "ad_sync_time", System.currentTimeMillis());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
