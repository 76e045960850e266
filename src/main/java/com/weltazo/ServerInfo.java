package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class ServerInfo extends GameRecord {
	private String name;
	private String desc;
	private int cost;
	private int chance;
	
	
	/**
	 * Fields come in wire order: key, name, desc, cost, chance; swapping any read misaligns every
	 * later field.
	 */
	public ServerInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name = in.readUTF();
		desc = in.readUTF();
		cost = in.readInt();
		chance = in.readInt();
	}

	public final String getAcupointName() {
		return name;
	}

	public final int getCost() {
		return cost;
	}

	public final int getChance() {
		return chance;
	}

	public final String getDesc() {
		return desc;
	}

}
