/*
 * Decodes the app's note drawables and scales them to square bitmaps. It also decodes the particle
 * image once, when INSTANCE is built.
 */
package bitmaps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

/**
 * The note images, one per colour id 0-5, and the background particle.
 */
public final class NoteBitmaps {
    public static final int[] noteDrawables = {
        R.drawable.note0, R.drawable.note1, R.drawable.note2, R.drawable.note3, R.drawable.note4, R.drawable.note5
    };
    public static final NoteBitmaps INSTANCE = new NoteBitmaps();

    /**
     * Decoded during class initialisation, so App.instance must already exist by then.
     */
    public final Bitmap baseBitmap = BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.particle);

    /**
     * One square bitmap of the given size for each colour id.
     */
    public final Bitmap[] createNoteBitmaps(int[] colorIds, int size, boolean filter) {
        Resources resources = App.instance.getResources();
        Bitmap[] bitmaps = new Bitmap[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            // Each colour id indexes noteDrawables, so it must lie in 0 to 5. A fresh source
            // bitmap is decoded on every call.
            Bitmap source = BitmapFactory.decodeResource(resources, noteDrawables[colorIds[i]]);
            bitmaps[i] = Bitmap.createScaledBitmap(source, size, size, filter);
        }
        return bitmaps;
    }
}
