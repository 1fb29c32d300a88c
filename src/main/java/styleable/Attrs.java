package styleable;

import ville.vestman.whistlinggame.R;

/**
 * Attribute sets read from a text appearance style. Each set is in ascending id order, as
 * obtainStyledAttributes needs; the index of an attribute is its position here.
 */
public abstract class Attrs {
   /**
    * Reordering an entry changes its index, so every read from the obtained TypedArray must change
    * with it.
    */
   public static final int[] textAppearance = new int[]{
      android.R.attr.textSize,
      android.R.attr.typeface,
      android.R.attr.textStyle,
      android.R.attr.textColor,
      android.R.attr.textColorHint,
      android.R.attr.textColorLink,
      android.R.attr.shadowColor,
      android.R.attr.shadowDx,
      android.R.attr.shadowDy,
      android.R.attr.shadowRadius,
      android.R.attr.fontFamily,
      android.R.attr.textFontWeight,
      R.attr.fontFamily,
      R.attr.fontVariationSettings,
      R.attr.textAllCaps,
   };

   /**
    * This set has one attribute, so letterSpacing is read at index 0.
    */
   public static final int[] letterSpacing = new int[]{
      android.R.attr.letterSpacing,
   };
}
