/*
 * Provides drawing helpers for a display turned 90 degrees, plus an alpha-scaling routine. Each
 * rotated helper maps a logical point (x, y) to screen X = displayHeight - y - extent and screen Y
 * = x. For example, with displayHeight 320, y 10 and extent 50, drawing starts at screen X 260.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.lorvozo.mat.ConfigLoader;

public final class ImageTools
{
	static
	{
		new Hashtable();
	}

	public static Image withAlpha(Image image, int transparency)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		int arraySize = imageWidth * imageHeight;
		int[] pixels = new int[arraySize];
		image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		for(int i = 0; i < pixels.length; i++) 
		{
			int alphaPart = pixels[i] & 0xFF000000;
			int rest = pixels[i] & 0x00FFFFFF;

			if(alphaPart == 255)
			{
				pixels[i] = rest | transparency;
			}
			else if(alphaPart != 0)
			{
				// The unsigned shifts keep alphas of 128 and above positive. A pixel of alpha 128
				// scaled by a transparency alpha of 128 becomes 128*128/255 = 64, an opaque pixel
				// takes exactly the transparency alpha, and pixels with zero alpha are left alone.
				int alpha = (((alphaPart >>> 24) * (transparency >>> 24)) / 255) & 0xFF;
				alphaPart = alpha << 24;
				rest = pixels[i] & 0x00FFFFFF;
				pixels[i] = rest | alphaPart;
			}
		}

		return Image.createRGBImage(pixels, imageWidth, imageHeight, true);
	}

	public static void drawRectRotated(Graphics g, int x, int y, int height, int width)
	{
		int screenX = ConfigLoader.displayHeight - y - width;
		g.drawRect(screenX, x, width, height);
	}

	public static void fillRectRotated(Graphics g, int x, int y, int height, int width)
	{
		int screenX = ConfigLoader.displayHeight - y - width;
		g.fillRect(screenX, x, width, height);
	}

	public static void drawRegionRotated(Graphics g, Image image, int x, int y, int width, int height)
	{
		drawRegionRotated(g, x, y, image, x, y, width, height);
	}

	public static void drawRegionRotated(Graphics g, int x, int y, Image image, int x_src, int y_src, int width,
			int height)
	{
		try
		{
			int screenX = ConfigLoader.displayHeight - y - height;
			g.drawRegion(image, x_src, y_src, width, height, Sprite.TRANS_ROT90, screenX, x, Graphics.TOP
					| Graphics.LEFT);
		}
		catch(Exception e)
		{
			// Errors from drawRegion, such as a source region lying outside the image, are printed
			// and that draw is skipped.
			e.printStackTrace();
		}
	}

	public static void drawImageRotated(Graphics g, Image image, int x, int y)
	{
		try
		{
			int width = image.getWidth();
			int height = image.getHeight();
			// After the 90-degree turn the image's height becomes its width on screen, so height
			// is the extent subtracted here.
			int screenX = ConfigLoader.displayHeight - y - height;
			g.drawRegion(image, 0, 0, width, height, Sprite.TRANS_ROT90, screenX, x, Graphics.TOP
					| Graphics.LEFT);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
