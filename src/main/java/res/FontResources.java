package res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.provider.FontsContract.FontRequestCallback;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

import util.Support;

/**
 * Font resources (res/font files and font family XML) loaded through the platform's Resources,
 * with the loaded typefaces kept so a later cached-only lookup finds them at once.
 */
public final class FontResources {
   /**
    * Each key is an asset cookie, a file path and a style, so one file in another style is a
    * separate entry. Every access locks the map.
    */
   private static final Map<String, Typeface> cache = new HashMap<>();

   /**
    * Loads the font synchronously; throws Resources.NotFoundException when there is none.
    */
   public static Typeface getFont(Context context, int id) {
      return context.getResources().getFont(id);
   }

   /**
    * Returns the font with the style applied, or null. A missing or non-file resource throws
    * Resources.NotFoundException. With cachedOnly only an already loaded font is returned. The
    * callback, if any, later gets onTypefaceReady with the font, or failAsync when it can't be
    * loaded. The platform loads every font resource (files, family XML,
    * downloadable families) synchronously, so fromLayoutInflater changes nothing here.
    */
   public static Typeface loadFont(
      Context context,
      int id,
      TypedValue value,
      int style,
      Support callback,
      boolean fromLayoutInflater,
      boolean cachedOnly) {
      Resources resources = context.getResources();
      // With resolveRefs true, references are followed to the final value, so for a font file
      // value.string is its path.
      resources.getValue(id, value, true);
      if (value.string == null) {
         throw new Resources.NotFoundException(
            "Resource \"" + resources.getResourceName(id) + "\" (" + Integer.toHexString(id)
               + ") is not a Font: " + value);
      }

      // For cookie 1, path res/font/a.ttf and style 2 (italic), the key is "1:res/font/a.ttf:2".
      String key = value.assetCookie + ":" + value.string + ":" + style;
      Typeface typeface;
      // The lock is released between the lookup and the put. Two threads can both load one font,
      // and the later put replaces the earlier.
      synchronized (cache) {
         typeface = cache.get(key);
      }

      if (typeface == null) {
         if (cachedOnly) {
            return null;
         }

         try {
            typeface = Typeface.create(resources.getFont(id), style);
         } catch (Resources.NotFoundException e) {
            if (callback != null) {
               // The failure is posted, so the callback never hears of it before this returns
               // null.
               callback.failAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }

            return null;
         }

         synchronized (cache) {
            cache.put(key, typeface);
         }
      }

      if (callback != null) {
         Typeface ready = typeface;
         // This is posted even for a cached font. The copy is needed because a lambda only
         // captures effectively final locals.
         new Handler(Looper.getMainLooper()).post(() -> callback.onTypefaceReady(ready));
      }

      return typeface;
   }
}
