/*
 * Builds and draws one card on the battle board. The constructor composes a card face from cached
 * images, places it in a left or right board slot chosen by position, and starts in state 0.
 * setState maps a battle state to an animation action, one higher on the player side. Each frame,
 * draw paints the card and a scaled health bar, lays out follower animations around it and drops
 * ended followers; drawEffects does the same for floating number sprites. The four bar images are
 * static, so they are shared by all instances and reloaded by each constructor call.
 */
package com.solromex;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.ImageCache;
import com.galvilin.BoardLayout;
import com.galvilin.NumberSprite;
import java.util.ArrayList;
import java.util.LinkedList;

public final class BattleMan extends Sprite {
    private static BitmapImage hpBarCap;
    private static BitmapImage hpBarFill;
    private static BitmapImage frameCap;
    private static BitmapImage frameMiddle;
    /**
     * True for board positions below 9. setState reads it to choose the one-higher action variant.
     */
    public boolean playerSide = true;
    /**
     * When set and allFollowersReady holds, draw paints nothing for this card that frame,
     * followers included.
     */
    public boolean waiting = false;
    public int hp;
    public int maxHp;
    /**
     * Animations laid out around the card by draw. Any follower with keepState set hides the card
     * body and health bar.
     */
    public LinkedList followers = new LinkedList();
    /**
     * NumberSprite entries that drawEffects paints and removes once finished.
     */
    public ArrayList effects = new ArrayList();
    public int position;
    public int element;
    public String title;
    public int state;
    public int turnOrder = 0;

    /**
     * Adds one for the player side, e.g. base 6 gives action 7 for a player card and 6 for an
     * enemy card.
     */
    private static int withBonus(int base, boolean bonus) {
        return bonus ? base + 1 : base;
    }

    /**
     * Marks the view active, then picks the action. States 0, 2, 4 and 8 give 2 (3 on the player
     * side). State 3 gives 6/7 and state 6 gives 10/11, and both leave the view inactive. States
     * 5, 7 and any other value give 0 with no side offset.
     */
    public final void setState(int state) {
        this.state = state;
        this.view.active = true;
        int action;
        switch (state) {
            case 0:
            case 2:
            case 4:
            case 8:
                action = withBonus(2, this.playerSide);
                break;
            case 3:
                action = withBonus(6, this.playerSide);
                this.view.active = false;
                break;
            case 5:
            case 7:
            default:
                action = 0;
                break;
            case 6:
                action = withBonus(10, this.playerSide);
                this.view.active = false;
                break;
        }
        playAnim(action);
    }

    /**
     * Queues a number built from value and the digit images. drawEffects draws it at the card
     * centre.
     */
    public final void addEffect(int value, BitmapImage[] digitImages) {
        NumberSprite effect = new NumberSprite(value, digitImages);
        this.effects.add(effect);
    }

    /**
     * Queues a single-image sprite. drawEffects lifts a sprite without digits by a third of the
     * frame height.
     */
    public final void addEffectImage(BitmapImage image) {
        NumberSprite effect = new NumberSprite(image);
        this.effects.add(effect);
    }

    /**
     * Stores a copy made by copyWithPath, so the source animation is not the one added. The copy
     * starts inactive, and allFollowersReady counts it as not ready until it turns active or
     * finished.
     */
    public final void addFollower(Animation source) {
        Animation copy = source.copyWithPath(source.path, 0);
        copy.setAction(0);
        copy.active = false;
        this.followers.add(copy);
    }

    /**
     * Merges a new follower set. Active followers missing from newFollowers are dropped, inactive
     * ones stay even when missing, and new entries are appended only if not already present.
     * Removals are gathered first and applied in a second loop, so the list is not changed while
     * it is scanned by index.
     */
    public final void setFollowers(ArrayList newFollowers) {
        ArrayList stale = new ArrayList();
        Animation follower;
        for (int i = 0; i < this.followers.size(); i++) {
            follower = (Animation) this.followers.get(i);
            if ((follower.active) && (!newFollowers.contains(follower))) {
                stale.add(follower);
            }
        }
        for (int j = 0; j < stale.size(); j++) {
            follower = (Animation) stale.get(j);
            if (this.followers.contains(follower)) {
                this.followers.remove(follower);
            }
        }
        for (int k = 0; k < newFollowers.size(); k++) {
            follower = (Animation) newFollowers.get(k);
            if (!this.followers.contains(follower)) {
                this.followers.add(follower);
            }
        }
    }

    /**
     * True when every follower is active or finished, and also when there are none. The first
     * follower that is neither returns false at once.
     */
    public final boolean allFollowersReady() {
        boolean ready = false;
        for (int i = 0; i < this.followers.size(); i++) {
            Animation follower = (Animation) this.followers.get(i);
            if ((follower.active) || (follower.finished)) continue;
            return ready;
        }
        ready = true;
        return ready;
    }


    /**
     * The card body and bar are drawn only while no follower has keepState set. Followers are
     * always positioned, drawn and advanced. Afterwards, those that are both inactive and finished
     * are removed.
     */
    public final void draw(CanvasPainter painter) {
        if ((this.waiting) && (allFollowersReady())) {
            return;
        }
        if (!hasActiveFollower()) {
            int barMax;
            int barHp;
            int left;
            this.view.draw(painter);
            this.view.advance();
            if (this.hp > 0) {
                painter.setColor(65280);
            } else {
                painter.setColor(16711680);
            }
            barMax = this.maxHp;
            barHp = this.hp;
            // view.x and view.y are the card centre, so half the frame size is subtracted to get
            // the top-left corner.
            left = this.view.x - this.view.getFrameWidth() / 2;
            int top = this.view.y - this.view.getFrameHeight() / 2;
            // Raising barMax to hp keeps the fill within the track when hp has grown past maxHp.
            if (barHp > barMax) {
                barMax = barHp;
            }
            // The frame track sits 132 px below the top. A cap is drawn 16 px inside the left
            // edge. The middle piece is stretched over the frame width minus 32 px of margin and
            // two cap widths. A second cap closes the track 16 px inside the right edge.
            painter.drawImageAligned(frameCap, left + 16, top + 132, 0);
            painter.drawImageScaled(frameMiddle, 0, frameCap.getWidth() + 16 + left, top + 132, (float) (this.view.getFrameWidth() - 32 - 2 * frameCap.getWidth()) / frameMiddle.getWidth(), 1.0F);
            painter.drawImageScaled(frameCap, 2, -16 + (left + this.view.getFrameWidth()) - frameCap.getWidth(), top + 132, 1.0F, 1.0F);
            if (barHp > 0) {
                painter.drawImageAligned(hpBarCap, left + 16, top + 132, 0);
                // The fill is proportional to hp. For example, with a 120 px frame and 4 px caps
                // the track is 120-32-8 = 80 px, so hp 50 of 100 with a 10 px fill image gives a
                // scale of 50*80/100/10 = 4.0, i.e. 40 px.
                painter.drawImageScaled(hpBarFill, 0, hpBarCap.getWidth() + 16 + left, top + 132, (float) (barHp * (this.view.getFrameWidth() - 32 - 2 * hpBarCap.getWidth())) / barMax / hpBarFill.getWidth(), 1.0F);
                // The right cap is drawn only at full health, so a partial bar has an open right
                // end.
                if (barHp == barMax)
                    painter.drawImageScaled(hpBarCap, 2, -16 + (left + this.view.getFrameWidth()) - hpBarCap.getWidth(), top + 132, 1.0F, 1.0F);
            }
        }
        // Followers without a slot sit below the card; the others fill a three-column grid above it.
        for (int i = 0; i < this.followers.size(); i++) {
            Animation follower = (Animation) this.followers.get(i);
            int row;
            int column;
            if (follower.gridSlot == -1) {
                follower.x = this.view.x;
                follower.y = (50 + this.view.y);
            } else {
                // Slots fill rows of three, 25 px apart, starting 15 px left of and 60 px above
                // the card centre. Slot 4 is column 1, row 1, giving x = view.x + 10 and y =
                // view.y - 35.
                column = follower.gridSlot % 3;
                row = follower.gridSlot / 3;
                follower.x = (column * 25 + (this.view.x - 15));
                follower.y = (-60 + this.view.y + row * 25);
            }
            follower.draw(painter);
            follower.advance();
        }
        // Followers are removed only after all of them have been drawn this frame, and outside the
        // drawing loop.
        ArrayList finishedFollowers = new ArrayList();
        for (int j = 0; j < this.followers.size(); j++) {
            Animation follower = (Animation) this.followers.get(j);
            if ((follower.active) || (!follower.finished)) continue;
            finishedFollowers.add(follower);
        }
        for (int k = 0; k < finishedFollowers.size(); k++) {
            Animation follower = (Animation) finishedFollowers.get(k);
            if (this.followers.contains(follower)) this.followers.remove(follower);

        }
    }

    /**
     * Each effect is drawn at the card centre, with digit-less sprites lifted by a third of the
     * frame height. Finished effects are then removed in a separate pass after drawing.
     */
    public final void drawEffects(CanvasPainter painter) {
        int i = 0;
        while (i < this.effects.size()) {
            int offsetY = ((NumberSprite) this.effects.get(i)).hasDigits() ? 0 : this.view.getFrameHeight() / 3;
            ((NumberSprite) this.effects.get(i)).draw(painter, this.view.x, this.view.y - offsetY);
            i++;
        }
        ArrayList finishedEffects = new ArrayList();
        for (int k = 0; k < this.effects.size(); k++) {
            NumberSprite effect = (NumberSprite) this.effects.get(k);
            if (!effect.finished) continue;
            finishedEffects.add(effect);
        }
        for (int k = 0; k < finishedEffects.size(); k++)
            this.effects.remove(finishedEffects.get(k));
    }

    /**
     * Returns true as soon as one follower has keepState set, whatever its active flag. draw then
     * skips the card body and bar.
     */
    public final boolean hasActiveFollower() {
        boolean found = false;
        for (int i = 0; i < this.followers.size(); i++) {
            Animation follower = (Animation) this.followers.get(i);
            if (!follower.keepState) continue;
            found = true;
            break;
        }
        return found;
    }

    /**
     * Positions 9 and up use BoardLayout.rightSlots[position - 9] and the enemy side. Lower
     * positions use leftSlots, with negative positions clamped to slot 0. A typeImageId of -1
     * leaves out the type badge, and unmirrored chooses the plain or the transformed badge
     * drawing.
     */
    public BattleMan(int typeImageId, int starId, int cardImageId, int position, int element, String name, String title, int hp, boolean unmirrored) {
        this.hp = hp;
        this.maxHp = hp;
        this.view = AnimationCache.getInstance().getAnimation("1", 3);
        System.out.println("BattleMan.BattleMan()" + starId);
        BitmapImage cardImage = ImageCache.getInstance().getImage("/img/card/" + cardImageId + ".png");
        BitmapImage typeImage = null;
        BitmapImage starImage = ImageCache.getInstance().getImage("/img/card/star/" + starId + ".png");
        if (typeImageId != -1)
            typeImage = ImageCache.getInstance().getImage("/img/card/" + typeImageId + ".png");
        // The face takes the star image's size as its background layer. The badge sits at 5,5 and
        // the card art is centred horizontally with its bottom edge at y 135.
        BitmapImage cardFace = BitmapImage.create(starImage.getWidth(), starImage.getHeight());
        CanvasPainter painter = cardFace.createPainter();
        painter.drawImageAligned(starImage, 0, 0, 0);
        if (typeImage != null) if (unmirrored)
            painter.drawImageAligned(typeImage, 5, 5, 0);
        else
            painter.drawImageScaled(typeImage, 2, 5, 5, 1.0F, 1.0F);
        painter.drawImageAligned(cardImage, starImage.getWidth() / 2 - cardImage.getWidth() / 2, 135 - cardImage.getHeight(), 0);
        painter.setColor(16777215);
        this.view.setImageOverride(cardFace);
        Animation anim = this.view;
        // Slot coordinates are pixels, while targetX/targetY and posX/posY hold hundredths. For
        // example, slot x 200 stores 20000, and setPosX turns that back into view.x 200.
        if (position >= 9) {
            anim.x = BoardLayout.rightSlots[(position - 9)].x;
            anim.y = BoardLayout.rightSlots[(position - 9)].y;
            anim.targetX = (100 * anim.x);
            anim.targetY = (100 * anim.y);
            setPosX(100 * anim.x);
            setPosY(100 * anim.y);
        } else {
            int slot = position;
            if (slot < 0) slot = 0;
            anim.x = BoardLayout.leftSlots[slot].x;
            anim.y = BoardLayout.leftSlots[slot].y;
            anim.targetX = (100 * anim.x);
            anim.targetY = (100 * anim.y);
            setPosX(100 * anim.x);
            setPosY(100 * anim.y);
        }
        // position keeps the raw board position, including values of 9 and above.
        this.position = position;
        if (position >= 9) this.playerSide = false;
        else this.playerSide = true;
        this.element = element;
        this.name = name;
        this.title = title;
        this.hp = hp;
        this.maxHp = hp;
        hpBarCap = ImageCache.getInstance().getImage("/img/card/xuetiao1.png");
        hpBarFill = ImageCache.getInstance().getImage("/img/card/xuetiao2.png");
        frameCap = ImageCache.getInstance().getImage("/img/card/dikuang1.png");
        frameMiddle = ImageCache.getInstance().getImage("/img/card/dikuang2.png");
        // playerSide is assigned before this call, because setState(0) reads it to pick action 2
        // or 3.
        setState(0);
    }
}
