package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class ProfessionInfo extends GameRecord {
	private int gender;
	private String desc;
	private int ptype;
	private int type;
	private int status;
	private int imageId;
	private String name;
	private int skillsId;
	private int life;
	private int forceStr;
	private int stunt;
	private int spell;
	private int pLevel;
	private int pNeed;
	/**
	 * Starts at 1 and is never read from the stream; only setLevel changes it.
	 */
	private int level = 1;
	private int stance;

	/**
	 * Reads thirteen values ending with spell; pLevel, pNeed and stance are not in the
	 * stream and stay 0 until their setters run.
	 */
	public ProfessionInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		gender = in.readInt();
		desc = in.readUTF();
		ptype = in.readInt();
		type = in.readInt();
		status = in.readInt();
		imageId = in.readInt();
		name = in.readUTF();
		skillsId = in.readInt();
		life = in.readInt();
		forceStr= in.readInt();
		stunt = in.readInt();
		spell = in.readInt();
	}
	
	/**
	 * Only the six listed ids map to a name; any other id yields an empty string, never null.
	 */
	public static String getProfessionName(final int pid){
	    String name = "";
	    switch (pid) {
        case 62666396:
            name = "战神";
            break;
        case 63162651:
            name = "狂降";
            break;
        case 96262236:
            name = "魔音";
            break;
        case 41636124:
            name = "仙乐";
            break;
        case 13666656:
            name = "修罗";
            break;
        case 22169115:
            name = "羿神";
            break;

        default:
            break;
        }
	    return name;
	}

	/**
	 * @return the desc
	 */
	public final String getDesc() {
		return desc;
	}

	/**
	 * @return the ptype
	 */
	public final int getPtype() {
		return ptype;
	}

	/**
	 * @param life
	 *            the life to set
	 */
	public final void setLife(final int life) {
		this.life = life;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @param forceStr
	 *            the forceStr to set
	 */
	public final void setForceStr(final int forceStr) {
		this.forceStr = forceStr;
	}

	public final int getImageId() {
		return imageId;
	}

	/**
	 * @return the status (card image id, also the walker's /ani/&lt;status&gt;.bin)
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * @param stunt
	 *            the stunt to set
	 */
	public final void setStunt(final int stunt) {
		this.stunt = stunt;
	}

	/**
	 * @return the name
	 */
	public final String getProfessionName() {
		return name;
	}

	/**
	 * @param spell
	 *            the spell to set
	 */
	public final void setSpell(final int spell) {
		this.spell = spell;
	}

	/**
	 * @return the life
	 */
	public final int getLife() {
		return life;
	}

	/**
	 * @param pLevel
	 *            the pLevel to set
	 */
	public final void setPLevel(final int pLevel) {
		this.pLevel = pLevel;
	}

	/**
	 * @return the forceStr
	 */
	public final int getForceStr() {
		return forceStr;
	}

	/**
	 * @param pNeed
	 *            the pNeed to set
	 */
	public final void setPNeed(final int pNeed) {
		this.pNeed = pNeed;
	}

	/**
	 * @return the stunt
	 */
	public final int getStunt() {
		return stunt;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public final void setLevel(final int level) {
		this.level = level;
	}

	/**
	 * @return the spell
	 */
	public final int getSpell() {
		return spell;
	}

	/**
	 * @param stance
	 *            the stance to set
	 */
	public final void setStance(final int stance) {
		this.stance = stance;
	}

	/**
	 * @return the pLevel
	 */
	public final int getPLevel() {
		return pLevel;
	}

	/**
	 * @return the pNeed
	 */
	public final int getPNeed() {
		return pNeed;
	}

	/**
	 * @return 技能名
	 */
	public final String getSkillName() {
		// Looks up the skill table on every call; nothing is cached here.
		return DataTables.getInstance().getSkill(skillsId).getSkillName();
	}
	
	/**
	 * 职业等级
	 * @return the level
	 */
	public final int getLevel() {
		return level;
	}
	
	@Override
	public final String toString() {
		return "ProfessionRes [gender=" + gender + ", descStr=" + desc
				+ ", ptype=" + ptype + ", type=" + type + ", status=" + status
				+ ", imageId=" + imageId + ", Name=" + name + ", skillsId="
				+ skillsId + ", life=" + life + ", forceStr=" + forceStr
				+ ", stunt=" + stunt + ", spell=" + spell + ", pLevel="
				+ pLevel + ", pNeed=" + pNeed + ", level=" + level
				+ ", stance=" + stance 
				+ "]";
	}
}
