/*
 * Extracts a zip archive into a target directory on its own thread, then moves the update flow on
 * to step 3. Every entry path is checked against the target directory after canonical resolution,
 * and entries that would land outside it are skipped. Path segments are re-decoded from ISO-8859-1
 * bytes as GB2312. Failures only set an error message on UpdateManager.
 */
package com.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Zip文件解压任务
 * 
 */
public final class ZipUnpackTask extends DownloadTask {

	/** 构造函数 */
	public ZipUnpackTask(String zipName, String targetDir) {
		// The inherited url field holds the zip path and savePath holds the target directory. Task
		// type 3 matches the step that follows unpacking.
		super(zipName, targetDir, 3);
	}

	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Appending a separator keeps a sibling such as /a/bc from counting as inside /a/b.
			return filePath.equals(basePath)
					|| filePath.startsWith(basePath.endsWith(File.separator)
							? basePath : basePath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Directory segments are decoded, the parent folders are created, and then the file name is
	 * appended. The method returns null whenever the resolved path falls outside the base, so the
	 * caller skips that entry.
	 */
	private static File resolveEntryFile(String path, String name) {
		String[] entryNames = name.split("/");
		File base = new File(path);
		File file = base;
		if (entryNames.length > 1) {
			for (int j = 0; j < entryNames.length - 1; j++) {
				String fileName = entryNames[j];
				try {
					fileName = new String(fileName.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				file = new File(file, fileName);
			}
			if (!isInside(base, file)) {
				return null;
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = entryNames[entryNames.length - 1];
			try {
				fileName = new String(fileName.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			file = new File(file, fileName);
		} else {
			file = new File(file, name);
		}
		if (!isInside(base, file)) {
			return null;
		}
		return file;
	}

	@Override
	public final void run() {
		super.run();
		try {
			String zipName = url;
			String targetDir = savePath;
			File zipFile = new File(zipName);
			if (!zipFile.exists()) {
				// A missing zip skips extraction and goes straight to the data sync step.
				UpdateManager.getInstance().runStep(3);
				return;
			}
			ZipFile archive = new ZipFile(zipFile);
			Enumeration entries = archive.entries();
			ZipEntry entry;
			int count = archive.size();
			int currentFile = 0;
			byte[] buf = new byte[1024];
			while (entries.hasMoreElements()) {
				entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					// The entry name is appended directly, so the target directory must end with a
					// separator.
					String name = (targetDir + entry.getName());
					name = new String(name.getBytes("8859_1"), "GB2312");
					File file = new File(name);
					if (isInside(new File(targetDir), file)) {
						file.mkdir();
					}
					continue;
				}
				File resolvedEntry = resolveEntryFile(targetDir, entry.getName());
				if (resolvedEntry == null) {
					continue;
				}
				OutputStream os = new BufferedOutputStream(
						new FileOutputStream(resolvedEntry));
				InputStream is = new BufferedInputStream(
						archive.getInputStream(entry));
				int readLen = 0;
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
				currentFile++;
				// The count includes directory entries, which do not advance the counter. For
				// example, 10 entries with 2 directories peak at 80 until the value is set to 100
				// after the loop.
				progress = currentFile * 100 / count;
			}
			archive.close();
			progress = 100;
			// Step 3 runs on this unpack thread.
			UpdateManager.getInstance().runStep(3);
		} catch (ZipException e) {
			e.printStackTrace();
			UpdateManager.getInstance().setMessage("解压资源失败,请退出重试");
		} catch (IOException e) {
			e.printStackTrace();
			UpdateManager.getInstance().setMessage("解压资源失败,请退出重试");
		}
	}
}
