package com.lorvozo.app;

import com.lorvozo.app.ui.skins.SkinApp;
import com.lorvozo.mat.BaseMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AppState;
import unnamed.ChannelController;
import unnamed.GameCanvas;
import unnamed.GameLoop;
import unnamed.TimeUtil;
import unnamed.VideoPlayer;

/**
 * <p>Description: MAT Midlet</p>
 */
public class MyMidlet extends BaseMidlet
{
	public static String debugMsg = "";
	
	public PlayerScreen playerScreen = null;
	
	private GameCanvas canvas;
		
	public ChannelController controller = null;
	
	/**
     * Passes the skin name and the skin-app class name to the base midlet.
     */
	public MyMidlet()
	{
		// The class name must name SkinApp or a subclass, because initContent casts the loaded
		// skin to SkinApp.
		super("SEW910i_wide", "com.lorvozo.app.ui.skins.SkinApp");
		
		// set app name sent in the request header
		odpAppName = "3Mobil-TV";
		
		VideoPlayer.configure(2000L, true, true);
	}
	
	protected final void initContent()
	{
		/**
		 * Set the time zone.
		 */
		TimeUtil.setTimeZone("GMT+00:00");
		
		//create the player screen
		playerScreen = new PlayerScreen(this);
		GameLoop.getInstance().setListener(playerScreen);
		GameLoop.getInstance().setInputBatching(true);
		
		/**
		 * Get skin app instance.
		 */
		SkinApp skin;
		// run() sets AppState.skinLoader before it calls initContent, so the loader is in place
		// here.
		skin = (SkinApp) AppState.skinLoader.getSkin();
		/**
		 * Playbar digit images are loaded here...
		 */
		try {
			Image fnt = null;
			// One try covers all three loops, so the first image that fails to load stops the
			// rest. Digits go in under the keys "0" to "9".
			for (int i = 0; i < 10; i++) {
				fnt = Image.createImage(skin.basePath+"fonts/playbar_big/"+i+".png");
				skin.playbarBigFonts.put(""+i, fnt);
			}
			fnt = Image.createImage(skin.basePath+"fonts/playbar_big/duepunti.png");
			skin.playbarBigFonts.put(":", fnt);
			for (int i = 0; i < 10; i++) {
				fnt = Image.createImage(skin.basePath+"fonts/playbar/"+i+".png");
				skin.playbarFonts.put(""+i, fnt);
			}
		}
		catch (Exception e) {
		}
		
		this.controller = new ChannelController(playerScreen);
		
		playerScreen.initialize();
		
		//fare richiesta per caricare canali 
		this.controller.requestChannels();
		
	}
	
	/**
	 * If using stringtable, custom path needs to be implemented.
	 * */
	public String getStringtablePath()
	{
		return "/com/lorvozo/app/ui/stringtable/StringTable.xml";
	}
	
	/*
	 * Returns the skin folders for this device.
	 * */
	public Vector getSkinsPath()
	{
		Vector skinsFilePaths = new Vector();
		skinsFilePaths.addElement("/com/beeweeb/app/ui/skins/SEW910/");
		return skinsFilePaths;
	}
	
	/**
	 * canvas has no initializer, so the instance made while the base constructor runs survives.
	 * run() then shows that same canvas.
	 */
	protected final GameCanvas createScreen()
	{
		if(canvas == null)
		{
			canvas = new GameCanvas();
		}
		return canvas;
		
	}
	
	/**
	 * gameLoop is still null while the base constructor runs, so the loop is created there.
	 */
	protected final GameLoop createGameLoop()
	{
		if(gameLoop == null){
			return new GameLoop(this);
		}
		else return gameLoop;
	}
}
