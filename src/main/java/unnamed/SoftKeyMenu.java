/*
 * Tracks which commands sit on the left and right soft keys and paints their labels from the skin.
 * pushCommands saves the current pair on two parallel stacks before applying a new pair, and
 * popCommands restores the last saved pair, so pushes and pops must balance. showClose and
 * showSelect each push one level and record a nonzero state. reset pops exactly one level, and
 * only when that state is set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Soft key handling helper.
 */
public final class SoftKeyMenu {

    public static int LEFT = 0;
    public static int RIGHT = 1;
    private static int CLOSE = 2;

    private Command leftCommand;
    private Command rightCommand;
    private Vector leftHistory;
    private Vector rightHistory;
    /**
     * 0 when no show call is pending; showClose sets 1 (RIGHT) and showSelect sets 2 (CLOSE).
     */
    private int state;
    public Command menuCommand;
    public Command rightMenuCommand;
    public Command selectCommand;
    public Command closeCommand;

    /**
     * Creates the soft key commands.
     */
    public SoftKeyMenu(Navigator parent, CommandListener commands) {
        this.leftHistory = new Vector();
        this.rightHistory = new Vector();
        this.state = 0;
        this.menuCommand = new Command(Strings.get("CM_MENU_SX"), Command.ITEM, 1);
        this.rightMenuCommand = new Command(Strings.get("CM_MENU_DX"), Command.ITEM, 1);
        this.selectCommand = new Command(Strings.get("CM_MENU_SELECT"), Command.ITEM, 1);
        this.closeCommand = new Command(Strings.get("CM_MENU_CLOSE"), Command.ITEM, 1);
    }

    /**
     * Sets the commands assigned to the left and right soft keys.
     */
    public final void setCommands(Command left, Command right) {
        this.leftCommand = left;
        this.rightCommand = right;
    }

    /**
     * Stores the current command set and applies a new one.
     */
    public final void pushCommands(Command left, Command right) {
        // Null commands are stored too, so a later pop can restore an empty key.
        this.leftHistory.addElement(this.leftCommand);
        this.rightHistory.addElement(this.rightCommand);
        this.setCommands(left, right);
    }

    public final void paint(Graphics g) {
        SkinCore skin = AppState.skinLoader.getSkin();
        if(this.leftCommand != null) {
            Painter.drawText(this.leftCommand.getLabel(), skin.menuSoftkeySx, g);
            // The extra icon is drawn only for the menu command itself, and only when the skin
            // names an image.
            if(this.leftCommand == this.menuCommand && !skin.menuSoftkeyImgSx.imageName.equals("")) {
                SkinBox img = skin.menuSoftkeyImgSx;
                Painter.drawSprite(img, g);
            }
        }

        if(this.rightCommand != null) {
            Painter.drawText(this.rightCommand.getLabel(), skin.menuSoftkeyDx, g);
            if(this.rightCommand == this.rightMenuCommand && !skin.menuSoftkeyImgDx.imageName.equals("")) {
                SkinBox imgDx = skin.menuSoftkeyImgDx;
                Painter.drawSprite(imgDx, g);
            }
        }

    }

    public final Command getLeftCommand() {
        return this.leftCommand;
    }

    public final Command getRightCommand() {
        return this.rightCommand;
    }

    public final void popCommands() {
        // Vector.lastElement throws NoSuchElementException when nothing was pushed.
        this.leftCommand = (Command) this.leftHistory.lastElement();
        this.rightCommand = (Command) this.rightHistory.lastElement();
        this.leftHistory.removeElementAt(this.leftHistory.size() - 1);
        this.rightHistory.removeElementAt(this.rightHistory.size() - 1);
    }

    public final int getState() {
        return this.state;
    }

    public final void showClose() {
        // Puts close on the left soft key and empties the right key.
        this.pushCommands(this.closeCommand, null);
        this.state = RIGHT;
    }

    public final void showSelect() {
        this.pushCommands(null, this.closeCommand);
        this.state = CLOSE;
    }

    public final void reset() {
        // Calling showClose twice before reset leaves one pushed level behind, because reset pops
        // only once.
        if(this.state != 0) {
            this.popCommands();
            this.state = 0;
        }

    }
}
