/*
 * Reads a key and a name, then reads one int array and discards it, only to move the stream past
 * its bytes.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class NpcInfo extends GameRecord {
	private String name;

	public NpcInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name= in.readUTF();		
		NetReader.readIntArray(in);
	}	
}
