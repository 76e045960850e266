/*
 * Groups child components and draws a background, a frame, and either a nine-piece rounded border
 * or a plain filled rectangle behind them. Touch, release, drag-end, position and move calls are
 * forwarded to every child in list order. Children are drawn in list order, so later children
 * appear on top. findById and containsComponent search depth-first, checking the container itself
 * before its children. collectButtons appends every Button in the subtree to the shared
 * SelectorPanel.buttonList and does not clear it first.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.zenvevan.TouchEvent;

import java.util.ArrayList;

public class Container extends Component {

    /** 子组件数组 */
    public ArrayList children;

    public boolean clipped;

    /** 当前选中的子组件下标 */
    private int selectedIndex;

    /**
     * Drawn at the top-left corner before the frame, border and children.
     */
    public BitmapImage background;

    /** 居中绘制的框架图 */
    public BitmapImage frame;

    public int columns;
    public int rows;

    /** 是否绘制框架图 */
    public boolean showFrame;

    /** 背景颜色 */
    public int bgColor;

    /** 上方角装饰图 */
    public BitmapImage cornerTopLeft;

    /** 下方角装饰图 */
    public BitmapImage cornerBottomRight;

    /** 边框拼接块 */
    public BitmapImage edgeTile;

    /** 上边框拼接块 */
    public BitmapImage fillTile;

    @Override
    public final Component findById(final int id) {
            // Returns the first match in depth-first order, so with duplicate ids the container
            // itself wins, then the earliest child subtree.
            Component component = super.findById(id);
            if (component == null) {
                for (int i = 0; i < this.children.size(); ++i) {
                    component = ((Component) this.children.get(i)).findById(id);
                    if (component != null) {
                        return component;
                    }
                }
                return null;
            }
            return component;
        }

    /**
     * 递归收集所有子组件中的按钮元素到 SelectorPanel 静态列表
     */
    public final void collectButtons() {
        for (int i = 0; i < this.children.size(); ++i) {
            final Component component = (Component) this.children.get(i);

            // Buttons are added without searching inside them, nested containers recurse, and a
            // Carousel contributes only the buttons of its current cell.
            if (component instanceof Button) {
                SelectorPanel.buttonList.add((Button) component);

            } else if (component instanceof Container) {
                ((Container) component).collectButtons();
            } else if (component instanceof Carousel) {
                ((Carousel) component).getCurrentCell().collectButtons();
            }
        }
    }


    public Container() {
        // selectedIndex starts at -1, meaning no child is selected.
        this.children = new ArrayList();
        this.clipped = false;
        this.cornerTopLeft = null;
        this.cornerBottomRight = null;
        this.edgeTile = null;
        this.fillTile = null;
        this.showFrame = false;
        this.bgColor = 0;
        this.columns = 2;
        this.rows = 2;
        this.selectedIndex = -1;
    }

    public final void addChild(final Component child) {
        this.children.add(child);
    }

    @Override
    public void draw(CanvasPainter painter) {
        if (this.visible) {
            if (this.background != null) {
                painter.drawImageAligned(this.background, this.left, this.top, 0);
            }

            // The frame is drawn centred, and only when showFrame is set.
            if (this.showFrame && this.frame != null) {
                painter.drawImageAligned(this.frame, this.left + this.width / 2 - this.frame.getWidth() / 2,
                        this.top + this.height / 2 - this.frame.getHeight() / 2, 0);
            }
            // The nine-piece border also needs cornerBottomRight, edgeTile and fillTile whenever
            // cornerTopLeft is set. The rounded fill behind it uses cornerBottomRight's width as
            // its corner radius.
            if (this.cornerTopLeft != null) {// 绘制容器背景
				painter.pushColor(this.bgColor);
				int radius = this.cornerBottomRight.getWidth();
				this.cornerBottomRight.getHeight();
				painter.fillRoundRect(this.left, this.top, this.width, this.height, radius);
				painter.restoreColor();
                painter.setColor(0);
                // Each factor is a gap divided by a tile height. scaleX is the width minus two
                // top-corner widths over fillTile's height, scaleY1 is the width minus two
                // bottom-corner widths over edgeTile's height, and scaleY2 is the height between
                // the corners over edgeTile's height. For example, height 200, corners 20 high and
                // edgeTile 10 high give 160 / 10 = 16.
                float scaleX = (float) (this.width - this.cornerTopLeft.getWidth() * 2) / this.fillTile.getHeight();
                float scaleY1 = (float) (this.width - this.cornerBottomRight.getWidth() * 2) / this.edgeTile.getHeight();
                float scaleY2 = (float) (this.height - this.cornerTopLeft.getHeight()
                        - this.cornerBottomRight.getHeight()) / this.edgeTile.getHeight();
                // The second argument is a transform code passed to drawImageScaled. edgeTile is
                // drawn with codes 0, 2 and 7 for the left, right and bottom edges, and fillTile
                // with 5 for the top.
                painter.drawImageScaled(edgeTile, 0, left, top + cornerTopLeft.getHeight(), 1, scaleY2);
				painter.drawImageScaled(edgeTile, 2, left + width - edgeTile.getWidth(),
						top + cornerTopLeft.getHeight(), 1, scaleY2);
				painter.drawImageScaled(fillTile, 5, left + cornerTopLeft.getWidth(), top, scaleX, 1);
                painter.drawImageScaled(edgeTile, 7, left + cornerBottomRight.getWidth(),
						top + this.height - edgeTile.getWidth(), scaleY1, 1);
                // Corners are drawn after the tiles so they sit over the tile ends. cornerTopLeft
                // serves both top corners and cornerBottomRight both bottom ones, each placed with
                // a different transform code.
                painter.drawImageAt(this.cornerTopLeft, this.cornerTopLeft.getWidth(), this.cornerTopLeft.getHeight(), 0, this.left,
                        this.top);
                painter.drawImageAt(this.cornerTopLeft, this.cornerTopLeft.getWidth(), this.cornerTopLeft.getHeight(), 2,
                        this.left + this.width - this.cornerTopLeft.getWidth(), this.top);
                painter.drawImageAt(this.cornerBottomRight, this.cornerBottomRight.getWidth(),
                        this.cornerBottomRight.getHeight(), 3, this.left + this.width - this.cornerBottomRight.getWidth(),
                        this.top + this.height - this.cornerBottomRight.getHeight());
                painter.drawImageAt(this.cornerBottomRight, this.cornerBottomRight.getWidth(),
                        this.cornerBottomRight.getHeight(), 1, this.left,
                        this.top + this.height - this.cornerBottomRight.getHeight());
            } else {
                // pushColor and restoreColor keep bgColor from changing the painter colour used by
                // the children.
                painter.pushColor(this.bgColor);
                painter.fillRect(this.left, this.top, this.width, this.height);
                painter.restoreColor();
            }

            for (int i = 0; i < this.children.size(); ++i) {
                ((Component) this.children.get(i)).draw(painter);
            }
        }
    }

    @Override
    public final void onTouch(final TouchEvent touchEvent) {
        // Every child gets every event, not only those inside the container, so children also have
        // pressed cleared when a touch moves away.
        super.onTouch(touchEvent);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component) this.children.get(i)).onTouch(touchEvent);
        }
    }

    @Override
    public final void onDrag(final TouchEvent e1, final TouchEvent e2, final float dx, final float dy) {
        // Unlike touch events, drags are passed down only when the first event's point lies inside
        // this container.
        if (new Rect(this.left, this.top, this.left + this.width, this.top + this.height)
                .contains(e1.getScreenX(),e1.getScreenY())) {
            super.onDrag(e1, e2, dx, dy);
            for (int i = 0; i < this.children.size(); ++i) {
                ((Component) this.children.get(i)).onDrag(e1, e2, dx, dy);
            }
        }
    }

    @Override
    public final boolean containsComponent(final Component component) {
        // True when the component is this container or lies anywhere in its subtree, compared by
        // reference.
        if (!super.containsComponent(component)) {
            for (int i = 0; i < this.children.size(); ++i) {
                if (((Component) this.children.get(i)).containsComponent(component)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final void setPosition(final int anchorX, final int anchorY) {
        // Every descendant gets the same anchor as the container, not one offset by its own
        // position.
        super.setPosition(anchorX, anchorY);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component) this.children.get(i)).setPosition(anchorX, anchorY);
        }
    }

    @Override
    public final void onRelease(final TouchEvent touchEvent) {
        // The container takes focus before its children, so a release inside a nested child leaves
        // the last matching descendant focused.
        super.onRelease(touchEvent);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component) this.children.get(i)).onRelease(touchEvent);
        }
    }

    @Override
    public final void onDragEnd(final TouchEvent e1, final TouchEvent e2, final float dx, final float dy) {
        super.onDragEnd(e1, e2, dx, dy);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component) this.children.get(i)).onDragEnd(e1, e2, dx, dy);
        }
    }

    @Override
    public final void move(final int dx, final int dy) {
        // The container and all descendants shift by the same delta, so their relative layout is
        // kept.
        this.left += dx;
        this.top += dy;
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component) this.children.get(i)).move(dx, dy);
        }
    }
}
