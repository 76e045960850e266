/*
 * Runs a scripted cutscene one frame at a time from draw. Each frame, draw sorts the actors by y,
 * draws and moves the looping ones, starts every new event of the first group, and paints the
 * dialog box or black-screen caption for the type of the last event started. It then lets
 * processEvents mark events done and removeFinishedQueue drop a finished group. For move and
 * effect events, args[1] is an index into actors. onTouch only raises touchPending, which ends
 * timed dialog and caption events and is cleared at the end of every draw.
 */
package com.soltezo;

import android.util.Log;

import com.raltaria.Animation;
import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.app.util.ImageCache;
import com.game.ui.ScrollTextBox;
import com.zenvevan.TouchEvent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays a scripted cutscene. animQueue holds groups of PlayerRecords, and only the first group (see
 * currentQueue) is started, drawn and checked each frame. A group is removed once every event in
 * it is done.
 */
public final class AnimScript {
    /**
     * Shared by every instance. The caption branch of draw sets both to the box width each frame,
     * then takes one glyph advance or 18 off one of them.
     */
    public static int widthA;
    public static int widthB;
    public static final TextMeasurer measurer;
    /**
     * Width of one fixed glyph under measurer, measured once when the class loads.
     */
    public static final int charWidth;
    /**
     * Sorted in place by y at the start of each draw, so its order changes from frame to frame.
     */
    public ArrayList actorList;
    /**
     * Indexed by args[1] parsed as an int, so a script must only use positions that exist in this
     * list.
     */
    public ArrayList actors;
    public int avatarId;
    /**
     * Flips between 0 and 1 on each dialog event. It starts at 0, so the first dialog uses side 1
     * and the next one uses side 0.
     */
    int avatarSide;
    public boolean active;
    public boolean done;
    /**
     * Set to the type of the last event started and not reset in this class. A dialog or caption
     * therefore keeps drawing after its event is done, until a new event starts.
     */
    public int currentType;
    public ArrayList animQueue;
    public String subtitle;
    public int subtitleAlign;
    int subtitleIndex;
    public String dialogText;
    public String dialogBody;
    /**
     * Count of body characters shown so far; reset to 0 when a dialog event starts.
     */
    int dialogCharIndex;
    /**
     * Shared by dialog and caption typing; set back to 0 once a text is fully shown.
     */
    int tickCounter;
    private ArrayList wrappedLines;
    private BitmapImage dialogBox;
    private int touchX;
    private int touchY;
    /**
     * Raised by onTouch and cleared at the end of draw, so processEvents sees a touch for one
     * frame only.
     */
    private boolean touchPending;
    private MapScene host;

    static {
        widthA = 0;
        widthB = 0;
        measurer = TextMeasurer.ofSize(8);
        charWidth = measurer.measureChar('\u54c8');
    }

    /**
     * Checks each event of the current group and sets done when its condition holds. It runs after
     * draw has started every new event of the group in the same frame, so every event here already
     * has its type.
     */
    private void processEvents() {
        ArrayList queue = this.currentQueue();
        if (queue != null) {
            for (int i = 0; i < queue.size(); ++i) {
                PlayerRecord event = (PlayerRecord)queue.get(i);
                switch (event.type) {
                    case 0: {
                        Animation actor = (Animation)this.actors.get(Integer.valueOf(event.args[1]));
                        // While the actor has not reached its target, the event stays open.
                        if (actor.x != actor.targetX || actor.y != actor.targetY) break;
                        // On arrival, action 4 becomes 0 and action 5 becomes 1; 4 and 5 are the
                        // actions draw chose by direction when the move started.
                        switch (actor.currentAction) {
                            case 4: {
                                actor.setAction(0);
                                break;
                            }
                            case 5: {
                                actor.setAction(1);
                            }
                        }
                        event.done = true;
                        break;
                    }
                    case 1: {
                        // A zero duration means only a touch ends the event. With duration 3000
                        // and startTime t, it ends at t+3000 or on the first touch before that.
                        if ((event.duration == 0L || System.currentTimeMillis() - event.startTime < event.duration) && !this.touchPending) break;
                        event.done = true;
                        break;
                    }
                    case 2: {
                        if ((event.duration == 0L || System.currentTimeMillis() - event.startTime < event.duration) && !this.touchPending) break;
                        event.done = true;
                        break;
                    }
                    case 3: {
                        // Once the effect actor has finished, looping is cleared so draw stops
                        // showing it, and control falls through into case 4 to mark the event
                        // done.
                        if (!((Animation)this.actors.get(Integer.valueOf(event.args[1]))).finished) break;
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).looping = false;
                    }
                    case 4: {
                        // Battle-start events, and effects that reach here by fall-through, are
                        // done at once.
                        event.done = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws nothing for null or empty text; otherwise draws two pixels above y with anchor 20.
     */
    private static void drawText(CanvasPainter painter, String text, int x, int y) {
        if (text != null && text.length() > 0) {
            painter.drawText(text, x, y - 2, 20);
        }
    }

    /**
     * The order of steps matters. Events must start before the overlay reads currentType, and
     * processEvents runs after the start loop so a newly started event can finish in the same
     * frame.
     */
    public final void draw(CanvasPainter painter) {
        // Sorting by ascending y means actors lower on the screen are drawn later, over the
        // others.
        Collections.sort(this.actorList, new OrderComparator(this));
        Animation animation = null;
        for (int i = 0; i < this.actorList.size(); ++i) {
            animation = (Animation)this.actorList.get(i);
            // Only looping actors are drawn, moved toward their target and advanced.
            if (!animation.looping) continue;
            animation.draw(painter);
            animation.draw(painter);
            animation.moveTowardTarget();
            animation.advance();
        }
        ArrayList queue = this.currentQueue();
        if (queue != null) {
            for (int i = 0; i < queue.size(); ++i) {
                PlayerRecord event = (PlayerRecord)queue.get(i);
                // An event starts only while its startTime is 0, so each event starts once.
                if (event.startTime != 0L || event.equals("")) continue;
                event.startTime = System.currentTimeMillis();
                // The type is parsed from args[0] here, and processEvents relies on it having been
                // set.
                event.type = Integer.valueOf(event.args[0]);
                this.currentType = event.type;
                // event types: 0 move actor, 1 dialog, 2 black screen caption, 3 effect, 4 start battle
                switch (event.type) {
                    case 0: {
                        Log.d("aaa", "\u4eba\u7269\u79fb\u52a8");
                        // args[1] is the actor index, args[2] and args[3] the target position, and
                        // args[4] the action to use.
                        animation = (Animation)this.actors.get(Integer.valueOf(event.args[1]));
                        animation.targetX = Integer.valueOf(event.args[2]);
                        animation.targetY = Integer.valueOf(event.args[3]);
                        animation.setAction(Integer.valueOf(event.args[4]));
                        // Direction overrides args[4]. From x 100, a target of 300 gives action 5
                        // and a target of 50 gives action 4; only an equal x keeps args[4].
                        if (animation.targetX > animation.x) {
                            animation.setAction(5);
                            break;
                        }
                        if (animation.targetX >= animation.x) break;
                        animation.setAction(4);
                        break;
                    }
                    case 1: {
                        Log.d("aaa", "\u7ed8\u5236\u5bf9\u8bdd");
                        // args[1] is the speaker, args[2] the avatar id, args[3] the body text and
                        // args[4] the duration in milliseconds. Typing restarts from the first
                        // character.
                        this.dialogCharIndex = 0;
                        // One fixed speaker string is replaced by the host walker's name.
                        this.dialogText = event.args[1].equals("\u4e3b\u89d2") ? this.host.walker.name : event.args[1];
                        this.avatarId = Integer.valueOf(event.args[2]);
                        this.dialogBody = event.args[3];
                        event.duration = Long.valueOf(event.args[4]);
                        this.avatarSide = (this.avatarSide + 1) % 2;
                        break;
                    }
                    case 2: {
                        Log.d("aaa", "\u7ed8\u5236\u9ed1\u5c4f");
                        // args[1] is the caption text and args[2] its duration in milliseconds;
                        // typing restarts from the first character.
                        this.subtitleIndex = 0;
                        this.subtitle = event.args[1];
                        event.duration = Long.valueOf(event.args[2]);
                        break;
                    }
                    // args[1] picks the effect actor, which is reset and placed at args[2],
                    // args[3]. Its target is set to the same point so it does not walk, and
                    // looping makes draw show it.
                    case 3: {
                        Log.d("aaa", "\u7ed8\u5236\u7279\u6548");
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).active = false;
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).looping = true;
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).resetAnimation();
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).x = Integer.parseInt(event.args[2]);
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).y = Integer.parseInt(event.args[3]);
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).targetX = Integer.parseInt(event.args[2]);
                        ((Animation)this.actors.get(Integer.valueOf(event.args[1]))).targetY = Integer.parseInt(event.args[3]);
                        break;
                    }
                    case 4: {
                        // Host state 1 is set before the battle starts. This type needs the host
                        // to be a BattleScene, or the cast throws.
                        this.host.setState((byte)1);
                        ((BattleScene)this.host).startBattle();
                    }
                }
            }
        }
        // Only dialog (1) and caption (2) paint an overlay; other types paint nothing here.
        switch (this.currentType) {
            case 1: {
                String speaker = this.dialogText;
                String body = this.dialogBody;
                BitmapImage avatar = null;
                // Avatar 1 is the walker's card picture, -1 means no avatar, and any other id
                // loads /img/avatar/<id>.png.
                if (this.avatarId == 1) {
                    avatar = ImageCache.getInstance().getImage("/img/avatar/" + this.host.walker.cardId + ".png");
                } else if (this.avatarId != -1) {
                    System.out.println("AnimScript.showDialog()" + this.avatarId);
                    avatar = ImageCache.getInstance().getImage("/img/avatar/" + this.avatarId + ".png");
                }
                // Side 1 puts the box and avatar at the bottom left of the 800 by 480 screen. Side
                // 0 puts them at the bottom right, with anchor 2 and scale 1.
                if (this.avatarSide != 0) {
                    painter.drawImageAligned(this.dialogBox, 0, 480 - this.dialogBox.getHeight(), 0);
                    if (avatar != null) {
                        painter.drawImageAligned(avatar, 0, 480 - avatar.getHeight(), 0);
                    }
                } else {
                    painter.drawImageScaled(this.dialogBox, 2, 800 - this.dialogBox.getWidth(), 480 - this.dialogBox.getHeight(), 1.0f, 1.0f);
                    if (avatar != null) {
                        painter.drawImageScaled(avatar, 2, 800 - avatar.getWidth(), 480 - avatar.getHeight(), 1.0f, 1.0f);
                    }
                }
                // Text x by side and avatar: side 0 gives 135 with an avatar and 218 without; side
                // 1 gives 283 with and 35 without.
                int textX = this.avatarSide == 0 ? (avatar != null ? 135 : 218) : (avatar != null ? 283 : 35);
                painter.setColor(-1);
                painter.drawText(speaker, textX, 362, 0);
                // One more character appears every second frame, so a 10-character body is fully
                // shown after 20 frames; after that the counter is held at 0.
                if (this.dialogCharIndex < body.length()) {
                    ++this.tickCounter;
                    if (this.tickCounter % 2 == 0) {
                        ++this.dialogCharIndex;
                    }
                } else {
                    this.tickCounter = 0;
                }
                String shown = body.substring(0, this.dialogCharIndex);
                // The shown prefix is wrapped again into a fresh list every frame, at width 400.
                this.wrappedLines = new ArrayList();
                ScrollTextBox.wrapText(shown, this.wrappedLines, 400);
                ScrollTextBox.drawLines(painter, this.wrappedLines, textX, 392, 20);
                break;
            }
            case 2: {
                String caption = this.subtitle;
                int align = this.subtitleAlign;
                // Black fills the whole screen before the caption is drawn.
                painter.setColor(0);
                painter.fillRect(0, 0, 800, 480);
                // The box is 400 wide, so the text origin is x 200, y 40 on the 800 by 480 screen.
                int boxSize = Math.min(400, 800);
                int textX = (800 - boxSize) / 2;
                int textY = (480 - boxSize) / 2;
                int advance = 18;
                // Nothing more is drawn for an empty caption, or when the box is narrower than a
                // line height or than the first character.
                if (caption == null || caption.length() == 0 || boxSize < painter.getMetrics().getHeight() || boxSize < painter.getMetrics().measureChar(caption.charAt(0))) break;
                AnimScript.widthA = boxSize;
                AnimScript.widthB = boxSize;
                // Right alignment moves x to 200 + 400 - 18 = 582.
                if (align == 1) {
                    textX = textX + boxSize - 18;
                }
                // The counter advances every frame and the index every second frame, as in the
                // dialog.
                ++this.tickCounter;
                if (this.subtitleIndex < caption.length()) {
                    advance = painter.getMetrics().measureChar(caption.charAt(this.subtitleIndex));
                    int bar = caption.charAt(this.subtitleIndex) == '|' ? 1 : 0;
                    if (bar != 0) {
                        if (align == 0) {
                            AnimScript.widthA = advance - 1;
                        } else {
                            AnimScript.widthB = 17;
                        }
                    }
                    if (bar != 0) {
                        ++this.subtitleIndex;
                        --this.subtitleIndex;
                    }
                    if (this.tickCounter % 2 == 0) {
                        ++this.subtitleIndex;
                    }
                } else {
                    this.tickCounter = 0;
                }
                String shown = caption.substring(0, this.subtitleIndex);
                // The text is drawn four times, offset one pixel diagonally, in the outline color,
                // then once at the origin in the fill color on top.
                painter.setColor(255);
                painter.setColor(9712389);
                AnimScript.drawText(painter, shown, textX - 1, textY - 1);
                AnimScript.drawText(painter, shown, textX + 1, textY - 1);
                AnimScript.drawText(painter, shown, textX - 1, textY + 1);
                AnimScript.drawText(painter, shown, textX + 1, textY + 1);
                painter.setColor(16765952);
                AnimScript.drawText(painter, shown, textX, textY);
                // Align 0 takes the glyph advance off widthA; any other alignment takes 18 off
                // widthB.
                if (align == 0) {
                    AnimScript.widthA -= advance;
                    break;
                }
                AnimScript.widthB -= 18;
                break;
            }
        }
        // Done events are marked first, then the group is dropped only if every one of its events
        // is done.
        this.processEvents();
        this.removeFinishedQueue();
        // BattleScene sets state 2 to run the cutscene. Once the queue is empty, the host goes
        // back to state 0.
        if (this.animQueue.size() == 0 && this.host.getState() == 2) {
            this.host.setState((byte)0);
        }
        // Cleared last, so a touch counts for this frame only.
        this.touchPending = false;
    }

    /**
     * Returns at the first event that is not done, so a group with no events is removed at once.
     */
    private void removeFinishedQueue() {
        ArrayList queue = this.currentQueue();
        if (queue != null) {
            for (int i = 0; i < queue.size(); ++i) {
                if (!((PlayerRecord)queue.get(i)).done) {
                    return;
                }
            }
            this.animQueue.remove(queue);
        }
    }

    /**
     * Returns null when the queue is null or empty, which turns every event step of the frame into
     * a no-op.
     */
    private ArrayList currentQueue() {
        return this.animQueue != null && this.animQueue.size() > 0 ? (ArrayList)this.animQueue.get(0) : null;
    }

    /**
     * Only action 1 is recorded; other actions leave the pending flag as it was.
     */
    public final void onTouch(TouchEvent touchEvent) {
        switch (touchEvent.getAction()) {
            case 1: {
                this.touchPending = true;
                this.touchX = touchEvent.getScreenX();
                this.touchY = touchEvent.getScreenY();
            }
        }
    }
}
