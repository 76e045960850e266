package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class StatInfo extends GameRecord {
	private int kind;	
	private int valueA;
	private int valueB;
	private int valueC;
	private int valueD;

	/**
	 * Reads the key and then five ints, kind and valueA to valueD, in this fixed stream order.
	 */
	public StatInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		kind= in.readInt();
		valueA= in.readInt();
		valueB= in.readInt();
		valueC= in.readInt();
		valueD= in.readInt();
	}

	public final int getKind() {
		return kind;
	}

	/**
	 * @return the valueA
	 */
	public final int getValueA() {
		return valueA;
	}

	/**
	 * @return the valueB
	 */
	public final int getValueB() {
		return valueB;
	}
}
