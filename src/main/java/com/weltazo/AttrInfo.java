/*
 * Reads a record key, an int id and a UTF text from the stream in that order, and exposes id and
 * text through getters.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class AttrInfo extends GameRecord {
	private int id;
	private String text;
	
	public AttrInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		id= in.readInt();
		text= in.readUTF();
	}

	public final int getId() {
		return id;
	}

	public final String getText() {
		return text;
	}
}
