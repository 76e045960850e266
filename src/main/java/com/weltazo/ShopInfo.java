/*
 * Reads a shop record: key, name, description, then item ids and prices as two int arrays. Only
 * the item array is exposed, and it is the stored array itself.
 */
package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class ShopInfo extends GameRecord {
	private String name;
	private String desc;
	private int[] items;
	private int[] prices;
	
	public ShopInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name= in.readUTF();
		desc= in.readUTF();
		items= NetReader.readIntArray(in);
		prices= NetReader.readIntArray(in);
	}

	public final int[] getItems() {
		return items;
	}

}
