/*
 * Base for screens run by the game loop, routing keys and paint passes through one dialog slot, an
 * options menu and the softkey bar. The game-loop callbacks (update, paintOverlay, pause, resume,
 * destroy) are final and forward to overridable hooks. Opening a dialog pushes its commands onto
 * SoftKeyMenu, and onDialogClosed pops them when the current dialog reports that it closed. While
 * the menu is open, up and down move the ScrollList selection, and a softkey or FIRE closes the
 * menu.
 */
package unnamed;

import com.lorvozo.mat.BaseMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Base delle schermate: softkey, menu opzioni, dialoghi e smistamento dei tasti
 * (dialogo, menu, comando softkey, poi onKeyPressed).
 */
public abstract class Navigator implements GameListener, CommandListener {
	protected BaseMidlet midlet;
	protected SoftKeyMenu softKeys;
	protected ScrollList scroller = new ScrollList();
	protected VideoPlayer videoPlayer;
	protected Command helpCommand = new Command(Strings.get("SK_HELP"), Command.ITEM, 1);
	/** Stato del menu opzioni: isMenuOpen() mentre e' aperto, closeMenu() lo chiude */
	private boolean menuOpen;
	/**
	 * The single dialog on screen. While it is set it takes every key and is painted last, above
	 * the menu.
	 */
	private Dialog dialog;

	public Navigator(BaseMidlet midlet) {
		this.midlet = midlet;
		this.softKeys = new SoftKeyMenu(this, this);
	}

	public final boolean isMenuOpen() {
		return menuOpen;
	}

	public final void closeMenu() {
		if (menuOpen) {
			menuOpen = false;
			softKeys.reset();
		}
	}

	public final void repaint() {
		GameLoop.getInstance().markAllDirty();
	}

	public final void repaint(Rect area) {
		GameLoop.getInstance().addDirtyRegion(area);
	}

	public final Dialog showDialog(CommandListener listener, Command first, Command second, String title, String text, int flags) {
		return open(new Dialog(this, listener, first, second, title, text, flags));
	}

	public final Dialog showDialog(CommandListener listener, String title, String text, Image icon) {
		return open(new Dialog(this, listener, title, text, icon));
	}

	public final Dialog showWaitDialog(String text, int timeout) {
		Dialog d = new Dialog(this, null, text, Dialog.FLAG_AUTO_CLOSE | Dialog.FLAG_NO_TITLE | Dialog.FLAG_CENTER);
		d.setTimeout(timeout);
		return open(d);
	}

	/**
	 * Any dialog already shown is closed first, so at most one is open before the new command pair
	 * is pushed.
	 */
	private Dialog open(Dialog d) {
		if (dialog != null) {
			dialog.close();
		}
		d.setReturnScreen(this);
		softKeys.pushCommands(d.getLeftCommand(), d.getRightCommand());
		dialog = d;
		d.show();
		repaint();
		return d;
	}

	public final void dismissDialog(Dialog d) {
		d.close();
	}

	/**
	 * Only the current dialog pops the softkey stack. A close reported by any other dialog changes
	 * nothing.
	 */
	public final void onDialogClosed(Dialog d) {
		if (d == dialog) {
			dialog = null;
			// The pair on top is read before the pop. If the screen replaced it while the dialog
			// was open, that newer pair is put back after the pop.
			Command left = softKeys.getLeftCommand(), right = softKeys.getRightCommand();
			softKeys.popCommands();
			if (left != d.getLeftCommand() || right != d.getRightCommand()) {
				softKeys.setCommands(left, right); // la schermata li ha cambiati a dialogo aperto
			}
			repaint();
		}
	}

	/** Mette il comando sulla softkey destra */
	public final void setRightCommand(Command command, Object arg) {
		softKeys.setCommands(softKeys.getLeftCommand(), command);
		repaint();
	}

	public boolean draw(ImageDrawer drawer) {
		return false;
	}

	public boolean onTick(int elapsed) {
		return false;
	}

	public void onHide() {
	}

	public void onShow() {
	}

	public void release() {
	}

	public boolean hasNoOverlay() {
		return true;
	}

	protected void onKeyReleased(int action) {
	}

	protected void onKeyPressed(int keyCode, int action) {
	}

	protected void onMenuCommand(int id) {
	}

	protected Vector getMenuItems() {
		return null;
	}

	protected void onCommand(Command command) {
	}

	/** Vero se la softkey indicata (0 sx, 1 dx) esegue un comando */
	protected boolean acceptsSoftKey(int side) {
		return true;
	}

	public final void commandAction(Command command, Displayable displayable) {
		onCommand(command);
	}

	public final void onPause() {
		onHide();
	}

	public final void onResume() {
		onShow();
	}

	public final void onDestroy() {
		release();
	}

	/**
	 * Paint order is screen, then open menu, then dialog, so the dialog covers both. The method
	 * returns true whatever draw returns.
	 */
	public final boolean paintOverlay(ImageDrawer drawer) {
		draw(drawer);
		if (menuOpen) {
			scroller.draw(drawer.graphics, true);
		}
		if (dialog != null) {
			dialog.paint(drawer.graphics);
		}
		return true;
	}

	public final boolean blocksDrawing() {
		return hasNoOverlay();
	}

	public final boolean update(int elapsed) {
		return onTick(elapsed);
	}

	public final boolean keyPressed(int keyCode) {
		int action = AppState.mapKey(keyCode);
		// Softkeys map to actions 0 and 1 (key codes -6 and -7 in AppState.mapKey). Every other
		// action carries no command.
		Command command = action == 0 ? softKeys.getLeftCommand() : action == 1 ? softKeys.getRightCommand() : null;
		if (dialog != null) {
			// With a dialog up, its own softkey commands replace the screen's. A softkey the
			// dialog leaves empty is dropped, and only non-softkey keys reach handleKey, with the
			// raw code.
			command = action == 0 ? dialog.getLeftCommand() : action == 1 ? dialog.getRightCommand() : null;
			if (command != null) {
				dialog.handleCommand(command, null);
			} else if (action != 0 && action != 1) {
				dialog.handleKey(keyCode);
			}
		} else if (menuOpen) {
			if (action == 3) {
				scroller.previous();
			} else if (action == 4) {
				scroller.next();
			} else if (action == 0 || action == 1 || action == 2) {
				closeMenu();
				if (action == 2) {
					int id = scroller.getSelectedId();
					if (id == Menu.EXIT_CODE) {
						midlet.exit();
					} else {
						onMenuCommand(id);
					}
				}
			}
		} else if ((action == 0 || action == 1) && acceptsSoftKey(action)) {
			Vector items;
			// The menu opens only when the pressed softkey holds the menu command and the screen
			// supplies items. With null items, the menu command goes to onCommand like any other
			// command.
			if (command == softKeys.menuCommand && (items = getMenuItems()) != null) {
				scroller.setItems(Menu.buildMenu(items));
				softKeys.showClose();
				menuOpen = true;
			} else if (command != null) {
				onCommand(command);
			}
		} else {
			// Other keys return without the full repaint, so a screen that changes its look in
			// onKeyPressed must repaint itself.
			onKeyPressed(keyCode, action);
			return true;
		}
		repaint();
		return true;
	}

	public final boolean keyReleased(int keyCode) {
		// Releases pass only the mapped action, not the key code, and bypass the dialog and the
		// menu.
		onKeyReleased(AppState.mapKey(keyCode));
		return true;
	}
}
