/*
 * Computes screen positions and paints for the horizontal pitch grid. Each pitch frequency is used
 * directly as a world y value and mapped with the same vertical transform as GameScene. Dashed
 * semi-transparent lines and bold labels are sized from scale, and labelY centres the labels on
 * their lines.
 */
package app.game;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

public final class GridLines {

   /**
    * The Pitch objects are static and shared, so every constructor call overwrites screenY for all
    * users.
    */
   public static final Pitch[] pitches = new Pitch[]{
      new Pitch("G#", 831),
      new Pitch("A", 880),
      new Pitch("A#", 932),
      new Pitch("B", 988),
      new Pitch("C", 1047),
      new Pitch("C#", 1109),
      new Pitch("D", 1175),
      new Pitch("D#", 1245),
      new Pitch("E", 1319),
      new Pitch("F", 1397),
      new Pitch("F#", 1480),
      new Pitch("G", 1568),
      new Pitch("G#", 1661),
      new Pitch("A", 1760),
      new Pitch("A#", 1865),
      new Pitch("B", 1976),
      new Pitch("C", 2093),
   };
   public final Paint linePaint;
   public final TextPaint labelPaint;
   public final float width;
   public final float labelX;
   public final float labelY;

   public GridLines(float scale, float width, float density, int height) {
      this.width = width;
      int referenceY = 800;
      int index = 0;
      int length = pitches.length;
      while (index < length) {
         Pitch pitch = pitches[index];
         // screenY = height - (frequency - 800) * scale. For example, A 880 at scale 2 and height
         // 2700 lands at 2540.
         pitch.screenY = (float) (height + (float) (pitches[index].frequency - referenceY) * -scale);
         index++;
      }

      // Gives equal 20*scale on and off dashes, with a stroke a third of the dash length.
      float lineLength = scale * 20.0f;
      this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.linePaint.setColor(-1157627649);
      this.linePaint.setStrokeWidth(lineLength / 3.0F);
      float[] interval = new float[]{lineLength, lineLength};
      this.linePaint.setPathEffect(new DashPathEffect(interval, 0.0F));
      this.labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      this.labelPaint.setFakeBoldText(true);
      this.labelPaint.setTextSize(50.0f * scale);
      this.labelPaint.setColor(-1157627649);
      // Converts 5 dp to pixels.
      this.labelX = 5.0f * density;
      Rect bounds = new Rect();
      // Every label is measured from one shared string, so all labels get the same vertical
      // offset. The value is negative, because glyph bounds lie above the baseline.
      this.labelPaint.getTextBounds("ABCDEFG", 0, 7, bounds);
      this.labelY = bounds.exactCenterY();
   }
}
