/*
 * Drives MainActivity end to end on Robolectric: the three-frame grid and banner, the interstitial
 * on a frame click, and the promotion dialog that a back press opens with its app list and rate,
 * cancel and exit buttons. start and settle alternate real sleeps with looper time so that
 * background threads and Glide's image loads can post results and have them run. Each test
 * arranges preferences before starting, since onCreate calls loadCrossPromotion. tearDown resets
 * Glide between tests.
 */
package com.zalsaren.photoframes;

import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;
import com.zalsaren.photoframes.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Two apps in the JSON shape of ResponseModel; the click test expects the second one, Sky, to
	 * open its package com.example.sky in the store.
	 */
	private static final String PROMO = "{\"crossPromotion\":{\"crossApps\":["
			+ "{\"crossLabel\":\"Sea\",\"crossImage\":\"\",\"crossPackage\":\"com.example.sea\"},"
			+ "{\"crossLabel\":\"Sky\",\"crossImage\":\"\",\"crossPackage\":\"com.example.sky\"}]}}";

	private MainActivity activity;

	@Before
	public void setUp() {
		// A recent sync, so that the start fetches only when nothing is cached.
		PreferenceUtils.putLong(RuntimeEnvironment.getApplication(), "prev_sync_time", System.currentTimeMillis());
	}

	@After
	public void tearDown() {
		// Clears Glide's singleton so the next test's activity does not reuse this one's loader.
		Glide.tearDown();
	}

	private void start() throws InterruptedException {
		activity = Robolectric.setupActivity(MainActivity.class);
		settle();
	}

	private void settle() throws InterruptedException {
		// Ten rounds of a 50 ms sleep plus 50 ms of looper time, about half a second, in which
		// threads can post and the looper runs what they post.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void startShowsThreeFramesAndTheBanner() throws Exception {
		start();
		RecyclerView frames = activity.findViewById(R.id.frames);
		// Three children means every frame was laid out, and each logo ImageView is expected to
		// hold a drawable.
		assertEquals(3, frames.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(((ImageView) frames.getChildAt(i).findViewById(R.id.logo)).getDrawable());
		}
		View banner = activity.findViewById(R.id.bannerContainer);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner container is expected to hold exactly one child, the ad view.
		assertEquals(1, ((android.view.ViewGroup) banner).getChildCount());
	}

	@Test
	public void frameClickShowsTheInterstitial() throws Exception {
		start();
		RecyclerView frames = activity.findViewById(R.id.frames);
		frames.getChildAt(1).performClick();
		// The click reaches onItemClick and then showInterstitialAd; the interstitial loaded in
		// onCreate leaves ad_sync_time stamped as evidence that it showed.
		assertTrue(PreferenceUtils.getLong(activity, "ad_sync_time", 0) > 0);
	}

	private Dialog openPromotion() throws Exception {
		start();
		// Back opens the dialog instead of finishing; settle lets its list bind before the checks.
		activity.onBackPressed();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backOpensThePromotionWithTheCachedApps() throws Exception {
		PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "promo_apps", PROMO);
		Dialog dialog = openPromotion();
		RecyclerView apps = dialog.findViewById(R.id.crossRecycler);
		assertEquals(2, apps.getChildCount());
		assertEquals("Sky", ((TextView) apps.getChildAt(1).findViewById(R.id.promo_label)).getText().toString());

		// The row click opens the store page for that row's package; the rate button then opens
		// this app's page and closes the dialog.
		apps.getChildAt(1).performClick();
		assertEquals(Uri.parse("market://details?id=com.example.sky"), shadowOf(activity).getNextStartedActivity().getData());
		dialog.findViewById(R.id.rateBtn).performClick();
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void promotionWithNothingCachedIsEmptyAndResetsTheSyncTime() throws Exception {
		Dialog dialog = openPromotion();
		assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.crossRecycler)).getChildCount());
		// The default of -1 tells an absent key from a stored 0: opening the dialog with nothing
		// cached is expected to write 0, so the next load treats the cache as stale.
		assertEquals(0, PreferenceUtils.getLong(activity, "prev_sync_time", -1));

		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// openPromotion calls start again, so activity now refers to a second, fresh MainActivity;
		// exit must close the dialog and finish it, unlike cancel.
		dialog = openPromotion();
		dialog.findViewById(R.id.exitBtn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
