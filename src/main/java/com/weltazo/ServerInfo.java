package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class ServerInfo extends GameRecord {
	private String name;
	private String desc;
	private int level;
	private int index;
	
	
	/**
	 * Fields come in wire order: key, name, desc, level, index; swapping any read misaligns every
	 * later field.
	 */
	public ServerInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name = in.readUTF();
		desc = in.readUTF();
		level = in.readInt();
		index = in.readInt();
	}

	public final String getAcupointName() {
		return name;
	}

	public final int getLevel() {
		return level;
	}

	public final int getIndex() {
		return index;
	}

	public final String getDesc() {
		return desc;
	}

}
