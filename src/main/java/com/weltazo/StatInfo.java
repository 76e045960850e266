package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class StatInfo extends GameRecord {
	private int x;	
	private int y;
	private int iconId;
	private int valueC;
	private int valueD;

	/**
	 * Reads the key and then five ints, x, y, iconId, valueC and valueD, in this fixed stream order.
	 */
	public StatInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		x= in.readInt();
		y= in.readInt();
		iconId= in.readInt();
		valueC= in.readInt();
		valueD= in.readInt();
	}

	public final int getX() {
		return x;
	}

	/**
	 * @return the y
	 */
	public final int getY() {
		return y;
	}

	/**
	 * @return the iconId
	 */
	public final int getIconId() {
		return iconId;
	}
}
