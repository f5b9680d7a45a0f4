/*
 * Shows a purchase alert with offer text and a row of four skin buttons. Left and right keys move
 * a highlight across the buttons, and fire reports the chosen button to the owning PlayerScreen.
 * showOffer must run before painting or firing, since it builds the text block and picks which
 * four of the five button sprites appear. The value passed back on fire is the sprite's row in
 * buttonSprites, not the on-screen position.
 */
package unnamed;

import com.lorvozo.app.PlayerScreen;
import com.lorvozo.app.ui.skins.SkinApp;

import javax.microedition.lcdui.Graphics;

/**
 * Keypad-driven purchase menu screen.
 */
public final class KeypadMenuScreen extends BaseScreen {

    private static final int BUTTON_COUNT = 4;

    private TextBlock offerText;
    private TextRenderer font;
    private SkinApp skin;
    private PlayerScreen playerScreen;
    private int selectedIndex;
    /**
     * Rows of buttonSprites shown for a base offer: buy, later, legal, info; otherButtons swaps
     * later for cancel.
     */
    private int[] baseButtons;
    private int[] otherButtons;
    /**
     * Each row pairs the highlighted sprite (column 0) with the unhighlighted one (column 1). The
     * row order buy, cancel, later, legal, info defines the codes sent on fire.
     */
    private SkinBox[][] buttonSprites;
    private int[] buttonOrder;

    public KeypadMenuScreen(PlayerScreen parent) {
        int[] orderA = new int[] {
            0, 2, 3, 4
        };
        this.baseButtons = orderA;
        int[] orderB = new int[] {
            0, 1, 3, 4
        };
        this.otherButtons = orderB;
        this.playerScreen = parent;
        this.skin = (SkinApp) AppState.skinLoader.getSkin();
        this.font = this.skin.purchaseFont.font;
        SkinBox[][] buttons = new SkinBox[][] {
            {
                this.skin.buttonBuy, this.skin.buttonBuyOff
            },
            {
                this.skin.buttonCancel, this.skin.buttonCancelOff
            },
            {
                this.skin.buttonLater, this.skin.buttonLaterOff
            },
            {
                this.skin.buttonLegal, this.skin.buttonLegalOff
            },
            {
                this.skin.buttonInfo, this.skin.buttonInfoOff
            }
        };
        buttonSprites = buttons;
    }

    public final void showOffer(SubscriptionOption item) {
        this.offerText = new TextBlock(this.font, item.purchaseText, this.skin.purchaseInfotextArea.area, 3);
        this.offerText.setColor(this.skin.purchaseFont.fontColor);
        if(item.base) {
            this.buttonOrder = this.baseButtons;
        } else {
            this.buttonOrder = this.otherButtons;
        }
    }

    public final boolean handleKey(int action) {
        if(action == PlayerScreen.ACTION_LEFT) {
            // Adding 3 modulo 4 steps left with wraparound, so from 0 the highlight goes to 3.
            this.selectedIndex = (this.selectedIndex + 3) % BUTTON_COUNT;
            this.manager.markAllDirty();
        } else if(action == PlayerScreen.ACTION_RIGHT) {
            this.selectedIndex = (this.selectedIndex + 1) % BUTTON_COUNT;
            this.manager.markAllDirty();
        } else if(action == PlayerScreen.ACTION_FIRE) {
            // Sends the sprite row rather than the position. Example: at position 1, a non-base
            // offer sends 1 (cancel) and a base offer sends 2 (later).
            this.playerScreen.onPurchaseResult(this.buttonOrder[this.selectedIndex]);
        }

        return true;
    }

    public final void paintOverlay(ImageDrawer gfx) {
        Graphics g = gfx.graphics;
        Rect alertArea = this.skin.purchaseAlertArea.area;
        Painter.drawBox(this.skin.purchaseAlertArea.borderColor, this.skin.alertBg.bgColor, 1, alertArea, g);
        Rect titleArea = this.skin.purchaseAlertTitleArea.area;
        Painter.drawBox(this.skin.purchaseAlertTitleArea.borderColor, this.skin.alertBg.bgColor, 1, titleArea, g);
        this.skin.purchaseTitleFont.font.drawText(g, Strings.get("ALERT_PURCHASE_TITLE"), titleArea.x + titleArea.width / 2, titleArea.y + 1, this.skin.purchaseTitleFont.fontColor, Graphics.TOP | Graphics.HCENTER);
        this.offerText.draw(g, alertArea.x + this.skin.purchaseInfotextArea.area.x, alertArea.y + this.skin.purchaseInfotextArea.area.y);

        int w = this.buttonSprites[0][0].area.width;
        int h = this.buttonSprites[0][0].area.height;
        Rect buttonArea = this.skin.purchaseButtonsArea.area;
        int y = (buttonArea.height - h) / 2 + alertArea.y + buttonArea.y;
        // Splits the leftover width into five equal gaps around four buttons. Example: area width
        // 200 and button width 40 give spacing 8 and left edges 8, 56, 104, 152 relative to the
        // area. Every button is laid out with the first sprite's size.
        int spacing = (buttonArea.width - w * BUTTON_COUNT) / (BUTTON_COUNT + 1);
        int x = spacing + alertArea.x + buttonArea.x;

        for(int i = 0; i < BUTTON_COUNT; ++i) {
            Painter.drawSpriteOffset(this.buttonSprites[this.buttonOrder[i]][i == this.selectedIndex?0:1], x, y, g);
            x += spacing + w;
        }

    }
}
