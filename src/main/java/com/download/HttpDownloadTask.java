/*
 * Downloads a URL to a local file on its own thread and resumes from the bytes already on disk
 * when the server answers a range request with partial content. Progress and a size string are
 * updated per chunk for the UI to poll. On completion it hands control back to
 * UpdateManager.runStep with its task type. Any failure sets an error message on the manager
 * instead.
 */
package com.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络下载任务
 * 
 */
public final class HttpDownloadTask extends DownloadTask {

	/** 输出文件 */
	private FileOutputStream fileOut;
	/** 已经下载的内容大小 */
	private int existingBytes;
	/** 文件内容总大小 */
	private int totalBytes;
	/** 当前下载的数据块大小 */
	private int bufferSize = 32 * 1024;

	private String statusText = "";

	private boolean paused = false;

	/** 构造函数 */
	public HttpDownloadTask(String url, String savePath, int taskType) {
		super(url, savePath, taskType);
	}

	@Override
	public final int getProgress() {
		return progress;
	}

	public final String getStatusText() {
		return statusText;
	}

	@Override
	public final void run() {
		super.run();
		try {
			URL url = new URL(this.url);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			File file = new File(savePath);
			if (file.exists()) {// 如果文件存在，则获得输出流的长度，并且设置输入流
				FileInputStream fis = new FileInputStream(file);
				// The size of the existing partial file is taken from available() and becomes the
				// resume offset.
				existingBytes = fis.available();// 获得文件输出流的字节数
				fis.close();
			} else {
				existingBytes = 0;
			}
			if (existingBytes > 0) {
				connection.setRequestProperty("RANGE", "bytes="
						+ existingBytes + "-");
			}
			InputStream is = connection.getInputStream();
			// Any status other than 206 means the range was ignored. Resetting to zero also makes
			// the stream below open without append, so the file is overwritten.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {// 服务器未续传，则从头下载
				existingBytes = 0;
			}
			int length = connection.getContentLength();
			System.out.println("DownloadThread.run()" + length);
			if (length != 0) {// 长度未知(-1)时也下载
				// 设置属性
				if (existingBytes > 0) { // 判断断点续传
					// The content length covers only the remaining bytes. For example, 4000 bytes
					// already on disk plus 6000 remaining gives a total of 10000, so progress
					// starts at 40.
					totalBytes = length + existingBytes;
				} else {
					totalBytes = length;
				}
				fileOut = new FileOutputStream(file, existingBytes > 0);
				byte[] buffer = new byte[bufferSize];
				while (true) {
					if (paused) {
						Thread.sleep(1000);
					} else {
						int readBytes = is.read(buffer);// 读取输入流中的内容
						// 读取到文件的最后一位跳出
						if (readBytes == -1) {
							break;
						}
						fileOut.write(buffer, 0, readBytes);
						existingBytes += readBytes;
						if (length > 0) {
							// Multiplying by 100.0 keeps the math in double, so it cannot overflow
							// int for large files. When the length is -1 (unknown), progress and
							// the status text stay unchanged.
							progress = (int) (existingBytes * 100.0 / totalBytes);
							statusText = "["
									+ (existingBytes / 1024 / 1024)
									+ "M"
									+ "/"
									+ (totalBytes / 1024 / 1024) + "M]";
						}
					}

				}
				fileOut.close();
				is.close();
				finished = true;
				System.out.println("Download Finished!");
				// Type 0 continues with the APK install and type 2 continues with the unpack step;
				// this runs on this download thread.
				UpdateManager.getInstance().runStep(taskType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			UpdateManager.getInstance().setMessage("网络连接已断开,请退出检查网络");
		}
	}
}
