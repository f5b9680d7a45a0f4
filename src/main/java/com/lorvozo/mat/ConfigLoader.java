package com.lorvozo.mat;

import java.util.Hashtable;

import javax.microedition.media.Manager;

import unnamed.PropertyFile;

/**
 * Description: to support loading of configuration file
 */
public final class ConfigLoader
{
    public static String fsAudioFolder = null;
    public static String fsVideoFolder = null;
    public static String fsMcAudioFolder = null;
    public static String fsMcVideoFolder = null;
    
    /**
     * Display size override
     */
    public static int displayWidth = 240, displayHeight = 320;
    /**
     * This is true once display.properties supplies either dimension. setDisplaySize then ignores
     * the device size.
     */
    private static boolean displaySizeSet = false;
    
    /**
     * Streaming supported
     */
    public static boolean streamingEnabled = false;
    
    /**
     * These font codes are looked up in display.properties; a code not listed here is never read
     * from the file.
     */
    private static final String fontCodes[] = {
        "SPS","SPM","SPL",
        "SBS","SBM","SBL",
        "SIS","SIM","SIL",
        "PPS","PPM","PPL",
        "PBS","PBM","PBL",
        "PIS","PIM","PIL",
        "MPS","MPM","MPL",
        "MBS","MBM","MBL",
        "MIS","MIM","MIL"
    };
    private static final String modelCodes[][] =
    {
            {"NOKIAN95", 	"nokiaN95"},
            {"NOKIAN73", 	"nokiaN73"},
            {"NOKIAN70", 	"nokiaN70"},
            {"NOKIAN", 		"nokiaSerieN"},
            {"S60/", 		"nokiaS60"},
            {"NOKIA6234", 	"nokiaS40"},
            {"NOKIA6233", 	"nokiaS40"},
            {"NOKIA", 		"nokia"},
            {"LG/U900", 	"lgU900"},
            {"LG/U830", 	"lgU830U970"},
            {"LG/U970", 	"lgU830U970"},
            {"LG/U400", 	"lgU400"},
            {"LG", 			"lg"},
            {"SONYERICSSON", "sonye"},
            {"MOTOROLA", 	"moto"},
            {"MOT-", 		"moto"},
            {"SAMSUNG-SGH-U700", 	"SamsungU700"},
            {"SAMSUNG", 	"sams"}
    };
    private static Hashtable fontYOffsets = new Hashtable();
    private static Hashtable fontHeights = new Hashtable();

    /**
     * Loads the configuration file and reads its options.
     * Returns null if the file could not be read.
     */
    public static PropertyFile loadConfig(String skinFolder, String fileName)
    {
        // file stays null when it cannot be opened. In that case no static value changes and null
        // is returned.
        PropertyFile file = null;
        try
        {
            file = new PropertyFile(skinFolder+fileName);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if( file != null ){
        	// special key options are parsed but not stored
        	String str = null;
        	// Only the constructor is guarded. A non-numeric value here or below throws
        	// NumberFormatException out of this method and leaves the later options unread.
        	if( (str = file.get("SK_SX")) != null ){
        		Integer.parseInt(str);
            }
        	if( (str = file.get("SK_DX")) != null ){
        		Integer.parseInt(str);
            }
        	if( (str = file.get("BACK")) != null ){
        		Integer.parseInt(str);
            }
        	if( (str = file.get("CANCEL")) != null ){
        		Integer.parseInt(str);
            }
        	if( (str = file.get("CLOSE")) != null ){
        		Integer.parseInt(str);
            }
        	if( (str = file.get("VOLUME_UP")) != null ){
        		Integer.parseInt(str);
            }
        	if( (str = file.get("VOLUME_DOWN")) != null ){
        		Integer.parseInt(str);
            }
        	
        	/**
        	 * Read display size properties
        	 */
        	if( (str = file.get("display_height")) != null ){
        		// Setting only one dimension also blocks setDisplaySize for the other, which keeps
        		// its current value, 240 or 320 by default.
        		displaySizeSet = true;
        		displayHeight = Integer.parseInt(str);
            }
        	if( (str = file.get("display_width")) != null ){
        		displaySizeSet = true;
        		displayWidth = Integer.parseInt(str);
            }
        	
        	/**
        	 * Read font heights and offsets.
        	 */
        	Integer offset;
        	Integer height;
        	// Keys are the code plus a suffix, e.g. "SPS_y_offset" and "SPS_height". The tables
        	// are static, so a later load only overwrites the codes it names.
        	for (int i=0; i<fontCodes.length; i++)
        	{
        		if ((str = file.get(fontCodes[i]+"_y_offset")) != null )
        		{
        			offset = new Integer(Integer.parseInt(str));
					fontYOffsets.put(fontCodes[i], offset);
        		}
        		if ((str = file.get(fontCodes[i]+"_height")) != null )
        		{
        			height = new Integer(Integer.parseInt(str));
        			fontHeights.put(fontCodes[i], height);
        		}
        	}
        	
        	// set the folders if the properties are found
            if ((str = file.get("fs_audio_folder")) != null )
            {
            	fsAudioFolder = str;
    		}
            if ((str = file.get("fs_video_folder")) != null )
            {
            	fsVideoFolder = str;
    		}
            if ((str = file.get("fs_mc_audio_folder")) != null )
            {
            	fsMcAudioFolder = str;
    		}
            if ((str = file.get("fs_mc_video_folder")) != null )
            {
            	fsMcVideoFolder = str;
    		} 
            if ((str = file.get("create_rgb_image")) != null )
            {
            	str.toUpperCase().equals("TRUE");
    		} 
            // An explicit property wins and is compared case-insensitively with TRUE. Without it,
            // streaming is enabled when the platform lists any rtsp content type.
            if ((str = file.get("streaming_supported")) != null )
            {
            	streamingEnabled = str.toUpperCase().equals("TRUE");
    		}   
            else
            {
        		String ct_supported[] = Manager.getSupportedContentTypes("rtsp");
        		if (ct_supported != null && ct_supported.length != 0) 
        		{
        			streamingEnabled = true;
        		}
            }
            if ((str = file.get("jpeg_supported")) != null )
            {
            	str.toUpperCase().equals("TRUE");
    		} 
        }
        return file;
    }
    
    /**
     * Update the display size only is not set ( to override the application default size )
     */
    public static void setDisplaySize(int width, int height)
    {
    	if (!displaySizeSet)
    	{
    		displayWidth = width;
            // For example, 176x176 becomes 176x208 and 240x262 becomes 240x320, while 240x300 and
            // 176x220 keep their height.
            if (displayWidth == 176 && height <= 176) // short 176-wide screens
            {
            	displayHeight = 208; // avoid to be squeezed...
            }
    		else if (displayWidth == 240 && height <= 262)
    		{
    			displayHeight = 320; // avoid to be squeezed...
    		}
            else
            {
            	displayHeight = height;
            }
    	}
    }
    
    public static int getFontYOffset(String fontCode)
    {
    	Integer offset = (Integer) fontYOffsets.get(fontCode);
    	// A code with no configured offset yields 0.
    	if (offset != null)
    		return offset.intValue();
    	return 0;
    }
    
    public static int getFontHeight(String fontCode)
    {
    	Integer result = (Integer) fontHeights.get(fontCode);
    	if (result != null)
    		return result.intValue();
    	// -1 means no height was configured for this code.
    	return -1;
    }
}
