/*
 * Draws a button in layers on each frame: base image, pressed image, then either the drag hand-off
 * or the icon with its label lines, then the main text, the coloured segments, the overlay
 * animation and the effect. Dragging is driven by onTouch: a touch down inside the button records
 * a start time, a move inside at least 100 ms later sets dragging and tracks the finger, and a
 * release clears it. While dragging, draw passes the icon and finger position to the main panel
 * through show; otherwise draw calls onPressed on the main panel, which is how a finished drag is
 * dropped.
 */
package com.game.ui;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.raltaria.Animation;
import com.solromex.CardView;
import com.core.engine.MenuManager;
import com.zenvevan.TouchEvent;

/**
 * Image button that can carry an icon with a '#'-separated label, a single text with optional
 * ellipsis and blinking cursor, coloured text segments, an overlay animation and an effect. With
 * draggable set, a held touch drags its icon onto a SelectorPanel.
 */
public final class Button extends ImageComponent {

    /** 叠加动画效果 */
    private Animation overlay;

    /** 叠加动画X偏移 */
    public int offsetX;
    /** 叠加动画Y偏移 */
    public int offsetY;

    /** 卡片效果实例 */
    private CardView effect;

    /** 是否处于按下状态（拖拽跟随） */
    public boolean dragging;

    /** 标签对齐方式 */
    private int align;
    /** 文字颜色（图标模式） */
    private int color;

    /**
     * 设置主文本垂直居中
     */
    public final void centerVertically() {
        // With verticalAlign 2, draw puts the content at left with its text centred on the
        // button's height; the default 0 uses the top-left corner. Neither applies in ellipsis
        // mode, which always draws at left, top.
        verticalAlign = 2;
    }
    /** 文字颜色（纯文本模式） */
    private int textColor;
    /** 垂直对齐方式 */
    private int verticalAlign;
    /** 是否截断（省略号） */
    public boolean ellipsis;

    /** 缩放因子 */
    private float zoom;
    /** 是否选中 */
    private boolean selected;

    /** 图标图像 */
    private BitmapImage icon;

    /** 按下时叠加的图像 */
    public BitmapImage pressedImage;
    /** 多行文本前的图标 */
    private BitmapImage lineIcon;
    /** 按钮文本 */
    private String labelText;
    /** 主文本内容 */
    private String content;
    /** 字体 */
    private TextMeasurer font;
    /** 拖拽位置X */
    public int clickX;
    /** 拖拽位置Y */
    public int clickY;
    /**
     * Only when true can onTouch start a drag; a release on a button with this false leaves
     * dragging and touchStartTime as they are.
     */
    public boolean draggable;

    /** 多行文本标签数组 */
    private String[] lines;
    /** 各行文字颜色数组 */
    private int[] lineColors;
    /**
     * Toggled by draw about every 500 ms in ellipsis mode; while true a trailing bar is appended
     * to the content.
     */
    public boolean blinkOn;
    /**
     * Time of the last blink toggle in milliseconds; it starts at 0, so the first ellipsis draw
     * toggles at once.
     */
    private long lastBlinkTime;
    public int actionIndex;
    public int actionId;
    public int actionTag;

    /** 触摸开始时间戳（用于长按检测） */
    private long touchStartTime;

    @Override
    public final void draw(final CanvasPainter g) {
        // super.draw draws the base image only when the button is visible, enabled and on screen;
        // the visible check below guards the rest of the layers.
        super.draw(g);

        if (!visible) {
            return;
        }

        // Without a base image, the pressed image is centred on the component's own size.
        if (pressed && this.pressedImage != null) {
            if (this.image != null)
                g.drawImageAligned(this.pressedImage, this.left + this.image.getWidth() / 2 - this.pressedImage.getWidth() / 2, this.top + this.image.getHeight() / 2 - this.pressedImage.getHeight() / 2, 0);
            else
                g.drawImageAligned(this.pressedImage, this.left + this.width / 2 - this.pressedImage.getWidth() / 2, this.top + this.height / 2 - this.pressedImage.getHeight() / 2, 0);
        }

                // While dragging, the icon is not drawn at the button; the main panel is handed
                // the icon, the finger position and this button as its target, and draws the icon
                // there.
                if (dragging) {
                    MenuManager.instance.getMainPanel().show(icon, this.clickX, this.clickY, this);
                } else {

            // Runs on every frame the button is not dragging. onPressed acts only when this button
            // is the panel's target and a drag image is pending, so the first frame after a drag
            // ends performs the drop.
            if (MenuManager.instance.getMainPanel() != null) {
                MenuManager.instance.getMainPanel().onPressed(this);
            }

            // The icon is centred on the base image when there is one, otherwise on the button's
            // width and height.
            if (icon != null) {
                try {
                    if(image != null)
                        g.drawImageAligned(icon, image.getWidth() / 2 + left - icon.getWidth() / 2, image.getHeight() / 2 + top - icon.getHeight() / 2, 0);
                    else
                        g.drawImageAligned(icon, width / 2 + left - icon.getWidth() / 2, height / 2 + top - icon.getHeight() / 2, 0);
                    if (labelText != null) {
                        // The label splits on '#', and each piece is drawn one text height lower
                        // than the previous; for example, "A#B" draws A at y and B at y plus one
                        // text height.
                        String[] labelLines = labelText.split("#");
                        for (int i = 0; i < labelLines.length; ++i) {
                            g.setMetrics(this.font);
                            TextMeasurer metrics = g.getMetrics();
                            int textWidth = metrics.measureString(labelLines[i]);
                            int h = metrics.getHeight();
                            int x = 0;
                            int y = 0;
                            // align sets the anchor relative to an icon-sized box at left, top
                            // rather than the base image: 1 centres under the icon, 4 centres on
                            // its bottom row, 0 right-aligns on its bottom row, 2 sits at the left
                            // edge vertically centred, 3 centres at two thirds of its height. For
                            // example, with case 1, left 100, an icon 60 wide and text 20 wide, x
                            // is 100 + 30 - 10 = 120. Any other value leaves x and y at 0, the
                            // screen origin.
                            switch (this.align) {
                                case 1: {
                                    x = this.left + this.icon.getWidth() / 2 - textWidth / 2;
                                    y = this.top + this.icon.getHeight();
                                    break;
                                }
                                case 4: {
                                    x = this.left + this.icon.getWidth() / 2 - textWidth / 2;
                                    y = this.top + this.icon.getHeight() - h;
                                    break;
                                }
                                case 0: {
                                    x = this.left + this.icon.getWidth() - textWidth;
                                    y = this.top + this.icon.getHeight() - h;
                                    break;
                                }
                                case 2: {
                                    x = this.left;
                                    y = this.top + this.icon.getHeight() / 2 - h / 2;
                                    break;
                                }
                                case 3: {
                                    x = this.left + this.icon.getWidth() / 2 - textWidth / 2;
                                    y = this.top + 2 * this.icon.getHeight() / 3 - h / 2;
                                    break;
                                }
                            }
                            g.setColor(this.color);
                            g.drawText(labelLines[i], x, y + i * g.getTextHeight(), 0);
                        }
                        // Puts the default metrics back so the label font does not carry over to
                        // the content and segments drawn next.
                        g.setMetrics(TextMeasurer.getDefault());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

       

        }

        if (this.content != null) {
            int textX = 0;
            int textY = 0;
            // Only values 2 and 0 set a position; any other verticalAlign leaves textX and textY
            // at 0, the screen origin.
            switch (this.verticalAlign) {
                default:
                    break;
                case 2: {
                    textX = this.left;
                    textY = this.top + this.height / 2 - g.getMetrics().getHeight() / 2;
                    break;
                }
                case 0: {
                    textX = this.left;
                    textY = this.top;
                    break;
                }
            }
            g.setColor(textColor);
            if (this.ellipsis) {
                String content = this.content;

                // When the full text is at least as wide as the button, character widths are
                // summed until they pass width minus the width of the dots, and the text is cut
                // after the last character that fit. For example, with width 100 and dots 12 wide
                // the limit is 88; with 10-pixel characters the ninth reaches 90, so eight are
                // kept plus the dots. The first character is always kept, even if it alone passes
                // the limit.
                int dotWidth = g.measureText("...");
                int limitWidth = width - dotWidth;
                if (g.measureText(content) >= width) {
                    int nw = 0;
                    int lastKept = 0;
                    for (int i = 0; i < content.length(); ++i) {
                        char c = content.charAt(i);
                        nw += g.measureText(Character.valueOf(c).toString());
                        if (nw > limitWidth) {
                            break;
                        }
                        lastKept = i;
                    }
                    content = content.substring(0, lastKept + 1) + "...";
                }
                // The bar is appended after truncation, so while it shows the drawn text can
                // extend past the button width.
                content = this.blinkOn ? content + "|" : content;
                g.drawText(content, this.left, this.top, 0);
                if (System.currentTimeMillis() - this.lastBlinkTime > 500L) {
                    this.blinkOn = !this.blinkOn;
                    this.lastBlinkTime = System.currentTimeMillis();
                }
            } else {
                g.drawText(this.content, textX, textY, 0);
            }
        }
        // Segments are drawn side by side on one row, 14 pixels right of left and 5 below top,
        // each starting where the previous one's measured width ended. Null entries are skipped
        // without advancing, and lineColors must be at least as long as lines; any exception is
        // printed and the remaining segments are not drawn.
        if (this.lines != null) {
            TextMeasurer metrics = g.getMetrics();
            int offset = 0;
            try {
                for (int i = 0; i < this.lines.length; ++i) {
                    if (this.lines[i] == null) continue;
                    g.setColor(this.lineColors[i]);
                    g.drawText(this.lines[i], this.left + offset + 14, this.top + 5, 0);
                    metrics = g.getMetrics();
                    if (metrics == null) {
                        metrics = TextMeasurer.getDefault();
                    }
                    offset += g.getMetrics().measureString(this.lines[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The line icon ends 5 pixels right of left and is centred vertically on the text row
            // that starts 7 pixels below top.
            if (this.lineIcon != null && metrics != null) {
                g.drawImageAligned(this.lineIcon, this.left + 5 - this.lineIcon.getWidth(), this.top + 7 + g.getMetrics().getHeight() / 2 - this.lineIcon.getHeight() / 2, 0);
            }
        }
        if (this.overlay != null) {
            // The overlay is centred on the button, then shifted back by the hit-box offsets taken
            // in setOverlay.
            this.overlay.x = this.left + this.width / 2 - this.overlay.getFrameWidth() / 2 - this.offsetX;
            this.overlay.y = this.top + this.height / 2 - this.overlay.getFrameHeight() / 2 - this.offsetY;
            this.overlay.drawScaled(g, this.zoom);
            // The overlay advances one step per drawn frame, so its speed follows the frame rate.
            this.overlay.advance();
        }
        if (this.effect != null) {
            this.effect.draw(g);
        }
    }

    public final void setIcon(final BitmapImage icon) {
        this.icon = icon;
    }

    /**
     * 设置叠加动画并记录其偏移
     */
    public final void setOverlay(final Animation overlay, final int action) {
        // The action is set before the hit-box offsets are read, so getHitBoxX and getHitBoxY at
        // (0, 0) reflect that action; overlay must not be null.
        this.overlay = overlay;
        overlay.setAction(action);
        this.offsetX = overlay.getHitBoxX(0, 0);
        this.offsetY = overlay.getHitBoxY(0, 0);
    }

    /**
     * zoom starts at 1.0, so the overlay draws at its own size, and align 0 puts an icon label at
     * the icon's bottom-right; textColor is not set here and stays 0 until resetColor.
     */
    public Button() {
        this.dragging = false;
        this.draggable = false;
        this.align = 0;
        this.color = 16777215;
        this.verticalAlign = 0;
        this.zoom = 1.0f;
        this.selected = false;
        this.blinkOn = false;
    }

    @Override
    public final void onTouch(final TouchEvent touchEvent) {
        // The base class updates pressed before the drag logic runs, so the next draw sees the
        // pressed state for this event.
        super.onTouch(touchEvent);

        switch (touchEvent.getAction()) {
            // Action 2 is treated as a move. A drag starts only if draggable is set, a touch down
            // was recorded inside (touchStartTime is not zero), at least 100 ms have passed, and
            // the finger is still inside. For example, after a touch down at 1000, a move at 1050
            // does nothing and a move at 1120 starts the drag. Once dragging, clickX and clickY
            // follow the finger even outside the bounds.
            case 2:
                if (this.draggable && this.touchStartTime != 0L
                        && System.currentTimeMillis() - this.touchStartTime >= 100L
                        && !this.dragging
                        && this.getBounds().contains(touchEvent.getScreenX(),touchEvent.getScreenY())) {
                    this.dragging = true;
                }
                if (this.dragging) {
                    this.clickX = touchEvent.getScreenX();
                    this.clickY = touchEvent.getScreenY();
                }
                break;
            case 1:
                // onTouch sets dragging only when draggable is true, so there is nothing to clear
                // otherwise.
                if (!this.draggable) {
                    return;
                }
                // Clearing dragging makes the next draw call onPressed, which drops the icon at
                // the last finger position.
                this.dragging = false;
                this.touchStartTime = 0L;
                return;
            // A touch down records the start time only when it is inside the bounds and no drag is
            // running; otherwise the time is reset to 0, so a later move cannot start a drag.
            case 0:
                if (this.getBounds().contains(touchEvent.getScreenX(),touchEvent.getScreenY()) && !this.dragging) {
                    this.touchStartTime = System.currentTimeMillis();
                } else {
                    this.touchStartTime = 0L;
                }
                break;
            default:
                break;
        }
    }

    public final void setText(final String content) {
        this.content = content;
    }

    /**
     * A null font falls back to the default metrics; color applies to every '#'-separated label
     * line.
     */
    public final void setLabel(final String labelText, final int align, final int color, final TextMeasurer font) {
        this.labelText = labelText;
        this.align = align;
        this.color = color;
        this.font = ((font == null) ? TextMeasurer.getDefault() : font);
    }

    public final void resetColor() {
        // Gives textColor the same value the constructor gives the icon label color.
        this.textColor = 16777215;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void select() {
        this.selected = true;
    }
}
