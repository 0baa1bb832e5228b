/*
 * Robolectric tests that drive BaseActivity through the Probe subclass, whose overridden callbacks
 * record what the base class reports. setUp builds a fresh, fully set-up activity per test, and
 * work posted to the main looper (progress delays, ad loads, dismissals) runs only when a test
 * idles or advances that looper. The cross-promotion tests start a local HttpServer on the port of
 * R.string.promo_url and count its requests in hits. They poll preferences because the fetch runs
 * on its own thread. tearDown stops the server so the next test can bind the same port.
 */
package com.zalsaren.photoframes;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;
import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;
import com.zalsaren.photoframes.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** An activity of the app that records what BaseActivity reports back. */
	public static class Probe extends BaseActivity {
		/**
		 * These start false or null, so each assertion on them shows whether BaseActivity called
		 * the matching hook.
		 */
		boolean afterDelay, closed;
		String message;
		InterstitialAd ready;

		@Override public void onAfterDelay() { afterDelay = true; }
		@Override public void onMessage(String s) { message = s; }
		@Override public void onInterstitialReady(InterstitialAd ad) { ready = ad; }
		@Override public void onInterstitialClosed() { closed = true; }
	}

	/**
	 * Kept so that tests can drive the lifecycle further, as the pause, resume and destroy steps
	 * do.
	 */
	private ActivityController<Probe> controller;
	private Probe probe;
	private HttpServer server;
	/**
	 * Atomic because the server's handler thread increments it while the test thread reads it.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Probe.class).setup();
		probe = controller.get();
	}

	@After
	public void tearDown() {
		// Null when the test never called serve.
		if (server != null) server.stop(0);
	}

	private void idle() {
		// Runs every task due now, such as posted ad callbacks, without moving the looper clock
		// forward.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void progressThenFinishCallsOnAfterDelay() {
		probe.showProgressThenFinish(1000, "Saving");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// 999 ms leaves the 1000 ms delay one tick short, so afterDelay must still be false; the
		// next 1 ms reaches it exactly.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(probe.afterDelay);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(probe.afterDelay);
		assertFalse(progress.isShowing());

		probe.showProgressThenShowMessage(500, "Saving", "Saved");
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Saved", probe.message);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hasPermissions() {
		shadowOf(probe.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(probe.hasPermissions(probe, Manifest.permission.CAMERA));
		assertFalse(probe.hasPermissions(probe, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
		// The test expects a null context and a null permission array to both count as granted.
		assertTrue(probe.hasPermissions(null, Manifest.permission.RECORD_AUDIO));
		assertTrue(probe.hasPermissions(probe, (String[]) null));
	}

	@Test
	public void shareTextNamesTheAppAndItsStorePage() {
		// Expected form: app name, a newline and a space, then the store URL built from this app's
		// package.
		assertEquals("Photo Frames\n https://play.google.com/store/apps/details?id=com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel",
				probe.getShareText());
	}

	@Test
	public void viewToBitmapHasTheViewsSize() {
		View view = new TextView(probe);
		// layout fixes the size without a measure pass, so the bitmap is expected to be 40 by 30.
		view.layout(0, 0, 40, 30);
		Bitmap bitmap = probe.viewToBitmap(view);
		assertEquals(40, bitmap.getWidth());
		assertEquals(30, bitmap.getHeight());
	}

	@Test
	public void openPlayStoreFallsBackToTheWebPage() {
		probe.openPlayStore("com.example.app");
		assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(probe).getNextStartedActivity().getData());

		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
		shadowOf(probe.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		// With checking on, an intent nothing resolves fails to start, so the test passes only if
		// openPlayStore then retries with the https page.
		shadowOf(probe.getApplication()).checkActivities(true); // no store app: only the web page resolves
		probe.openPlayStore("com.example.app");
		assertEquals(web, shadowOf(probe).getNextStartedActivity().getData());
	}

	@Test
	public void helpers() {
		probe.openActivity(MainActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(probe).getNextStartedActivity().getComponent().getClassName());
		probe.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// Any item other than home returns false and leaves the activity running; home returns
		// true and finishes it.
		assertFalse(probe.onOptionsItemSelected(new RoboMenuItem(R.id.logo)));
		assertFalse(probe.isFinishing());
		assertTrue(probe.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(probe.isFinishing());
	}

	@Test
	public void keptInterstitialShowsThenCloses() {
		// With true, no onInterstitialReady callback is expected, yet showing still stamps
		// ad_sync_time and the dismissal that InterstitialAd.show posts leads to
		// onInterstitialClosed.
		probe.loadInterstitialAd(true);
		idle();
		assertNull(probe.ready);
		probe.showInterstitialAd();
		assertTrue(PreferenceUtils.getLong(probe, "ad_sync_time", 0) > 0);
		idle();
		assertTrue(probe.closed);
	}

	@Test
	public void interstitialIsReadyThenDroppedOnPause() {
		probe.loadInterstitialAd(false);
		idle();
		assertNotNull(probe.ready);
		// After a pause and resume, showing is expected to do nothing: ad_sync_time stays 0 and no
		// close is reported.
		controller.pause().resume();
		probe.showInterstitialAd();
		idle();
		assertEquals(0, PreferenceUtils.getLong(probe, "ad_sync_time", 0));
		assertFalse(probe.closed);
		controller.pause().stop().destroy();
		// ready still holds the ad object; InterstitialAd.destroy clears its loaded flag, which
		// this checks after the activity is destroyed.
		assertFalse(probe.ready.isAdLoaded());
	}

	/** Serves the promotion at the port of R.string.promo_url with the given status. */
	private void serve(int status, String body) throws Exception {
		// Binding the port of the promo URL makes AppsRetriever's request land here; a backlog of
		// 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", new URL(probe.getString(R.string.promo_url)).getPort()), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			// body.length() counts chars, which equals the byte count only for the ASCII bodies
			// these tests send.
			exchange.sendResponseHeaders(status, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
	}

	@Test
	public void crossPromotionIsFetchedAndCachedWhenNothingIsCached() throws Exception {
		serve(200, "{\"crossPromotion\":{}}");
		probe.loadCrossPromotion();
		// Waits up to 50 × 100 ms = 5 s, since retrieve writes prev_sync_time only after storing
		// the body.
		for (int i = 0; i < 50 && PreferenceUtils.getLong(probe, "prev_sync_time", 0) == 0; i++) Thread.sleep(100);
		assertEquals("{\"crossPromotion\":{}}", PreferenceUtils.getString(probe, "promo_apps"));
		assertTrue(PreferenceUtils.getLong(probe, "prev_sync_time", 0) > 0);
	}

	@Test
	public void crossPromotionIsNotFetchedWhenFreshOrOffline() throws Exception {
		serve(200, "{}");
		PreferenceUtils.putString(probe, "promo_apps", "cached");
		// A cache synced 60 s ago counts as fresh, so this call must not fetch.
		PreferenceUtils.putLong(probe, "prev_sync_time", System.currentTimeMillis() - 60_000);
		probe.loadCrossPromotion();

		PreferenceUtils.putLong(probe, "prev_sync_time", 0);
		// The zero sync time would call for a fetch, but with no active network canRetrieve
		// returns false.
		shadowOf((ConnectivityManager) probe.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		probe.loadCrossPromotion();
		// Gives any stray fetch thread 500 ms; zero hits shows that neither call fetched.
		Thread.sleep(500);
		assertEquals(0, hits.get());
	}

	@Test
	public void failedFetchKeepsTheCache() throws Exception {
		// A 500 status makes URL.openStream throw, so retrieve logs the error and stores nothing.
		serve(500, "down");
		PreferenceUtils.putString(probe, "promo_apps", "cached");
		probe.loadCrossPromotion();
		for (int i = 0; i < 50 && hits.get() == 0; i++) Thread.sleep(100);
		// The first hit only shows the request arrived; the extra 300 ms lets the failed fetch
		// finish before checking that the cache and the zero sync time are untouched.
		Thread.sleep(300);
		assertEquals(1, hits.get());
		assertEquals("cached", PreferenceUtils.getString(probe, "promo_apps"));
		assertEquals(0, PreferenceUtils.getLong(probe, "prev_sync_time", 0));
	}
}
