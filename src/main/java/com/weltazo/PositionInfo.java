/*
 * Reads two int arrays and two ints, then builds the record key from the first two entries of the
 * first array.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class PositionInfo extends GameRecord {
	private int [] list;
	private int [] list2; 
	private Integer pid;
	private Integer num2;
	
	public PositionInfo(DataInputStream in) throws IOException {
		list= NetReader.readIntArray(in);
		list2= NetReader.readIntArray(in);
		pid=in.readInt();
		num2=in.readInt();
		// The key is list[0] * 10000 + list[1], so {3, 45} gives 30045. list needs at least two
		// entries.
		setKey(list[0]*10000+list[1]);
	}

}
