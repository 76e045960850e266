/*
 * Reads and writes version lists (an int count followed by four-int Point4 records) under the app
 * root, and asks the server for resources using the local list. It also unpacks a server resource
 * package: Point4 entries, then file bodies, written as module data files. The unpack percent is
 * kept in the singleton so that UpdateManager can show it during step 3. The local version file is
 * rewritten only after every file has been unpacked.
 */
package com.download;

import android.util.Log;

import com.card.GameMIDlet;
import com.weltazo.ModuleNames;
import com.weltazo.Point4;
import com.net.NetReader;
import com.net.Protocol;
import com.zenvevan.GameManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 下载和版本管理类
 * 
 */
public final class VersionStore {

	private static VersionStore instance = null;

	/**
	 * Unpack progress, 0 to 100, polled through getPercent.
	 */
	private int percent;

	// Constructor
	private VersionStore() {
	}

	public static VersionStore getInstance() {
		if (instance == null) {
			instance = new VersionStore();
		}
		return instance;
	}

	/**
	 * 从指定文件中读取版本信息
	 * 
	 * @param fileName
	 * @return
	 */
	public static ArrayList readVersionList(String fileName) {
		// The method returns null when the file is absent or the read fails. Callers treat null as
		// "no local list", while a count of 0 yields an empty list.
		ArrayList arrayList = new ArrayList();
		try {
			File file = new File(fileName);
			if (file.exists()) {
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
				int count = dis.readInt();
				for (int i = 0; i < count; i++) {
					arrayList.add(Point4.read(dis));
				}
				dis.close();
				return arrayList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Entries are matched on first: a match in list1 takes the remaining three fields from list2,
	 * and an unmatched entry is appended. list1 is modified in place and returned.
	 */
	private static ArrayList mergeVersions(ArrayList list1, ArrayList list2) {
		Point4 m2 = null;
		Point4 m1 = null;
		boolean isExist = false;
		for (int i = 0; i < list2.size(); i++) {
			m2 = (Point4) list2.get(i);
			isExist = false;
			for (int j = 0; j < list1.size(); j++) {
				m1 = (Point4) list1.get(j);
				if (m2.first == m1.first) {
					m1.second = m2.second;
					m1.third = m2.third;
					m1.fourth = m2.fourth;
					isExist = true;
				}
			}
			if (!isExist) {
				list1.add(m2);
			}
		}
		return list1;
	}

	/**
	 * Each header holds a cumulative end offset and a 1-based module id into ModuleNames.names.
	 * The body size is the offset minus the 8 header bytes minus the previous offset. For example,
	 * offsets 108 and then 316 give bodies of 100 and 200 bytes.
	 */
	private void unpackFiles(int numFiles, DataInputStream input) throws IOException {
		int totalRead = 0;
		try {
			for (int i = 0; i < numFiles; i++) {
				// 每个文件前为累计结束位置和模块编号
				int offset = input.readInt();
				int fileId = input.readInt();
				String fileName = "data/" + ModuleNames.names[fileId - 1]
						+ ".data";
				copyStream(fileName, input, offset - 4 - 4 - totalRead);
				// This is computed before the file counts as done, so the last file reports
				// (n-1)*100/n; loadPackage sets 100 afterwards.
				percent = i * 100 / numFiles;
				totalRead = offset;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private static void copyStream(String saveName, DataInputStream r,
			int size) throws IOException {
		try {
			File file = prepareFile(saveName);
			DataOutputStream w = new DataOutputStream(new BufferedOutputStream(
					new BufferedOutputStream(new FileOutputStream(file))));
			byte[] buf = new byte[1024];
			int totalSize = 0;
			while (totalSize < size) {
				int tailSize = size - totalSize;
				// The buffer shrinks for the tail so that a read never takes bytes of the next
				// file's header from the shared stream.
				if (tailSize < 1024)
					buf = new byte[tailSize];
				int readSize = r != null ? r.read(buf) : 0;
				totalSize += readSize;
				if (readSize == -1) {
					break;
				}
				w.write(buf, 0, readSize);
			}
			System.out.println("接收完成，文件存为" + file.getPath());
			w.flush();
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 保存版本信息到指定文件
	 * 
	 * @param list
	 * @param fileName
	 */
	public static void writeVersionList(ArrayList list, String fileName) {
		// The path is relative to the root, and prepareFile creates the parent folders. The layout
		// mirrors readVersionList: a count, then four ints per entry in field order.
		File file = prepareFile(fileName);
		try {
			DataOutputStream out = new DataOutputStream(
					new BufferedOutputStream(new BufferedOutputStream(
							new FileOutputStream(file))));
			out.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				Point4 entry = (Point4) list.get(i);
				out.writeInt(entry.first);
				out.writeInt(entry.second);
				out.writeInt(entry.third);
				out.writeInt(entry.fourth);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DataInputStream openResource(String name) {
		try {
			FileInputStream localResourceStream = new FileInputStream(
					GameMIDlet.root + name);
			return new DataInputStream(new BufferedInputStream(
					localResourceStream));
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null when the file cannot be opened.
			return null;
		}
	}

	/**
	 * 初始检测资源 如果未检测到，则提交下载数据信息 如果已经存在，则提交确认信息，为下载做准备
	 */
	public static void checkInitialResources() {
		File versionFile = new File(GameMIDlet.root + "data/version.data");
		System.out.println("Downloader.downInitResoures()" + versionFile);
		Log.d("com", versionFile + "");
		if (readVersionList(versionFile.getPath()) != null) { // 有可读的版本文件，下载，参数为版本信息字符串
			ArrayList list = readVersionList(GameMIDlet.root + "data/version.data");
			String cmdString = "";
			for (int i = 0; i < list.size(); i++) {
				Point4 m = (Point4) list.get(i);
				// Entries are joined as first_fourth with '|'. For example, entries with first and
				// fourth values (3,7) and (5,9) give "3_7|5_9".
				cmdString += m.first + "_" + m.fourth;
				if (i < list.size() - 1)
					cmdString += "|";
			}
			GameManager.sendRequest(Protocol.ServerTarget.update,
					Protocol.CommandName.resourcesFile, "all", cmdString);
		} else { // 无可读的版本文件，下载
			GameManager.sendRequest(Protocol.ServerTarget.update,
					Protocol.CommandName.resourcesFile, "all");
			System.out.println("Downloader.downInitResoures()");
		}
	}

	/**
	 * The path is split at the last '/', so the relative path must contain one. The parent
	 * directories and an empty file are created before the file is returned.
	 */
	private static File prepareFile(String relativePath) {
		String absolutePath = GameMIDlet.root + relativePath;
		int dirTail = absolutePath.lastIndexOf("/");
		String dirName = absolutePath.substring(0, dirTail);
		File dir = new File(dirName);
		dir.mkdirs();
		File file = new File(absolutePath);
		try {
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public final void loadPackage(DataInputStream input) {
		
		ArrayList list = new ArrayList();
		ArrayList local;
		
		// The stream order is fixed: an entry count, the Point4 entries, then one header and body
		// per entry, consumed by unpackFiles.
		int numFiles = NetReader.readInt(input);
		for (int i = 0; i < numFiles; i++) {
			list.add(Point4.read(input));
		}
		int fileCount = list.size();
		local = readVersionList(GameMIDlet.root + "data/version.data");
		
		if (local != null) {
			local = mergeVersions(local, list);
		} else {
			local = list;
		}
		try {
			unpackFiles(fileCount, input);
			// If unpacking throws, the version file is not rewritten and percent stays below 100.
			writeVersionList(local, "data/version.data");
			percent = 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getPercent() {
		return percent;
	}

}
