/*
 * Base thread for update work: it holds the source, the target path, the step type, a finished
 * flag and a 0 to 100 progress value that subclasses set while running and other threads poll.
 */
package com.download;

/**
 * 下载任务
 * 
 */
public class DownloadTask extends Thread {

	/** 下载LIST类型 */
	public int taskType;
	/** 下载URL **/
	public String url;
	/** 下载状态 */
	public boolean finished = false;
	/** 下载进度 **/
	public int progress;
	/** 存放路径 **/
	public String savePath;

	public DownloadTask(String url, String savePath, int taskType) {
		this.url = url;
		this.savePath = savePath;
		this.taskType = taskType;
	}

	public int getProgress() {
		return progress;
	}
}
