package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;

/**
 * Classe adibita al caricamento della skin XML,
 * utilizzata da alcuni componenti
 * 
 */
public class SkinCore {

	/** Base path delle immagini */
	public String basePath = "";
	
	/** Nome file immagine usato per tipo elemento */
	private Hashtable imageFiles = new Hashtable();
	
	/** Immagine usata per tipo elemento */
	private Hashtable images = new Hashtable();
	
	/** Colore usato per tipo elemento */
	private Hashtable colors = new Hashtable();
	
	/** Elementi della skin */
	protected Hashtable elements = new Hashtable(); 
	
	/** Skinbox alert, sfondo */
	public SkinBox alertBg = new SkinBox();
	
	/** Skinbox alert, sfondo della barra del titolo */
	public SkinBox alertBgTitle = new SkinBox();
	
	/** Finestra dell'alert */
	private SkinBox alertMask = new SkinBox();
	
	/** Titolo dell'alert */
	public TextStyle alertTitle = new TextStyle();
	
	/** Testo dell'alert */
	public TextStyle alertText = new TextStyle();
		
	/** Finestra di una progress bar, alert window */
	private SkinBox alertProgressbarBox = new SkinBox();
	
	/** Indicatore di una progress bar, alert window */
	private SkinBox alertProgressbarIndicator = new SkinBox();
	
	/** Fill di una progress bar, alert window */
	private SkinBox alertProgressbarFill = new SkinBox();
	
	/** Testo di una progress bar, alert window */
	private TextStyle alertProgressbarText = new TextStyle();
	
	/** Finestra di una workingbar, alert window */
	private SkinBox alertWorkingbarBox = new SkinBox();
	
	/** Indicatore di una workingbar, alert window */
	private SkinBox alertWorkingbarIndicator = new SkinBox();
	
	/** Fill di una workingbar, alert window */
	private SkinBox alertWorkingbarFill = new SkinBox();
	
	/** Finestra in grafica menù */
	public SkinBox menuGraphicMask = new SkinBox();
	
	/** Area sx in grafica menù */
	public SkinBox menuGraphicAreaSx = new SkinBox();
	
	/** Area dx in grafica menù */
	public SkinBox menuGraphicAreaDx = new SkinBox();
	
	/** Sfondo di una voce in grafica menù */
	public SkinBox menuGraphicItemBg = new SkinBox();
	
	/** Sfondo di una voce selezionata in grafica menù */
	public SkinBox menuGraphicItemSelBg = new SkinBox(); 
	
	/** Parte superiore, grafica menù */
	public SkinBox menuGraphicTop = new SkinBox();
	
	/** Testo di una voce in grafica menù */
	public TextStyle menuGraphicText = new TextStyle();
	
	/** Testo di una voce selezionata in grafica menù */
	public TextStyle menuGraphicTextSel = new TextStyle();
	
	/** Sfondo di una voce menù */
	private SkinBox menuBg = new SkinBox();
	
	/** Sfondo di una voce menù selezionata */
	private SkinBox menuBgSelected = new SkinBox();
	
	/** Testo di una voce menù */
	public TextStyle menuText = new TextStyle();
	
	/** Testo di una voce menù selezionata */
	public TextStyle menuTextSelected = new TextStyle();
	
	/** Sfondo barra softkey */
	public SkinBox menuSoftkeyBg = new SkinBox();
	
	/** Testo della softkey sinistra */
	public TextStyle menuSoftkeySx = new TextStyle();
	
	/** Testo della softkey destra */
	public TextStyle menuSoftkeyDx = new TextStyle();
	
	/** Area per l'immagine del comando della softkey sinistra */
	public SkinBox menuSoftkeyImgSx = new SkinBox();
	
	/** Area per l'immagine del comando della softkey destra */
	public SkinBox menuSoftkeyImgDx = new SkinBox();
	
	/** Sfondo delle informazioni */
	public SkinBox aboutBg = new SkinBox();
	
	/** Testo delle informazioni */
	public TextStyle aboutText = new TextStyle();
	
	/** Costruttore, registra gli elementi della skin */
	public SkinCore() {
		//Menu in grafica
		elements.put("menu.graphic.mask", menuGraphicMask);
		elements.put("menu.graphic.area_sx", menuGraphicAreaSx);
		elements.put("menu.graphic.area_dx", menuGraphicAreaDx);
		elements.put("menu.graphic.item_bg", menuGraphicItemBg);
		elements.put("menu.graphic.item_sel_bg", menuGraphicItemSelBg);
		elements.put("menu.graphic.top", menuGraphicTop);
		elements.put("menu.graphic.text", menuGraphicText);
		elements.put("menu.graphic.text_sel", menuGraphicTextSel);
		//Menu
		elements.put("menu.bg", menuBg);
		elements.put("menu.bg_selected", menuBgSelected);
		elements.put("menu.text", menuText);
		elements.put("menu.text_selected", menuTextSelected);
		//Menu, softkey
		elements.put("menu.softkey.bg", menuSoftkeyBg);
		elements.put("menu.softkey.sx", menuSoftkeySx);
		elements.put("menu.softkey.dx", menuSoftkeyDx);
		elements.put("menu.softkey.img_sx", menuSoftkeyImgSx);
		elements.put("menu.softkey.img_dx", menuSoftkeyImgDx);
		//About
		elements.put("about.bg", aboutBg);
		elements.put("about.text", aboutText);
		//Alert
		elements.put("alert.bg", alertBg);
		elements.put("alert.bg_title", alertBgTitle);
		elements.put("alert.mask", alertMask);
		elements.put("alert.title", alertTitle);
		elements.put("alert.text", alertText);
		elements.put("alert.progressbar.box", alertProgressbarBox);
		elements.put("alert.progressbar.indicator", alertProgressbarIndicator);
		elements.put("alert.progressbar.fill", alertProgressbarFill);
		elements.put("alert.progressbar.text", alertProgressbarText);
		elements.put("alert.workingbar.box", alertWorkingbarBox);
		elements.put("alert.workingbar.indicator", alertWorkingbarIndicator);
		elements.put("alert.workingbar.fill", alertWorkingbarFill);
	}
	
	/** Carica una skin da InputStream */
	public final void load(InputStream is) {
		KXmlParser r = new KXmlParser();
		try {
			r.setInput(is, null);
			XmlDocument doc = new XmlDocument();
			doc.parse(r);
			// Any parse error or a missing skin, style or windows element ends loading here, and
			// the catch only prints it. Colors and image names already read stay stored.
			XmlElement root = doc.findChild(null, "skin");
			XmlElement style = root.findChild(null, "style");
			// The style section must be read before windows, because parseColor looks colors up by
			// the names stored here. A repeated name overwrites the earlier entry.
			for (int i = 0; i < style.childCount(); i++) {
				// Children whose text form is blank, such as whitespace between tags, are skipped.
				if (style.childAt(i).toString().trim().length() != 0) {
					XmlElement ch = style.childAt(i);
					//Colore
					if (ch.getName().equals("color")) {
						String name = ch.getAttribute(null, "name");
						String color = ch.getAttribute(null, "color");
						colors.put(name, color);
					}
					//Immagine
					if (ch.getName().equals("img")) {
						String name = ch.getAttribute(null, "name");
						String filename = ch.getAttribute(null, "filename");
						imageFiles.put(name, filename);
					}
				}
			}
			XmlElement windows = root.findChild(null, "windows");
			for (int i = 0; i < windows.childCount(); i++) {
				if (windows.childAt(i).toString().trim().length() != 0) {
					// Top-level window nodes carry no settings of their own; applyWindow only
					// reads their descendants.
					applyWindow(windows.childAt(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Applica in modo ricorsivo i parametri */
	private void applyWindow(XmlElement windowNode) {
		try {
			// Any exception, such as a bad number or an undefined color name, stops the remaining
			// siblings at this level. Attributes already set on the element stay applied. Since
			// each recursive call has its own catch, a failure deep in the tree does not stop its
			// parent's loop.
			for (int i = 0; i < windowNode.childCount(); i++) {
				if (windowNode.childAt(i).toString().trim().length() != 0) {
					XmlElement ch = windowNode.childAt(i);
					if (ch == null) {
						continue;
					}
					String elementName = ch.getAttribute(null, "id");
					if (elementName != null) {
						// Unknown ids are ignored, but their children are still visited.
						Object obj = elements.get(elementName);
						if (obj != null) {
							//SkinBox
							if (obj instanceof SkinBox) {
								SkinBox box = (SkinBox) obj;
								if (ch.getAttribute(null, "img") != null) {
									box.imageName = ch.getAttribute(null, "img");
								}
								if (ch.getAttribute(null, "bg_color") != null) {
									box.bgColor = parseColor(ch.getAttribute(null, "bg_color"));
								}
								if (ch.getAttribute(null, "border_color") != null) {
									box.borderColor = parseColor(ch.getAttribute(null, "border_color"));
								}
								if (ch.getAttribute(null, "pos_x") != null) {
									box.area.x = Integer.parseInt(ch.getAttribute(null, "pos_x"));
								}
								if (ch.getAttribute(null, "pos_y") != null) {
									box.area.y = Integer.parseInt(ch.getAttribute(null, "pos_y"));
								}
								if (ch.getAttribute(null, "pos_w") != null) {
									box.area.width = Integer.parseInt(ch.getAttribute(null, "pos_w"));
								}
								if (ch.getAttribute(null, "pos_h") != null) {
									box.area.height = Integer.parseInt(ch.getAttribute(null, "pos_h"));
								}
							}
							//Testo
							else if (obj instanceof TextStyle) {
								TextStyle p = (TextStyle) obj;
								if (ch.getAttribute(null, "align") != null) {
									// align and valign share parseAlign, so any listed keyword is
									// accepted for either attribute.
									p.align.horizontal = parseAlign(ch.getAttribute(null, "align"));
								}
								if (ch.getAttribute(null, "valign") != null) {
									p.align.vertical = parseAlign(ch.getAttribute(null, "valign"));
								}
								// font_color is read before font because FontCache.getInstance
								// takes the current fontColor. If font is given without
								// font_color, the previous or default color is used.
								if (ch.getAttribute(null, "font_color") != null) {
									p.fontColor = parseColor(ch.getAttribute(null, "font_color"));
								}
								if (ch.getAttribute(null, "font") != null) {
									p.font = FontCache.getInstance(ch.getAttribute(null, "font"), p.fontColor);
								}
								if (ch.getAttribute(null, "nrows") != null) {
									p.maxLines = Integer.parseInt(ch.getAttribute(null, "nrows"));
								}
								if (ch.getAttribute(null, "pos_x") != null) {
									p.area.x = Integer.parseInt(ch.getAttribute(null, "pos_x"));
								}
								if (ch.getAttribute(null, "pos_y") != null) {
									p.area.y = Integer.parseInt(ch.getAttribute(null, "pos_y"));
								}
								if (ch.getAttribute(null, "pos_w") != null) {
									p.area.width = Integer.parseInt(ch.getAttribute(null, "pos_w"));
								}
								if (ch.getAttribute(null, "pos_h") != null) {
									p.area.height = Integer.parseInt(ch.getAttribute(null, "pos_h"));
								}
							}
						}
					}
					// Recursion reaches elements at any depth, so an id nested inside another
					// element is still applied.
					applyWindow(ch);
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Carica le immagini usando il path base indicato
	 * per ogni immagine inserita
	 */
	protected final void loadImages() {
		Enumeration e = imageFiles.keys();
		// Images are cleared first, so a reload drops images whose names were removed from the
		// skin.
		images.clear();
		while (e.hasMoreElements()) {
			String eName = e.nextElement().toString();
			String eFile = imageFiles.get(eName).toString();
			try {
				// The path is plain concatenation, so the separator must be in basePath or the
				// filename. For example, "/skin/" + "bg.png" gives "/skin/bg.png".
				Image img = Image.createImage(basePath + eFile);
				images.put(eName, img);
			} catch (Exception ex) {
				System.out.println("SkinCore error loading image "+basePath + eFile);
				ex.printStackTrace();
			}
		}
	}
	
	/** Ritorna l'immagine relativa all'elemento formattato indicato */
	public final Image getImage(String imageName) {
		// Returns null for names that were never declared or whose image failed to load.
		return (Image) images.get(imageName);
	}
	
	/** Svuota lo store delle immagini */
	public final void clearImages() {
		images.clear();
	}
	
	/** Parsa il valore esadecimale del colore con il nome indicato */
	private int parseColor(String colorName) {
		// colorName is a name declared in the style section, not a color value. An undefined name
		// throws NullPointerException. The value is hex without a prefix, for example "FF0000"
		// gives 16711680. A "#" prefix, or eight digits above 7FFFFFFF, throws
		// NumberFormatException.
		String v = colors.get(colorName).toString();
		return Integer.parseInt(v, 16);
	}
	
	/** Ritorna il codice di allineamento a seconda del testo indicato */
	private static int parseAlign(String value) {
		if (value.equals("left")) {
			return 1;
		}
		else if (value.equals("center")) {
			return 3;
		}
		else if (value.equals("right")) {
			return 2;
		}
		else if (value.equals("top")) {
			return 11;
		}
		else if (value.equals("middle")) {
			return 13;
		}
		else if (value.equals("bottom")) {
			return 12;
		}
		// Unrecognized text, including different letter case, yields 0.
		return 0;
	}
	
}
