/*
 * Decodes an equipment record from a stream and turns its stat fields into display strings. The
 * constructor fills seven base/per-level attribute pairs. getEffectMap gathers the pairs whose
 * base is nonzero, and both getAttrString and buildAttrString format them through formatEffect.
 * The first uses base values joined by "#", the second uses values grown by a level and joined by
 * commas. getFullDesc prefers the Requirement given to setExtraInfo and falls back to
 * getAttrString. setGroup and getGroup share the level field, which the stream never fills.
 */
package com.weltazo;

import com.net.NetData.Requirement;
import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 *  <h1>装备信息</h1>
 */
public final class EquipInfo extends GameRecord {
	/**
	 * Eleven tier labels, indexed from 0.
	 */
	public static final String[] tierNames = { "青钢", "玄铁", "赤银", "水玉", "黄金", "紫晶", "百炼", "千锤", "道尊", "仙者", "帝兵" };
	/**
	 * Not read from the stream: setGroup writes this value and getGroup returns it.
	 */
	private int level;
	/**
	 * Null until setExtraInfo runs. When it is set with count > 0, getFullDesc formats this data
	 * instead of the base attributes.
	 */
	private Requirement extraInfo;	// 装备额外属性
	private String name;                  // 装备名称
	private int typeId;
	private int slot;
	private String desc;                  // 装备描述
	private int minLevel;
	private int rank;                     // 装备品阶
	private int wearLevel;                // 穿戴等级
	private int[] subAttrs;

	private int attr6Base;
	private int attr6PerLevel;

	private int attr0Base;
	private int attr0PerLevel;

	private int attr3Base;
	private int attr3PerLevel;

	private int attr1Base;
	private int attr1PerLevel;

	private int attr4Base;
	private int attr4PerLevel;

	private int attr2Base;
	private int attr2PerLevel;

	private int attr5Base;
	private int attr5PerLevel;

	private float ratio1;
	private float ratio2;
	private float ratio3;
	private float ratio4;
	private float ratio5;
	private float ratio6;
	private float ratio7;
	private int slotCount;                       // 孔槽数
	private int quality;                         // 品质
	private int sellPrice;

	/**
	 * Stream order: key, name, typeId, slot, desc, three ints, subAttrs, then base and per-level
	 * pairs for attributes 6, 0, 3, 1, 4, 2, 5, seven floats, slotCount, quality, sellPrice.
	 */
	public EquipInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name = in.readUTF();
		typeId = in.readInt();
		slot = in.readInt();
		desc = in.readUTF();
		minLevel = in.readInt();
		rank = in.readInt();
		wearLevel = in.readInt();
		subAttrs = NetReader.readIntArray(in);
		attr6Base = in.readInt();
		attr6PerLevel = in.readInt();
		attr0Base = in.readInt();
		attr0PerLevel = in.readInt();
		attr3Base = in.readInt();
		attr3PerLevel = in.readInt();
		attr1Base = in.readInt();
		attr1PerLevel = in.readInt();
		attr4Base = in.readInt();
		attr4PerLevel = in.readInt();
		attr2Base = in.readInt();
		attr2PerLevel = in.readInt();
		attr5Base = in.readInt();
		attr5PerLevel = in.readInt();
		ratio1= in.readFloat();
		ratio2= in.readFloat();
		ratio3= in.readFloat();
		ratio4= in.readFloat();
		ratio5= in.readFloat();
		ratio6= in.readFloat();
		ratio7= in.readFloat();
		// slotCount comes after the seven floats. getSlot returns this value, not the slot field
		// read earlier.
		slotCount = in.readInt();
		quality = in.readInt();
		sellPrice = in.readInt();
	}

	/**
	 * 格式化属性值
	 * @param effect
	 * @param value
	 * @return
	 */
	private static String formatEffect(final int effect, final int value) {
		// Maps effect ids 0 to 15 to a label, uses "无" for any other id, then appends " +" and the
		// value. Effect 6 with value 120 gives "生命 +120", and effect 99 gives "无 +99".
		StringBuilder sb= new StringBuilder();		
		String title= "";	
		switch (effect) {
		case 0: title= "武力"; break;
		case 1: title= "法术攻击"; break;
		case 2: title= "绝技"; break;
		case 3: title= "武力防御"; break;
		case 4: title= "法术防御"; break;
		case 5: title= "绝技防御"; break;
		case 6: title= "生命"; break;
		case 7: title= "会心一击"; break;
		case 8: title= "洞察"; break;
		case 9: title= "必杀"; break;
		case 10: title= "夹击"; break;
		case 11: title= "遁避"; break;
		case 12: title= "盾墙"; break;
		case 13: title= "碎甲"; break;
		case 14: title= "怒气"; break;
		case 15: title= "先攻"; break;
		default: title= "无"; break;
		}
		sb.append(title);
		sb.append(" +");
		sb.append(value);
		return sb.toString();
	}

	/**
	 * 格式化等级
	 * @param level
	 * @return
	 */
	public static String formatLevel(int level) {
		// Appends "级" to the number, so 3 gives "3级".
		StringBuilder sb= new StringBuilder();
		sb.append(level);
		sb.append("级");
		return sb.toString();
	}

	/**
	 * @return 属性编号 -> {基础值, 每级成长值}
	 */
	private HashMap getEffectMap() {
		// An attribute enters the map only when its base is nonzero, so a pair with base 0 and a
		// nonzero per-level value is dropped. The keys come back in HashMap iteration order, not
		// in the order the pairs are put here.
		HashMap effects= new HashMap();
		if (attr6Base != 0) {
			effects.put(6, new int[] { attr6Base, attr6PerLevel });
		}
		if (attr0Base != 0) {
			effects.put(0, new int[] { attr0Base, attr0PerLevel });
		}
		if (attr3Base != 0) {
			effects.put(3, new int[] { attr3Base, attr3PerLevel });
		}
		if (attr1Base != 0) {
			effects.put(1, new int[] { attr1Base, attr1PerLevel });
		}
		if (attr4Base != 0) {
			effects.put(4, new int[] { attr4Base, attr4PerLevel });
		}
		if (attr2Base != 0) {
			effects.put(2, new int[] { attr2Base, attr2PerLevel });
		}
		if (attr5Base != 0) {
			effects.put(5, new int[] { attr5Base, attr5PerLevel });
		}
		return effects;
	}

	/**
	 * 装备基本属性
	 * @return
	 */
	private String getAttrString() {
		// getEffectMap always returns a map, so an empty map gives "".
		HashMap effects= getEffectMap();	
		String res= "";
		if (effects != null) {
			// The raw HashMap needs the unchecked cast to iterate Integer keys.
			for (Integer effect : (Set<Integer>) effects.keySet()) {
				// Only the base value (index 0) is shown here; the per-level value is ignored.
				int value= ((int[]) effects.get(effect))[0];
				res += formatEffect(effect, value) + "#";
			}
		}
		// A "#" is present only if at least one entry was written, so the last character removed
		// is always that trailing "#". With only attr0Base = 50 the result is "武力 +50".
		if (res.contains("#")) {			
			res= res.substring(0, res.length() - 1);
		}
		return res;
	}

	/**
	 * @return the name
	 */
	public final String getEquipName() {
		return name;
	}

	/**
	 * @param extraInfo the extraInfo to set
	 */
	public final void setExtraInfo(Requirement extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * @param group
	 */
	@Override
	public final void setGroup(int group) {
		// Overrides the GameRecord group setter and stores the value in level.
		this.level= group;
	}

	/**
	 * @return the typeId
	 */
	public final int getTypeId() {
		return typeId;
	}

	/**
	 * 按等级计算各属性值，以逗号分隔
	 * @param level
	 * @return
	 */
	public final String buildAttrString(final int level) {
		// Each value is base + perLevel * level. With base 50, perLevel 5 and level 3 the entry is
		// "武力 +65". Large products can overflow int.
		HashMap effects= getEffectMap();		
 		String res= "";
 		if (effects != null) {
			for (Integer effect : (Set<Integer>) effects.keySet()) {
				int value= ((int[]) effects.get(effect))[0];				
				value += ((int[]) effects.get(effect))[1] * level;
				res += formatEffect(effect, value) + ",";
			}
		}
		
		// Removes the comma after the last entry; an empty map returns "".
		if (res.length() > 0) {			
			res= res.substring(0, res.length() - 1);
		}
		return res;
	}

	/**
	 * @return the wearLevel
	 */
	public final int getWearLevel() {
		return wearLevel;
	}

	/**
	 * @return the subAttrs
	 */
	public final int[] getSubAttrs() {
		return subAttrs;
	}

	/**
	 * @return the slotCount
	 */
	public final int getSlot() {
		// Returns slotCount, not the slot value read after typeId.
		return slotCount;
	}

	/**
	 * @return the sellPrice
	 */
	public final float getSellPrice() {
		// The stored int is widened to float on return.
		return sellPrice;
	}

	/**
	 * @return the quality
	 */
	public final int getQuality() {
		return quality;
	}

	/**
	 * @return the level
	 */
	@Override
	public final int getGroup() {
		return level;
	}

	/**
	 * 格式化附加属性显示
	 *
	 */
	public final String getFullDesc() {
		// Returns attrText + "&0xFF8000&" + extraText. With no extraInfo, only attr6Base = 100
		// gives "生命 +100&0xFF8000&", because extraText stays empty.
		String attrText= "";
		String extraText= "";
		// The extra branch requires count > 0. A set Requirement whose count is 0 still falls back
		// to the base attributes.
		if (extraInfo != null && extraInfo.count > 0) {
			for (int i= 0; i < extraInfo.count; i++) {
				// Pairs ids[i] with ids2[i], so both arrays must hold at least count entries.
				// Unlike getAttrString, the trailing "#" is kept here.
				attrText += formatEffect(extraInfo.ids[i], extraInfo.ids2[i]) + "#";
			}
			// Bounded by extraInfo.extra, which is separate from count, so keys and values must
			// hold at least extra entries.
			for (int i= 0; i < extraInfo.extra; i++) {
				extraText += formatEffect(extraInfo.keys[i], extraInfo.values[i]) + "#";
			}
		} else {
			attrText= getAttrString();
		}
		return attrText + "&0xFF8000&" + extraText;
	}

	/**
	 * @return the rank
	 */
	public final int getRank() {
		return rank;
	}
}
