/*
 * A two-int record that keeps its key in its own field. setKey and getKey are overridden to use
 * that field, so the first int the constructor reads is the key.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class PairInfo extends GameRecord {
	private int key;
	private int second;

	public PairInfo(DataInputStream in) throws IOException {
		key = in.readInt();
		second = in.readInt();
	}

	public final int getSecond() {
		return second;
	}

	@Override
	public final void setKey(final int key) {
		this.key = key;
	}	

	@Override
	public final int getKey() {
		return key;
	}
}
