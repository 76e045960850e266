package com.game.forms;

import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.ImageCache;
import com.core.engine.EngineHelper;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.CopyInfo;
import com.weltazo.MonsterInfo;
import com.zenvevan.GameManager;
import com.net.CommandName;
import com.net.ServerTarget;
import com.soltezo.RouteHint;
import com.scene.SceneManager;
import app.render.BitmapImage;

import java.util.ArrayList;

/**
 * Instance picker laid out eight per carousel page. Choosing a cell fills PartnerRewardForm's
 * static fields and opens it.
 */
public final class InstanceForm extends MenuPanel {
	private MonsterInfo instanceData;
	private Animation pageImage;
	public static int selectedId = -1;
	public static int defaultId = 0;
	public static int clearedLevel = 0;
	private static int currentInstance = 0;
	private static int selectedCol = 0;
	private static int selectedRow = 0;
	private static int[] instanceIds;

	@Override
	public final void onAction(int action, int slot) {
		switch(action) {
		case 37: {
			Container current = this.manager.getCurrentPanel();
			Carousel grid = (Carousel)current.findById(2);
			// The position is checked before any state changes. For example, page 2 slot 3 gives
			// 19, which is rejected when fewer than 20 instances exist.
			if(grid.getCurrentPage() * 8 + slot < instanceIds.length) {
				selectedRow = slot;
				selectedCol = grid.getCurrentPage();
				EngineHelper.instance.flush();
				// targetId holds the grid position. selectedIndex receives the copy id stored at
				// that position.
				PartnerRewardForm.targetId = selectedCol * 8 + selectedRow;
				if(PartnerRewardForm.targetId < instanceIds.length) {
					PartnerRewardForm.selectedIndex = instanceIds[PartnerRewardForm.targetId];
					PartnerRewardForm.mode = 0;
					this.manager.goTo(-15);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onRelease(int action, int slot) {
	}

	@Override
	public final void touchItem(Container container) {
	}

	@Override
	public final void loadItem(Container container) {
		GameManager.sendRequest(ServerTarget.role, CommandName.roleState, Integer.valueOf(this.player.getId()));
		RouteHint hint = SceneManager.getInstance().getOverlay();
		// A route hint's task is used only when none is tracked yet. The tracked item is sent and
		// then reset to -1, so the next load starts clear.
		if(hint != null && TaskForm.trackedItem == -1) {
			TaskForm.trackedItem = hint.taskId;
			TaskForm.trackedIndex = hint.taskKind;
		}

		GameManager.sendRequest(ServerTarget.sence, CommandName.senceCopyList, Integer.valueOf(this.player.getId()), Integer.valueOf(TaskForm.trackedItem));
		TaskForm.trackedItem = -1;
		this.pageImage = AnimationCache.getInstance().getAnimation("2001", new int[0]);
		SelectorPanel panel = (SelectorPanel)container;
		this.instanceData = this.resources.getMonsterInfo(this.player.getSceneId());
		int[] ids = this.instanceData.getCopyIds();
		if(ids != null) {
			int count = ids.length;
			Carousel grid = (Carousel)panel.findById(2);
			// The grid has room for ids.length entries, while the cells are filled from
			// instanceIds. instanceIds must therefore not be longer than ids.
			grid.layoutItems(count, 8);
			int found = 0;

			// position of the selected (or default) instance, -1 if absent
			while(true) {
				if(found >= ids.length) {
					found = -1;
					break;
				}

				// selectedId takes priority over defaultId. The page is found / 8, so position 17
				// opens page 2; when no match is found, page 0 opens.
				if(selectedId != -1 ? ids[found] == selectedId : ids[found] == defaultId) {
					break;
				}

				++found;
			}

			grid.setCurrentPage(found != -1 ? found / 8 : 0);

			// Every label is hidden first, so cells not reached by the fill loop show none.
			for(int page = 0; page < grid.cells.length; ++page) {
				Cell pageCell = grid.cells[page][0];

				for(int i = 0; i < pageCell.getChildren().size(); ++i) {
					for(Component child : (ArrayList<Component>)((Cell)pageCell.getChildren().get(i)).getChildren()) {
						if(child instanceof Label) {
							((Label)child).hide();
						}
					}
				}
			}

			if(instanceIds != null) {
				for(int index = 0; index < instanceIds.length; ++index) {
					ArrayList children = ((Cell)grid.cells[index / 8][0].getChildren().get(index % 8)).getChildren();
					int copyId = instanceIds[index];
					CopyInfo copy = this.resources.getCopyInfo(copyId);
					int activeId;
					if(selectedId != -1) {
						activeId = selectedId;
					} else {
						activeId = defaultId;
					}

					System.out.println("InstanceForm.setInstancePanel()next" + defaultId);

					for(int i = 0; i < children.size(); ++i) {
						Component child = (Component)children.get(i);
						if(child instanceof Button) {
							// The generic instance image replaces the rank icon only for the
							// current instance, and only while it is beyond clearedLevel.
							BitmapImage icon = currentInstance > clearedLevel && copy.getId() == currentInstance
									? ImageCache.getInstance().getImage("/img/common/ins.png")
									: ImageCache.getInstance().getImage("/img/icon/instance/" + copy.getRank() + ".png");
							((Button)child).setIcon(icon);
							((Button)child).setLabel(copy.getName(), 3, 268435200, null);
							// The progress animation marks the active instance, placed at half the
							// button height.
							if(activeId == copy.getId()) {
								this.pageImage.y = child.height / 2;
								((Button)child).setProgress(this.pageImage, 0);
							}
						} else if(child instanceof ScrollTextBox) {
							String text = "";
							if(activeId == copy.getId()) {
								text = text + "&0xffff00&当前副本：#";
							}

							text = text + "&0xffff00&  " + copy.getName();
							((ScrollTextBox)child).setWrappedText(text);
						} else if(child instanceof Label) {
							if(instanceIds[index] <= clearedLevel) {
								((Label)child).show();
							} else {
								((Label)child).hide();
							}
						}
					}
				}

				((ScrollTextBox)panel.findById(23)).setText(this.player.stamina + "");
				// selectedId applies to one load only. Once cleared, later loads fall back to
				// defaultId.
				selectedId = -1;
			}

		}
	}
}
