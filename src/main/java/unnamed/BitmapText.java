/*
 * Draws text as a single row of per-character glyph images from a lookup table, starting at the
 * top-left corner of bounds.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapText {
   public static void drawString(String text, Hashtable glyphs, Rect bounds, Graphics graphics) {
      if(text != null) {
         int x = bounds.x;
         int y = bounds.y;

         for(int i = 0; i < text.length(); ++i) {
            // Each character must have a glyph, because its width advances x.
            Image glyph = (Image)glyphs.get(text.substring(i, i + 1));
            ImageTools.drawImageRotated(graphics, glyph, x, y);
            x += glyph.getWidth();
         }
      }

   }
}
