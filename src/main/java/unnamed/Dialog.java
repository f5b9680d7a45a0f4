/*
 * Modal alert box drawn over an owner screen using skin colors and fonts. A constructor stores the
 * text and flags, picks softkey commands and measures how many wrapped lines fit. show then starts
 * a timer thread when asked, which either closes the dialog after timeoutMs or toggles
 * animationFrame every half second while showing. paint centers the box on the display, handleKey
 * scrolls the text or dismisses it, and close notifies returnScreen through onDialogClosed.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog implements Runnable {
   private static int FLAG_NONE = 1;
   public static int FLAG_NO_TITLE = 2;
   public static int FLAG_AUTO_CLOSE = 4;
   public static int FLAG_CENTER = 8;
   public static int FLAG_OK = 16;
   private static int FLAG_CANCEL = 32;
   private static int FLAG_YES_NO = 64;
   private static int FLAG_ANIMATE = 256;
   private static int FLAG_FIRE_SENDS_OK = 512;
   public static Command OK_COMMAND;
   public static Command YES_COMMAND;
   public static Command NO_COMMAND;
   public static Command CANCEL_COMMAND;
   private String title;
   private String text;
   /**
    * Bit set of the FLAG_ constants; each option is tested with its own mask, so flags combine
    * with bitwise or.
    */
   private int flags;
   private int animationFrame;
   private Navigator owner;
   private Thread timerThread;
   /**
    * Auto-close delay in milliseconds, 1500 unless setTimeout is given a positive value.
    */
   private int timeoutMs;
   private boolean showing;
   private Command leftCommand;
   private Command rightCommand;
   /**
    * Wrapped line count, lines that fit in the text area, and first line shown; together they
    * bound scrolling in handleKey.
    */
   private int lineCount;
   private int visibleLines;
   private int scrollOffset;
   /**
    * Only the icon constructor turns this on, which lets the select key dismiss the dialog.
    */
   private boolean dismissOnKey;
   private Image icon;
   protected Navigator returnScreen;
   private CommandListener commandListener;

   protected Dialog() {
      this.animationFrame = 0;
      this.timeoutMs = 1500;
      this.leftCommand = null;
      this.rightCommand = null;
      this.lineCount = 0;
      this.visibleLines = 0;
      this.scrollOffset = 0;
      this.returnScreen = null;
      this.commandListener = null;
   }

   public Dialog(Navigator owner, String title, String text, int flags) {
      this.animationFrame = 0;
      this.timeoutMs = 1500;
      this.leftCommand = null;
      this.rightCommand = null;
      this.lineCount = 0;
      this.visibleLines = 0;
      this.scrollOffset = 0;
      this.returnScreen = null;
      this.commandListener = null;
      this.init(owner, null, null, null, title, text, flags, false);
   }

   /**
    * Key-dismissed dialog with no explicit commands and FLAG_FIRE_SENDS_OK, so pressing select
    * sends OK_COMMAND to the listener before closing.
    */
   public Dialog(Navigator owner, CommandListener listener, String title, String text, Image icon) {
      this.animationFrame = 0;
      this.timeoutMs = 1500;
      this.leftCommand = null;
      this.rightCommand = null;
      this.lineCount = 0;
      this.visibleLines = 0;
      this.scrollOffset = 0;
      this.returnScreen = null;
      this.commandListener = null;
      this.configure(owner, listener, null, null, title, text, FLAG_FIRE_SENDS_OK, true, icon);
   }

   public Dialog(Navigator owner, CommandListener listener, Command first, Command second, String title, String text, int flags) {
      this.animationFrame = 0;
      this.timeoutMs = 1500;
      this.leftCommand = null;
      this.rightCommand = null;
      this.lineCount = 0;
      this.visibleLines = 0;
      this.scrollOffset = 0;
      this.returnScreen = null;
      this.commandListener = null;
      this.init(owner, listener, first, second, title, text, flags, false);
   }

   public final Command getLeftCommand() {
      return this.leftCommand;
   }

   public final Command getRightCommand() {
      return this.rightCommand;
   }

   private void setCommands(Command first, Command second) {
      this.leftCommand = first;
      this.rightCommand = second;
   }

   public final void setReturnScreen(Navigator returnScreen) {
      this.returnScreen = returnScreen;
   }

   protected final void init(Navigator owner, CommandListener listener, Command first, Command second, String title, String text, int flags, boolean dismissOnKey) {
      this.configure(owner, listener, first, second, title, text, flags, false, null);
   }

   private void configure(Navigator owner, CommandListener listener, Command first, Command second, String title, String text, int flags, boolean dismissOnKey, Image icon) {
      this.dismissOnKey = dismissOnKey;
      this.owner = owner;
      this.title = title;
      this.text = text;
      this.flags = flags;
      this.icon = icon;
      this.setCommands(first, second);
      // Defaults apply only when no command was passed; OK wins over YES_NO, which wins over
      // CANCEL, so FLAG_OK plus FLAG_CANCEL gives only OK_COMMAND on the right.
      if(first == null && second == null) {
         if((flags & FLAG_OK) > 0) {
            this.setCommands(null, OK_COMMAND);
         } else if((flags & FLAG_YES_NO) > 0) {
            this.setCommands(NO_COMMAND, YES_COMMAND);
         } else if((flags & FLAG_CANCEL) > 0) {
            this.setCommands(null, CANCEL_COMMAND);
         } else {
            this.setCommands(null, null);
         }
      } else {
         this.setCommands(first, second);
      }

      // A null listener keeps whatever listener was set before.
      if(listener != null) {
         this.commandListener = listener;
      }

      SkinCore skin;
      // Text space is the alert background height minus the title bar and 9 pixels of margin, e.g.
      // 100 - 20 - 9 = 71; an icon takes its height plus 4 more.
      int textAreaHeight = (skin = AppState.skinLoader.getSkin()).alertBg.area.height - skin.alertBgTitle.area.height - 9;
      if(icon != null) {
         textAreaHeight -= icon.getHeight() + 4;
      }

      this.lineCount = StringUtil.wrapText(skin.alertText.font, text, skin.alertBg.area.width).size();
      // Each line takes the font height plus one pixel, e.g. 71 / (11 + 1) = 5 visible lines.
      this.visibleLines = textAreaHeight / (skin.alertText.font.getHeight() + 1);
   }

   public final void setTimeout(int timeoutMs) {
      if(timeoutMs > 0) {
         this.timeoutMs = timeoutMs;
      }

   }

   /**
    * The listener receives a null displayable, and the dialog closes after the listener returns,
    * whichever command was fired.
    */
   public void handleCommand(Command command, Displayable displayable) {
      if(this.commandListener != null) {
         this.commandListener.commandAction(command, null);
      }

      this.close();
   }

   public final void close() {
      this.showing = false;
      if(this.returnScreen != null) {
         this.returnScreen.onDialogClosed(this);
      }

   }

   /**
    * A thread starts only when auto-close or animation is requested; otherwise the dialog stays
    * open until a command or close.
    */
   public final void show() {
      this.showing = true;
      if((this.flags & FLAG_AUTO_CLOSE) > 0 || (this.flags & FLAG_ANIMATE) > 0) {
         this.timerThread = new Thread(this);
         this.timerThread.start();
      }

   }

   public void run() {
      try {
         // Animation runs until close clears showing, while auto-close sleeps once for timeoutMs.
         if(((this.flags & FLAG_ANIMATE) > 0)) {
            while(this.showing) {
               Thread.sleep(500L);
               // toggles between 0 and 1
               int nextTick;
               if((nextTick = this.animationFrame + 1) > 1) {
                  nextTick = 0;
               }
               this.animationFrame = nextTick;
               this.owner.repaint();
            }
         } else {
            Thread.sleep(this.timeoutMs);
         }
      } catch (Exception e) {
         ;
      }

      // An interrupted sleep also falls through to here, and the check avoids a second close when
      // the dialog is already closed.
      if(this.showing) {
         this.close();
      }
      this.timerThread = null;
   }

   public final void paint(Graphics graphics) {
      SkinCore skin;
      int width = (skin = AppState.skinLoader.getSkin()).alertBg.area.width;
      int height = skin.alertBg.area.height;
      // Centered dialogs shrink to fit their text: a single line sets the width to its pixel width
      // plus 3 pixels of padding on each side.
      if((this.flags & FLAG_CENTER) > 0) {
         Vector lines;
         if((lines = StringUtil.wrapText(skin.alertText.font, this.text, width)).size() == 1) {
            width = skin.alertText.font.getStringWidth((String)lines.elementAt(0));
            width += 3 + 3;
         }

         int textHeight;
         // Height is lines times (font height + 1), minus the trailing gap, plus 6 of padding,
         // e.g. 2 lines of an 11-pixel font give 29. It is used only when smaller than the skin
         // height.
         if((textHeight = lines.size() * (skin.alertText.font.getHeight() + 1) - 1 + 3 + 3) < height) {
            height = textHeight;
         }
      }

      // The box is centered horizontally, and vertically within the display area above the softkey
      // bar.
      int x = (ConfigLoader.displayWidth - width) / 2;
      int y = (ConfigLoader.displayHeight - skin.menuSoftkeyBg.area.height - height) / 2;
      Painter.drawBox(skin.alertBg.bgColor, skin.alertBg.borderColor, 1, new Rect(x, y, width, height), graphics);
      if((this.flags & FLAG_NO_TITLE) == 0) {
         Painter.drawBox(skin.alertBgTitle.bgColor, skin.alertBgTitle.bgColor, 1, new Rect(x + 1, y + 1, width - 2, skin.alertTitle.area.height), graphics);
         if(this.title != null) {
            Painter.drawLabel(skin.alertTitle.font, this.title, 0, new Rect(x + 1, y + 1, width - 2, skin.alertTitle.area.height), skin.alertTitle.align, 1, 0, graphics);
         }

         y += skin.alertTitle.area.height;
         height -= skin.alertTitle.area.height;
      }

      Painter.drawLabelClipped(skin.alertText.font, this.text, this.scrollOffset, 0, new Rect(x + 3, y + 3, width - 3 - 3, height - 3 - 3), skin.alertText.align, 0, 1, graphics);
      if(this.icon != null) {
         // The icon sits centered at the bottom of the box, 2 pixels above its lower edge.
         graphics.drawImage(this.icon, x + width / 2, y + height - 2, Graphics.BOTTOM | Graphics.HCENTER);
      }

   }

   public final void handleKey(int keyCode) {
      // Mapped actions used here: 2 dismisses when enabled, 3 scrolls up and 4 scrolls down.
      int action = AppState.mapKey(keyCode);
      if(this.dismissOnKey && action == 2) {
         // Fires OK_COMMAND when FLAG_FIRE_SENDS_OK is set, otherwise the right softkey command,
         // which may be null.
         this.handleCommand((flags & FLAG_FIRE_SENDS_OK) > 0 ? OK_COMMAND : rightCommand, null);
      }

      if(action == 3) {
         --this.scrollOffset;
         if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }

         this.owner.repaint();
      } else if(action == 4 && this.scrollOffset < this.lineCount - this.visibleLines + 2) {
         ++this.scrollOffset;
         this.owner.repaint();
      }

   }

   static {
      // Shared softkey commands with localized labels; OK and YES use the OK type, NO and CANCEL
      // use the CANCEL type.
      OK_COMMAND = new Command(Strings.get("CM_OK"), Command.OK, 0);
      YES_COMMAND = new Command(Strings.get("CM_YES"), Command.OK, 0);
      NO_COMMAND = new Command(Strings.get("CM_NO"), Command.CANCEL, 0);
      CANCEL_COMMAND = new Command(Strings.get("CM_CANCEL"), Command.CANCEL, 0);
   }
}
