/*
 * Replays a battle received from the server. read() parses both sides' fighters, the win flag, the
 * nested round lists and, on a win, the reward, and then builds the manager. draw() is called once
 * per frame. It both renders the scene and advances the replay: it paints the background, the two
 * slot grids, the shadows and the fighters, and it reacts to each fighter's move arrival,
 * animation end and last frame by changing states and applying the current action's results.
 * readFighters fills the static BoardLayout slot tables, which getSlotPosition and checkFormation
 * read later, so it must run before any drawing.
 */
package com.galvilin;

import android.graphics.Point;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.AppUtils;
import com.app.util.ImageCache;
import com.solromex.BattleMan;
import com.net.NetReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class BattleManager
{
    /**
     * Static and shared by every instance. read() sets it from the stream, and it decides whether
     * a reward is read and which side's completion ends the battle in draw().
     */
    public static boolean won = false;
    /**
     * Assigned by read() only when won is true; a lost battle leaves the previous value in place.
     */
    public static RewardData reward;
    /**
     * Holds one ArrayList of MapData actions per round. Only the head round is ever read, and
     * draw() removes it once roundIndex runs past its last action.
     */
    public ArrayList rounds;
    /**
     * Counts frames on which both formations are settled. draw() never resets it on an unsettled
     * frame, so every tenth settled frame advances the action.
     */
    public int frameCounter;
    /**
     * Index of the current MapData within rounds.get(0); it resets to 0 whenever the head round is
     * removed.
     */
    private int roundIndex;
    /**
     * The fighter performing the current action, looked up from MapData.actor when the action
     * starts.
     */
    public BattleMan activeFighter;
    /**
     * The first resolved target of the current action, used for the approach position and for the
     * counter check in draw().
     */
    public BattleMan targetFighter;
    /**
     * Targets of the current action, in the same order as MapData's per-target arrays (results,
     * crit, damage, hpAfter, turnOrderAfter). It stays null until a targeted action starts.
     */
    public BattleMan[] fighters;
    public BattleMan[] leftFighters;
    public BattleMan[] rightFighters;
    private byte state;
    private int lastSkillType;
    /**
     * These two fields hold a targeted action until the actor is ready. They are set when the
     * action starts and consumed once the actor's followers are ready and it is still alive.
     */
    private boolean waitingAction;
    private int pendingAction;
    /**
     * Effect templates loaded by initEffects and attached to fighters as followers.
     */
    private Animation hitEffect;
    private Animation attackEffect;
    private Animation dodgeEffect;
    private Animation blockEffect;
    /**
     * Overlay images that are passed to addEffectImage.
     */
    private BitmapImage dodgeImg, critImg, blockImg, counterImg;
    /**
     * Entries 0-9 are digit images loaded by index, and entry 10 holds one more glyph. The whole
     * array is passed with each damage value to addEffect.
     */
    private BitmapImage[] damageDigits;
    private BitmapImage shadowImg;
    /**
     * Set once by draw() when every fighter on the losing side is waiting with ready followers; it
     * is never cleared here.
     */
    public boolean battleOver;
    /**
     * Set by a critical result in applyActions. draw() consumes it to start the background shake.
     */
    public boolean hitPending;
    private BitmapImage backgroundImg;
    private BitmapImage boxImg;

    /**
     * Animations whose frames clearEffects releases.
     */
    public ArrayList pendingEffects;

	/**
	 * Counts draws before playback begins. The check is startDelay > 10, so the first eleven draws
	 * only render, and the twelfth is the first to start actions.
	 */
	private int startDelay;

    /**
     * Player-side fighters index leftSlots directly by position 0-8. Other fighters use position %
     * 9, so right-side positions 9-17 map to 0-8; for example, position 13 uses rightSlots[4].
     */
    private static Point getSlotPosition(BattleMan fighter)
    {
        return fighter.playerSide ? BoardLayout.leftSlots[fighter.position] : BoardLayout.rightSlots[fighter.position % 9];
    }

    /**
     * Horizontal background offsets, one per frame, so a shake lasts six frames.
     */
    private static final int[] SHAKE_OFFSETS = {
        -8, 8, -12, 12, -5, 5
    };
    /**
     * -1 means no shake is running; otherwise it indexes SHAKE_OFFSETS for the current frame.
     */
    private int shakeIndex;
    /**
     * Collects each card image id once, as a string, across every readFighters call.
     */
    private static ArrayList seenKeys = new ArrayList();

    /**
     * Leaves fighters null and shakeIndex at -1, replaces the empty rounds list with roundList,
     * and loads the background, the slot box and the effect templates.
     */
    public BattleManager(ArrayList roundList, BattleMan[] left, BattleMan[] right)
    {
        rounds = new ArrayList();
        roundIndex = 0;
        activeFighter = null;
        targetFighter = null;
        fighters = null;
        lastSkillType = -2;
        waitingAction = false;
        hitEffect = null;
        attackEffect = null;
        dodgeEffect = null;
        blockEffect = null;
        dodgeImg = null;
        critImg = null;
        blockImg = null;
        counterImg = null;
        damageDigits = new BitmapImage[11];
        battleOver = false;
        hitPending = false;
        startDelay = 0;
        shakeIndex = -1;
        backgroundImg = ImageCache.getInstance().getImage("/img/sence/city/-1.png");
        boxImg = ImageCache.getInstance().getImage("/img/common/box.png");
        pendingEffects = new ArrayList();
        leftFighters = left;
        rightFighters = right;
        rounds = roundList;
        initEffects();
    }

    /**
     * The stream order is left fighters, right fighters, the win flag as a string, the rounds, and
     * then the reward only when won. Any exception is printed. The result is null if the failure
     * happens before construction, but a manager is still returned if only the reward read fails.
     */
    public static BattleManager read(DataInputStream stream)
    {
        BattleManager manager = null;
        try
        {
            BattleMan[] left = readFighters(stream, true);
            BattleMan[] right = readFighters(stream, false);
            // Boolean.valueOf yields true only for the string "true", ignoring case; any other
            // text counts as a loss.
            won = Boolean.valueOf(NetReader.readString(stream));
            ArrayList rounds = readRounds(stream);
            manager = new BattleManager(rounds, left, right);
            if(won)
            {
                reward = new RewardData(stream);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * Slots 9 and above are searched among the right fighters and lower slots among the left. The
     * result is null when no fighter holds that position.
     */
    private BattleMan findFighterBySlot(int slot)
    {
        if (slot >= 9)
        {
            for (int i = 0; i < rightFighters.length; i++)
            {
                if (rightFighters[i].position == slot)
                {
                    return rightFighters[i];
                }
            }
        } else
        {
            for (int i = 0; i < leftFighters.length; i++)
            {
                if (leftFighters[i].position == slot)
                {
                    return leftFighters[i];
                }
            }
        }
        return null;
    }

    /**
     * Replaces the fighter's followers with one animation per effect id, skipping -1 entries. Each
     * animation keeps its array index as gridSlot, so {5, -1, 7} yields gridSlots 0 and 2. A
     * living fighter whose turnOrder is 100 or more also gets the shared dodgeEffect.
     */
    private void loadEffects(BattleMan fighter, int[] effectIds)
    {
        ArrayList subAnims = new ArrayList();
        for (int i = 0; i < effectIds.length; i++)
        {
            if (effectIds[i] == -1)
            {
                continue;
            }
            Animation a = AnimationCache.getInstance().getAnimation(
                    String.valueOf(effectIds[i]), new int[0]);
            a.gridSlot = i;
            subAnims.add(a);
        }
        if (fighter.hp > 0 && fighter.turnOrder >= 100)
        {
            subAnims.add(dodgeEffect);
        }
        fighter.setFollowers(subAnims);
    }

    /**
     * Returns true only when every fighter is waiting and has ready followers; an empty group
     * counts as done.
     */
    private static boolean allDone(BattleMan[] group)
    {
        for (int i = 0; i < group.length; i++)
        {
            BattleMan fighter = group[i];
            if (!fighter.waiting || !fighter.allFollowersReady())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first fighter that is not in state 0, not exactly on its slot point, or
     * has busy followers, so later fighters are not visited that frame. A dead fighter that is not
     * yet waiting gets a single inactive copy of blockEffect and is marked waiting, which makes
     * this happen only once per fighter.
     */
    private boolean checkFormation(BattleMan[] group, Point[] slots)
    {
        for (int i = 0; i < group.length; i++)
        {
            BattleMan fighter = group[i];
            if (fighter.state != 0 || fighter.view.x != slots[fighter.position % 9].x
                    || fighter.view.y != slots[fighter.position
                            % 9].y || !fighter.allFollowersReady())
            {
                return false;
            }
            if (!fighter.waiting && fighter.allFollowersReady() && fighter.hp <= 0)
            {
                fighter.followers = new LinkedList();
                Animation template = blockEffect;
                // A copy is used so the shared template is not attached to several fighters.
                Animation a = template.copyWithPath(template.path, 0);
                a.setAction(0);
                a.active = false;
                fighter.followers.add(a);
                fighter.waiting = true;
            }
        }
        return true;
    }

    /**
     * Rebuilds both static slot tables on every call. Each index r has row r % 3 and column r / 3;
     * left columns extend leftward from leftOrigin and right columns rightward from rightOrigin.
     * For r = 4, the left point is (315 - 125, 82 + 160) = (190, 242) and the right point is (495
     * + 125, 242) = (620, 242).
     */
    public static BattleMan[] readFighters(DataInputStream stream, boolean left)
    {
        BoardLayout.leftSlots = new Point[9];
        for (int r = 0; r < BoardLayout.leftSlots.length; r++)
        {
            int x = -BoardLayout.rowStep.x * (r % 3) - BoardLayout.colStep.x
                    * (r / 3) + BoardLayout.leftOrigin.x;
            int y = (r % 3) * BoardLayout.rowStep.y + (r / 3)
                    * BoardLayout.colStep.y + BoardLayout.leftOrigin.y;
            BoardLayout.leftSlots[r] = new Point(x, y);
        }

        BoardLayout.rightSlots = new Point[9];
        for (int r = 0; r < BoardLayout.rightSlots.length; r++)
        {
            int x = -BoardLayout.rowStep.x * (r % 3) + BoardLayout.colStep.x
                    * (r / 3) + BoardLayout.rightOrigin.x;
            int y = (r % 3) * BoardLayout.rowStep.y + (r / 3)
                    * BoardLayout.colStep.y + BoardLayout.rightOrigin.y;
            BoardLayout.rightSlots[r] = new Point(x, y);
        }

        int count = NetReader.readInt(stream);
        int slotCount = left ? BoardLayout.leftSlots.length : BoardLayout.rightSlots.length;
        // Both counts and slots are limited to the nine slots. The IllegalArgumentException is
        // caught by read(), which then returns null.
        if (count < 0 || count > slotCount)
        {
            throw new IllegalArgumentException("fighter count " + count);
        }
        BattleMan[] result = new BattleMan[count];
        for (int i = 0; i < count; i++)
        {
            int slot = NetReader.readInt(stream);
            if (slot < 1 || slot > slotCount)
            {
                throw new IllegalArgumentException("fighter slot " + slot);
            }
            // Slots are 1-based: the left side maps slot s to position s - 1, and the right side
            // to s + 8, so right slot 3 becomes position 11.
            int position = (left ? 0 : 9) + slot - 1;
            String playerName = NetReader.readString(stream);
            int level = NetReader.readInt(stream);
            int typeImageId = NetReader.readInt(stream);
            int starId = NetReader.readInt(stream);
            int hp = NetReader.readInt(stream);
            int cardImageId = NetReader.readInt(stream);
            // Records each card image id only the first time it is seen.
            if(!seenKeys.contains(String.valueOf(cardImageId)))
            {
                seenKeys.add(String.valueOf(cardImageId));
            }
            int equipmentCount = NetReader.readInt(stream);
            String equipmentName = "";
            // An equipment count of -1 means there is no equipment block. Otherwise a name, one
            // ignored int and a counted list of ignored ints follow; these must still be read so
            // the stream stays aligned for the next fighter.
            if (equipmentCount != -1)
            {
                equipmentName = NetReader.readString(stream);
                NetReader.readInt(stream);
                int comboCount = NetReader.readInt(stream);
                for (int e = 0; e < comboCount; e++)
                {
                    NetReader.readInt(stream);
                }
            }
            result[i] = new BattleMan(typeImageId, starId, cardImageId, position,
                    level, playerName, equipmentName, hp, left);
        }
		return result;
    }

    /**
     * Overwrites the fighters field and returns that same array. An entry is null when its slot
     * holds no fighter.
     */
    private BattleMan[] resolveFighters(byte[] slotIds)
    {
        fighters = new BattleMan[slotIds.length];
        for (int i = 0; i < slotIds.length; i++)
        {
            fighters[i] = findFighterBySlot(slotIds[i]);
        }
        return fighters;
    }

    /**
     * Compares by identity and returns -1 when the fighter is not among the current targets.
     */
    private int indexOfFighter(BattleMan fighter)
    {
        for (int i = 0; i < fighters.length; i++)
        {
            if (fighters[i] == fighter)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads raw big-endian ints directly from the stream: first a round count, then for each round
     * an action count followed by that many MapData records.
     */
    public static ArrayList readRounds(DataInputStream stream) throws IOException
    {
        ArrayList rounds = new ArrayList();
        int roundCount = stream.readInt();
        for (int i = 0; i < roundCount; i++)
        {
            ArrayList actions = new ArrayList();
            int actionCount = stream.readInt();
            for (int j = 0; j < actionCount; j++)
            {
                actions.add(new MapData(stream));
            }
            rounds.add(actions);
        }
        return rounds;
    }

    /**
     * Skips negative skill types and skill ids 0 and -1. Otherwise each target on the opposite
     * side from the actor gets a fresh skill animation. position / 9 is 0 for left positions and 1
     * for right, so actor 4 and target 13 differ and the target is included.
     */
    private void setupSkill()
    {
        if (currentRound().skillType < 0)
        {
            return;
        }
        int skillId = currentRound().skillId;
        System.out.println("BattleAction.setupSkill()" + skillId);
        if (skillId == 0 || skillId == -1)
        {
            return;
        }
        for (int i = 0; i < fighters.length; i++)
        {
            BattleMan target = fighters[i];
            if (target.position / 9 == activeFighter.position / 9)
            {
                continue;
            }
            Animation a = AnimationCache.getInstance().getAnimation(
                    String.valueOf(skillId), new int[0]);
            target.addFollower(a);
        }
    }

    /**
     * effectIds is indexed by board position, so with right fighters present it needs entries up
     * to position 17. Only living fighters have their follower lists rebuilt.
     */
    private void applyRoundEffects()
    {
        int[][] allEffects = currentRound().effectIds;
        for (int i = 0; i < leftFighters.length; i++)
        {
            if (leftFighters[i].hp > 0)
            {
                loadEffects(leftFighters[i], allEffects[leftFighters[i].position]);
            }
        }
        for (int i = 0; i < rightFighters.length; i++)
        {
            if (rightFighters[i].hp > 0)
            {
                loadEffects(rightFighters[i], allEffects[rightFighters[i].position]);
            }
        }
    }

    /**
     * Applies each target's result code. Code 0 plays the attack effect and damage, plus the crit
     * image and a shake when crit is set. Code 2 plays the damage with the block image. Code 1
     * sends the actor back to its own slot. Code -1 and unknown codes do nothing.
     */
    private void applyActions()
    {
        MapData data = currentRound();
        for (int i = 0; i < fighters.length; i++)
        {
            BattleMan fighter = fighters[i];
            switch (data.results[i])
            {
                case 0:
                    fighter.setState(6);
                    if (data.crit[i])
                    {
                        fighter.addEffectImage(critImg);
                        hitPending = true;
                    }
                    fighter.addFollower(attackEffect);
                    // The damage is negated before display, so a damage of 30 is shown as -30.
                    fighter.addEffect(-data.damage[i], damageDigits);
                    break;
                case 2:
                    fighter.setState(6);
                    fighter.addFollower(attackEffect);
                    fighter.addEffect(-data.damage[i], damageDigits);
                    fighter.addEffectImage(blockImg);
                    break;
                case 1:
                    moveToTarget();
                    break;
                case -1:
                default:
                    break;
            }
        }
    }

    /**
     * Returns the action at roundIndex in the head round. It returns null when no rounds remain or
     * the index is past the end.
     */
    private MapData currentRound()
    {
        MapData data = null;
        if (rounds.size() > 0)
        {
            ArrayList actions = (ArrayList) rounds.get(0);
            if (roundIndex < actions.size())
            {
                data = (MapData) actions.get(roundIndex);
            }
        }
        return data;
    }

    /**
     * The damage digits are loaded by index: the loop fills entries 0-9 and entry 10 is loaded
     * separately.
     */
    private void initEffects()
    {
        attackEffect = AnimationCache.getInstance().getAnimation("1032", new int[0]);
        hitEffect = AnimationCache.getInstance().getAnimation("1032", new int[0]);
        dodgeEffect = AnimationCache.getInstance().getAnimation("1033", new int[0]);
        blockEffect = AnimationCache.getInstance().getAnimation("1034", new int[0]);
        // This is set on the template that checkFormation copies for dead fighters.
        blockEffect.keepState = true;
        dodgeImg = ImageCache.getInstance().getImage("/img/effect/shanbi.png");
        critImg = ImageCache.getInstance().getImage("/img/effect/baoji.png");
        blockImg = ImageCache.getInstance().getImage("/img/effect/gedang.png");
        counterImg = ImageCache.getInstance().getImage("/img/effect/fanji.png");
        for (int i = 0; i < 10; i++)
        {
            damageDigits[i] = ImageCache.getInstance().getImage(
                    "/img/effect/hong" + i + ".png");
        }
        damageDigits[10] = ImageCache.getInstance().getImage("/img/effect/hongjianhao.png");
        shadowImg = ImageCache.getInstance().getImage("/img/effect/shadow.png");
    }

    /**
     * Puts the actor in state 3. Every target with result 1 enters state 8 and is moved 8000 units
     * horizontally, in the ×100 scale used with slot points: leftward for player-side targets and
     * rightward otherwise. draw() later returns such a target to its slot when the move ends.
     */
    private void playSpecialAttack()
    {
        activeFighter.setState(3);
        MapData data = currentRound();
        if (data != null)
        {
            for (int i = 0; i < fighters.length; i++)
            {
                BattleMan target = fighters[i];
                int dx = 0;
                int dy = 0;
                switch (data.results[i])
                {
                    case 1:
                        target.setState(8);
                        dx = target.playerSide ? -8000 : 8000;
                        dy = 0;
                        target.moveTowards(dx + target.getPosX(), dy + target.getPosY(),
                                2000);
                        target.addEffectImage(dodgeImg);
                        break;
                    case 0:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Despite the name, this sends the actor back to its own slot. The precise position is first
     * resynced from the drawn view (×100) so the move starts where the fighter is shown. On
     * arrival, draw() turns state 4 back to 0.
     */
    private void moveToTarget()
    {
        activeFighter.setState(4);

        activeFighter.setPosition(activeFighter.view.x * 100, activeFighter.view.y * 100);

        Point curPos = getSlotPosition(activeFighter);
        activeFighter.moveTowards(curPos.x * 100, curPos.y * 100, 12000);
    }

    /**
     * Copies the post-action hp and turn order into each target by index.
     */
    private void applyTurnFlags()
    {
        MapData data = currentRound();
        for (int i = 0; i < fighters.length; i++)
        {
            fighters[i].hp = data.hpAfter[i];
            fighters[i].turnOrder = data.turnOrderAfter[i];
        }
    }

    public final byte getState()
    {
        return state;
    }

    public final void setState(byte newState)
    {
        this.state = newState;
        System.out.println("this.state=" + newState);
    }

    public final void setBackground(BitmapImage image)
    {
         backgroundImg = image;
        System.out.println("this.backgroundImg=" + image);
    }

    /**
     * Draws one frame and advances the replay. The per-fighter checks below rely on the fighters'
     * states, the current MapData and the fields set when an action starts.
     */
    public final void draw(CanvasPainter g)
    {
        // A crit flagged since the last frame starts the shake on this frame.
        if (hitPending)
        {
            hitPending = false;
            shakeIndex = 0;
        }

        if (backgroundImg != null)
        {
            int shakeX = 0;
            if (shakeIndex != -1)
            {
                shakeX = SHAKE_OFFSETS[shakeIndex];
            }
            g.drawImageAligned(backgroundImg, shakeX, 0, 0);
            if (shakeIndex != -1)
            {
                shakeIndex++;
            }
            // The offsets run -8, 8, -12, 12, -5, 5 over six frames, and then the index returns to
            // -1. The shake only advances while a background image is set.
            if (shakeIndex >= SHAKE_OFFSETS.length)
            {
                shakeIndex = -1;
            }
        }

        // Covers the full 800×480 area with the pushed colour on top of the background.
        g.pushColor(-872415232);
        g.fillRect(0, 0, 800, 480);

        // Uses the same slot formula as readFighters and draws each box 55 left of and 80 above
        // its slot point.
        for (int i = 0; i < 9; i++)
        {
            int x = -BoardLayout.rowStep.x * (i % 3) - BoardLayout.colStep.x
                    * (i / 3) + BoardLayout.leftOrigin.x;
            int y = (i % 3) * BoardLayout.rowStep.y + (i / 3)
                    * BoardLayout.colStep.y + BoardLayout.leftOrigin.y;
			g.drawImageAligned(boxImg, x - 55, y - 80, 0);
        }

        for (int i = 0; i < 9; i++)
        {
            int x = -BoardLayout.rowStep.x * (i % 3) + BoardLayout.colStep.x
                    * (i / 3) + BoardLayout.rightOrigin.x;
            int y = (i % 3) * BoardLayout.rowStep.y + (i / 3)
                    * BoardLayout.colStep.y + BoardLayout.rightOrigin.y;
			g.drawImageAligned(boxImg, x - 55, y - 80, 0);
        }

        ArrayList<BattleMan> revealed = new ArrayList<BattleMan>();
        AppUtils.addAll(revealed, leftFighters);
        AppUtils.addAll(revealed, rightFighters);
        // Ascending view y, so fighters lower on screen are painted later and appear on top.
        Collections.sort(revealed, new FighterYComparator(this));

        for (int i = 0; i < revealed.size(); i++)
        {
            BattleMan fighter = revealed.get(i);
            // No shadow is drawn for a fighter that is waiting with ready followers (as
            // checkFormation marks dead fighters) or that has an active follower.
            if (fighter.waiting && fighter.allFollowersReady() || fighter.hasActiveFollower())
            {
                continue;
            }
			g.drawImageAligned(shadowImg
                        , fighter.view.x - (shadowImg.getWidth() / 2) + 0
                        , fighter.view.y - (shadowImg.getHeight() / 2)+ 0
                        , 0);
        }

        for (int i = 0; i < revealed.size(); i++)
        {
            BattleMan fighter = revealed.get(i);
            fighter.draw(g);
            // When stepTowardTarget returns true, an actor in state 2 starts playSpecialAttack and
            // an actor in state 4 settles to 0. A non-actor in state 8 is sent back to its slot at
            // speed 2000 and set to 0.
            if (fighter.stepTowardTarget())
            {
                if (fighter == activeFighter)
				{
                    switch (activeFighter.state)
                    {
                        case 2:
                            playSpecialAttack();
                            break;
                        case 4:
                            activeFighter.setState(0);
                            break;
                        default:
                            break;
                    }
                } else
                {
                    switch (fighter.state)
                    {
                        case 8:
                            Point curPos = getSlotPosition(fighter);
                            fighter.moveTowards(curPos.x * 100, curPos.y * 100, 2000);
                            fighter.setState(0);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (fighter.view.finished)
            {
                if (fighter == activeFighter)
                {
                    switch (activeFighter.state)
                    {
                        // When the actor's state-3 animation ends, it goes idle. It returns to its
                        // slot unless the first target had result 2 and is still alive, because
                        // that target then plays its own state-3 response, which later sends the
                        // actor to state 6.
                        case 3:
                            activeFighter.setState(0);
                            if (currentRound().results[indexOfFighter(targetFighter)] == 2
                                    && targetFighter.hp > 0)
                            {
                                break;
                            }
                            moveToTarget();
                            break;
                        case 6:
                            moveToTarget();
                            break;
                        default:
                            break;
                    }
                } else
                {
                    // When a target's state-6 animation ends, result 0 makes it idle. Result 2
                    // idles the actor and puts a living target into state 3, while a dead target
                    // simply goes idle.
                    switch (fighter.state)
                    {
                        case 3:
                            fighter.setState(0);
                            break;
                        case 6:
                            MapData data = currentRound();
                            if (data != null)
                            {
                                switch (data.results[indexOfFighter(fighter)])
                                {
                                    case 0:
                                        fighter.setState(0);
                                        break;
                                    case 2:
                                        activeFighter.setState(0);
                                        if (fighter.hp > 0)
                                        {
                                            fighter.setState(3);
                                        } else
                                        {
                                            fighter.setState(0);
                                        }
                                        break;
                                    case 1:
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                }
            }
            if (fighter.view.lastFrame)
            {
                if (fighter == activeFighter)
                {
                    switch (activeFighter.state)
                    {
                        // The order matters here. applyTurnFlags writes post-action hp before
                        // applyRoundEffects, so effects are rebuilt only for fighters still alive;
                        // setupSkill and applyActions then add followers on top of those lists.
                        case 3:
                            applyTurnFlags();
                            applyRoundEffects();
                            setupSkill();
                            applyActions();
                            break;
                        default:
                            break;
                    }
                } else
                {
                    switch (fighter.state)
                    {
                        // A target that reaches the last frame of its state-3 animation hits back.
                        // The actor enters state 6, shows counterDamage, and its hp is replaced
                        // with actorHpAfterCounter.
                        case 3:
                            activeFighter.setState(6);
                            activeFighter.addFollower(attackEffect);
                            activeFighter.addEffect(-currentRound().counterDamage, damageDigits);
                            fighter.addEffectImage(counterImg);
                            activeFighter.hp = currentRound().actorHpAfterCounter;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        for (int i = 0; i < revealed.size(); i++)
        {
            revealed.get(i).drawEffects(g);
        }
        // Nothing below runs until startDelay exceeds 10.
        if (startDelay > 10)
        {
            MapData current = currentRound();
            if (current != null)
            {
                // The active flag on MapData makes each action start only once, even though draw()
                // sees the same action on many frames.
                if (!current.active)
                {
                    current.active = true;
                    activeFighter = findFighterBySlot(current.actor);
                    activeFighter.turnOrder = current.actorTurnOrder;
                    lastSkillType = current.skillType;
                    switch (current.skillType)
                    {
                        // Skill type -2 has no target phase: it only applies self damage and
                        // rebuilds round effects. Every other type resolves targets and defers its
                        // action until the actor is ready.
                        case -2:
                            if (current.selfDamage > 0)
                            {
                                activeFighter.addFollower(hitEffect);
                                activeFighter.hp -= current.selfDamage;
                            }
                            applyRoundEffects();
                            break;
                        default:
                            targetFighter = resolveFighters(current.targets)[0];
                            fighters = resolveFighters(current.targets);
                            pendingAction = current.actionKind;
                            waitingAction = true;
                            if (current.selfDamage > 0)
                            {
                                activeFighter.addFollower(hitEffect);
                                activeFighter.hp -= current.selfDamage;
                            }
                            break;
                    }
                }
                // The deferred action waits until the actor's followers, such as the self-damage
                // hitEffect, are ready. An actor whose hp has dropped to 0 or below never runs it.
                if (waitingAction && activeFighter.allFollowersReady()
                        && activeFighter.hp > 0)
                {
                    waitingAction = false;
                    switch (pendingAction)
                    {
                        // Action -46 sends the actor in state 2 beside the target's slot, offset
                        // by the target frame width plus 15 toward the actor's side and 10 lower.
                        // For a player-side actor, slot (620, 242) and width 100, the destination
                        // is (505, 252) × 100.
                        case -46:
                            activeFighter.setState(2);
                            Point targetPos = getSlotPosition(targetFighter);
                            int dx = 0;
                            if (activeFighter.playerSide)
                            {
                                dx = -targetFighter.view.getFrameWidth() - 15;
                            } else
                            {
                                dx = targetFighter.view.getFrameWidth()
                                        + 15;
                            }
                            activeFighter.moveTowards((targetPos.x + dx) * 100,
                                    (targetPos.y + 10) * 100, 12000);
                            break;
                        case -32:
                            playSpecialAttack();
                            break;
                        default:
                            break;
                    }
                }
            }
            // Both checks are separate statements, so both sides get their dead fighters marked
            // even when one side is unsettled.
            boolean rightDone = checkFormation(rightFighters, BoardLayout.rightSlots);
            boolean leftDone = checkFormation(leftFighters, BoardLayout.leftSlots);
            if (rightDone && leftDone)
            {
                frameCounter++;
                if (frameCounter == 10)
                {
                    if (rounds.size() != 0)
                    {
                        // Advances to the next action. With three actions the index goes 1, 2, 3,
                        // and at 3 the head round is removed and the index resets to 0.
                        roundIndex++;
                        ArrayList actions = (ArrayList) rounds.get(0);
                        if (roundIndex >= actions.size() && rounds.size() > 0)
                        {
                            rounds.remove(0);
                            roundIndex = 0;
                        }
                    }
                    frameCounter = 0;
                }
            }
            // After a win the battle ends when the right side is all done; otherwise it ends when
            // the left side is.
            if ((won ? allDone(rightFighters) : allDone(leftFighters))
                    && !battleOver)
            {
                battleOver = true;
            }
        } else
        {
            startDelay++;
        }
    }

    /**
     * Releases the frames of every pending animation, then starts a new empty list.
     */
    public final void clearEffects()
    {
        for (int i = 0; i < pendingEffects.size(); i++)
        {
           ((Animation)pendingEffects.get(i)).releaseFrames();
        }
        pendingEffects = new ArrayList();
    }
}
