/*
 * Screen that draws the skin's about background and the application build, prefixed with "v", in
 * the about text style.
 */
package unnamed;

import com.lorvozo.mat.BaseMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class VersionScene extends Navigator {

	public VersionScene(BaseMidlet midlet) {
		super(midlet);
		new Command("", 8, 1);
	}

	public final void renderFooter(ImageDrawer paint) {
		Graphics g = paint.graphics;
		SkinCore skin = AppState.skinLoader.getSkin();

		Painter.drawSprite(skin.aboutBg, g);
		TextStyle textStyle = skin.aboutText;
		Painter.drawText("v" + BaseMidlet.appBuild, textStyle, g);
	}

}
