/*
 * Completes a drag and drop of a Button's icon. A dragging Button calls show on every frame with
 * its icon and finger position, draw paints that icon at the point, and the Button's first draw
 * after the drag ends calls onPressed. onPressed rebuilds the shared buttonList from this panel's
 * subtree and selects the first button whose centre lies inside the icon's rectangle. It then
 * clears the drag image and keeps target only if a button was selected.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.raltaria.Animation;

import java.util.ArrayList;

/** 支持拖拽选择按钮的面板 */
public final class SelectorPanel extends Container {

    /** 按钮列表 */
    public static ArrayList buttonList;

    /** 目标组件 */
    public Button target;
    /** 选择指示图像 */
    public BitmapImage selectorImage;
    /** 已选中的按钮 */
    public Button selected;
    /** 中心X坐标 */
    public int centerX;
    /** 中心Y坐标 */
    public int centerY;
    /** 进度动画 */
    public Animation progress;



    /**
     * 在指定位置显示拖拽指示图像
     */
    public final void show(final BitmapImage img, final int x, final int y, final Button btn) {
            this.target = btn;
            this.selectorImage = img;
            this.centerX = x;
            this.centerY = y;
        }

    static {
        // One list shared by every SelectorPanel and filled by Container.collectButtons.
        buttonList = new ArrayList();
    }

    public SelectorPanel() {
        this.selected = null;
    }

    @Override
    public final void draw(final CanvasPainter g) {
        super.draw(g);
        if (this.selectorImage != null) {
            // The drag image is drawn under colour 0x87000000, and the previous colour is restored
            // afterwards.
            g.pushColor(0x87000000);
            g.drawImageAligned(this.selectorImage, this.centerX - this.selectorImage.getWidth() / 2, this.centerY - this.selectorImage.getHeight() / 2, 0);
            g.restoreColor();
        }
        if (this.progress != null) {
            this.progress.draw(g);
            // The progress animation moves one step per drawn frame.
            this.progress.advance();
        }
    }



    public final void onPressed(final Component component) {

        // A Button calls this on every frame it is not dragging, so calls from anything but the
        // current target, or when no drag image is pending, return without effect.
        if (component != this.target || this.selectorImage == null) {
            return;
        }
        this.selected = null;
        // A new list replaces the shared one before collecting, because collectButtons only
        // appends.
        buttonList = new ArrayList();
        collectButtons();

        for (int i = 0; i < SelectorPanel.buttonList.size(); ++i) {
            final Button button = (Button) SelectorPanel.buttonList.get(i);
                // The test rectangle is the drag image centred on centerX and centerY. For
                // example, a 40 by 40 image at (100, 100) spans 80 to 120 on both axes, so a
                // button at left 90 and 20 wide, centred at x 100, qualifies when its vertical
                // centre also lies in that range.
                if (new Rect(
                                this.centerX - this.selectorImage.getWidth() / 2,
                            this.centerY - this.selectorImage.getHeight() / 2,
                            this.centerX - this.selectorImage.getWidth() / 2 + this.selectorImage.getWidth(),
                        this.centerY - this.selectorImage.getHeight() / 2 + this.selectorImage.getHeight())
                    .contains(button.left + button.width / 2, button.top + button.height / 2)) {
                    this.selected = button;
                    break;
                }
            }
            // Clearing the image makes later calls return early until show is called again.
            this.selectorImage = null;
            if (this.selected == null) {
                this.target = null;
            }
        }
}
