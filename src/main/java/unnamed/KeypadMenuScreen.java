package unnamed;

import com.lorvozo.app.PlayerScreen;
import com.lorvozo.app.ui.skins.SkinApp;

import javax.microedition.lcdui.Graphics;

/**
 * Keypad-driven purchase menu screen.
 */
public final class KeypadMenuScreen extends BaseScreen {

    private static final int ITEM_COUNT = 4;

    private TextBlock itemsView;
    private Session theme;
    private SkinApp skin;
    private PlayerScreen listener;
    private int selectedIndex;
    private int[] leftOrder;
    private int[] rightOrder;
    private SkinBox[][] buttonGrid;
    private int[] activeOrder;

    public KeypadMenuScreen(PlayerScreen parent) {
        int[] orderA = new int[] {
            0, 2, 3, 4
        };
        this.leftOrder = orderA;
        int[] orderB = new int[] {
            0, 1, 3, 4
        };
        this.rightOrder = orderB;
        this.listener = parent;
        this.skin = (SkinApp) AppState.skinLoader.getSkin();
        this.theme = this.skin.purchaseFont.session;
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
        buttonGrid = buttons;
    }

    public final void onChannelSelected(SubscriptionOption item) {
        this.itemsView = new TextBlock(this.theme, item.purchaseText, this.skin.purchaseInfotextArea.area, 3);
        this.itemsView.setColor(this.skin.purchaseFont.selectedIndex);
        if(item.base) {
            this.activeOrder = this.leftOrder;
        } else {
            this.activeOrder = this.rightOrder;
        }
    }

    public final boolean handleKey(int keyCode) {
        if(keyCode == 5) {
            this.selectedIndex = (this.selectedIndex + 3) % ITEM_COUNT;
            this.manager.resetRegions();
        } else if(keyCode == 6) {
            this.selectedIndex = (this.selectedIndex + 1) % ITEM_COUNT;
            this.manager.resetRegions();
        } else if(keyCode == 2) {
            this.listener.onPurchaseResult(this.activeOrder[this.selectedIndex]);
        }

        return true;
    }

    public final void paint2(ImageDrawer gfx) {
        Graphics g = gfx.graphics;
        Rect alertArea = this.skin.purchaseAlertArea.area;
        Painter.drawBox(this.skin.purchaseAlertArea.borderColor, this.skin.alertBg.bgColor, 1, alertArea, g);
        Rect titleArea = this.skin.purchaseAlertTitleArea.area;
        Painter.drawBox(this.skin.purchaseAlertTitleArea.borderColor, this.skin.alertBg.bgColor, 1, titleArea, g);
        this.skin.purchaseTitleFont.session.drawText(g, Strings.get("ALERT_PURCHASE_TITLE"), titleArea.x + titleArea.width / 2, titleArea.y + 1, this.skin.purchaseTitleFont.selectedIndex, 17);
        this.itemsView.draw(g, alertArea.x + this.skin.purchaseInfotextArea.area.x, alertArea.y + this.skin.purchaseInfotextArea.area.y);

        int w = this.buttonGrid[0][0].area.width;
        int h = this.buttonGrid[0][0].area.height;
        Rect buttonArea = this.skin.purchaseButtonsArea.area;
        int y = (buttonArea.height - h) / 2 + alertArea.y + buttonArea.y;
        int spacing = (buttonArea.width - w * ITEM_COUNT) / (ITEM_COUNT + 1);
        int x = spacing + alertArea.x + buttonArea.x;

        for(int i = 0; i < ITEM_COUNT; ++i) {
            Painter.drawSpriteOffset(this.buttonGrid[this.activeOrder[i]][i == this.selectedIndex?0:1], x, y, g);
            x += spacing + w;
        }

    }
}
