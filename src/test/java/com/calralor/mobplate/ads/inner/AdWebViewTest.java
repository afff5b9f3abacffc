/*
 * Tests AdWebView and NavigationBar the way a host connects them: the test class is both
 * listeners, so back/forward state from the web view enables the bar's buttons, and button clicks
 * go back to the web view or the activity. The browsing test loads two pages into the shadow
 * WebView's history, then checks the buttons after back, forward, refresh and exit. The other
 * tests check the web view's password setting and that the title-bar spinner goes once a page has
 * loaded.
 */
package com.calralor.mobplate.ads.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad browser as an SDK host wires it: an AdWebView whose state drives a NavigationBar whose buttons drive it. */
@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest implements NavigationStateListener, NavigationListener {
	private Activity activity;
	private AdWebView web;
	private NavigationBar bar;

	/**
	 * Called by AdWebView; the bar's back and forward buttons follow the web view's history.
	 */
	public void setForwardEnabled(boolean enabled) { bar.mForwardButton.setEnabled(enabled); }
	public void setBackEnabled(boolean enabled) { bar.mBackButton.setEnabled(enabled); }
	/**
	 * Called by NavigationBar's buttons, each one calling one WebView or Activity method.
	 */
	public void onBack() { web.goBack(); }
	public void onForward() { web.goForward(); }
	public void onRefresh() { web.reload(); }
	public void onExit() { activity.finish(); }

	@Test
	public void browsesPagesOfTheContentServer() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		// The server is stopped in finally, even when an assertion fails.
		try {
			activity = Robolectric.buildActivity(Activity.class).create().get();
			web = new AdWebView(activity, this);
			bar = new NavigationBar(activity, this);
			// From here on, every loadUrl on the shadow WebView runs the page-start and
			// page-finished callbacks.
			shadowOf(web).performSuccessfulPageLoadClientCallbacks();
			String page = "http://storage.example/svn/trunk/ad/index.html";
			open(page);
			assertEquals("Ad page", activity.getTitle().toString());
			// With one history entry there is nothing to go back to.
			assertFalse(button(0).isEnabled());
			open(page + "?p=2");
			// After a second page, back is enabled and forward is not.
			assertTrue(button(0).isEnabled());
			assertFalse(button(1).isEnabled());

			button(0).performClick();
			// onPageFinished is called by hand after goBack so the web view reports its new
			// back/forward state.
			web.getWebViewClient().onPageFinished(web, web.getOriginalUrl());
			assertEquals(page, web.getOriginalUrl());
			assertFalse(button(0).isEnabled());
			assertTrue(button(1).isEnabled());

			button(1).performClick();
			web.getWebViewClient().onPageFinished(web, web.getOriginalUrl());
			assertEquals(page + "?p=2", web.getOriginalUrl());
			assertTrue(button(0).isEnabled());
			assertFalse(button(1).isEnabled());

			button(2).performClick();
			// Refresh reloads the page once.
			assertEquals(1, shadowOf(web).getReloadInvocations());
			button(3).performClick();
			// Exit finishes the activity.
			assertTrue(activity.isFinishing());
		} finally {
			server.stop();
		}
	}

	/** The ad page's own settings: a password typed into a form on it is not kept on the device. */
	@Test
	public void keepsNoPasswordsOfAdPages() {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		web = new AdWebView(activity, this);
		// getSavePassword is deprecated but still reads the setting.
		assertFalse(web.getSettings().getSavePassword());
	}

	/** In a window with a title bar (no action bar), the spinner shown while a page loads goes when it has loaded. */
	@Test
	public void hidesTheSpinnerWhenThePageHasLoaded() {
		activity = Robolectric.buildActivity(Activity.class).get();
		// The activity is built without create, so the old title-bar theme can be set before
		// setContentView installs the window decor.
		activity.setTheme(android.R.style.Theme);
		web = new AdWebView(activity, this);
		bar = new NavigationBar(activity, this);
		activity.setContentView(web);
		// progress_circular is the framework id of the window's title-bar spinner, looked up from
		// the system resources.
		View spinner = activity.getWindow().findViewById(Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		web.loadUrl("http://storage.example/svn/trunk/ad/index.html");
		// Runs the tasks queued on the main thread, including the page-load callbacks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, spinner.getVisibility());
	}

	/** The bar's buttons by column: back, forward, refresh, exit. */
	private View button(int column) {
		// The bar's first child holds one cell per column, and each cell holds its button as its
		// first child.
		return ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(column)).getChildAt(0);
	}

	/** loadUrl as a host calls it; the shadow WebView records it and runs the page-load callbacks, the page itself is fetched here as the engine would. */
	private void open(String url) throws Exception {
		web.loadUrl(url);
		// The shadow records the url instead of loading it.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The history entry is pushed by hand, since canGoBack and canGoForward read the shadow's
		// history.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(Looper.getMainLooper()).idle();
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// (?s) lets '.' cross line breaks, so the text between the title tags is taken; without a
		// title tag the whole page passes through unchanged.
		web.getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
	}
}
