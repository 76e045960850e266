/*
 * Parses the server's horoscope replies into static state and turns that state into the twelve
 * rows that BaseFortunePage lays out. loadFateData fills the constellation list and the daily
 * refresh counts, and loadZodiacData stores the result of one refresh; both set dataReady. refresh
 * requests the list and builds rows from the data last parsed. onSelect sends a refresh for one
 * row and applies an already parsed result before reloading. All state is static, so every
 * instance shares it.
 */
package com.ui.form;

import com.ui.form.common.BaseFortunePage;
import com.weltazo.RoleInfo;
import com.zenvevan.GameManager;
import com.net.NetReader;
import com.net.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 星座类
 */
public final class HoroscopePage extends BaseFortunePage {
	static final class ConstellationData {
		static final class ConstellationAttr {
			public String attrName = "";
			public int attrValue = 0;
			public String fateName = "";
			public int silverPiece = 0;
			public int start = 0;
			public int over = 0;

			public ConstellationAttr(DataInputStream stream)
					throws IOException {
				this.attrName = NetReader.readString(stream);
				System.out.println("AttrName = " + this.attrName);
				this.attrValue = NetReader.readInt(stream);
				System.out.println("AttrValue = " + this.attrValue);
				this.fateName = NetReader.readString(stream);
				System.out.println("FateName = " + this.fateName);
				this.silverPiece = NetReader.readInt(stream);
				System.out.println("UpFateSilverPiece = " + this.silverPiece);
				this.start = NetReader.readInt(stream);
				System.out.println("Start = " + this.start);
				this.over = NetReader.readInt(stream);
				System.out.println("Over = " + this.over);
			}
		}

		public int id = 0;
		public String name = "";
		public int attrCount = 0;
		public ConstellationAttr[] attrs;

		public ConstellationData(DataInputStream stream)
				throws IOException {
			this.id = NetReader.readInt(stream);
			System.out.println("Constellationid = " + this.id);
			this.name = NetReader.readString(stream);
			System.out.println("ConstellationName = " + this.name);
			this.attrCount = NetReader.readInt(stream);
			System.out.println("AttrSize = " + this.attrCount);

			// Only two attributes are kept, but every record up to readCount is still parsed, so
			// the stream moves past all of them and a third record is read and dropped.
			this.attrs = new ConstellationAttr[2];
			// Capped by the bytes still available, so a negative count reads nothing and a huge
			// one is bounded by the remaining bytes; attrCount 5 with 4 bytes left gives 4 reads.
			int readCount = boundedCount(this.attrCount, stream);
			for (int i = 0; i < readCount; i++)
				try {
					ConstellationAttr attr = new ConstellationAttr(stream);
					if (i < this.attrs.length)
						this.attrs[i] = attr;
				} catch (IOException e) {
					// A record that fails to parse is logged, the loop goes on, and its slot stays
					// null.
					e.printStackTrace();
				}
		}
	}

	/**
	 * Filled by loadFateData and null until the first list reply; refresh builds no rows while it
	 * is null.
	 */
	private static ConstellationData[] constellations;
	/**
	 * True once either loader has finished reading a reply.
	 */
	private static boolean dataReady = false;
	private static int pendingCount = 0;
	/**
	 * Shown in each unlocked row as used/total; once the used count reaches this total, the row
	 * shows the gold cost instead.
	 */
	private static int upFateDayNum = 0;
	private static int upFateDayNumUsed = 0;
	private static int constellationSize = 0;
	private static int ztype = 0;
	private static int zAttrValue = 0;
	private static int upFateSilver = 0;
	private static String fateText = "";
	private static int fateCount = 0;
	private static int fateStart = 0;
	private static int fateOver = 0;
	private static String fateLabel = "";
	private static int fateValue = 0;
	private static String fateName = "";
	private static int rankStart = 0;
	private static int rankOver = 0;
	private static RoleInfo info;

	@Override
	public final void refresh() {
		this.title = "社稷坛";
		GameManager
				.sendRequest(Protocol.ServerTarget.horoscope, Protocol.CommandName.horoscopeList,
						Integer.valueOf(player.getUid()));
		if (constellations == null)
			return;

		// There are always 12 rows. Rows past the received constellations, or whose entry came
		// without an attribute, show a locked entry with its unlock level and a "@" button.
		this.labels = new String[12];
		this.subtitles = new String[12];
		this.values = new String[12];
		for (int j = 0; j < 12; j++) {
			// Unlock condition looked up by appending the row index to a fixed key; only locked
			// rows read it.
			info = resources.getUiFuncCond("33253696" + j);
			this.labels[j] = (String.valueOf(j + 1));
			if (j < constellations.length && constellations[j].attrs[0] != null) {
				// Example: with 2 of 5 used, the row reads name(2/5次)#attr:+value; once 5 are
				// used, it shows the attribute's silverPiece cost.
				if (upFateDayNumUsed < upFateDayNum) {
					StringBuilder subtitle = new StringBuilder();
					subtitle
							.append(constellations[j].name)
							.append("(")
							.append(upFateDayNumUsed)
							.append("/")
							.append(upFateDayNum)
							.append("次)#")
							.append(constellations[j].attrs[0].attrName)
							.append(":+")
							.append(constellations[j].attrs[0].attrValue);
					this.subtitles[j] = subtitle.toString();
				} else {
					StringBuilder subtitle = new StringBuilder();
					subtitle
							.append(constellations[j].name)
							.append("(")
							.append(constellations[j].attrs[0].silverPiece)
							.append("黄金)#")
							.append(constellations[j].attrs[0].attrName)
							.append(":+")
							.append(constellations[j].attrs[0].attrValue);
					this.subtitles[j] = subtitle.toString();
				}
				this.values[j] = "刷新";
			} else {
				StringBuilder subtitle = new StringBuilder();
				subtitle.append(info.desc).append(":&0xff0000&")
						.append(info.valueC).append("级开启");
				this.subtitles[j] = subtitle.toString();
				this.values[j] = "@刷新";
			}
		}
	}

	@Override
	public final void onSelect(int index) {
		// Cleared first, so that only a reply parsed after this request can pass the check below.
		dataReady = false;
		GameManager.sendRequest(Protocol.ServerTarget.horoscope, Protocol.CommandName.horoscope,
				Integer.valueOf(player.getUid()), Integer.valueOf(index),
				Integer.valueOf(0));
		// Uses ztype and zAttrValue once loadZodiacData has read this reply. On 0 it copies the
		// value into the chosen row locally, asks for the list again and redraws.
		if (dataReady && (ztype == 0) && (index < constellations.length)) {
			constellations[index].attrs[0].attrValue = zAttrValue;
			dataReady = false;
			GameManager.sendRequest(Protocol.ServerTarget.horoscope,
					Protocol.CommandName.horoscopeList, Integer.valueOf(player.getUid()));
			GameManager.refreshRoleState();
			reload();
		}
	}

	public static void loadFateData(DataInputStream stream) {
		upFateDayNum = NetReader.readInt(stream);
		System.out.println("UpFateDayNum = " + upFateDayNum);
		upFateDayNumUsed = NetReader.readInt(stream);
		System.out.println("UpFateDayNumUsed = " + upFateDayNumUsed);
		constellationSize = NetReader.readInt(stream);
		System.out.println("ConstellationSize = " + constellationSize);
		// Clamped to the range from 0 to the available bytes before allocating, so a negative size
		// gives an empty array.
		constellationSize = boundedCount(constellationSize, stream);
		constellations = new ConstellationData[constellationSize];
		for (int i = 0; i < constellationSize; i++)
			try {
				constellations[i] = new ConstellationData(stream);
			} catch (IOException e) {
				e.printStackTrace();
			}

		dataReady = true;
	}

	/**
	 * Clamps count to the range from 0 to the stream's available bytes, and treats a failing
	 * available() as 0; count 12 with 30 bytes left gives 12, and count -1 gives 0.
	 */
	private static int boundedCount(int count, DataInputStream in) {
		int available;
		try {
			available = in.available();
		} catch (IOException e) {
			available = 0;
		}
		return Math.max(0, Math.min(count, available));
	}

	/**
	 * Stores one refresh result; onSelect copies zAttrValue into the chosen row only when ztype is
	 * 0.
	 */
	public static void loadZodiacData(DataInputStream stream) {
		ztype = NetReader.readInt(stream);
		System.out.println("ztype = " + ztype);
		zAttrValue = NetReader.readInt(stream);
		System.out.println("zAttrValue = " + zAttrValue);
		dataReady = true;
	}
}
