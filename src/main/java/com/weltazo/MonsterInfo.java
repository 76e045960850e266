/*
 * Decodes a monster record: a key, a name and a description, several int arrays and a level, all
 * in fixed stream order. The getters return the arrays themselves. list9 and list10 are read from
 * the stream but then replaced with the shared SceneConfig size arrays.
 */
package com.weltazo;

import com.net.NetReader;
import com.soltezo.SceneConfig;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 怪物资料
 */
public final class MonsterInfo extends GameRecord {
	private String name;
	private String desc;	
	private int[] list0;
	private int[] list1;
	private int[] list2;
	private int[] list3;
	private int[] list4;
	private int level;
	private int[] list6;
	private int[] list7;
	private int[] list5;

	private int[] list8;

	private int[] list9;

	private int[] list10;

	public MonsterInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name= in.readUTF();
		desc= in.readUTF();
		list0= NetReader.readIntArray(in);
		list1= NetReader.readIntArray(in);
		list2= NetReader.readIntArray(in);
		list3= NetReader.readIntArray(in);
		
		list4 = NetReader.readIntArray(in);
		
		// level sits between list4 and list5 in the stream, not where the field declarations place
		// it.
		level= in.readInt();
		list5 = NetReader.readIntArray(in);
				
		list6 = NetReader.readIntArray(in);
		list7= NetReader.readIntArray(in);
		list8= NetReader.readIntArray(in);
		list9= NetReader.readIntArray(in);
		list10= NetReader.readIntArray(in);
		
		// The two reads above must still run so the stream stays aligned for the next record.
		// After this line, every MonsterInfo holds references to the same SceneConfig arrays, so
		// changing them through getList9 or getList10 affects all instances.
		list9= SceneConfig.MAP_SIZE;
		list10= SceneConfig.VIEW_SIZE;
	}

	/**
	 * @return the name
	 */
	public final String getCityName() {
		// Returns the monster name read after the key, despite the getter's name.
		return name;
	}

	public final int[] getList7() {
		return list7;
	}

	public final int[] getList0() {
		return list0;
	}

	public final int[] getList1() {
		return list1;
	}

	public final int[] getList2() {
		return list2;
	}

	public final int[] getList3() {
		return list3;
	}

	public final int[] getList4() {
		return list4;
	}

	/**
	 * @return the level
	 */
	public final int getLevel() {
		return level;
	}

	public final int[] getList6() {
		return list6;
	}

	public final int[] getList5() {
		return list5;
	}

	/**
	 * @return the list8
	 */
	public final int[] getList8() {
		return list8;
	}
	
	public final int[] getList9() {		
		return list9;
	}
	
	public final int[] getList10() {
		return list10;
	}
}
