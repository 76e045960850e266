/*
 * Reads a task record: key, name, minimum level, category, reward id and description, in that
 * order. Only the name, through getNpcName, and the reward id are exposed.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class TaskInfo extends GameRecord {
	private String name;
	private int minLevel;
	private int category;
	private int rewardId;
	private String desc;
	public TaskInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name= in.readUTF();
		minLevel= in.readInt();
		category= in.readInt();
		rewardId= in.readInt();
		desc= in.readUTF();

	}

	/**
	 * Returns the name read right after the key.
	 */
	public final String getNpcName() {
		return name;
	}

	public final int getRewardId() {
		return rewardId;
	}

}
