/*
 * Shows the current route-finding task and moves the player toward its target. setChapter takes
 * the first entry of a chapter list, looks up its task and rebuilds the wrapped hint text. The
 * static route methods find a target point in city tables and either walk within the current city
 * or switch to the world map and store the destination on the walker. draw overlays a route image
 * in the centre of the 800 by 480 screen.
 */
package com.soltezo;

import android.graphics.Point;
import android.graphics.Rect;

import com.solromex.PlayerInfo;
import com.app.util.ImageCache;
import com.e.forms.WorldForm;
import com.game.ui.ScrollTextBox;
import com.weltazo.DataTables;
import com.weltazo.MonsterInfo;
import com.weltazo.StatInfo;
import com.weltazo.Task;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.net.NetData;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import java.util.ArrayList;

public final class RouteHint {
	public int taskId = -1;
	public int taskKind;
	public int targetKind;
	private NetData.ChapterList routeData;
	private BitmapImage routeImage;
	private int routeIndex;
	private Task taskInfo = null;
	private Rect textArea = new Rect(3, 140, 148, 255);
	private ArrayList hintLines = new ArrayList();
	public static boolean moved = false;

	private int pendingX = 0;
	private int pendingY = 0;

	private int pendingCount = 0;

	private SceneManager owner;

	public RouteHint(SceneManager manager) {
		owner = manager;
	}

	/**
	 * The target id is looked up in the city's list2, and the point comes from list3 and list4 at
	 * the same index. The method returns null if the city or the id is missing.
	 */
	private static Point findCoord(int targetId, int cityId) {
		MonsterInfo city = DataTables.getInstance().getCity(cityId);
		if (city == null)
			return null;
		int[] ids = city.getList2();
		int index = -1;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == targetId) {
				index = i;
				break;
			}
		}
		return index != -1 ? new Point(city.getList3()[index],
				city.getList4()[index]) : null;
	}

	private void refreshHint() {
		String color = "0xffff00";
		String text = "";
		if (taskId != -1) {
			String prefix = "";
			switch (taskKind) {
			case 12563963:
				prefix += "[主]";
				break;
			case 14265931:
			case 26336946:
				prefix += "[支]";
				break;
			}
			// taskInfo is set by setChapter whenever taskId is not -1.
			text = prefix + taskInfo.getTaskName();
			switch (targetKind) {
			case 16695625: // 找发布任务NPC
				int task = routeData.ids[0];
				int rewardId = DataTables.getInstance().getTask(task)
						.getGiverNpcId();
				text += "#发布任务NPC："
						+ DataTables.getInstance().getNpc(rewardId).getName();
				color = "0xffff00";
				break;
			case 65391561: // 找npc或怪物pk
				color = "0x00ff00";
				break;
			case 64225126: // 找NPC
				task = routeData.ids[0];
				text += "#" + routeData.stages[0].formatRequirement(task);
				color = "0xffff00";
				break;
			}
		}
		// The leading "&color&" marker is passed to ScrollTextBox.wrapText with the text, which is
		// wrapped to the text area width.
		text = "&" + color + "&" + text;
		hintLines = new ArrayList();
		ScrollTextBox.wrapText(text, hintLines, textArea.width());
	}

	private static void navigateTo(int cityId, Point spot, SceneManager scene,
			int scrollX) {
		// A null spot means the tables had no point, so only a notice is shown.
		if (spot == null) {
			GameManager.showNotice("寻路数据不完整", new int[0]);
			return;
		}
		RouteHint.moved = true;
		if (cityId == scene.walker.getCityId())
			SceneManager.getInstance().getScene()
					.walkTo(spot.x + scrollX, spot.y);
		else {
			StatInfo world = DataTables.getInstance().getWorldMap(cityId);
			Point pendingPoint = new Point(world.getX(), world.getY());
			// The scene is entered under state 2 before the state changes to 4 and the city's
			// world map point is touched. The final spot is stored in homeX and homeY on the
			// walker.
			GameCanvas.instance.setState((byte) 2);
			scene.enterScene(0, 0, -1, -1);
			GameCanvas.instance.setState((byte) 4);
			scene.getWorldMap().onTouch(pendingPoint.x, pendingPoint.y);
			final PlayerInfo walker = scene.walker;
			walker.homeX = spot.x;
			walker.homeY = spot.y;
		}
	}

	public static void routeTo(int cityId, SceneManager scene) {
		Point spot = findStart(cityId, 26336946);
		navigateTo(cityId, spot, scene, scene.getScene().getScrollX());
	}

	public static void routeToTask(Task task, int targetKind, int taskKind,
			SceneManager scene) {
		if (task != null) {
			int id = task.getGiverNpcId();
			int cityId = task.getGiverCityId();
			// The giver NPC in the giver city is the default target, and targetKind may replace it
			// below.
			Point spot = findCoord(id, cityId);
			int scrollX = scene.getScene().getScrollX();
			switch (targetKind) {
			case 64225126:
				cityId = task.getGiverCityId();
				id = task.getGiverNpcId();
				spot = findStart(cityId, taskKind);
				break;
			case 65391561:
				id = task.getNpcId();
				cityId = task.getCityId();
				spot = findCoord(id, cityId);
				break;
			case 16695625:
				cityId = task.getGiverCityId();
				spot = findCoord(task.getGiverNpcId(), cityId);
				break;
			default:
				break;
			}
			navigateTo(cityId, spot, scene, scrollX);
		}
	}

	/**
	 * Two task kinds use index 0 of list9 and list10 and the third uses index 1; any other kind,
	 * or a missing city, yields null.
	 */
	private static Point findStart(int cityId, int taskKind) {
		Point p = null;
		MonsterInfo info = DataTables.getInstance().getCity(cityId);
		if (info != null) {
			switch (taskKind) {
			case 26336946:
			case 12563963:
				p = new Point(info.getList9()[0], info.getList10()[0]);
				break;
			case 14265931:
				p = new Point(info.getList9()[1], info.getList10()[1]);
				break;
			}
		}
		return p;
	}

	public final void draw(CanvasPainter drawer) {
		// Taken from the cache on each draw: GameManager.pauseMedia recycles it on every scene change.
		routeImage = ImageCache.getInstance().getImage("/img/common/xunlu.png");
		drawer.drawImageAligned(routeImage,
				400 - routeImage.getWidth() / 2,
				240 - routeImage.getHeight()
						/ 2, 0);
	}

	public final void setChapter(NetData.ChapterList gotoChapter, int task) {
		routeData = gotoChapter;
		routeIndex = task;
		// Only the first entry is used, and WorldForm's statics mirror its id and route kind. An
		// empty list resets everything to -1, and the hint still refreshes to an empty coloured
		// line.
		if (gotoChapter.count > 0) {
			taskId = gotoChapter.ids[0];
			taskKind = gotoChapter.types[0];
			targetKind = gotoChapter.routeKinds[0];
			WorldForm.maxLevel = taskId;
			WorldForm.mode = targetKind;
			taskInfo = DataTables.getInstance().getTask(taskId);
			refreshHint();
		} else {
			taskId = -1;
			taskKind = -1;
			targetKind = -1;
			taskInfo = null;
			refreshHint();
		}
	}
}
