package com.game.forms;

import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.ImageCache;
import com.core.engine.MenuFactory;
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
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.RouteHint;
import com.soltezo.SceneManager;
import app.render.BitmapImage;

import java.util.ArrayList;

/**
 * Instance picker laid out eight per carousel page. Choosing a cell fills PartnerRewardForm's
 * static fields and opens it.
 */
public final class InstanceForm extends MenuPanel {
	private MonsterInfo instanceData;
	private Animation activeMarker;
	private static int selectedPage = 0;
	private static int selectedSlot = 0;

	@Override
	public final void onAction(int action, int slot) {
		switch(action) {
		case 37: {
			Container current = this.manager.getMainPanel();
			Carousel grid = (Carousel)current.findById(2);
			// The position is checked before any state changes. For example, page 2 slot 3 gives
			// 19, which is rejected when fewer than 20 instances exist.
			if(grid.getCurrentPage() * 8 + slot < com.e.forms.InstanceForm.copyIds.length) {
				selectedSlot = slot;
				selectedPage = grid.getCurrentPage();
				MenuFactory.instance.saveCurrent();
				// targetId holds the grid position. selectedCopyId receives the copy id stored at
				// that position.
				PartnerRewardForm.targetId = selectedPage * 8 + selectedSlot;
				if(PartnerRewardForm.targetId < com.e.forms.InstanceForm.copyIds.length) {
					PartnerRewardForm.selectedCopyId = com.e.forms.InstanceForm.copyIds[PartnerRewardForm.targetId];
					PartnerRewardForm.mode = 0;
					this.manager.closeContainer(-15);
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
		GameManager.sendRequest(ServerTarget.role, CommandName.roleState, Integer.valueOf(this.player.getUid()));
		RouteHint hint = SceneManager.getInstance().getOverlay();
		// A route hint's task is used only when none is tracked yet. The tracked task id is sent and
		// then reset to -1, so the next load starts clear.
		if(hint != null && TaskForm.trackedTaskId == -1) {
			TaskForm.trackedTaskId = hint.taskId;
			TaskForm.trackedKind = hint.taskKind;
		}

		GameManager.sendRequest(ServerTarget.sence, CommandName.senceCopyList, Integer.valueOf(this.player.getUid()), Integer.valueOf(TaskForm.trackedTaskId));
		TaskForm.trackedTaskId = -1;
		this.activeMarker = AnimationCache.getInstance().getAnimation("2001", new int[0]);
		SelectorPanel panel = (SelectorPanel)container;
		this.instanceData = this.resources.getCity(this.player.getCityId());
		int[] ids = this.instanceData.getList0();
		if(ids != null) {
			Carousel grid = (Carousel)panel.findById(2);
			// The grid has room for ids.length entries, while the cells are filled from
			// copyIds. copyIds must therefore not be longer than ids.
			grid.layoutItems(ids.length, 8);
			int found = 0;

			// position of the selected (or default) instance, -1 if absent
			while(true) {
				if(found >= ids.length) {
					found = -1;
					break;
				}

				// pendingCopyId takes priority over defaultCopyId. The page is found / 8, so position 17
				// opens page 2; when no match is found, page 0 opens.
				if(com.e.forms.InstanceForm.pendingCopyId != -1 ? ids[found] == com.e.forms.InstanceForm.pendingCopyId : ids[found] == com.e.forms.InstanceForm.defaultCopyId) {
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

			if(com.e.forms.InstanceForm.copyIds != null) {
				for(int index = 0; index < com.e.forms.InstanceForm.copyIds.length; ++index) {
					ArrayList children = ((Cell)grid.cells[index / 8][0].getChildren().get(index % 8)).getChildren();
					int copyId = com.e.forms.InstanceForm.copyIds[index];
					CopyInfo copy = this.resources.getCopy(copyId);
					int activeId;
					if(com.e.forms.InstanceForm.pendingCopyId != -1) {
						activeId = com.e.forms.InstanceForm.pendingCopyId;
					} else {
						activeId = com.e.forms.InstanceForm.defaultCopyId;
					}

					System.out.println("InstanceForm.setInstancePanel()next" + com.e.forms.InstanceForm.defaultCopyId);

					for(int i = 0; i < children.size(); ++i) {
						Component child = (Component)children.get(i);
						if(child instanceof Button) {
							// The generic instance image replaces the rank icon only for the
							// current instance, and only while it is beyond minLevel.
							BitmapImage icon = com.e.forms.InstanceForm.currentLevel > com.e.forms.InstanceForm.minLevel && copy.getKey() == com.e.forms.InstanceForm.currentLevel
									? ImageCache.getInstance().getImage("/img/common/ins.png")
									: ImageCache.getInstance().getImage("/img/icon/instance/" + copy.getRank() + ".png");
							((Button)child).setIcon(icon);
							((Button)child).setLabel(copy.getCopyName(), 3, 268435200, null);
							// The overlay animation marks the active instance, placed at half the
							// button height.
							if(activeId == copy.getKey()) {
								this.activeMarker.y = child.height / 2;
								((Button)child).setOverlay(this.activeMarker, 0);
							}
						} else if(child instanceof ScrollTextBox) {
							String text = "";
							if(activeId == copy.getKey()) {
								text = text + "&0xffff00&当前副本：#";
							}

							text = text + "&0xffff00&  " + copy.getCopyName();
							((ScrollTextBox)child).setWrappedText(text);
						} else if(child instanceof Label) {
							if(com.e.forms.InstanceForm.copyIds[index] <= com.e.forms.InstanceForm.minLevel) {
								((Label)child).show();
							} else {
								((Label)child).hide();
							}
						}
					}
				}

				((ScrollTextBox)panel.findById(23)).setText(this.player.stamina + "");
				// pendingCopyId applies to one load only. Once cleared, later loads fall back to
				// defaultCopyId.
				com.e.forms.InstanceForm.pendingCopyId = -1;
			}

		}
	}
}
