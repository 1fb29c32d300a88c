/*
 * Derives sprite sizes from screen size, scale, speed and note spacing, and scales the shared base
 * note bitmap to spriteSize square.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;

import bitmaps.NoteBitmaps;

public final class ScaledSprite {
   public ArrayList<Particle> entries;
   public final Bitmap bitmap;
   public final int bitmapSize;
   public final int spriteSize;
   public final double scrollStep = 0.006666666;
   public final int screenWidth;
   public final float pixelRatio;
   public final double period;
   public final Paint paint;
   public final Matrix matrix;
   public final int screenHeight;

   public ScaledSprite(int screenWidth, int screenHeight, float scale, float WORLD_SPEED, float BASE_NOTE_SPACING) {
      this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
      this.matrix = new Matrix();
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      // Half the spacing, capped at 50 world units, then scaled. For example, spacing 200 at scale
      // 2 gives min(50, 100) * 2 = 100 px.
      this.spriteSize = (int) (Math.min(50, (int) (BASE_NOTE_SPACING / 2.0F)) * scale);
      this.bitmapSize = (int) (scale * 20.0F);
      this.pixelRatio = BASE_NOTE_SPACING / WORLD_SPEED;
      double distance = screenWidth * this.pixelRatio;
      // The long constant keeps the multiplication from overflowing int, and the factor works out
      // to 3. For example, width 1000, spacing 200, speed 300 and bitmapSize 40 give 666.7 / 120 ≈
      // 5.56.
      this.period = distance / (this.bitmapSize * 3000000000L / 1.0E9);
      this.bitmap = Bitmap.createScaledBitmap(NoteBitmaps.INSTANCE.baseBitmap, this.spriteSize, this.spriteSize, true);
   }
}
