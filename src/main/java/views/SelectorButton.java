/*
 * Builds a vertical layout, centred horizontally, that holds an image above a white text. The
 * setters pass text and bitmap straight to the two child views. The click listener is set on the
 * layout itself, so a tap anywhere on the image or the text reaches it.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable image with a text under it.
 */
public class SelectorButton extends LinearLayout {

    public final ImageView imageView;
    public final TextView textView;

    public SelectorButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // Children are added image first, so in the vertical orientation the image sits above the
        // text.
        addView(imageView);
        addView(textView);
    }

    public final void setText(CharSequence text) {
        textView.setText(text);
    }

    public final void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public final void setButtonListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
