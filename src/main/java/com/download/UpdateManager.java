/*
 * Drives the startup update flow as a singleton state machine: check the client version, install a
 * new client APK, download a resource zip, unpack it, then sync game data. Download and unzip
 * steps run on DownloadTask threads, which call runStep with the next step number when they
 * finish. The shared step, task and message fields are read by draw to render the progress screen.
 * Downloaded and unpacked resource versions are kept in a small list persisted through
 * VersionStore.
 */
package com.download;

import android.os.Message;

import com.card.GameMIDlet;
import com.weltazo.DataTables;
import com.weltazo.Point4;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.net.Protocol;
import com.net.GameSession;
import com.app.util.AppUtils;
import com.app.util.ImageCache;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import java.io.File;
import java.util.ArrayList;

/**
 * 客户端与资源更新流程
 * 
 */
public final class UpdateManager {

	private static UpdateManager instance = null;

	private DownloadTask task;

	private int step;

	private BitmapImage background;

	private BitmapImage barBack;

	private BitmapImage barFront;

	/** 本地资源版本: 0 为已下载版本, 1 为已解压版本 */
	private ArrayList versions = new ArrayList();

	private String message = "\u6821\u9a8c\u5ba2\u6237\u7aef\u7248\u672c";

	public UpdateManager() {
		// Reading uses an absolute path, but writing passes a relative one because
		// VersionStore.prepareFile prepends the root itself.
		if (VersionStore.readVersionList(GameMIDlet.root + "version/resource.version") == null) {
			versions.add(new Point4(0, 0, 0, 190101));
			versions.add(new Point4(1, 0, 0, 190101));
			VersionStore.writeVersionList(versions, "version/resource.version");
		} else {
			versions = VersionStore.readVersionList(GameMIDlet.root
					+ "version/resource.version");
		}
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private void saveVersion(int index, int version) {
		((Point4) versions.get(index)).fourth = version;
		VersionStore.writeVersionList(versions, "version/resource.version");
	}

	private int getVersion(int index) {
		// A missing entry reads as version 0.
		return versions.size() > index ? ((Point4) versions.get(index)).fourth : 0;
	}

	private int getProgress() {
		// Step 3 reports VersionStore's unpack percent. Otherwise the current task reports, and -1
		// means no task, which hides the percentage text in draw.
		return step == 3 ? VersionStore.getInstance().getPercent()
				: task != null ? task.getProgress() : -1;
	}

	/**
	 * 0 安装客户端, 1 下载资源, 2 解压资源, 3 同步游戏数据
	 */
	public final void runStep(int step) {
		// The loop lets a case jump to the next step with continue instead of recursing; every
		// other path leaves through the return at the bottom.
		while (true) {
			this.step = step;
			switch (step) {
			case 0: {
				int version = GameSession.getInstance().getClientVersion();
				String apkPath = GameMIDlet.root + "version/sgol_" + version
						+ ".apk";
				// Client downloads are saved with a Tmp suffix and only renamed to the final APK
				// name here, after the download has completed.
				File tmpFile = new File(apkPath + "Tmp");
				if (tmpFile.exists()) {
					tmpFile.renameTo(new File(apkPath));
				}
				AppUtils.installApk(GameMIDlet.instance, apkPath);
				GameMIDlet.instance.finish();
				break;
			}
			case 1: {
				message = "\u66f4\u65b0\u8d44\u6e90";
				String url = GameSession.getInstance().getResourceUrl();
				int version = GameSession.getInstance().getResourceVersion();
				// A URL of "0" means there is no resource download, so the flow falls through to
				// unpacking.
				if (!url.equals("0")) {
					HttpDownloadTask download = new HttpDownloadTask(url,
							GameMIDlet.root + "version/sgolData_" + version
									+ ".zip", 2);
					task = download;
					download.start();
					break;
				}
				step = 2;
				continue;
			}
			case 2: {
				message = "\u89e3\u538b\u8d44\u6e90";
				saveVersion(0, GameSession.getInstance().getResourceVersion());
				int version = getVersion(0);
				// The unpack is skipped when the downloaded version already equals the unpacked
				// version.
				if (version != getVersion(1)) {
					ZipUnpackTask unpack = new ZipUnpackTask(GameMIDlet.root
							+ "version/sgolData_" + version + ".zip",
							GameMIDlet.root);
					task = unpack;
					unpack.start();
					break;
				}
				step = 3;
				continue;
			}
			case 3: {
				message = "\u540c\u6b65\u6e38\u620f\u6570\u636e";
				// The resource version is marked as unpacked before the zip and the APK of the
				// installed version are deleted.
				saveVersion(1, GameSession.getInstance().getResourceVersion());
				File zipFile = new File(GameMIDlet.root + "version/sgolData_"
						+ getVersion(1) + ".zip");
				if (zipFile.exists()) {
					zipFile.delete();
				}
				File apkFile = new File(GameMIDlet.root + "version/sgol_"
						+ AppUtils.getVersionCode(GameMIDlet.instance) + ".apk");
				if (apkFile.exists()) {
					apkFile.delete();
				}
				VersionStore.getInstance();
				// This sends the resource check request; data sync then continues through
				// VersionStore.loadPackage.
				VersionStore.checkInitialResources();
				DataTables.getInstance();
				GameCanvas.reset();
				GameCanvas.instance.setState((byte) 1);
				GameManager.getInstance().setState((byte) 2);
				break;
			}
			default:
				break;
			}
			return;
		}
	}

	public final void draw(CanvasPainter painter) {
		if (background == null || barBack == null || barFront == null) {
			loadImages();
		}
		if (background != null && barBack != null) {
			painter.drawImageAligned(background, 0, 0, 0);
			// The bar is centred 50 px right of the middle of the 800 px screen and sits 100 px
			// above the bottom of the 480 px screen.
			int x = 400 - barBack.getWidth() / 2 + 50;
			int y = 480 - barBack.getHeight() - 100;
			painter.drawImageAligned(barBack, x, y, 0);
			painter.setColor(16777215);
			painter.drawText(message, x + 45, y - painter.getTextHeight(), 0);
			int progress = getProgress();
			if (progress != -1) {
				String text = progress + "% "
						+ (task != null && task instanceof HttpDownloadTask
								? ((HttpDownloadTask) task).getStatusText() : "");
				painter.drawText(text, barFront.getWidth() + x
						- painter.measureText(text) - 45,
						y - painter.getTextHeight(), 0);
				// 按进度裁剪前景进度条
				painter.setClip(x + 45, y, (barFront.getWidth() - 90)
						* getProgress() / 100, 480);
			}
			painter.drawImageAligned(barFront, x, y, 0);
			// This restores the full-screen clip so later drawing is not cut off.
			painter.setClip(0, 0, 800, 480);
		}
	}

	public final void setMessage(String text) {
		message = text;
	}

	public final void loadImages() {
		background = ImageCache.getInstance().getImage("@/menu/load/loadBg.png");
		barFront = ImageCache.getInstance().getImage("@/menu/load/progress_f.png");
		barBack = ImageCache.getInstance().getImage("@/menu/load/progress_u.png");
	}

	public final void checkClientVersion() {
		int installedVersion = AppUtils.getVersionCode(GameMIDlet.instance);
		int resourceVersion = getInstance().getVersion(0);
		GameManager.sendRequest(Protocol.ServerTarget.update,
				Protocol.CommandName.applicationFile,
				Integer.valueOf(installedVersion),
				Integer.valueOf(resourceVersion));
		// After the request, the session's client URL chooses the path: null shows a network
		// error, "0" moves on to resource update, and any other value updates the client.
		String url = GameSession.getInstance().getClientUrl();
		int version = GameSession.getInstance().getClientVersion();
		// A missing SD card only posts a message to the UI handler; the flow below still runs.
		if (!GameMIDlet.hasSDCARD) {
			Message msg = new Message();
			msg.what = 102;
			msg.obj = "\u6ca1\u6709\u53d1\u73b0\u5b58\u50a8\u5361";
			GameMIDlet.sendHandleMsg(msg);
		}
		if (url == null) {
			message = "\u6ca1\u6709\u53d1\u73b0\u7f51\u7edc\uff0c\u8bf7\u9000\u51fa\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6253\u5f00";
		} else if (!url.equals("0")) {
			message = "\u66f4\u65b0\u5ba2\u6237\u7aef";
			if (new File(GameMIDlet.root + "version/sgol_" + version + ".apk")
					.exists()) {
				message = "\u53d1\u73b0\u672c\u5730\u6709\u6700\u65b0\u7248\u672c";
				runStep(0);
			} else {
				// Task type 0 makes the finished download call runStep(0), which renames the Tmp
				// file and installs it.
				HttpDownloadTask download = new HttpDownloadTask(url,
						GameMIDlet.root + "version/sgol_" + version + ".apkTmp", 0);
				task = download;
				download.start();
			}
		} else {
			runStep(1);
		}
	}
}
