/*
 * Decodes one instance record (the Javadoc calls it 副本) from a stream, and can build a drop-name
 * list by cross-referencing the DataTables singleton. The constructor reads a fixed sequence of
 * ints, a name and int arrays. getDropNames then walks from monsterGroupIds to each group's
 * monster ids, then to each monster's drop ids, then to the drop records. Only the name, rank,
 * coin and experience rewards and the drop names are exposed.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <副本信息>
 */
public final class CopyInfo extends GameRecord {
	private String name;	
	private int x;	
	private int y;	
	private int rank;
	private int[] list0;
	private int[] list1;
	private int[] list2;
	private int[] list3;
	private int[] list4;
	private int[] list5;	
	private int[] monsterGroupIds;
	private int coinReward;
	private int maxCount;
	private int expReward;
	private int flags;
	private int[] list6;
	private int[] list7;
	private int[] list8;
	private int extraA;
	private int extraB;

	public CopyInfo(DataInputStream in) throws IOException {
		// Reads must stay in this order: the key, the name, x, y and rank, then six arrays,
		// monsterGroupIds, four ints, three more arrays and two trailing ints. Moving any read
		// shifts every later field.
		setKey(in.readInt());
		name= in.readUTF();
		x= in.readInt();
		y= in.readInt();		
		rank= in.readInt();
		list0= NetReader.readIntArray(in);
		list1= NetReader.readIntArray(in);
		list2= NetReader.readIntArray(in);
		list3= NetReader.readIntArray(in);
		list4= NetReader.readIntArray(in);
		list5= NetReader.readIntArray(in);
		monsterGroupIds= NetReader.readIntArray(in);
		coinReward= in.readInt();
		maxCount= in.readInt();
		expReward= in.readInt();
		flags= in.readInt();
		list6= NetReader.readIntArray(in);
		list7= NetReader.readIntArray(in);
		list8= NetReader.readIntArray(in);
		extraA= in.readInt();
		extraB= in.readInt();		
	}

	/**
	 * @return the name
	 */
	public final String getCopyName() {
		return name;
	}

	/**
	 * @return the rank
	 */
	public final int getRank() {
		return rank;
	}

	/**
	 * @return the coinReward
	 */
	public final int getCoinReward() {
		return coinReward;
	}

	/**
	 * @return the expReward
	 */
	public final int getExpReward() {
		return expReward;
	}

	/**
	 * @return 各怪物组中怪物引用的记录名称，去重后以逗号分隔
	 */
	public final String getDropNames() {
		// The tables must already be loaded, because each group and each monster is looked up with
		// no null check before its arrays are used.
		StringBuffer res= new StringBuffer();
		List<String> names= new ArrayList<String>();
		for (int i= 0; i < monsterGroupIds.length; i++) {
			int[] items= DataTables.getInstance().getMonsterGroup(monsterGroupIds[i]).getItems();
			for (int j= 0; j < items.length; j++) {
				Monster monster= DataTables.getInstance().getMonster(items[j]);
				// Each entry of monster.getDropIds() is a record id, resolved through the generic
				// getRecord lookup.
				for (int k= 0; k < monster.getDropIds().length; k++) {
					GameRecord drop= DataTables.getInstance().getRecord(monster.getDropIds()[k]);
					// Drop ids with no matching record are skipped silently.
					if (drop != null) {
						// List.contains keeps the first-seen order and drops repeats, so a drop
						// shared by two monsters appears once.
						if (!names.contains(drop.getName())) {
							names.add(drop.getName());						
						}
					}
				}
			}
		}
		// Joins with commas and puts no comma after the last name: ["A","B"] gives "A,B", and no
		// drops gives "".
		for (int i= 0; i < names.size(); i++) {
			res.append(names.get(i));
			if (i != names.size() - 1) {
				res.append(",");
			}
		}
		return res.toString();
	}
}
