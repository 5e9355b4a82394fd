/*
 * Tests the two bitmap loaders under native graphics. The storage loader returns null while
 * storage is unmounted, decodes and caches a written PNG once it is mounted, and gives a fresh 50
 * by 50 placeholder for a missing path. The asset loader caches even a null decode, but tries a
 * missing asset again on every call.
 */
package com.ralrorix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

// The screen is mdpi (160 dpi): drawables target 160 * 160 / 240 = 106 dpi, so a 50 px
// placeholder shows 33 px wide.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void assertPlaceholder(Bitmap bitmap) {
		assertEquals(50, bitmap.getWidth());
		assertEquals(50, bitmap.getHeight());
	}

	@Test
	public void sdLoaderDecodesAndCachesMountedFiles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = tmp.newFile("red.png");
		// A 4 by 3 solid red bitmap gives a size and a pixel colour to check after the round trip
		// through PNG.
		Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The loader checks this storage state before reading, so while unmounted it returns null
		// even though the file exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(SdBitmapLoader.loadFromSd(context, file.getPath()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap loaded = SdBitmapLoader.loadFromSd(context, file.getPath());
		assertEquals(4, loaded.getWidth());
		assertEquals(3, loaded.getHeight());
		assertEquals(Color.RED, loaded.getPixel(1, 1));
		// The same object comes back, so the second call was served from the cache.
		assertSame(loaded, SdBitmapLoader.loadFromSd(context, file.getPath()));

		String missing = file.getPath() + ".none";
		Bitmap placeholder = SdBitmapLoader.loadFromSd(context, missing);
		assertPlaceholder(placeholder);
		// A missing file's placeholder is not cached, so each call makes a new one.
		assertNotSame(placeholder, SdBitmapLoader.loadFromSd(context, missing));
		// loadDrawable wraps the placeholder at the screen's scale, so its intrinsic width is 33,
		// not 50.
		assertEquals(33, SdBitmapLoader.loadDrawable(context, missing).getIntrinsicWidth());
	}

	@Test
	public void assetLoaderCachesOpenedAssetsAndRetriesMissingOnes() {
		int[] opened = {0};
		// Wraps the app context to count getAssets calls as the number of asset reads.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				opened[0]++;
				return super.getAssets();
			}
		};
		// The assets are chapter texts, which decode to a cached null.
		assertNull(AssetBitmapLoader.loadFromAssets(context, "1.txt"));
		assertNull(AssetBitmapLoader.loadFromAssets(context, "1.txt"));
		// Two loads caused one read, because the null result was cached.
		assertEquals(1, opened[0]);

		assertPlaceholder(AssetBitmapLoader.loadFromAssets(context, "none.png"));
		assertEquals(33, AssetBitmapLoader.loadDrawable(context, "none.png").getIntrinsicWidth());
		// Both none.png lookups read assets again, 1 + 2 = 3, so a missing asset is not cached.
		assertEquals(3, opened[0]);
	}
}
