/*
 * Robolectric tests of the reader app. They cover the launcher cover that opens Brower after a
 * delay, the catalog of chapter buttons, moving between chapters loaded from numbered text assets,
 * and saving and restoring the page and scroll offset in shared preferences. Helpers find views by
 * id and read the expected text straight from the asset, so assertions need not copy chapter text.
 * They also check which of the catalog and reading layouts is showing.
 */
package com.prineza.qingshagEq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Set by start. Tests drive pause, stop and destroy through it, and calling start again
	 * replaces it.
	 */
	private ActivityController<Brower> controller;

	private Brower start() {
		controller = Robolectric.buildActivity(Brower.class).setup();
		return controller.get();
	}

	private static View catalogButton(Brower b, int i) {
		// Child 0 of the catalog layout is the continue-reading entry, so chapter button i is
		// child i + 1. For example, catalogButton(b, 2) opens page 3.
		return ((ViewGroup) b.findViewById(R.id.catalog_layout)).getChildAt(i + 1);
	}

	private static String shown(Brower b) {
		return ((TextView) b.findViewById(R.id.content)).getText().toString();
	}

	private static String asset(Activity a, int page) throws IOException {
		// Chapter texts are assets named by page number, so page 3 reads 3.txt, decoded as UTF-8.
		// The stream is closed by try-with-resources.
		try (InputStream in = a.getAssets().open(page + ".txt")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int background(Brower b) {
		// The background is identified by the resource id it was created from, as recorded by the
		// Robolectric shadow.
		return shadowOf(b.findViewById(R.id.backlayout).getBackground()).getCreatedFromResId();
	}

	// The placeholder chapters are shorter than the screen: lay the text out as a long chapter
	// would be, so that it can scroll.
	private static ScrollView tall(Brower b) {
		ScrollView scroll = b.findViewById(R.id.scroll);
		// A 400 px viewport over a 4000 px child gives a 3600 px scroll range, so scrollTo(0, 120)
		// keeps its offset instead of being clamped to 0.
		scroll.layout(0, 0, 320, 400);
		scroll.getChildAt(0).layout(0, 0, 320, 4000);
		return scroll;
	}

	private static void assertCatalog(Brower b) {
		assertEquals(View.VISIBLE, b.findViewById(R.id.catalog).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.scroll).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.domobAdXML).getVisibility());
		assertEquals(R.drawable.backgroud, background(b));
	}

	private static void assertReading(Brower b, int page) throws IOException {
		assertEquals(asset(b, page), shown(b));
		assertEquals(View.GONE, b.findViewById(R.id.catalog).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.scroll).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.domobAdXML).getVisibility());
		assertEquals(R.drawable.backgroud1, background(b));
	}

	private static void assertSaved(Context c, int page, int scrollY) {
		// The default of -1 makes a missing key fail the equality instead of matching a stored 0.
		SharedPreferences sp = c.getSharedPreferences("StoryBrower", 0);
		assertEquals(page, sp.getInt("txtName", -1));
		assertEquals(scrollY, sp.getInt("scrollY", -1));
	}

	@Test
	public void launcherCoverStartsReaderAfterTwoSecondsAndFinishes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launch intent must name the cover activity, not the reader.
		assertEquals(EmotionalqingshagEqActivity.class.getName(), launch.getComponent().getClassName());
		Activity cover = Robolectric.buildActivity(EmotionalqingshagEqActivity.class, launch).setup().get();
		View root = ((ViewGroup) cover.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.cover, shadowOf(root.getBackground()).getCreatedFromResId());
		assertNull(shadowOf(cover).getNextStartedActivity());

		// Waits 2.5 s of real time, half a second past the cover's two-second delay, before
		// looking for the started activity.
		Thread.sleep(2500);
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(Brower.class.getName(), next.getComponent().getClassName());
		assertTrue(cover.isFinishing());
	}

	@Test
	public void opensOnCatalogOfContinueAndChapterTitles() {
		Brower b = start();
		ViewGroup catalog = b.findViewById(R.id.catalog_layout);
		// 26 children means the continue entry plus 25 chapter buttons, indexed 0 to 24.
		assertEquals(26, catalog.getChildCount());
		assertEquals(b.getString(R.string.continue_read), ((TextView) catalog.getChildAt(0)).getText().toString());
		// Nothing is saved on a first start, so there is nothing to continue.
		assertEquals(View.GONE, catalog.getChildAt(0).getVisibility());
		assertEquals("前言 :亚里士多德的挑战", ((TextView) catalogButton(b, 0)).getText().toString());
		assertEquals("迈向世纪的健康新概念《情感智商》译者序", ((TextView) catalogButton(b, 24)).getText().toString());
		assertCatalog(b);
	}

	@Test
	public void catalogButtonOpensItsChapter() throws IOException {
		Brower b = start();
		catalogButton(b, 2).performClick();
		assertReading(b, 3);
	}

	@Test
	public void previousAndNextMoveOneChapterWithinTheBook() throws IOException {
		Brower b = start();
		catalogButton(b, 0).performClick();
		// Previous on page 1 stays on page 1, so the first chapter is the lower bound.
		b.findViewById(R.id.previous_chapter).performClick();
		assertReading(b, 1);
		b.findViewById(R.id.next_chapter).performClick();
		assertReading(b, 2);
		b.findViewById(R.id.previous_chapter).performClick();
		assertReading(b, 1);

		b.findViewById(R.id.go_catalog).performClick();
		// Button 24 opens page 25, and next then stays on 25, the upper bound.
		catalogButton(b, 24).performClick();
		b.findViewById(R.id.next_chapter).performClick();
		assertReading(b, 25);
	}

	@Test
	public void catalogButtonAndBackKeySavePositionAndShowCatalog() throws IOException {
		Brower b = start();
		catalogButton(b, 2).performClick();
		// tall must come before scrolling. Otherwise the content is too short and the offset stays
		// 0.
		tall(b).scrollTo(0, 120);
		b.findViewById(R.id.go_catalog).performClick();
		// Returning to the catalog stores page 3 with offset 120.
		assertSaved(b, 3, 120);
		assertCatalog(b);

		catalogButton(b, 5).performClick();
		tall(b).scrollTo(0, 40);
		// The back key is consumed while reading: it returns true, saves page 6 at offset 40, and
		// shows the catalog.
		assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertSaved(b, 6, 40);
		assertCatalog(b);
	}

	@Test
	public void pauseSavesPageAndScroll() {
		Brower b = start();
		catalogButton(b, 4).performClick();
		tall(b).scrollTo(0, 200);
		// Pausing alone writes page 5 and offset 200, without going to the catalog.
		controller.pause();
		assertSaved(b, 5, 200);
	}

	@Test
	public void continueReadingReopensSavedPageAfterRestart() throws IOException {
		Brower first = start();
		catalogButton(first, 6).performClick();
		tall(first).scrollTo(0, 90);
		// A full teardown means the next start builds a new activity that can learn the page only
		// from preferences.
		controller.pause().stop().destroy();

		Brower later = start();
		// The scroll range is set up before the continue click, so the restored offset of 90 fits
		// and is not clamped.
		ScrollView scroll = tall(later);
		View continueReading = ((ViewGroup) later.findViewById(R.id.catalog_layout)).getChildAt(0);
		// With a page saved, the continue entry is shown, unlike on a first start.
		assertEquals(View.VISIBLE, continueReading.getVisibility());
		continueReading.performClick();
		assertReading(later, 7);
		assertEquals(90, scroll.getScrollY());
	}

	@Test
	public void noticeDialogHasTitleMessageAndOk() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network, so the device reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Utils.isConnected reports connected either way, so the reader opens without the dialog.
		Brower b = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertCatalog(b);

		// The dialog helper is called directly, since starting offline did not show it.
		Utils.ShowDialog("网络未连接", b);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(b.getString(R.string.notice), shadowOf(dialog).getTitle().toString());
		assertEquals("网络未连接", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
