/*
 * Draws a text button built from either a centred background image or a three-part strip, with a
 * pressed variant, a dimmed look when disabled, and a badge with its own text. The strip is a left
 * cap, the same cap drawn with transform code 2 after the text, and a middle slice stretched to
 * the text width, all measured with the font built from fontSize.
 */
package com.game.ui;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;

public final class Label extends ImageComponent {

    /** 左侧图像 */
    public BitmapImage leftImage;
    /** 中间图像 */
    public BitmapImage centerImage;
    /** 右侧图像 */
    public BitmapImage rightImage;
    /** 叠加图像 */
    public BitmapImage overlayImage;
    /** 按下时的中间图像 */
    public BitmapImage pressedCenterImage;
    /** 角标图像 */
    public BitmapImage badgeImage;
    /** 按下时的左侧图像 */
    public BitmapImage pressedLeftImage;
    /** 按下时的右侧图像 */
    public BitmapImage pressedRightImage;

    public int index;

    /** 触发类型：0 执行动作，1 打开容器 */
    public int actionTag = 0;
    /** 动作或容器 id */
    public int actionId = 0;
    /** 文本内容 */
    public String text = "";
    /** 文字颜色 */
    public int textColor = android.graphics.Color.BLACK;
    /** 字体参数 */
    public int fontSize = 0;
    /** 角标文本 */
    public String badgeText;
    /** 是否显示叠加图 */
    public boolean showOverlay = false;
    /** 是否绘制图像 */
    public boolean drawImages = true;
    /**
     * Paints the panel-style button: background + cap + sliced label strip.
     */
    private void drawPanel(CanvasPainter g, BitmapImage background, BitmapImage cap, BitmapImage slicePattern) {
        // A background image is centred on centerImage, so centerImage must be set whenever a
        // background is passed; the pressed pass relies on this as well.
        if (background != null) {
            g.drawImageAligned(background,
                left + centerImage.getWidth() / 2 - background.getWidth() / 2,
                top + centerImage.getHeight() / 2 - background.getHeight() / 2, 0);
        } else {
            // Without a background, the cap goes at left, the slice starts after it and is
            // stretched by text width over slice width, and the second cap follows the text. For
            // example, text 80 wide and a slice 4 wide give a scale of 20.
            TextMeasurer metrics = g.getMetrics();
            g.setColor(0);
            g.drawImageAligned(cap, left, top, 0);
            g.drawImageAt(cap, cap.getWidth(), cap.getHeight(), 2, left + metrics.measureString(text) + cap.getWidth(), top);
            g.drawImageScaled(slicePattern, 0, left + cap.getWidth(), top, (float) metrics.measureString(text) / slicePattern.getWidth(), 1.0f);
        }
    }

    /**
     * Clearing both flags stops drawing and keeps touches from setting pressed; show restores
     * both.
     */
    public final void hide() {
        visible = false;
        enabled = false;
    }

    @Override
    public final void draw(CanvasPainter g) {
        if (visible) {
            super.draw(g);
            // fontSize is passed as is to TextMeasurer.ofSizeRaw to build the font.
            g.setMetrics(TextMeasurer.ofSizeRaw(fontSize));
            int y = 0;
            int x = 0;

            // The strip's middle slice is rightImage, so a panel is drawn when either leftImage or
            // centerImage is set.
            if (leftImage != null || centerImage != null) {
                drawPanel(g, centerImage, leftImage, rightImage);
            }

            if (drawImages && pressed &&
                    (pressedCenterImage != null || pressedRightImage != null)) {
                // While pressed, the same layout is drawn with pressedCenterImage,
                // pressedLeftImage and pressedRightImage.
                drawPanel(g, pressedCenterImage, pressedLeftImage, pressedRightImage);
            }

            // A disabled label without centerImage gets a rounded rectangle drawn in colour
            // 0x87000000. It is as wide as two caps plus the text and starts 10 pixels below top,
            // 20 pixels shorter than rightImage, so both leftImage and rightImage must be set
            // then.
            if (enabled || centerImage != null) {
                // do nothing
            } else {
                TextMeasurer metrics = g.getMetrics();
                g.pushColor(0x87000000);
                g.fillRoundRect(left, top + 10, leftImage.getWidth() * 2 + metrics.measureString(text), rightImage.getHeight() - 20, 6);
                g.restoreColor();
            }

            if (text != null) {
                x = 0;
                y = 0;

                // If height is unset, the first draw takes it from rightImage, when there is one.
                if (height == 0 && rightImage != null) {
                    height = rightImage.getHeight();
                }

                g.pushColor(textColor);

                TextMeasurer metrics = g.getMetrics();
                // With centerImage the text is centred on it, using the text height plus 5 for
                // vertical centring. For example, a 120 by 40 image and text 60 wide and 20 high
                // give x 30 and y 8. With only leftImage the text starts after the cap and is
                // centred on rightImage's height.
                if (centerImage != null) {
                    x = centerImage.getWidth() / 2 - metrics.measureString(text) / 2;
                    y = centerImage.getHeight() / 2 - (metrics.getHeight() + 5) / 2;
                } else if (leftImage != null) {
                    x = leftImage.getWidth();
                    y = rightImage.getHeight() / 2 - (metrics.getHeight() + 5) / 2;
                }

                g.drawText(text, left + x, y + top, 0);
            }

            // overlayImage is drawn only when showOverlay is set and, like the background, is
            // centred on centerImage; badgeText goes 20 pixels right of the badge image.
            if (badgeImage != null) {
                if (showOverlay) {
                    g.drawImageAligned(overlayImage, left + centerImage.getWidth() / 2 - overlayImage.getWidth() / 2,
                        top + centerImage.getHeight() / 2 - overlayImage.getHeight() / 2, 0);
                }
                g.drawImageAligned(badgeImage, left + 5, top + 5, 0);
                g.setColor(0xffff00);
                g.drawText(badgeText, left + 5 + badgeImage.getWidth() + 20, top + 5 + badgeImage.getHeight() / 2 - g.getMetrics().getHeight() / 2, 0);
            }
        }
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void show() {
        this.visible = true;
        this.enabled = true;
    }
}
