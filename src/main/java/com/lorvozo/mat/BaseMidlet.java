package com.lorvozo.mat;

import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.BaseScreen;
import unnamed.GameCanvas;
import unnamed.GameLoop;
import unnamed.SkinLoader;
import unnamed.Strings;

/**
 * <p>Description:
 * Implements initialization of skin based midlet.</p>
 */
public abstract class BaseMidlet extends MIDlet implements Runnable
{
	/**
	 * <p>Initialization progress state.</p>
	 */
	private int lifecycleState = 0;
	
	/**
	 * <p>Application version.</p>
	 */
	public static String version = "1.0";
	
	/**
	 * <p>Arbitrary application build number.</p>
	 */
	public static String appBuild = "0";
	
	/**
	 * <p>Game loop which drives ticks, keys and painting.</p>
	 */
	protected GameLoop gameLoop;
	
	public static String odpAppName = null;
	
	private String skinName;
	private String skinAppClass;
	
	/**
     * <p>Creates the main controller and its screen,
     * and reads the version properties.</p>
     * @param skinName
	 * @param skinAppClass
     */
	public BaseMidlet(String skinName, String skinAppClass)
	{
		this.skinAppClass = skinAppClass;
		this.skinName = skinName;
		// Both factory methods run from this constructor, before subclass field initializers.
		// Overrides must not rely on those fields, and a subclass field with an initializer would
		// be reset afterwards.
		gameLoop = createGameLoop();
		gameLoop.setScreen(createScreen());
		
		// BaseScreen reaches the loop through this static field.
		BaseScreen.manager = gameLoop;
		
		String property;
		// Application properties override the defaults. When a property is absent, version stays
		// "1.0" and appBuild stays "0".
		if((property = getAppProperty("MIDlet-Version")) != null){
			version = property;
		}
		if((property = getAppProperty("MAT-App-Build")) != null){
			appBuild = property;
		}
	}
	
	/**
	 * Starts essentials and launches the screen loading thread.
	 * Or resumes it, if essentials are already launched.
	 * */
	public final void startApp()
	{
		// States are 0 new, 1 loading, 2 running and 3 paused. Only the first call starts the
		// loader thread; any later call, even one during loading, starts the loop.
		if (lifecycleState == 0)
		{
			lifecycleState = 1;
			new Thread(this).start();
		}
		else
		{
			lifecycleState = 2;
			gameLoop.start();
		}
	}
	
	/**
	 * Method suspends program controller.
	 * */
	public final void pauseApp()
	{
		lifecycleState = 3;
		gameLoop.stop();
	}
	
	/**
	 * Method releases resources of program controller.
	 *
	 * @param isUnconditional boolean Indicates whether release is mandatory.
	 */
	public void destroyApp(boolean isUnconditional)
	{
		try
		{
			// Throwable is caught so notifyDestroyed is always reached.
			gameLoop.destroy();
		}
		catch (Throwable e)
		{
		}
		notifyDestroyed();
	}
	
	/**
	 * Exit application.
	 */
	public final void exit()
	{
		try
		{
			gameLoop.destroy();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		notifyDestroyed();
	}
	
	/**
	 * Loads resources (stringtable.xml and skins.)
	 */
	public void run()
	{
		try
		{
			/**
			 * Loads the XML with strings.
			 */
			Strings.getInstance().load(getStringtablePath());
			
			try
			{
				AppState.setSkinName(skinName);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			
			/**
			 * Shows the screen and loads the skins.
			 */
			ConfigLoader.loadConfig((String)getSkinsPath().elementAt(0), "display.properties");
			displayDisplayable(createScreen());
			SkinLoader skinLoader = new SkinLoader();
			skinLoader.load(getSkinsPath(), skinAppClass);
			// This is published before initContent, which reads AppState.skinLoader.
			AppState.skinLoader = skinLoader;
			
			/**
			 * Implemented by the subclass to initialize its content.
			 */
			initContent();
			
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			// The state is set to running even when loading threw.
			lifecycleState = 2;
		}
	}
	
	/**
	 * Method for display some part inside application.
	 *
	 * @param displayable Displayable
	 */
	public final void displayDisplayable(Displayable displayable)
	{
		Display.getDisplay(this).setCurrent(displayable);
	}
 	
	/**
	 * Load url
	 * @param url String
	 * @param midletExit boolean
	 */
	public final boolean executePlatformRequest(String url, boolean midletExit)
	{
		boolean result = false;
		boolean success = true;
		try
		{
			result = platformRequest(url);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			success = false;
		}
		// It exits after a successful request when the platform asks for that by returning true,
		// or when the caller asked to exit. It returns false only when platformRequest threw.
		if(success && (result || midletExit)) exit();
		return success;
	}
	
	/**
     * <p>Launches platform phone call record.</p>
     * @param number
     */
    public final void executePhoneCall(String number, boolean exit)
    {
        executePlatformRequest("tel:"+number, exit);
    }
    
	/**
	 * <p>Subclass can implement optional initialization of resources.</p>
	 */
	protected abstract void initContent();
	
	/**
	 * Adds the application name and version as a request header.
	 * @param conn
	 */
	public static void addVersion(HttpConnection conn){
		try{
			// The header value is odpAppName, a dash and version, e.g. "app-1.0". Any exception is
			// dropped.
			conn.setRequestProperty("BWB-ODP", odpAppName+"-"+version);
		}catch(Exception e){}
	}
	
	/**
     * Create the game loop instance.
     *
     * @return GameLoop the created game loop
     */
	protected abstract GameLoop createGameLoop();
	
	/**
     * Create a new canvas instance, to be used to display objects.
     *
     * @return Canvas the created instance of display canvas
     */
	protected abstract GameCanvas createScreen();
	
	/**
     * <p>Should return paths of skins for current device.</p>
     * @return Vector
     */
	protected abstract Vector getSkinsPath();
	
	/**
     * <p>Should return path of stringtable resource
     * for current device.</p>
     * @return  String
     */
	protected abstract String getStringtablePath();
	
	
}
