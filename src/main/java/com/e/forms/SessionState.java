/*
 * Holds static values decoded from server packets, plus an abstract form template. Each read
 * method takes fields from the stream in a fixed order, logs them and then sets dataReady to true.
 * Some clear it first, so a reader sees false while the fields are half written. Fields that
 * follow a status int are read only when that status is 0. Subclasses supply prepareForm, which
 * sets the image and text fields that loadItem places into panel elements 2, 3, 5, 6, 7 and 8.
 * They also supply refreshView, run on every action, and fillForm, run on every touchItem.
 */
package com.e.forms;

import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.net.NetReader;
import app.render.BitmapImage;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class SessionState extends MenuPanel {
	public static int watchingChessNum = 0;
	public static int lastPartnersId = 0;
	public static int enlightenmentNum = 0;
	public static int lastPartnersExp = 0;
	public static int roleIdSize = 0;
	public static RoleEntry[] roles;
	public static int type = 0;
	public static String desc;
	public static int xianqi = 0;
	public static int rType = 0;
	public static int attrAddress = 0;
	public static long pennyValue = 0;
	public static int receiveType = 0;
	public static boolean dataReady = false;
	public static String[] qualityNames = new String[]{"普通","优良","极品","卓越"};
	public static int continuousDay = 0;
	public static int freeNumber = 0;
	public static int babyGourd = 0;
	public static int babyGourdSize = 1;
	public static long babyGourdCd = 0;
	public static long babyGourdSilverPiece = 0;
	public static int shakeType = 0;
	public static String attrName = "";
	public static int gourdOrdinary = 0;
	public static int ordinaryCount = 0;
	public static int silverPiece = 0;
	public static int refreshType = 0;
	public static int attrValue = 0;
	public static long penny = 0;
	/**
	 * Starts at 1, so a result counts as nonzero until a packet is read.
	 */
	public static int resultType = 1;
	/**
	 * Stays -1 until a cost result with status 0 arrives.
	 */
	public static long costPenny = -1;
	public static int counts = 0;
	public BitmapImage frameImage;
	public BitmapImage portraitImage;
	public String titleText;
	public String descText;
	public String statusText;
	public int slotIndex;
	public String extraText;
	
	String sessionToken = "";
	int retryCount = 0;
	public int pageIndex=0;
	/**
	 * The reads must follow the packet's field order exactly, since every read advances the shared
	 * stream.
	 */
	public static void readXianqi(DataInputStream packetStream) {
		xianqi = NetReader.readInt(packetStream);
		System.out.println(" Xianqi="+xianqi);
		dataReady = true;
	}
	public static void readRoleType(DataInputStream packetStream){
		rType = NetReader.readInt(packetStream);
		System.out.println(" rType="+rType);
		if(rType == 0){
			attrAddress = NetReader.readInt(packetStream);
			System.out.println(" attrAddress="+attrAddress);
			pennyValue = NetReader.readLong(packetStream);
			System.out.println(" pennyValue="+pennyValue);
		}
		dataReady = true;
	}
	public static void readReceiveType(DataInputStream packetStream){
		receiveType = NetReader.readInt(packetStream);
		System.out.println("receiveType ="+receiveType);
		dataReady = true;
	}
	public static void readBabyGourd(DataInputStream packetStream){
		// Cleared before reading, so dataReady stays false while these fields are being
		// overwritten.
		dataReady = false;
		continuousDay = NetReader.readInt(packetStream);
		System.out.println(" continuous_day="+continuousDay);
		freeNumber = NetReader.readInt(packetStream);
		System.out.println(" free_number="+freeNumber);
		babyGourd = NetReader.readInt(packetStream);
		System.out.println(" BabyGourd="+babyGourd);
		babyGourdSize = NetReader.readInt(packetStream);
		System.out.println("babygourd_size ="+babyGourdSize);
		babyGourdCd = NetReader.readLong(packetStream);
		System.out.println(" BabyGourdCd="+babyGourdCd);
		// Read as an int and widened to long.
		babyGourdSilverPiece = NetReader.readInt(packetStream);
		System.out.println("babygourd_silverpiece ="+babyGourdSilverPiece);
		dataReady = true;		
	}
	public static void readShake(DataInputStream packetStream){
		dataReady= false;
		shakeType = NetReader.readInt(packetStream);
		System.out.println(" shakeType="+shakeType);
		if(shakeType == 0){
			attrName = NetReader.readString(packetStream);
			System.out.println(" attrName="+attrName);
			gourdOrdinary = NetReader.readInt(packetStream);
			System.out.println(" gourd_ordinary="+gourdOrdinary);
			ordinaryCount = NetReader.readInt(packetStream);
			System.out.println("ordinary ="+ordinaryCount);
			silverPiece = NetReader.readInt(packetStream);
			System.out.println("silverPiece ="+silverPiece);
		}
		dataReady = true;
	}
	/**
	 * Reads the same single field as readReceiveType, but clears dataReady first.
	 */
	public static void readReceiveTypeReset(DataInputStream packetStream){
		dataReady = false;
		receiveType = NetReader.readInt(packetStream);
		System.out.println("receiveType ="+receiveType);
		dataReady = true;
	}
	public static void readRefresh(DataInputStream packetStream){
		refreshType = NetReader.readInt(packetStream);
		System.out.println(" refreshType="+refreshType);
		// The two counts follow only when refreshType is 0.
		if(refreshType == 0){
			gourdOrdinary = NetReader.readInt(packetStream);
			System.out.println(" attrAddress="+attrAddress);
			ordinaryCount = NetReader.readInt(packetStream);
			System.out.println(" attrValue="+attrValue);
		}
		dataReady = true;		
	}
	public static void readWatchingInfo(DataInputStream packetStream){
		watchingChessNum = NetReader.readInt(packetStream);
		System.out.println("watchingChessNum = " +watchingChessNum);
		enlightenmentNum = NetReader.readInt(packetStream);
		System.out.println("enlightenmentNum = "+enlightenmentNum);
		lastPartnersId = NetReader.readInt(packetStream);
		System.out.println("LastPartnersId = "+lastPartnersId);
		lastPartnersExp = NetReader.readInt(packetStream);
		System.out.println("LastPartnersExp = "+lastPartnersExp);
		// The count is clamped before the array is allocated. For example, a claimed 1000 entries
		// with 20 bytes left allocates 20 entries, and a negative count allocates none.
		roleIdSize = boundedCount(NetReader.readInt(packetStream), packetStream);
		System.out.println("roleidSize = "+roleIdSize);
		roles = new RoleEntry[roleIdSize];
		for(int i = 0; i < roleIdSize; i++){
			try {
				// An entry whose read throws IOException stays null in roles, and the loop goes on
				// to the next one.
				roles[i] = new RoleEntry(packetStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dataReady = true;
	}
	/**
	 * Returns 0 for a negative count or when available() fails. Otherwise it returns at most the
	 * number of bytes left in the stream.
	 */
	private static int boundedCount(int count, DataInputStream packetStream) {
		if (count < 0) {
			return 0;
		}
		try {
			// every entry occupies at least one byte of the packet
			return Math.min(count, packetStream.available());
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
	public static void readResult(DataInputStream packetStream){
		resultType = NetReader.readInt(packetStream);
		System.out.println("resultType = "+resultType);
		if(resultType == 0){
			desc = NetReader.readString(packetStream);
			System.out.println(" Desc= "+desc);
			// Read as an int here, while readCounts reads penny as a long.
			penny = NetReader.readInt(packetStream);
			System.out.println(" penny= "+penny);
		}
		dataReady = true;
	}
	public static void readType(DataInputStream packetStream){
		type = NetReader.readInt(packetStream);
		System.out.println("Type = "+type);
		dataReady = true;
	}
	public static void readCounts(DataInputStream packetStream){
		counts = NetReader.readInt(packetStream);
		System.out.println("counts = " +counts);
		silverPiece = NetReader.readInt(packetStream);
		System.out.println("silverPiece = "+silverPiece);
		penny = NetReader.readLong(packetStream);
		System.out.println("penny = "+penny);
		dataReady = true;
	}
	public static void readCostResult(DataInputStream packetStream){
		resultType = NetReader.readInt(packetStream);
		System.out.println("resultType = "+resultType);
		if(resultType == 0){
			costPenny = NetReader.readLong(packetStream);
			System.out.println(" costPenny= "+costPenny);
		}
		dataReady = true;
	}
	
	/**
	 * One role as it appears in a watching-info packet: id, name, level, experience, profession id
	 * and new experience, in that order.
	 */
	static final class RoleEntry {
		public int roleId = 0;
		public String roleName = "";
		public int level = 0;
		public int experience = 0;
		public int professionId = 0;
		public int newExperience = 0;

		public RoleEntry(DataInputStream packetStream) throws IOException {
			this.roleId = NetReader.readInt(packetStream);
			System.out.println("Id = " + roleId);
			this.roleName = NetReader.readString(packetStream);
			System.out.println("RoleName = " + roleName);
			this.level = NetReader.readInt(packetStream);
			System.out.println("Level = " + level);
			this.experience = NetReader.readInt(packetStream);
			System.out.println("Experience = " + experience);
			this.professionId = NetReader.readInt(packetStream);
			System.out.println("Professionalid = " + professionId);
			this.newExperience = NetReader.readInt(packetStream);
			System.out.println("NewExperience = " + newExperience);
		}
	}
	@Override
	public final void onAction(int action, int index) {
		// Every action, whatever its code or index, just redraws through the subclass.
		this.refreshView();
	}

	@Override
	public final void loadItem(Container container) {
		// prepareForm runs first so the fields below hold this form's values. The frame image and
		// the title, description and status text are always used, while extraText and
		// portraitImage are used only when not null.
		this.prepareForm();
		SelectorPanel panel = (SelectorPanel)container;
		ScrollTextBox frameView = (ScrollTextBox)panel.findById(2);
		frameView.setIcon(this.frameImage);
		Label titleLabel = (Label)panel.findById(3);
		titleLabel.setText(this.titleText);
		ScrollTextBox descView = (ScrollTextBox)panel.findById(5);
		descView.setWrappedText(this.descText);
		ScrollTextBox statusView = (ScrollTextBox)panel.findById(7);
		statusView.setWrappedText(this.statusText);
		ScrollTextBox extraView = (ScrollTextBox)panel.findById(8);
		if(this.extraText != null){
			extraView.setWrappedText(this.extraText);
		}
		if (this.portraitImage != null) {
			ScrollTextBox portraitView = (ScrollTextBox)panel.findById(6);
			portraitView.setIcon(this.portraitImage);
		}
	}

	@Override
	public final void onRelease(int action, int index) {
	}

	/**
	 * Sets frameImage, titleText, descText, statusText and optionally extraText and portraitImage
	 * before loadItem reads them.
	 */
	public abstract void prepareForm();

	/**
	 * Called on every action.
	 */
	public abstract void refreshView();

	@Override
	public final void touchItem(Container container) {
		this.fillForm(container);
	}
	
	/**
	 * Called on every touchItem with the container being polled.
	 */
	public abstract void fillForm(Container container);

}
