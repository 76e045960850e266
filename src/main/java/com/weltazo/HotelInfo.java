package com.weltazo;

import com.net.NetReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class HotelInfo extends GameRecord {
	private String name;
	private int useLevel;
	private int iconId; 
	private String title; 
	private int valueA;
	private int valueB;	
	private int valueC;	
	private int valueD;
	private int[] rooms;
	private int[] prices; 
	private int copperPrice;
	private int goldPrice;
	/**
	 * Stream order: key, name, useLevel, iconId, title, four ints, rooms, prices, then copperPrice
	 * before goldPrice.
	 */
	public HotelInfo(DataInputStream in) throws IOException {
		setKey(in.readInt());
		name= in.readUTF();
		useLevel= in.readInt();
		iconId= in.readInt();
		title= in.readUTF();
		valueA= in.readInt();
		valueB= in.readInt();
		valueC= in.readInt();
		valueD= in.readInt();
		rooms= NetReader.readIntArray(in);
		prices= NetReader.readIntArray(in);
		copperPrice= in.readInt();
		goldPrice= in.readInt();
	}

	/**
	 * @return the name
	 */
	public final String getPackName() {
		return name;
	}

	/**
	 * @return the useLevel
	 */
	public final int getUseLevel() {
		// useLevel is read from the stream and is separate from the record key.
		return useLevel;
	}

	/**
	 * @return the iconId
	 */
	public final int getIconId() {
		return iconId;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return the copperPrice
	 */
	public final int getCopperPrice() {
		return copperPrice;
	}

	/**
	 * @return the goldPrice
	 */
	public final int getGoldPrice() {
		return goldPrice;
	}
}
