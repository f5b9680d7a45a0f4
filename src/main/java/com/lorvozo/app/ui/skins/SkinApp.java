/*
 * Declares a skin object for each drawable area and text style used by the app's screens, and the
 * constructor registers each one in the inherited elements table under a dotted string key.
 * BaseMidlet.run passes this class's full name to a SkinLoader and stores that loader in
 * AppState.skinLoader. MyMidlet.initContent then casts the loader's skin to SkinApp and fills the
 * two playbar font tables, which get no key in elements. The constructor takes no arguments and
 * does nothing but these registrations.
 */
package com.lorvozo.app.ui.skins;

import java.util.Hashtable;

import unnamed.TextStyle;
import unnamed.SkinBox;
import unnamed.SkinCore;

/**
 * <p>Description: Application skin specific objects set-up.</p>
 */
public class SkinApp extends SkinCore
{
	//--------------------------------------------------------------------------
	// Skin elements of the application
	//--------------------------------------------------------------------------
	public Hashtable playbarFonts = new Hashtable();
	/**
	 * Holds "0" to "9" and ":" mapped to the big playbar digit images, put there by
	 * MyMidlet.initContent from fonts/playbar_big under the skin's base path; the smaller table
	 * above gets only "0" to "9". Both start empty, and a failed image load there is caught and
	 * ignored, so either table can be left partly filled and callers must allow for a missing key.
	 */
	public Hashtable playbarBigFonts = new Hashtable();
	/**
	 * Private, like the down arrow below, so code outside this class reaches it only through its
	 * "alert.arrow." entry in elements.
	 */
	private SkinBox alertArrowUp = new SkinBox();
	private SkinBox alertArrowDown = new SkinBox();
	/**
	 * Public soft key boxes can be reached both as fields and by their "softkey." key; the
	 * constructor registers these two areas first, then the twelve boxes that follow.
	 */
	public SkinBox softkeySxArea = new SkinBox();
	public SkinBox softkeyDxArea = new SkinBox();
	
	public SkinBox softkeyGuide = new SkinBox();
	public SkinBox softkeyBack = new SkinBox();
	public SkinBox softkeyOptions = new SkinBox();
	public SkinBox softkeyClose = new SkinBox();
	public SkinBox softkeyFullscreen = new SkinBox();
	public SkinBox softkeySkyview = new SkinBox();
	public SkinBox softkeyOk = new SkinBox();
	public SkinBox softkeyCancel = new SkinBox();
	public SkinBox softkeyConfirm = new SkinBox();
	public SkinBox softkeyContinue = new SkinBox();
	public SkinBox softkeyExit = new SkinBox();
	public SkinBox softkeyRestart = new SkinBox();
	
	
	/**
	 * Registered as "menu.sk_arr_up" and "menu.sk_arr_dw", a different key prefix from the alert
	 * arrows although both pairs are SkinBox.
	 */
	public SkinBox menuArrowUp = new SkinBox();
	public SkinBox menuArrowDown = new SkinBox();
	
	
	/**
	 * Both splash boxes are private and this class reads neither, so their only route out is their
	 * "splash.tv." entries.
	 */
	private SkinBox splashTvBg = new SkinBox();
	private SkinBox splashTvScreen = new SkinBox();
	
	public SkinBox skyviewBg = new SkinBox();
	public SkinBox skyviewNowShowing = new SkinBox();
	
	/**
	 * The channel switch area and the switching channel box are registered under separate keys,
	 * "skyview.channelswitch_area" and "skyview.switching_channel".
	 */
	public SkinBox skyviewChannelSwitchArea = new SkinBox();
	public SkinBox skyviewSwitchingChannel = new SkinBox();
	public SkinBox skyviewChannelIcon = new SkinBox();
	public SkinBox skyviewVideo = new SkinBox();
	/**
	 * Private; registered as "skyview.video_norepaint_area" right after the public skyview.video
	 * box.
	 */
	private SkinBox skyviewVideoNorepaintArea = new SkinBox();
	/**
	 * A TextStyle rather than a SkinBox, yet it goes into the same elements table, so that table
	 * holds both kinds under one set of keys.
	 */
	public TextStyle skyviewCurrentTimeArea = new TextStyle();
	
	/**
	 * Keyed "skyview.brick_outer_area", with an underscore, while every other brick field below is
	 * keyed under the prefix "skyview.brick.".
	 */
	public SkinBox skyviewBrickOuterArea = new SkinBox();
	public SkinBox skyviewBrickBgBrick = new SkinBox();
	public SkinBox skyviewBrickBgBrickCurrent = new SkinBox();
	public SkinBox skyviewBrickArrowDxNormal = new SkinBox();
	/**
	 * Each brick arrow has a normal and a press box, registered under separate keys ending in
	 * _normal and _press.
	 */
	public SkinBox skyviewBrickArrowDxPress = new SkinBox();
	public SkinBox skyviewBrickArrowSxNormal = new SkinBox();
	public SkinBox skyviewBrickArrowSxPress = new SkinBox();
	public SkinBox skyviewBrickArrowUpNormal = new SkinBox();
	public SkinBox skyviewBrickArrowUpPress = new SkinBox();
	public SkinBox skyviewBrickArrowDwNormal = new SkinBox();
	public SkinBox skyviewBrickArrowDwPress = new SkinBox();
	/**
	 * The OK area has a plain and a selected TextStyle, each with its own key.
	 */
	public TextStyle skyviewBrickOkArea = new TextStyle();
	public TextStyle skyviewBrickOkAreaSelected = new TextStyle();
	public TextStyle skyviewBrickProgramDateArea = new TextStyle();
	/**
	 * The today and yesterday boxes are SkinBox entries, unlike the date area above, which is a
	 * TextStyle.
	 */
	public SkinBox skyviewBrickProgramDateToday = new SkinBox();
	public SkinBox skyviewBrickProgramDateYesterday = new SkinBox();
	public SkinBox skyviewBrickImg = new SkinBox();
	public TextStyle skyviewBrickChannel = new TextStyle();
	/**
	 * Private, unlike its neighbouring brick text styles, so it is reachable only as
	 * "skyview.brick.preview_time".
	 */
	private TextStyle skyviewBrickPreviewTime = new TextStyle();
	public TextStyle skyviewBrickProgramTime = new TextStyle();
	public TextStyle skyviewBrickProgramName = new TextStyle();
	public TextStyle skyviewBrickProgramDescription = new TextStyle();
	public SkinBox skyviewBrickNowShowing = new SkinBox();
	public SkinBox skyviewBrickBookmarkStar = new SkinBox();
	public SkinBox skyviewBrickChannelIcon = new SkinBox();
	
	/**
	 * Every epgview field is registered under "epgview." or "epgview.scrollview.", including the
	 * four arrow normal and press pairs.
	 */
	public SkinBox epgviewBg = new SkinBox();
	public SkinBox epgviewScrollviewOuterArea = new SkinBox();
	public SkinBox epgviewScrollviewInnerArea = new SkinBox();
	public SkinBox epgviewScrollviewBrick = new SkinBox();
	public SkinBox epgviewScrollviewArrowDxNormal = new SkinBox();
	public SkinBox epgviewScrollviewArrowDxPress = new SkinBox();
	public SkinBox epgviewScrollviewArrowSxNormal = new SkinBox();
	public SkinBox epgviewScrollviewArrowSxPress = new SkinBox();
	public SkinBox epgviewScrollviewArrowUpNormal = new SkinBox();
	public SkinBox epgviewScrollviewArrowUpPress = new SkinBox();
	public SkinBox epgviewScrollviewArrowDwNormal = new SkinBox();
	public SkinBox epgviewScrollviewArrowDwPress = new SkinBox();
	public SkinBox epgviewScrollviewItemBg = new SkinBox();
	/**
	 * Registered as "epgview.scrollview.item.notsub_bg", beside the plain item bg.
	 */
	public SkinBox epgviewScrollviewItemNotsubBg = new SkinBox();
	public SkinBox epgviewScrollviewItemIcon = new SkinBox();
	public TextStyle epgviewScrollviewItemName = new TextStyle();
	
	/**
	 * Every vodview field is registered under "vodview." or "vodview.playbar.".
	 */
	public SkinBox vodviewBg = new SkinBox();
	public SkinBox vodviewVideo = new SkinBox();
	/**
	 * The playbar time is a SkinBox, not a TextStyle, unlike skyviewCurrentTimeArea.
	 */
	public SkinBox vodviewPlaybarTime = new SkinBox();
	/**
	 * Each playbar control from here on comes as a plain box and a _sel box, each under its own
	 * key.
	 */
	public SkinBox vodviewPlaybarNext = new SkinBox();
	public SkinBox vodviewPlaybarNextSel = new SkinBox();
	public SkinBox vodviewPlaybarPrev = new SkinBox();
	public SkinBox vodviewPlaybarPrevSel = new SkinBox();
	public SkinBox vodviewPlaybarPause = new SkinBox();
	public SkinBox vodviewPlaybarPauseSel = new SkinBox();
	public SkinBox vodviewPlaybarPlay = new SkinBox();
	public SkinBox vodviewPlaybarPlaySel = new SkinBox();
	
	/**
	 * Private; reachable only through the "fullscreen.video" entry.
	 */
	private SkinBox fullscreenVideo = new SkinBox();
	public SkinBox fullscreenSwitchingChannel = new SkinBox();
	public SkinBox fullscreenChannelIcon = new SkinBox();
	public SkinBox fullscreenRcNumber = new SkinBox();
	
	/**
	 * The purchase group mixes two TextStyle fonts with SkinBox areas, all in the same elements
	 * table.
	 */
	public TextStyle purchaseTitleFont = new TextStyle();
	public SkinBox purchaseAlertTitleArea = new SkinBox();
	public TextStyle purchaseFont = new TextStyle();
	public SkinBox purchaseAlertArea = new SkinBox();
	public SkinBox purchaseInfotextArea = new SkinBox();
	public SkinBox purchaseButtonsArea = new SkinBox();
	/**
	 * Each button but purchase_ok is a pair, a plain box and an _off box, registered under the key
	 * and the same key ending in _off.
	 */
	public SkinBox buttonBuy = new SkinBox();
	public SkinBox buttonBuyOff = new SkinBox();
	public SkinBox buttonCancel = new SkinBox();
	public SkinBox buttonCancelOff = new SkinBox();
	public SkinBox buttonInfo = new SkinBox();
	public SkinBox buttonInfoOff = new SkinBox();
	public SkinBox buttonLater = new SkinBox();
	public SkinBox buttonLaterOff = new SkinBox();
	public SkinBox buttonLegal = new SkinBox();
	public SkinBox buttonLegalOff = new SkinBox();
	public SkinBox buttonPurchaseOk = new SkinBox();
	
	/**
	 * Constructor
	 */
	public SkinApp()
	{
		// Field initializers have already run when this body starts, so every value passed to
		// elements.put is an object, never null; elements comes from SkinCore, whose constructor
		// runs first, and must exist by then. Each key is a string literal, so a mistyped key
		// registers the object under a different name without any error here.
		elements.put("softkey.sx_area", softkeySxArea);
		elements.put("softkey.dx_area", softkeyDxArea);
		elements.put("softkey.sk_guide", softkeyGuide);
		elements.put("softkey.sk_back", softkeyBack);
		elements.put("softkey.sk_options", softkeyOptions);
		elements.put("softkey.sk_close", softkeyClose);
		elements.put("softkey.sk_fullscreen", softkeyFullscreen);
		elements.put("softkey.sk_skyview", softkeySkyview);
		elements.put("softkey.sk_ok", softkeyOk);
		elements.put("softkey.sk_cancel", softkeyCancel);
		elements.put("softkey.sk_confirm", softkeyConfirm);
		elements.put("softkey.sk_continue", softkeyContinue);
		elements.put("softkey.sk_exit", softkeyExit);
		elements.put("softkey.sk_restart", softkeyRestart);
		
		// The alert and splash boxes are private, so these four calls are how they reach code
		// outside this class.
		elements.put("alert.arrow.up", alertArrowUp);
		elements.put("alert.arrow.dw", alertArrowDown);
		
		elements.put("menu.sk_arr_up", menuArrowUp);
		elements.put("menu.sk_arr_dw", menuArrowDown);
		
		elements.put("splash.tv.bg", splashTvBg);
		elements.put("splash.tv.screen", splashTvScreen);
		
		
		// The skyview keys are put in a slightly different order from the field list, channel_icon
		// before channelswitch_area.
		elements.put("skyview.bg", skyviewBg);
		elements.put("skyview.nowshowing", skyviewNowShowing);
		elements.put("skyview.channel_icon", skyviewChannelIcon);
		elements.put("skyview.channelswitch_area", skyviewChannelSwitchArea);
		elements.put("skyview.switching_channel", skyviewSwitchingChannel);
		elements.put("skyview.video", skyviewVideo);
		elements.put("skyview.video_norepaint_area", skyviewVideoNorepaintArea);
		// The current time area is the one TextStyle among the top-level skyview keys.
		elements.put("skyview.current_time_area", skyviewCurrentTimeArea);
		
		// Brick registrations follow here, in the same order as the field declarations.
		elements.put("skyview.brick_outer_area", skyviewBrickOuterArea);
		elements.put("skyview.brick.bg_brick", skyviewBrickBgBrick);
		elements.put("skyview.brick.bg_brick_current", skyviewBrickBgBrickCurrent);
		elements.put("skyview.brick.arrow_dx_normal", skyviewBrickArrowDxNormal);
		elements.put("skyview.brick.arrow_dx_press", skyviewBrickArrowDxPress);
		elements.put("skyview.brick.arrow_sx_normal", skyviewBrickArrowSxNormal);
		elements.put("skyview.brick.arrow_sx_press", skyviewBrickArrowSxPress);
		elements.put("skyview.brick.arrow_up_normal", skyviewBrickArrowUpNormal);
		elements.put("skyview.brick.arrow_up_press", skyviewBrickArrowUpPress);
		elements.put("skyview.brick.arrow_dw_normal", skyviewBrickArrowDwNormal);
		elements.put("skyview.brick.arrow_dw_press", skyviewBrickArrowDwPress);
		elements.put("skyview.brick.ok_area", skyviewBrickOkArea);
		elements.put("skyview.brick.ok_area_selected", skyviewBrickOkAreaSelected);
		elements.put("skyview.brick.program_date_area", skyviewBrickProgramDateArea);
		elements.put("skyview.brick.program_date_today", skyviewBrickProgramDateToday);
		elements.put("skyview.brick.program_date_yesterday", skyviewBrickProgramDateYesterday);
		elements.put("skyview.brick.img", skyviewBrickImg);
		elements.put("skyview.brick.channel", skyviewBrickChannel);
		elements.put("skyview.brick.preview_time", skyviewBrickPreviewTime);
		elements.put("skyview.brick.program_time", skyviewBrickProgramTime);
		elements.put("skyview.brick.program_name", skyviewBrickProgramName);
		elements.put("skyview.brick.program_description", skyviewBrickProgramDescription);
		elements.put("skyview.brick.nowshowing", skyviewBrickNowShowing);
		elements.put("skyview.brick.bookmark_star", skyviewBrickBookmarkStar);
		elements.put("skyview.brick.channel_icon", skyviewBrickChannelIcon);
		
		// The sixteen epgview fields are registered in declaration order.
		elements.put("epgview.bg", epgviewBg);
		elements.put("epgview.scrollview.outer_area", epgviewScrollviewOuterArea);
		elements.put("epgview.scrollview.inner_area", epgviewScrollviewInnerArea);
		elements.put("epgview.scrollview.brick", epgviewScrollviewBrick);
		elements.put("epgview.scrollview.arrow_dx_normal", epgviewScrollviewArrowDxNormal);
		elements.put("epgview.scrollview.arrow_dx_press", epgviewScrollviewArrowDxPress);
		elements.put("epgview.scrollview.arrow_sx_normal", epgviewScrollviewArrowSxNormal);
		elements.put("epgview.scrollview.arrow_sx_press", epgviewScrollviewArrowSxPress);
		elements.put("epgview.scrollview.arrow_up_normal", epgviewScrollviewArrowUpNormal);
		elements.put("epgview.scrollview.arrow_up_press", epgviewScrollviewArrowUpPress);
		elements.put("epgview.scrollview.arrow_dw_normal", epgviewScrollviewArrowDwNormal);
		elements.put("epgview.scrollview.arrow_dw_press", epgviewScrollviewArrowDwPress);
		elements.put("epgview.scrollview.item.bg", epgviewScrollviewItemBg);
		elements.put("epgview.scrollview.item.notsub_bg", epgviewScrollviewItemNotsubBg);
		elements.put("epgview.scrollview.item.icon", epgviewScrollviewItemIcon);
		elements.put("epgview.scrollview.item.name", epgviewScrollviewItemName);
		
		// The eleven vodview fields are registered in declaration order.
		elements.put("vodview.bg", vodviewBg);
		elements.put("vodview.video", vodviewVideo);
		elements.put("vodview.playbar.time", vodviewPlaybarTime);
		elements.put("vodview.playbar.next", vodviewPlaybarNext);
		elements.put("vodview.playbar.next_sel", vodviewPlaybarNextSel);
		elements.put("vodview.playbar.prev", vodviewPlaybarPrev);
		elements.put("vodview.playbar.prev_sel", vodviewPlaybarPrevSel);
		elements.put("vodview.playbar.pause", vodviewPlaybarPause);
		elements.put("vodview.playbar.pause_sel", vodviewPlaybarPauseSel);
		elements.put("vodview.playbar.play", vodviewPlaybarPlay);
		elements.put("vodview.playbar.play_sel", vodviewPlaybarPlaySel);
		
		// The fullscreen group registers four boxes, one of them the private fullscreenVideo.
		elements.put("fullscreen.video", fullscreenVideo);
		elements.put("fullscreen.rc_number", fullscreenRcNumber);
		elements.put("fullscreen.switching_channel", fullscreenSwitchingChannel);
		elements.put("fullscreen.channel_icon", fullscreenChannelIcon);
		// The purchase keys use the prefix "purchase." while the buttons below use "button.".
		elements.put("purchase.title_font", purchaseTitleFont);
		elements.put("purchase.alert_title_area", purchaseAlertTitleArea);
		elements.put("purchase.font", purchaseFont);
		elements.put("purchase.alert_area", purchaseAlertArea);
		elements.put("purchase.infotext_area", purchaseInfotextArea);
		elements.put("purchase.buttons_area", purchaseButtonsArea);
		elements.put("button.buy", buttonBuy);
		elements.put("button.buy_off", buttonBuyOff);
		elements.put("button.cancel", buttonCancel);
		elements.put("button.cancel_off", buttonCancelOff);
		elements.put("button.info", buttonInfo);
		elements.put("button.info_off", buttonInfoOff);
		elements.put("button.later", buttonLater);
		elements.put("button.later_off", buttonLaterOff);
		elements.put("button.legal", buttonLegal);
		elements.put("button.legal_off", buttonLegalOff);
		// Last registration; playbarFonts and playbarBigFonts get no key here, and
		// MyMidlet.initContent fills them through the fields directly.
		elements.put("button.purchase_ok", buttonPurchaseOk);
		
	}
	
}
