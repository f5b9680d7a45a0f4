/*
 * Collects number-key presses into a fixed-length digit buffer and shows the typed number while it
 * is registered with the game loop as both drawable and updater. Input ends when the buffer fills
 * or when no key arrives within the timeout. Commit then unregisters it. For a non-zero number
 * with a screen attached, it looks up the first channel with that number and switches to it if
 * subscribed.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.lorvozo.app.PlayerScreen;

public final class DigitInput implements Drawable, Updater {
    private boolean committed = false;
    private long timeoutMs = 1000L;
    private Hashtable glyphs = null;
    private Rect bounds = null;
    private int backgroundColor = -1;
    private int borderColor = -1;
    private int digitCount = 0;
    /**
     * Digits are right-aligned: unused slots at the front hold -1.
     */
    private int[] digits = null;
    private PlayerScreen screen;
    private int idleMs;

    public final void setScreen(PlayerScreen screen) {
        this.screen = screen;
    }

    /**
     * Registering here starts drawing and idle counting at once, so the timeout runs from
     * construction even before any key.
     */
    private DigitInput(Hashtable glyphs, Rect bounds, int digitCount) {
        this.glyphs = glyphs;
        this.bounds = bounds;
        this.digitCount = digitCount;
        this.digits = new int[digitCount];
        this.clearDigits();
        GameLoop.getInstance().addDrawable(this);
        GameLoop.getInstance().addUpdater(this);
    }

    public DigitInput(Hashtable glyphs, Rect bounds, int backgroundColor, int borderColor, int digitCount) {
        this(glyphs, bounds, 3);
        this.backgroundColor = 29640;
        this.borderColor = borderColor;
    }

    private void clearDigits() {
        for(int i = 0; i < this.digitCount; ++i) {
            this.digits[i] = -1;
        }

    }

    public final boolean isOpaque() {
        return false;
    }

    public final boolean needsRepaint() {
        return true;
    }

    public final void paint(ImageDrawer g) {
        this.draw(g);
    }

    public final void draw(ImageDrawer g) {
        // A background colour of -1 or below selects plain glyph drawing without a box.
        if (this.backgroundColor > -1) {
            // boxed number: background fill, border, then the glyphs inside
            String s = String.valueOf(value());
            Hashtable hashtable = this.glyphs;
            int background = this.backgroundColor;
            int border = this.borderColor;
            Rect rect = this.bounds;
            Graphics graphics = g.graphics;
            int totalWidth = 0;
            int maxHeight = 0;

            Image image;
            for(int i = 0; i < s.length(); ++i) {
              // Glyphs are looked up by single-character strings. The box is the summed glyph
              // widths plus 2 wide and the tallest glyph plus 4 high, with the text inset by 2.
              if ((image = (Image)hashtable.get(s.substring(i, i + 1))).getHeight() > maxHeight) {
                maxHeight = image.getHeight();
              }
              totalWidth += image.getWidth();
            }

            graphics.setColor(background);
            ImageTools.fillRectRotated(graphics, rect.x, rect.y, totalWidth + 2, maxHeight + 4);
            graphics.setColor(border);
            ImageTools.drawRectRotated(graphics, rect.x, rect.y, totalWidth + 2, maxHeight + 4);
            BitmapText.drawString(s, hashtable, new Rect(rect.x + 2, rect.y + 2, 0, 0), graphics);
        } else {
            BitmapText.drawString(String.valueOf(this.value()), this.glyphs, this.bounds, g.graphics);
        }

    }

    /**
     * Reads from the last slot backwards until a -1. Example with three slots [-1, 4, 2]: 2*1 +
     * 4*10 = 42.
     */
    private int value() {
        int total = 0;
        int factor = 1;

        for(int i = this.digitCount - 1; i >= 0; --i) {
            if (this.digits[i] == -1) {
                return total;
            }

            total += this.digits[i] * factor;
            factor *= 10;
        }

        return total;
    }

    public final void keyPressed(int keyCode) {
        if (!this.committed) {
            if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                int digit = keyCode - Canvas.KEY_NUM0;

                // Shifts every digit one slot left and appends the new one, so keys 4 then 2 turn
                // [-1,-1,-1] into [-1,-1,4] and then [-1,4,2].
                for(int i = 1; i < this.digitCount; ++i) {
                    this.digits[i - 1] = this.digits[i];
                }

                this.digits[this.digitCount - 1] = digit;
                // A non-negative first slot means the buffer is full, and it commits at once; keys
                // 0, 0, 7 commit 7. Otherwise the idle timer restarts.
                if (this.digits[0] >= 0) {
                        this.commit();
                } else {
                    this.idleMs = 0;
                }
            }

        }
    }

    public final void tick(int dt) {
        if (!this.committed) {
            this.idleMs += dt;
            // The test is strictly greater than the timeout, so with 1000 ms it fires on the first
            // tick past a full second.
            if (this.idleMs > this.timeoutMs) {
                this.commit();
            }

        }
    }

    public final void commit() {
        // The committed flag turns later keys and ticks into no-ops.
        this.idleMs = 0;
        this.committed = true;
        // A full repaint redraws the area the non-opaque number covered, now that it stops
        // painting.
        GameLoop.getInstance().requestFullRepaint();
        GameLoop.getInstance().removeDrawable(this);
        GameLoop.getInstance().removeUpdater(this);
        int number;
        // A value of 0, from nothing typed or only zeros, switches nothing.
        if ((number = this.value()) != 0) {
          if (this.screen != null) {
              PlayerScreen target = this.screen;
              int channelNumber = number;

              // switch to the channel carrying the typed number
              target.numberInput = null;
              Channel channel = null;

              Channel candidate;
              for(int i = 0; i < Catalog.channels.size(); ++i) {
                  if ((candidate = (Channel)Catalog.channels.elementAt(i)).channelNumber == channelNumber) {
                      channel = candidate;
                      break;
                  }
              }

              // An unknown number or an unsubscribed channel leaves the channel unchanged, but the
              // layout is refreshed either way.
              if (channel != null && channel.subscribed) target.switchToChannel(channel);
              target.updateLayout();
          }
        }

    }
}
