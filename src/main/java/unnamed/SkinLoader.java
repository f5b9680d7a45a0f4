/*
 * Finds the first skin folder that holds the skin-name XML file, builds the named SkinCore
 * subclass by reflection, and loads its XML and images with paths based on that folder.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * Carica la skin (&lt;cartella&gt;&lt;nome app&gt;.xml) nella classe indicata.
 */
public final class SkinLoader {
	private SkinCore skin;

	public final void load(Vector skinFolders, String skinAppClass) {
		// The loop stops once skin is set. A folder whose file is missing or fails to load is
		// skipped, and skin stays null if no folder works.
		for (int i = 0; skin == null && i < skinFolders.size(); i++) {
			String folder = (String) skinFolders.elementAt(i);
			try {
				InputStream is = getClass().getResourceAsStream(folder + AppState.skinName + ".xml");
				if (is != null) {
					SkinCore s = (SkinCore) Class.forName(skinAppClass).newInstance();
					s.basePath = folder;
					s.load(is);
					s.loadImages();
					skin = s;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public final SkinCore getSkin() {
		return skin;
	}
}
