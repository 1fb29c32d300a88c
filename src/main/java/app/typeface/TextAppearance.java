/*
 * Reads a text appearance style into fields. It then resolves a Typeface in this order: a font
 * resource, loaded synchronously or through FontResources callbacks, then a named family, then a
 * generic family. It applies the typeface, size, letter spacing, colour and shadow to a TextPaint.
 * typefaceLoaded guards all loading: once it is true, loadTypeface returns the cached typeface and
 * fetchTypefaceAsync reports it at once.
 */
package app.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.FontsContract.FontRequestCallback;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import res.FontResources;

import styleable.Attrs;

import util.Support;

public final class TextAppearance {
   public ColorStateList textColor;
   public final ColorStateList shadowColor;
   public final boolean hasLetterSpacing;
   public final float shadowDx;
   public final float shadowDy;
   public final float shadowRadius;
   public final float letterSpacing;
   public final String fontFamilyName;
   public final int fontResourceId;
   public final int fontFamily;
   public final int textStyle;
   public float textSize;
   public Typeface typeface;
   public boolean typefaceLoaded = false;

   public TextAppearance(Context context, int id) {
      // Index positions below follow the order of Attrs.textAppearance.
      TypedArray appearance = context.obtainStyledAttributes(id, Attrs.textAppearance);
      this.textSize = appearance.getDimension(0, 0.0F);
      this.textColor = Support.getColorStateList(context, appearance, 3);
      Support.getColorStateList(context, appearance, 4);
      Support.getColorStateList(context, appearance, 5);
      this.textStyle = appearance.getInt(2, 0);
      // The default 1 selects the sans-serif fallback in resolveTypeface.
      this.fontFamily = appearance.getInt(1, 1);
      // Index 12 is preferred when present. The resource id and the family name both come from the
      // same index.
      int ix = 12;
      if (!appearance.hasValue(12)) {
         ix = 10;
      }

      this.fontResourceId = appearance.getResourceId(ix, 0);
      this.fontFamilyName = appearance.getString(ix);
      appearance.getBoolean(14, false);
      this.shadowColor = Support.getColorStateList(context, appearance, 6);
      this.shadowDx = appearance.getFloat(7, 0.0F);
      this.shadowDy = appearance.getFloat(8, 0.0F);
      this.shadowRadius = appearance.getFloat(9, 0.0F);
      appearance.recycle();
      appearance = context.obtainStyledAttributes(id, Attrs.letterSpacing);
      // hasValue separates an absent attribute from an explicit 0, so letter spacing is set only
      // when the style gives it.
      this.hasLetterSpacing = appearance.hasValue(0);
      this.letterSpacing = appearance.getFloat(0, 0.0F);
      appearance.recycle();
   }

   /**
    * Fills in typeface only when it is still null: first from fontFamilyName with textStyle, then
    * from fontFamily. A typeface already set is kept.
    */
   public final void resolveTypeface() {
      Typeface current = this.typeface;
      int style = this.textStyle;
      if (current == null) {
         String familyName = this.fontFamilyName;
         if (familyName != null) {
            this.typeface = Typeface.create(familyName, style);
         }
      }

      // Family 1 is sans-serif, 2 serif, 3 monospace, and anything else is the default. The chosen
      // family then gets textStyle applied.
      if (this.typeface == null) {
         Typeface fallback;
         switch (this.fontFamily) {
            case 1:
               fallback = Typeface.SANS_SERIF;
               break;
            case 2:
               fallback = Typeface.SERIF;
               break;
            case 3:
               fallback = Typeface.MONOSPACE;
               break;
            default:
               fallback = Typeface.DEFAULT;
         }

         this.typeface = fallback;
         this.typeface = Typeface.create(this.typeface, style);
      }
   }

   /**
    * Restricted contexts skip the resource and go straight to the fallback.
    */
   public final Typeface loadTypeface(Context context) {
      if (this.typefaceLoaded) {
         return this.typeface;
      }

      if (!context.isRestricted()) {
         try {
            Typeface font = FontResources.getFont(context, this.fontResourceId);
            // A null font clears typeface, so resolveTypeface supplies one. If getFont throws, the
            // previous value is left for resolveTypeface to keep or fill.
            this.typeface = font;
            if (font != null) {
               this.typeface = Typeface.create(font, this.textStyle);
            }
         } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            // the family fallback below is used instead
         } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
         }
      }

      this.resolveTypeface();
      // The flag is set even when a fallback was used, so later calls reuse it instead of retrying
      // the resource.
      this.typefaceLoaded = true;
      return this.typeface;
   }

   /**
    * The first step leaves a usable typeface synchronously. When hasFontResource succeeds,
    * loadTypeface already sets typefaceLoaded, so the asynchronous request below is reached only
    * when the resource is not available at once.
    */
   public final void fetchTypefaceAsync(Context context, Support callback) {
      if (this.hasFontResource(context)) {
         this.loadTypeface(context);
      } else {
         this.resolveTypeface();
      }

      int resId = this.fontResourceId;
      // With no font resource there is nothing to wait for.
      if (resId == 0) {
         this.typefaceLoaded = true;
      }

      // In this case the callback runs immediately on the calling thread, with true as its second
      // argument.
      if (this.typefaceLoaded) {
         callback.onLoaded(this.typeface, true);
      } else {
         try {
            // The wrapper stores the result and marks it loaded before the caller's callback runs.
            Support callbackWrapper = new TextAppearanceCallback(this, callback);
            if (context.isRestricted()) {
               callbackWrapper.failAsync(-4);
            } else {
               FontResources.loadFont(
                  context, resId, new TypedValue(), 0, callbackWrapper, false, false
               );
            }
         } catch (Resources.NotFoundException e) {
            // Each failure path marks loading done, so later calls report the fallback instead of
            // retrying.
            this.typefaceLoaded = true;
            callback.onFailed(FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
         } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            this.typefaceLoaded = true;
            callback.onFailed(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
         }

      }
   }

   /**
    * Returns true only when loadFont, called with no callback, returns a Typeface right away. A
    * resource id of 0 or a restricted context gives false.
    */
   public final boolean hasFontResource(Context context) {
      int resId = this.fontResourceId;
      boolean found = false;
      Typeface font;
      if (resId != 0) {
         if (!context.isRestricted()) {
            font = FontResources.loadFont(
               context, resId, new TypedValue(), 0, null, false, true
            );
         } else {
            font = null;
         }
      } else {
         font = null;
      }

      if (font != null) {
         found = true;
      }

      return found;
   }

   /**
    * Applies the typeface first, then picks the text and shadow colours for paint.drawableState.
    * Text falls back to black and the shadow to colour 0 when no list is set.
    */
   public final void applyStyle(Context context, TextPaint paint, Support callback) {
      this.applyStyleOrLoad(context, paint, callback);
      int textColor = Color.BLACK;
      ColorStateList textColors = this.textColor;
      if (textColors != null) {
         int[] drawableState = paint.drawableState;
         int defaultColor = textColors.getDefaultColor();
         textColor = textColors.getColorForState(drawableState, defaultColor);
      }

      paint.setColor(textColor);
      int shadowColor = 0;
      ColorStateList shadowColors = this.shadowColor;
      if (shadowColors != null) {
         int[] drawableState = paint.drawableState;
         int defaultColor = shadowColors.getDefaultColor();
         shadowColor = shadowColors.getColorForState(drawableState, defaultColor);
      }

      // With the default radius 0, the shadow layer is cleared.
      paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColor);
   }

   /**
    * When the font resource is ready, it is applied directly and callback is not called. Otherwise
    * the fallback is applied at once so the paint is usable, and the loaded font is applied later
    * by PaintFontCallback.
    */
   public final void applyStyleOrLoad(Context context, TextPaint paint, Support callback) {
      if (this.hasFontResource(context)) {
         Typeface font = this.loadTypeface(context);
         this.applyTypefaceToPaint(context, paint, font);
      } else {
         this.resolveTypeface();
         this.applyTypefaceToPaint(context, paint, this.typeface);
         Support callbackWrapper = new PaintFontCallback(this, context, paint, callback);
         this.fetchTypefaceAsync(context, callbackWrapper);
      }
   }

   /**
    * typeface must be non-null, because its style is read below.
    */
   public final void applyTypefaceToPaint(Context context, TextPaint paint, Typeface typeface) {
      Resources res = context.getResources();
      Configuration conf = res.getConfiguration();
      Typeface adjusted = Support.adjustFontWeight(conf, typeface);
      // A null result from adjustFontWeight keeps the given typeface.
      if (adjusted != null) {
         typeface = adjusted;
      }

      paint.setTypeface(typeface);
      // styles requested but missing from the typeface are simulated
      int fakeStyle = this.textStyle & ~typeface.getStyle();
      paint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
      float skewFactor = (fakeStyle & Typeface.ITALIC) != 0 ? -0.25F : 0.0F;
      paint.setTextSkewX(skewFactor);
      // The size is in pixels, as read by getDimension.
      paint.setTextSize(this.textSize);
      if (this.hasLetterSpacing) {
         paint.setLetterSpacing(this.letterSpacing);
      }

   }
}
