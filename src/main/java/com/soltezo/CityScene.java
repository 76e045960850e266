/*
 * Builds and runs the city map and its card board. fromStream reads the city id from the stream
 * and takes the decorations, animations and background number from the DataTables city entry.
 * While SceneState.sceneId is 10 or 12, draw paints the five-slot card board, the walker's header
 * and a stamina bar that caps at 200. Touches on the board in scene 10 either pick the card in a
 * slot into SceneState.currentCard, or, once a card is selected, set SceneState.selectedSlot,
 * which draw then highlights.
 */
package com.soltezo;

import android.graphics.Rect;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.app.util.ImageCache;
import com.solromex.CardView;
import com.solromex.Reward;
import com.weltazo.DataTables;
import com.weltazo.MonsterInfo;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;
import com.net.NetReader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class CityScene extends MapScene {
    private BitmapImage overlayImage;
    /**
     * Slot areas: center is slot 0, top 1, right 2, bottom 3 and left 4, the same order as the
     * positions in SceneState.anchorPoints.
     */
    private Rect centerRect;
    private Rect leftRect;
    private Rect rightRect;
    private Rect slotBottomRect;
    private Rect slotTopRect;
    /**
     * handleEvent ignores touches outside this area.
     */
    private Rect boardRect;
    private BitmapImage glowImage;
    private BitmapImage selectionImage;
    /**
     * Copied from SceneState.cardList on each draw in scenes 10 and 12. It stays null until then,
     * so touches before that pick nothing.
     */
    private ArrayList cards;
    /**
     * The middle and fill pieces are stretched between their end caps to form the stamina bar.
     */
    private BitmapImage barMiddleImage;
    private BitmapImage barFillImage;
    private BitmapImage barCapImage;
    private BitmapImage barFillCapImage;

    private CityScene(int cityId, int bgId, int[] decorationIds, int[] decorationX, int[] decorationY, int[] animIds, int[] animX, int[] animY) {
        super("/img/sence/city/" + bgId, decorationIds, decorationX, decorationY, animIds, animX, animY);
        // npcs starts empty, so updateLevels changes nothing until npcs is replaced.
        this.npcs = new Reward[0];
        this.slotTopRect = new Rect(160, 100, 250, 180);
        this.slotBottomRect = new Rect(160, 360, 250, 440);
        this.leftRect = new Rect(35, 245, 110, 310);
        this.rightRect = new Rect(300, 245, 375, 310);
        this.centerRect = new Rect(150, 220, 260, 320);
        this.boardRect = new Rect(10, 10, 355, 475);
        this.glowImage = ImageCache.getInstance().getImage("/img/card/gl1.png");
        this.barMiddleImage = ImageCache.getInstance().getImage("/img/card/tl1.png");
        this.barFillImage = ImageCache.getInstance().getImage("/img/card/tl2.png");
        this.barCapImage = ImageCache.getInstance().getImage("/img/card/tl3.png");
        this.barFillCapImage = ImageCache.getInstance().getImage("/img/card/tl4.png");
        this.selectionImage = ImageCache.getInstance().getImage("/img/card/gl2.png");
        this.overlayImage = ImageCache.getInstance().getImage("/menu/main/imgMain.png");
        // The city id is stored on the walker held by SceneManager, and the walker's card id
        // becomes the first route entry.
        SceneManager.getInstance().walker.setCityId(cityId);
        this.route.add(String.valueOf(this.walker.cardId));
    }

    public static CityScene fromStream(InputStream inputStream) {
        CityScene cityScene = null;
        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(inputStream));
        try {
            // Only this first int, the city id, is kept from the stream.
            int cityId = dataInputStream.readInt();
            // the remaining header fields are read and skipped
            NetReader.readString(dataInputStream);
            NetReader.readString(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            dataInputStream.readInt();
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            NetReader.readIntArray(dataInputStream);
            // A missing city entry throws here, and the method then returns null.
            MonsterInfo info = DataTables.getInstance().getCity(cityId);
            info.getList1();
            info.getList2();
            info.getList3();
            int lvl = info.getLevel();
            int[] animX = info.getList9();
            int[] animY = info.getList10();
            int[] animIds = info.getList8();
            int[] decorationIds = info.getList5();
            int[] decorationX = info.getList6();
            int[] decorationY = info.getList7();
            // The level goes in as bgId, and lists 5, 6, 7, 8, 9, 10 map to decorationIds,
            // decorationX, decorationY, animIds, animX and animY.
            cityScene = new CityScene(cityId, lvl, decorationIds, decorationX, decorationY, animIds, animX, animY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cityScene;
    }

    /**
     * currentCard becomes the card in the slot, or null when there are fewer cards. Trigger -20
     * fires only when a card was found.
     */
    private void selectEntry(int slot) {
        SceneState.currentCard = null;
        if (this.cards.size() > slot) {
            SceneState.currentCard = (CardView)this.cards.get(slot);
        }
        if (SceneState.currentCard != null) {
            GameManager.getInstance().engine.closeContainer(-20);
        }
    }

    /**
     * Card i goes to anchorPoints[i], so only the first five cards have a position; a sixth card
     * would index past the array.
     */
    private void drawCards(CanvasPainter canvasPainter) {
        if (this.cards != null) {
            for (int i = 0; i < this.cards.size(); ++i) {
                CardView cardView = (CardView)this.cards.get(i);
                BitmapImage icon = CardView.createCardIcon(cardView.professionId, cardView.level);
                canvasPainter.drawImageAligned(icon, SceneState.anchorPoints[i].x, SceneState.anchorPoints[i].y, 0);
            }
        }
    }

    @Override
    public final void draw(CanvasPainter canvasPainter) {
        super.draw(canvasPainter);
        // The flag is cleared before the task starts, so one arrival starts one refresh.
        if (this.isArrived()) {
            this.clearArrived();
            new Thread(new CityRefreshTask(this)).start();
        }
        switch (SceneState.sceneId) {
            case 10:
            case 12: {
                this.cards = SceneState.cardList;
                // Cards are clipped to the board area, then the clip goes back to the full screen
                // for the header.
                canvasPainter.setClip(10, 10, 377, 452);
                this.drawCards(canvasPainter);
                canvasPainter.setClip(0, 0, 800, 480);
                canvasPainter.drawImageAligned(this.overlayImage, 0, 0, 0);
                canvasPainter.setMetrics(TextMeasurer.ofSize(8));
                canvasPainter.setColor(16777215);
                String name = this.walker.name;
                // The name is centered on x 60 and y 40: a name 48 pixels wide starts at x 36.
                int nameX = 60 - canvasPainter.measureText(name) / 2;
                int nameY = 40 - canvasPainter.getTextHeight() / 2;
                canvasPainter.drawText(name, nameX, nameY, 0);
                canvasPainter.drawText(this.walker.level + "\u7ea7", 117, 36, 0);
                canvasPainter.drawText(this.walker.getCoinsText(), 193, 32, 0);
                canvasPainter.drawText(this.walker.getPowerText(), 276, 32, 0);
                canvasPainter.drawText("\u4f53\u529b", 98, 63, 0);
                int stamina = this.walker.stamina;
                // The bar stops at 200, while the number beside it shows the real stamina.
                int barStamina = stamina > 200 ? 200 : stamina;
                canvasPainter.drawImageAligned(this.barCapImage, 135, 63, 0);
                // The bar spans x 135 to 293 (158 px). The middle piece is stretched to fill the
                // space between the end caps (barCapImage, drawn at both ends).
                canvasPainter.drawImageScaled(this.barMiddleImage, 0, 135 + this.barCapImage.getWidth(), 63, (float)(158 - this.barCapImage.getWidth() * 2) / (float)this.barMiddleImage.getWidth(), 1.0f);
                canvasPainter.drawImageScaled(this.barCapImage, 2, 293 - this.barCapImage.getWidth(), 63, 1.0f, 1.0f);
                // Fill fraction: stamina 100 gives 0.5, so the fill piece covers half the space
                // between the caps.
                float fill = (float)barStamina / 200.0f;
                // Zero stamina draws no fill at all, and the right fill cap appears only at
                // exactly 200.
                if (barStamina > 0) {
                    canvasPainter.drawImageAligned(this.barFillCapImage, 135, 63, 0);
                    canvasPainter.drawImageScaled(this.barFillImage, 0, 135 + this.barFillCapImage.getWidth(), 63, fill * (float)(158 - this.barFillCapImage.getWidth() * 2) / (float)this.barFillImage.getWidth(), 1.0f);
                    if (barStamina == 200) {
                        canvasPainter.drawImageScaled(this.barFillCapImage, 2, 293 - this.barFillCapImage.getWidth(), 63, 1.0f, 1.0f);
                    }
                }
                canvasPainter.setMetrics(TextMeasurer.ofSize(8));
                canvasPainter.setColor(16777215);
                // The count is drawn with the raw size-12 metrics, which replace the ones set just
                // above.
                canvasPainter.setMetrics(TextMeasurer.ofSizeRaw(12));
                canvasPainter.drawText(stamina + "/200", 195, 65, 0);
                // Slot 0 uses the glow image and the other slots use the selection frame;
                // selectedSlot -1 draws no highlight.
                if (SceneState.cardSelected) {
                    switch (SceneState.selectedSlot) {
                        case 0: {
                            canvasPainter.drawImageAligned(this.glowImage, 144, 207, 0);
                            break;
                        }
                        case 1: {
                            canvasPainter.drawImageAligned(this.selectionImage, 157, 90, 0);
                            break;
                        }
                        case 3: {
                            canvasPainter.drawImageAligned(this.selectionImage, 158, 353, 0);
                            break;
                        }
                        case 2: {
                            canvasPainter.drawImageAligned(this.selectionImage, 287, 227, 0);
                            break;
                        }
                        case 4: {
                            canvasPainter.drawImageAligned(this.selectionImage, 25, 225, 0);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void handleEvent(TouchEvent touchEvent) {
        super.handleEvent(touchEvent);
        // Only action 1 counts, only inside boardRect and only in scene 10; scene 12 shows the
        // board but takes no touches.
        switch (touchEvent.getAction()) {
            case 1: {
                int x = touchEvent.getScreenX();
                int y = touchEvent.getScreenY();
                if (!this.boardRect.contains(x, y) || SceneState.sceneId != 10) break;
                // With no card selected, a touch picks the card of the slot hit, unless input is
                // locked or no cards have been drawn yet.
                if (!SceneState.cardSelected) {
                    if (SceneState.lockInput || this.cards == null) break;
                    int pickX = touchEvent.getScreenX();
                    int pickY = touchEvent.getScreenY();
                    if (this.centerRect.contains(pickX, pickY)) {
                        this.selectEntry(0);
                        break;
                    }
                    if (this.slotTopRect.contains(pickX, pickY)) {
                        this.selectEntry(1);
                        break;
                    }
                    if (this.rightRect.contains(pickX, pickY)) {
                        this.selectEntry(2);
                        break;
                    }
                    if (this.slotBottomRect.contains(pickX, pickY)) {
                        this.selectEntry(3);
                        break;
                    }
                    if (this.leftRect.contains(pickX, pickY)) {
                        this.selectEntry(4);
                    }
                    break;
                }
                // With a card selected, the slot hit becomes selectedSlot; a touch outside every
                // slot leaves it as it was.
                if (this.centerRect.contains(x, y)) {
                    SceneState.selectedSlot = 0;
                    break;
                }
                if (this.slotTopRect.contains(x, y)) {
                    SceneState.selectedSlot = 1;
                    break;
                }
                if (this.rightRect.contains(x, y)) {
                    SceneState.selectedSlot = 2;
                    break;
                }
                if (this.slotBottomRect.contains(x, y)) {
                    SceneState.selectedSlot = 3;
                    break;
                }
                if (!this.leftRect.contains(x, y)) break;
                SceneState.selectedSlot = 4;
            }
        }
    }

    /**
     * Every npc first gets quality -1. Then each npc whose layer equals npcIds[j] gets
     * npcLevels[j], so the arrays are parallel and a later duplicate id wins.
     */
    public final void updateLevels(int[] npcIds, int[] npcLevels) {
        for (int i = 0; i < this.npcs.length; ++i) {
            ((Reward)this.npcs[i]).quality = -1;
        }
        for (int j = 0; j < npcIds.length; ++j) {
            for (int i = 0; i < this.npcs.length; ++i) {
                if (this.npcs[i].layer != npcIds[j]) continue;
                ((Reward)this.npcs[i]).quality = npcLevels[j];
            }
        }
    }
}
