/*
 * Shows one guide panel's help lines one at a time over a sprite, dimming the screen behind it.
 * The constructor picks the panel's texts, wraps the first line and anchors the sprite near the
 * bottom right. draw paints the overlay, sprite and wrapped text until finished is set.
 * handleTouch advances on a tap inside the sprite, rewrapping the next line, and after the last
 * line sets finished and records the panel as completed in GuideStore.
 */
package com.zenvevan.guide;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.app.util.ImageCache;
import com.game.ui.ScrollTextBox;
import com.zenvevan.TouchEvent;

import java.util.ArrayList;

public final class GuideView {
    /**
     * lineIndex starts at 0 and only grows; lineSpacing is used both for wrapping and for drawing.
     */
    private int lineIndex, lineSpacing = 20;
    private int originX = 0;
    private int originY = 0;
    /**
     * Rows are indexed by panelIndex, eleven of them, one per GuideStore step; an index outside 0
     * to 10 makes the constructor throw.
     */
    private String[][] helpTexts = {{"欢迎来到神之英雄世界，集结你的英雄，勇闯卡牌世界吧", "屏幕下边是快捷栏，点击相应的图标进入相应的界面。", "系统界面内可以查看游戏关于和设置音乐，也可以退回到登陆界面。", "屏幕左上角为玩家信息栏，这里显示玩家的体力和金钱", "屏幕左边是卡牌区，点击相应的卡框牌会显示卡牌属性信息。", "屏幕右边是主界面区，记得每天炼炼金、升升华，拜拜神，世界才会多姿多彩。"}, {"这里就是你的英雄卡牌界面了，左边显示当前上阵的卡牌，右边是当前拥有的卡牌", "你可以拖动放到左边进行布阵，滑动你的手指试一试！"}, {"竞技场是你发挥实力的地方哦，这里除了可以挑战其他玩家，还可以点击英雄榜查看玩家排名", "排在第一的是你吗？还不赶快挑战升级。"}, {"合成，顾名思义，可以把你的卡牌进行融合", "这样你原有的卡牌就有了更高的等级，更强大的威力。", "拖动你的手指为卡牌合成升级吧"}, {"探险的秘密就是通过无尽的探险，升级、升级在升级，这样你才能获得无尽的力量。", "点击蓝色图标，进入城镇"}, {"多多训练你的卡牌才是战胜强大敌人的关键，点击训练，提升英雄卡牌的威力。"}, {"成功的路上少了盘缠可是不行的哦，点击炼金，获得大量的财富。"}, {"还在为升级困难而苦恼吗？点击历练，让你步步高升。"}, {"炼金术还满足不了你吗？那就拜天神吧，点击拜神，获取更多的财富。"}, {"冥想就是自我修炼，消耗历练值（历练值可以通过探险获得），点击冥想，提升自我"}, {"这里可以招募到珍贵的英雄卡牌，点击招募，即可拥有，不过你的腰包可要足足的哦！"}};
    private String[] currentLines;
    private ArrayList wrappedLines = new ArrayList();
    public boolean finished = false;
    /**
     * Loaded during field initialization, before the constructor body, so the origin below can use
     * its size.
     */
    private BitmapImage sprite = ImageCache.getInstance().getImage("/img/sprite/sprite.png");
    private int panelIndex;

    public GuideView(int panelIndex) {
        this.panelIndex = panelIndex;
        this.currentLines = this.helpTexts[panelIndex];
        wrapCurrentLine();
        // Example: a 300 by 200 sprite gives an origin of (500, 200), flush right and 80 above the
        // bottom.
        this.originX = 800 - this.sprite.getWidth();
        this.originY = 480 - this.sprite.getHeight() - 80;
    }

    private void wrapCurrentLine() {
        // A fresh list each time, so pieces of the previous line are not drawn again.
        this.wrappedLines = new ArrayList();
        ScrollTextBox.wrapText(this.currentLines[this.lineIndex], this.wrappedLines, 225, this.lineSpacing);
    }

    public final void draw(CanvasPainter canvas) {
        if (this.finished) {
            return;
        }
        // translucent dark overlay over the whole screen
        canvas.pushColor(1426063360);
        canvas.fillRect(0, 0, 800, 480);
        canvas.drawImageAligned(this.sprite, this.originX, this.originY, 0);
        canvas.setColor(10079305);
        // Text size 20 matches lineSpacing, so wrapped rows do not overlap.
        canvas.setMetrics(TextMeasurer.ofSizeRaw(20));
        ScrollTextBox.drawLines(canvas, this.wrappedLines, this.originX + 65, this.originY + 108, this.lineSpacing);
    }

    public final void handleTouch(TouchEvent event) {
        int touchX = event.getScreenX();
        int touchY = event.getScreenY();
        // a tap on the sprite shows the next line, or marks the guide as done after the last one
        if (event.getAction() == 1 && new Rect(this.originX, this.originY, this.originX + this.sprite.getWidth(), this.originY + this.sprite.getHeight()).contains(touchX, touchY)) {
            // Example: panel 1 has two lines; the first tap moves to index 1, the second finishes
            // and calls complete(1).
            if (this.lineIndex < this.currentLines.length - 1) {
                this.lineIndex++;
                wrapCurrentLine();
            } else {
                this.finished = true;
                GuideStore.getInstance().complete(this.panelIndex);
            }
        }
    }
}
