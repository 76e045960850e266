/*
 * Reads a role record: a leading int, a description and six public ints, in that order.
 */
package com.weltazo;

import java.io.DataInputStream;
import java.io.IOException;

public final class RoleInfo extends GameRecord {
	public String desc;	
	public int valueA;
	public int valueB;
	public int valueC;
	public int valueD;
	public int valueE;
	public int valueF;

	public RoleInfo(DataInputStream in) throws IOException {
		// The leading int is consumed and not stored, so this record's key is never set.
		in.readInt();
		desc= in.readUTF();
		valueA= in.readInt();
		valueB= in.readInt();
		valueC= in.readInt();
		valueD= in.readInt();
		valueE= in.readInt();
		valueF= in.readInt();
	}
}
