/*
 * Holds one card's progress values and builds card icons from profession data. createCardIcon
 * loads the star frame, type badge and card art named by the profession entry, layers them and
 * writes the level text. draw paints the stored image at the anchor point chosen by slotIndex.
 */
package com.solromex;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.app.util.ImageCache;
import com.weltazo.DataTables;
import com.weltazo.ProfessionInfo;
import com.soltezo.SceneState;

public final class CardView {
    private BitmapImage image;
    public int personId;
    public int professionId;
    public int exp;
    public int maxExp;
    public int level;
    public int life;
    public int weight = 50;
    public int slotIndex;

    public CardView(int professionId, int exp, int maxExp, int level, int personId, int life) {
        this.personId = personId;
        this.professionId = professionId;
        this.exp = exp;
        this.maxExp = maxExp;
        this.level = level;
        this.life = life;
    }

    /**
     * Image names come from the profession's type, ptype and status values. The art is centred
     * with its bottom at y 135, and level 7, for example, writes "Lv 7" at x 40 on the top edge.
     */
    public static BitmapImage createCardIcon(int professionId, int level) {
        ProfessionInfo info = DataTables.getInstance().getProfessional(professionId);
        BitmapImage cardImage = ImageCache.getInstance().getImage("/img/card/" + info.getStatus() + ".png");
        BitmapImage typeImage = ImageCache.getInstance().getImage("/img/card/" + info.getPtype() + ".png");
        BitmapImage frameImage = ImageCache.getInstance().getImage("/img/card/star/" + info.getType() + ".png");
        BitmapImage result = BitmapImage.create(frameImage.getWidth(), frameImage.getHeight());
        CanvasPainter g = result.createPainter();
        g.drawImageAligned(frameImage, 0, 0, 0);
        g.drawImageAligned(typeImage, 5, 5, 0);
        g.drawImageAligned(cardImage, frameImage.getWidth() / 2 - cardImage.getWidth() / 2, 135 - cardImage.getHeight(), 0);
        g.setColor(16777215);
        g.drawText("Lv " + level, 40, 0, 0);
        return result;
    }

    public final void draw(CanvasPainter painter) {
        // slotIndex is 1-based: slot 1 reads anchorPoints[0], and the image is drawn 8 px right of
        // and 135 px below that point.
        painter.drawImageAligned(this.image, SceneState.anchorPoints[(this.slotIndex - 1)].x + 8, SceneState.anchorPoints[(this.slotIndex - 1)].y + 135, 0);
    }
}
