/*
 * Lays out a row of MenuButtons and hit-tests them. The constructor fixes layoutMode to 65969613,
 * so applyLayout places button i at x 400 plus i button widths, bottom-aligned to y 480. Mode
 * 22691526 would instead right-align the buttons against x 800 along the top edge and also set
 * their targets.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.CanvasPainter;
import com.core.engine.MainMenu;

/** 卡片/按钮横向平铺布局管理器 */
public final class CardLayout {
    /** 菜单按钮数组 */
    private MenuButton[] buttons;
    /** 布局模式 */
    private int layoutMode;

    /**
     * 构造横向菜单布局
     * @param buttons 按钮数组
     */
    public CardLayout(MenuButton[] buttons) {
        this.buttons = buttons;
        this.layoutMode = 65969613;
        applyLayout();
    }

    /** 按布局模式排列按钮 */
    private void applyLayout() {
        switch(layoutMode) {
        default: break;
        case 12256963:
        case 65969613:
            for(int i = 0; i < buttons.length; i++) {
                buttons[i].posX = 400 + buttons[i].width * i;
                buttons[i].posY = 480 - buttons[i].height;
            }
            break;
        case 22691526:
            for(int j = buttons.length-1; j>=0; j--) {
                buttons[j].posY = buttons[j].targetY = 0;
                buttons[j].posX = buttons[j].targetX = 800 - buttons[j].width * (buttons.length-j);
            }
            break;
        }
    }

    /** 处理触摸点击 */
    public final int hitTest(int x, int y) {
        // Returns the buttonId of the first button whose rectangle holds the point, or -1 when
        // none does. A hit on the button matching MainMenu.selectedKey clears that selection and
        // MainMenu.mode, and any hit resets the button's own mode. Android's Rect.contains
        // includes the left and top edges but not the right and bottom ones.
        int btnId = -1;
        for (int i = 0; i < buttons.length; i++) {
            MenuButton btn = buttons[i];
            Rect rect = new Rect(btn.posX, btn.posY, btn.posX + btn.width, btn.posY + btn.height);

            if (rect.contains(x, y)) {
                if (btn.buttonId == MainMenu.selectedKey) {
                    MainMenu.selectedKey = -1;
                    MainMenu.mode = 0;
                }
                btn.mode = 0;
                btnId = btn.buttonId;
            } else {
                btnId = -1;
            }

            if (btnId != -1) {
                break;
            }
        }
        return btnId;
    }

    /** 使用画笔绘制所有卡片 */
    public final void draw(CanvasPainter g) {
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].draw(g);
        }
    }
    
}
