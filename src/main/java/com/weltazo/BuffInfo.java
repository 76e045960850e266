/*
 * Reads a buff entry from a stream: an int id, then three int arrays (values, types, levels), each
 * read through NetReader.readIntArray. The getters return the stored arrays themselves, so a
 * caller that changes one changes this record.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class BuffInfo extends GameRecord {
	private int id;
	private int[] values;
	private int[] types;
	private int []levels;
	
	public BuffInfo(DataInputStream in) throws IOException {
		// The leading int goes into id; this constructor makes no setKey call.
		id= in.readInt();
		values= NetReader.readIntArray(in);
		types= NetReader.readIntArray(in);
		levels= NetReader.readIntArray(in);
	}

	/**
	 * @return the id
	 */
	public final int getId() {
		return id;
	}

	/**
	 * @return the values
	 */
	public final int[] getValues() {
		return values;
	}

	/**
	 * @return the types
	 */
	public final int[] getTypes() {
		return types;
	}

	/**
	 * @return the levels
	 */
	public final int[] getLevels() {
		return levels;
	}	
}
