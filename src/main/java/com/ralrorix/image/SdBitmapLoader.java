/*
 * Loads bitmaps from file paths on external storage and wraps them as density-scaled drawables,
 * keeping decoded bitmaps in a static map keyed by path for the life of the process. It returns
 * null when storage is not mounted, and loadDrawable passes the loaded bitmap straight into
 * toDrawable.
 */
package com.ralrorix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SdBitmapLoader
{
  private static Map cache = new HashMap();
  private static int density;

  public static Bitmap loadFromSd(Context context, String sdPath)
  {
    if (cache.containsKey(sdPath)) {
      return (Bitmap)cache.get(sdPath);
    }
    String sdcardStatus = Environment.getExternalStorageState();

    // Checked on every uncached call, so a path that loaded once is served from the cache even
    // after storage is unmounted.
    if (!Environment.MEDIA_MOUNTED.equals(sdcardStatus))
      return null;
    FileInputStream stream = null;
    try {
      // An unreadable path makes the FileInputStream constructor throw, so the catch returns a
      // blank 50x50 bitmap that is not cached.
      stream = new FileInputStream(sdPath);
      if (new File(sdPath).exists())
      {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        cache.put(sdPath, bitmap);
        return bitmap;
      }
      return null;
    }
    catch (IOException e)
    {
      Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
      return bitmap;
    }
    finally
    {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static Drawable toDrawable(Context context, Bitmap bitmap)
  {
    // Density is read once from the default display and shared by all later calls.
    if (density == 0) {
      DisplayMetrics dm = new DisplayMetrics();

      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

      wm.getDefaultDisplay().getMetrics(dm);
      density = dm.densityDpi;
    }
    BitmapDrawable drawable = new BitmapDrawable(bitmap);
    // Scale is densityDpi over 240, and the target is densityDpi times scale: a 480 dpi screen
    // gives scale 2.0 and target 960.
    float scale = density * 1.0F / DisplayMetrics.DENSITY_HIGH;
    drawable.setTargetDensity((int)(density * scale));
    return drawable;
  }

  public static Drawable loadDrawable(Context context, String sdPath)
  {
    return toDrawable(context, loadFromSd(context, sdPath));
  }
}
