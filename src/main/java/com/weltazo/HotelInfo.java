package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class HotelInfo extends GameRecord {
	private String name;
	private int id;
	private int cost; 
	private String title; 
	private int valueA;
	private int valueB;	
	private int valueC;	
	private int valueD;
	private int[] rooms;
	private int[] prices; 
	private int maxVal;
	private int minVal;
	/**
	 * Stream order: key, name, id, cost, title, four ints, rooms, prices, then maxVal before
	 * minVal.
	 */
	public HotelInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name= in.readUTF();
		id= in.readInt();
		cost= in.readInt();
		title= in.readUTF();
		valueA= in.readInt();
		valueB= in.readInt();
		valueC= in.readInt();
		valueD= in.readInt();
		rooms= NetReader.readIntArray(in);
		prices= NetReader.readIntArray(in);
		maxVal= in.readInt();
		minVal= in.readInt();
	}

	/**
	 * @return the name
	 */
	public final String getPackName() {
		return name;
	}

	/**
	 * @return the id
	 */
	public final int getId() {
		// id is read from the stream and is separate from the record key.
		return id;
	}

	/**
	 * @return the cost
	 */
	public final int getCost() {
		return cost;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return the maxVal
	 */
	public final int getMaxVal() {
		return maxVal;
	}

	/**
	 * @return the minVal
	 */
	public final int getMinVal() {
		return minVal;
	}
}
