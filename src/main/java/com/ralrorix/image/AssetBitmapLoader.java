/*
 * Loads bitmaps from the app's assets and wraps them as drawables scaled for the screen. Decoded
 * bitmaps stay in a static map keyed by asset name for the life of the process, and loadDrawable
 * chains the load and wrap steps.
 */
package com.ralrorix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetBitmapLoader
{
  private static Map cache = new HashMap();
  private static int density;

  public static Bitmap loadFromAssets(Context context, String fileName)
  {
    if (cache.containsKey(fileName)) {
      return (Bitmap)cache.get(fileName);
    }
    InputStream stream = null;
    Bitmap bitmap;
    try {
      // If the open fails, the catch returns a blank 50x50 RGB_565 bitmap without caching it, so
      // the next call tries the asset again.
      stream = context.getAssets().open(fileName);
      bitmap = BitmapFactory.decodeStream(stream);
      cache.put(fileName, bitmap);
    }
    catch (IOException e) {
      bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  public static Drawable toDrawable(Context context, Bitmap bitmap)
  {
    // Density is read once from the default display and reused by every later call.
    if (density == 0) {
      DisplayMetrics dm = new DisplayMetrics();

      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

      wm.getDefaultDisplay().getMetrics(dm);
      density = dm.densityDpi;
    }
    BitmapDrawable drawable = new BitmapDrawable(bitmap);
    // The target density works out to densityDpi squared over 240: a 320 dpi screen gives scale
    // 1.333 and target 426.
    float scale = density * 1.0F / DisplayMetrics.DENSITY_HIGH;
    drawable.setTargetDensity((int)(density * scale));
    return drawable;
  }

  public static Drawable loadDrawable(Context context, String fileName) {
    return toDrawable(context, loadFromAssets(context, fileName));
  }
}
