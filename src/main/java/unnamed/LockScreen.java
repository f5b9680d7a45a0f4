/*
 * Key-lock dialog that needs two steps: choosing unlock offers OK for one second, and only
 * pressing OK in that window closes it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class LockScreen extends Dialog implements Runnable {
    private static Command unlockCommand = new Command(Strings.get("CM_UNLOCK"), Command.SCREEN, 0);
    private static Command dismissCommand = new Command("", Command.SCREEN, 0);
    private static int unlockDelay = 1000;
    private boolean unlocked = false;

    public LockScreen(Navigator router) {
        this.init(router, null, dismissCommand, unlockCommand, null, Strings.get("SYS_KEY_LOCK"), FLAG_OK | FLAG_CENTER | FLAG_NO_TITLE, false);
    }

    public final void handleCommand(Command command, Displayable displayable) {
        if (command == unlockCommand) {
            // Swaps in OK; the thread started below restores the dismiss command after unlockDelay
            // ms.
            if (this.returnScreen != null) {
                this.returnScreen.setRightCommand(OK_COMMAND, null);
            }

            (new Thread(this)).start();
        } else if (command == OK_COMMAND) {
            // Set before closing so a pending timer thread does not put the dismiss command back.
            this.unlocked = true;
            this.close();
        }

    }

    public final void run() {
        try {
            Thread.sleep(unlockDelay);
            // Restores the command only if OK was not pressed during the sleep; an interrupt skips
            // the restore.
            if (!this.unlocked && this.returnScreen != null) {
                this.returnScreen.setRightCommand(dismissCommand, null);
            }
        } catch (InterruptedException e) {
        }

    }
}
