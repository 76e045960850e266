/*
 * Lists tasks from a server-sent table in a carousel with two entries per page. loadTaskTable
 * replaces the static table, and each fill for layer -27 or -21 first sends a canTaskList request,
 * then draws from the table already held, doing nothing while none has arrived. Layer -27 shows
 * entries whose route kind differs from the marker value; other layers show those equal to it.
 * Actions 56 and 43 rebuild these lists, map the tapped slot to a task, record it as tracked and
 * either close container -56 or route to it.
 */
package com.game.forms;

import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.Task;
import com.zenvevan.GameManager;
import com.net.NetData;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.RouteHint;
import com.soltezo.SceneManager;

import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * 任务列表表单：根据表单标签显示已接任务（-27）或可接任务列表，
 * 并处理任务条目的点击。
 */
public final class TaskForm extends MenuPanel {

	/**
	 * Set by the last fill and read by onTaskSelected for the current page, so taps before any
	 * fill do nothing.
	 */
	private Carousel taskPanel;

	/**
	 * 服务端下发的任务表。
	 */
	private static NetData.ChapterList taskTable = null;

	
	/** 最近选中任务的 id 和类型。 */
	public static int trackedTaskId = -1;
	public static int trackedKind = -1;
	
	/**
	 * true keeps the indices whose route kind differs from the marker value, and false keeps those
	 * equal to it. The table must be loaded first.
	 */
	private static ArrayList collectTaskIndices(final boolean acceptingList) {
		final ArrayList filtered = new ArrayList();
		for (int i = 0; i < taskTable.routeKinds.length; i++)
			if (!acceptingList) {
				if (taskTable.routeKinds[i] == 16695625)
					filtered.add(Integer.valueOf(i));
			} else if (taskTable.routeKinds[i] !=  16695625)
				filtered.add(Integer.valueOf(i));
		return filtered;
	}

	/**
	 * 填充任务列表表单。
	 *
	 * @param form 任务列表表单。
	 */
	private void fillTaskList(final SelectorPanel form) {
		GameManager.sendRequest(ServerTarget.npc, 
				CommandName.canTaskList, SceneManager.getInstance().walker.getUid());
		if (taskTable == null)
			return;
		ArrayList filtered;
		switch (form.layer ) {
		case -27:
			taskPanel = (Carousel) form.findById(1);
			filtered = collectTaskIndices(true);
			break;
		default: //可接任务
			taskPanel = (Carousel) form.findById(1);
			filtered = collectTaskIndices(false);
			break;
		}
		final int len = filtered.size();
		// Entry i goes to page i/2, child i%2, so entry 5 sits in the second child of page 2.
		taskPanel.layoutItems(len, 2);

		if (len == 0) {
			if (form.layer == -27)// 如果当前是已接任务
				taskPanel.setEmptyMessage("没有已接任务！");
			else
				taskPanel.setEmptyMessage("没有可接任务！");
			return;
		}
		for (int i = 0; i < filtered.size(); i++) {
			final Cell panel = (Cell) taskPanel.cells[i / 2][0].getChildren().get(i % 2);
			final int taskIndex = ((Integer) filtered.get(i)).intValue();
			final int taskId = taskTable.ids[taskIndex];
			final NetData.Stage stage = taskTable.stages[taskIndex];
			final Task task = this.resources.getTask(taskId);
			final ArrayList components = panel.getChildren();
			// Counts only ScrollTextBox children: positions 0, 3 and 4 get title, stage
			// description and reward, and 1 and 2 stay unchanged.
			int labelIdx = 0;
			for (int k = 0; k < components.size(); k++) {
				final Component child = (Component) components.get(k);
				if (child instanceof ScrollTextBox) {
					if (labelIdx == 0)
						((ScrollTextBox) child).setWrappedText("&0xFF0000&"
								+ task.getLabel() + "&0xffff00&"
								+ task.getTaskName());
					else if (labelIdx == 3)
						((ScrollTextBox) child).setWrappedText(task
								.getDescriptionText(stage, MenuManager
										.instance.getMainPanel().layer));
					else if (labelIdx == 4)
						((ScrollTextBox) child).setWrappedText(task
								.getRewardText());
					labelIdx++;
				}
			}
		}
	}

	/**
	 * 从服务器响应读取任务表。
	 */
	public static void loadTaskTable(final DataInputStream dis) {
		taskTable = new NetData.ChapterList(dis);
	}


    private void onTaskSelected(final ArrayList taskIndices, final int slot) {
			if (taskPanel != null) {
				// The slot is offset by two per page into the filtered list, so page 3 slot 1
				// reads element 7.
				final int taskIndex=(Integer) taskIndices.get((taskPanel.getCurrentPage() * 2)
						+ slot);
				final int taskId = taskTable.ids[taskIndex];
				final int taskLevel=taskTable.routeKinds[taskIndex];
				final int taskType = taskTable.types[taskIndex];

				trackedTaskId = taskId;
				trackedKind = taskType;
				final Task task = this.resources.getTask(taskId);
				MenuManager.instance.reset();
				
				// This one combination of type and route kind closes container -56 instead of
				// routing.
				if(taskType == 14265931&&taskLevel == 64225126){
					GameManager.getInstance().engine.closeContainer(-56);
				}else		
				RouteHint.routeToTask(task,taskLevel,task.getType(),SceneManager.getInstance());
			}
		}	
	@Override
	public void onAction(final int action, final int index) {
		switch (action) {
		// Action 43 uses the false filter of the non -27 layers and action 56 the true filter of
		// -27, so each indexes the list it displayed.
		case 43: {
			onTaskSelected(collectTaskIndices(false), index);
		}
		break;
		case 56: {
			onTaskSelected(collectTaskIndices(true), index);
		}
		break;
		}
	}

	@Override
	public void loadItem(final Container form) {
		switch (form.layer) {
		case -27: {
			fillTaskList((SelectorPanel) form);
		}
		break;
		case -21: {
			fillTaskList((SelectorPanel) form);
		}
		break;
		}
	}

	@Override
	public void onRelease(final int action, final int index) {
	}

	@Override
	public void touchItem(final Container form) {
	}
}
