/*
 * Decodes a skill record with fifteen per-type value arrays and a parallel typeLevels array. The
 * key is stored in id through the overridden setKey and getKey. getTypeEntry picks the first
 * configured type and returns its value and level at one index. getAttrName is a static lookup
 * into the fixed fifteen-name table.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class SkillInfo extends GameRecord {
	/**
	 * Fifteen names, looked up by getAttrName with a 0-based index.
	 */
	private static final String[] attrNames = { "武力", "法术攻击", "谋略", "武力防御",	"法术防御", "谋略防御", "兵力", "会心一击", "洞察", "必杀", "夹击", "遁避", "盾墙", "碎甲", "怒气" };
	/**
	 * Serves as the record key: setKey and getKey read and write this field.
	 */
	private int id;
	private String skillName;
	private int minLevel;
	private int maxLevel;
	
	/**
	 * Fifteen arrays, typeValues0 to typeValues14, one per type id 0 to 14. An array whose first
	 * element is -1 counts as unconfigured. Each array must be non-empty, because getTypeEntry
	 * reads element 0.
	 */
	private int[] typeValues0;	
	private int[] typeValues1;	
	private int[] typeValues2;
	private int[] typeValues3;	
	private int[] typeValues4;
	private int[] typeValues5;
	private int[] typeValues6;	
	private int[] typeValues7;
	private int[] typeValues8;
	private int[] typeValues9;	
	private int[] typeValues10;	
	private int[] typeValues11;	
	private int[] typeValues12;
	private int[] typeValues13;	
	private int[] typeValues14;	
	/**
	 * Indexed in parallel with whichever typeValues array getTypeEntry selects.
	 */
	private int[] typeLevels;	

	public SkillInfo(DataInputStream in) throws IOException {
		id= in.readInt();
		skillName= in.readUTF();
		minLevel= in.readInt();
		maxLevel= in.readInt();
		typeValues0= NetReader.readIntArray(in);
		typeValues1= NetReader.readIntArray(in);
		typeValues2= NetReader.readIntArray(in);
		typeValues3= NetReader.readIntArray(in);
		typeValues4= NetReader.readIntArray(in);
		typeValues5= NetReader.readIntArray(in);
		typeValues6= NetReader.readIntArray(in);
		typeValues7= NetReader.readIntArray(in);
		typeValues8= NetReader.readIntArray(in);
		typeValues9= NetReader.readIntArray(in);
		typeValues10= NetReader.readIntArray(in);
		typeValues11= NetReader.readIntArray(in);
		typeValues12= NetReader.readIntArray(in);
		typeValues13= NetReader.readIntArray(in);
		typeValues14= NetReader.readIntArray(in);
		typeLevels= NetReader.readIntArray(in);
	}

	public static String getAttrName(final int index) {
		// Valid indexes are 0 to 14; anything else throws ArrayIndexOutOfBoundsException.
		return attrNames[index];
	}

	public final String getArcanumName() {
		return skillName;
	}	

	@Override
	public final void setKey(final int key) {
		this.id = key;
	}	

	@Override
	public final int getKey() {
		return id;
	}		

	/**
	 * 返回第一个已配置类型的 {类型, 数值, 等级}，都未配置时返回 null
	 * @param index
	 * @return
	 */
	public final int[] getTypeEntry(int index) {
		// Checks types 0 to 14 in order, and the first array whose element 0 is not -1 wins. With
		// typeValues0 = {-1}, typeValues1 = {20, 30}, typeLevels = {1, 2} and index 1, the result
		// is {1, 30, 2}. If all fifteen are -1 the result is null. index must be in range for both
		// the chosen array and typeLevels.
		int[] res = null;	
		if (typeValues0[0] != -1) {
			// res[0] keeps its default 0 from new int[3], which matches type id 0.
			res = new int[3];
			res[1]= typeValues0[index];
			res[2]= typeLevels[index];
		} else if (typeValues1[0] != -1) {
			res = new int[]{1, typeValues1[index], typeLevels[index]};
		} else if (typeValues2[0] != -1) {
			res = new int[]{2, typeValues2[index], typeLevels[index]};
		} else if (typeValues3[0] != -1) {
			res = new int[]{3, typeValues3[index], typeLevels[index]};
		} else if (typeValues4[0] != -1) {
			res = new int[]{4, typeValues4[index], typeLevels[index]};
		} else if (typeValues5[0] != -1) {
			res = new int[]{5, typeValues5[index], typeLevels[index]};
		} else if (typeValues6[0] != -1) {
			res = new int[]{6, typeValues6[index], typeLevels[index]};
		} else if (typeValues7[0] != -1) {
			res = new int[]{7, typeValues7[index], typeLevels[index]};
		} else if (typeValues8[0] != -1) {
			res = new int[]{8, typeValues8[index], typeLevels[index]};
		} else if (typeValues9[0] != -1) {
			res = new int[]{9, typeValues9[index], typeLevels[index]};
		} else if (typeValues10[0] != -1) {
			res = new int[]{10, typeValues10[index], typeLevels[index]};
		} else if (typeValues11[0] != -1) {
			res = new int[]{11, typeValues11[index], typeLevels[index]};
		} else if (typeValues12[0] != -1) {
			res = new int[]{12, typeValues12[index], typeLevels[index]};
		} else if (typeValues13[0] != -1) {
			res = new int[]{13, typeValues13[index], typeLevels[index]};
		}  else if (typeValues14[0] != -1) {
			res = new int[]{14, typeValues14[index], typeLevels[index]};
		}
		return res;
	}

	/**
	 * @return the minLevel
	 */
	public final int getMinLevel() {
		return minLevel;
	}

	/**
	 * @return the maxLevel
	 */
	public final int getMaxLevel() {
		return maxLevel;
	}
}
