/*
 * Defines the numeric menu ids and the localized menu entries built from them once in the static
 * initializer. withLabel copies an entry under a different label while keeping its id.
 */
package unnamed;

public final class MenuItems extends Menu {

	public static int fullscreenId;
	public static int programInfoId;
	public static int priceId;
	public static int okToViewId;
	public static int setReminderId;
	public static int helpId;
	public static int aboutId;
	public static int termsId;

	public static NamedCode priceItem;
	public static NamedCode okToViewItem;
	public static NamedCode setReminderItem;
	public static NamedCode programInfoItem;
	public static NamedCode fullscreenItem;
	public static NamedCode helpItem;
	public static NamedCode aboutItem;

	static {
		// These codes are what ScrollList.getSelectedId returns when the matching entry is
		// selected, so handlers compare against these fields.
		MenuItems.fullscreenId = 1;
		MenuItems.programInfoId = 3;
		MenuItems.priceId = 4;
		MenuItems.okToViewId = 10;
		MenuItems.setReminderId = 11;
		MenuItems.helpId = 20;
		MenuItems.aboutId = 21;
		MenuItems.termsId = 30;
		
		MenuItems.helpItem = new NamedCode(Strings.get("MENU_APP_HELP"), MenuItems.helpId);
		MenuItems.aboutItem = new NamedCode(Strings.get("MENU_APP_ABOUT"), MenuItems.aboutId);
		new NamedCode(Strings.get("MENU_APP_TERMS_CONDITIONS"), MenuItems.termsId);
		MenuItems.priceItem = new NamedCode(Strings.get("MENU_APP_PRICE"), MenuItems.priceId);
		MenuItems.okToViewItem = new NamedCode(Strings.get("MENU_APP_OK_TO_VIEW"), MenuItems.okToViewId);
		MenuItems.programInfoItem = new NamedCode(Strings.get("MENU_APP_PROGRAM_INFO"), MenuItems.programInfoId);
		MenuItems.fullscreenItem = new NamedCode(Strings.get("MENU_APP_FULLSCREEN"), MenuItems.fullscreenId);
		MenuItems.setReminderItem = new NamedCode(Strings.get("MENU_APP_SET_REMINDER"), MenuItems.setReminderId);
	}

	/**
	 * Returns a new entry and leaves the shared static one untouched. A caller can relabel an
	 * item, for example with a price, without changing it for other menus.
	 */
	public static NamedCode withLabel(NamedCode menuItem, String label) {
		int menuItemId;
		NamedCode m;
		(m = new NamedCode(label, (menuItemId = menuItem.code))).code = menuItemId;
		return m;
	}

}
