/*
 * Groups attribute resource ids into five static int arrays. Within each array the ids are in
 * ascending order. The array a value sits in, and its index there, are the only structure the code
 * gives these ids.
 */
package app.attr;

public abstract class ThemeAttrIds {
   public static final int[] primaryAttrs = new int[]{
      16843173,
      16843551,
      16844359,
      2130968620,
      2130969154,
   };

   public static final int[] secondaryAttrs = new int[]{
      2130969059,
      2130969060,
      2130969061,
      2130969062,
      2130969063,
      2130969064,
      2130969065,
   };

   public static final int[] textAttrs = new int[]{
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130969057,
      2130969066,
      2130969067,
      2130969068,
      2130969702,
   };

   public static final int[] fontAttrs = new int[]{
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051,
   };

   /**
    * Its first id is also the first entry of primaryAttrs.
    */
   public static final int[] shadowAttrs = new int[]{
      16843173,
      16844052,
   };
}
