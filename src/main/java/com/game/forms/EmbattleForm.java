package com.game.forms;

import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.app.util.ImageCache;
import com.weltazo.ProfessionInfo;
import com.weltazo.RoleInfo;
import com.zenvevan.GameManager;
import com.net.NetData;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 布阵表单：显示列表面板（id 1）与站位网格（id 13）中的成员，
 * 并处理点击提示、释放和拖拽换位。
 */
public final class EmbattleForm extends MenuPanel {

	/**
	 * Cached only for the role lookup made while marking locked slots.
	 */
	private static RoleInfo roleInfo;
	/**
	 * 屏幕网格位置 [0..8] 的内部布阵槽位顺序。
	 *
	 * 逻辑槽位 i 在屏幕单元格 slotOrder[i] 中绘制。
	 */
	public static final int[] slotOrder = new int[] {4, 3, 2, 8, 1, 5, 7, 0, 6};

	public static int selectedSlot = -1;
	

	/**
	 * 已开启的站位数；索引不小于该值的站位显示为未开启。
	 */
	private static int unlockedCount = 0;


	/**
	 * 判断按钮是否位于列表面板（id 1）中。
	 *
	 * @param button 候选目标按钮。
	 * @return {@code 1} 表示位于列表面板中，否则 {@code 2}。
	 */
	private int classifySlot(final Button button) {
		// Looked up on the current scene at every call, so the result follows whichever list panel
		// is showing.
		final Cell layoutPanel = (Cell) MenuManager.instance.getMainPanel().findById(1);
		return layoutPanel.containsComponent(button) ? 1 : 2;
	}

	/**
	 * 刷新列表面板（id 1）中按钮的头像图标，依次显示 {@code this.player.buffs} 的成员。
	 */
	private void refreshSlotIcons() {
		// The list panel is read from the current scene, so nothing is done when no scene is
		// showing.
		if(MenuManager.instance.getMainPanel()==null)return;
		// Every button is cleared first, so buttons past the last embattled member stay empty.
		final ArrayList slotColumns = ((Cell) MenuManager.instance.getMainPanel().findById(1)).getChildren();
		for (int i = 0; i < slotColumns.size(); i++)
			if (slotColumns.get(i) instanceof Button) {
				final Button button = (Button) slotColumns.get(i);
				button.draggable = true;
				button.setIcon(null);
				button.select();
			}

		if (this.player.buffs != null) {
			int memberIndex = 0;
			// Only Button children take a member, so other children in the panel do not shift the
			// order.
			for (int i = 0; i < slotColumns.size(); i++) {
				final Component child = (Component) slotColumns.get(i);
				if (child instanceof Button)
					if (memberIndex < this.player.buffs.size()) {
						// The icon is chosen by the profession status of the item's classId field.
						final int classId = ((NetData.PlayerItem) this.player.buffs.get(memberIndex)).classId;
						final int status = this.resources.getProfessional(classId).getStatus();
						((Button) child).setIcon(ImageCache.getInstance().getImage("/img/icon/inn/" + status + ".png"));
						memberIndex++;
					} else
						memberIndex++;
			}
		}
	}

	/**
	 * 设置已开启的站位数。
	 *
	 * @param count 新的已开启站位数。
	 */
	public static void setUnlockedCount(final int count) {
		unlockedCount = count;
	}

	/**
	 * 刷新站位网格（id 13）：先清空所有格子，再标记未开启的站位，
	 * 最后按站位绘制后台成员与主将的头像和名称。
	 */
	private void refreshSlots() {
		final ArrayList gridRows = ((Cell) MenuManager.instance.getMainPanel().findById(13)).getChildren();
		for (int i = 0; i < gridRows.size(); i++) {
			final Cell row = (Cell) gridRows.get(i);
			for (int j = 0; j < row.getChildren().size(); j++) {
				final Component child = (Component) row.getChildren().get(j);
				if (child instanceof Button) {
					((Button) child).draggable = true;
					((Button) child).setIcon(null);
					((Button) child).select();
				}else if (child instanceof ScrollTextBox) {
					((ScrollTextBox) child).setText("");//先清空label内容
				}
			}
		}

		// The leader is added last, so it is drawn after the reserve members.
		final ArrayList members = new ArrayList();
		for (final Iterator i = this.player.skills.iterator(); i.hasNext();)
			members.add(i.next());
		members.add(this.player.model);

		// 索引 {@link #unlockedCount} 及以上的站位尚未开启——显示锁定图标和开启等级
		for (int i = 0; i < slotOrder.length; i++) {
			// The lock test uses the logical slot index, and the cell comes from slotOrder. With
			// unlockedCount 3, logical slots 3 to 8 are locked, which are cells 8, 1, 5, 7, 0 and
			// 6.
			if (i < unlockedCount)
				continue;
			final Cell row = (Cell) gridRows.get(slotOrder[i]);
			for (int j = 0; j < row.getChildren().size(); j++) {
				final Component child = (Component) row.getChildren().get(j);
				if (child instanceof Button)
					try{
					((Button) child).setIcon(ImageCache.getInstance().getImage("/img/common/itemBoxf.png"));
					// The role key ends with the 1-based slot number as text. Any exception is
					// swallowed, so a failed lookup leaves the cell without its level label.
					roleInfo = this.resources.getUiFuncCond("45431665" + (i + 1));
					((Button) child).setLabel(roleInfo.valueC + "级开启", 1, 0xffffff, null);
					}catch(final Exception e){};
			}
		}

		for (int m = 0; m < members.size(); m++) {
			// position holds the 1-based slot number, so it must be 1 to 9. Members are drawn
			// after the lock markers and replace them in the same cell.
			final int idx = slotOrder[((NetData.PlayerItem) members.get(m)).position - 1];
			final Cell row = (Cell) gridRows.get(idx);
			for (int j = 0; j < row.getChildren().size(); j++) {
				final Component child = (Component) row.getChildren().get(j);
				if (child instanceof Button) {
					final int classId = ((NetData.PlayerItem) members.get(m)).classId;
					final int status = this.resources.getProfessional(classId).getStatus();
					((Button) child).setIcon(ImageCache.getInstance().getImage("/img/icon/inn/" + status + ".png"));
					((Button) child).setLabel(((NetData.PlayerItem) members.get(m)).name, 1, 0xffffff, null);
				}
			}
		}
	}

	/**
	 * 处理站位网格格子的释放。
	 *
	 * 主将所在格子发送不带成员 id 的布阵请求；否则为占据该格子的后台成员发送布阵请求。
	 *
	 * @param slot 网格格子索引（网格格子从 8 开始）。
	 */
	private void releaseGridCell(final int slot) {
		final int leaderSlot = slotOrder[this.player.model.position - 1];
		// Grid cells arrive as click indices starting at 8. Subtracting 8 gives the screen cell 0
		// to 8.
		final int targetSlot = slot - 8;

		// The leader's cell sends a request with one fewer argument and changes nothing here.
		if (leaderSlot == targetSlot) {
			GameManager.sendRequest(ServerTarget.embattle, 
					CommandName.embattle, this.player.getUid(), 0, 0);
			return;
		}

		// 查找哪个后台成员拥有此布阵格子索引
		NetData.PlayerItem target = null;
		for (int i = 0; i < this.player.skills.size(); i++)
			if (slotOrder[((NetData.PlayerItem) this.player.skills.get(i)).position - 1] == targetSlot) {
				target = (NetData.PlayerItem) this.player.skills.get(i);
				break;
			}
		// An empty grid cell sends nothing.
		if (target == null)
			return;

		GameManager.sendRequest(ServerTarget.embattle, 
				CommandName.embattle, this.player.getUid(), 0, 1, target.id);

		// The local lists change here only in mode 1. In other modes they stay as they are.
		if (com.e.forms.EmbattleForm.embattleMode == 1) {
			this.player.skills.remove(target);
			this.player.buffs.add(target);
			refreshSlotIcons();
			refreshSlots();
		}
	}

	/**
	 * 按格子索引取成员。
	 *
	 * 索引 {@code i >= 8} 为站位网格格子：按 {@link #slotOrder} 查找主将或后台成员；
	 * 否则返回 {@code this.player.buffs} 中的第 {@code i} 个成员。
	 *
	 * @param i 格子索引。
	 * @return 该索引处的成员；没有时返回 {@code null}。
	 */
	private NetData.PlayerItem getMemberAt(final int i) {
		// Indices below 8 address the list panel and read from this.player.buffs only.
		if (i >= 8) {
			if (slotOrder[this.player.model.position - 1] == i - 8)
				return this.player.model;
			for (int j = 0; j < this.player.skills.size(); j++)
				if (slotOrder[((NetData.PlayerItem) this.player.skills.get(j)).position - 1] == i - 8)
					return (NetData.PlayerItem) this.player.skills.get(j);
		} else if (i < this.player.buffs.size())
			return (NetData.PlayerItem) this.player.buffs.get(i);
		return null;
	}

	/**
	 * 获取网格格子对应的 1 起始站位号。<p>
	 *
	 * 不是网格格子或未找到时返回 0。
	 */
	private static int slotPosition(final int slot) {
		if (slot >= 8) {
			final int target = slot - 8;
			// This is the inverse of slotOrder. Slot 12 (cell 4) gives 1, and slot 8 (cell 0)
			// gives 8.
			for (int i = 0; i < slotOrder.length; i++)
				if (slotOrder[i] == target)
					return i + 1;
			return 0;
		}
		return 0;
	}

	@Override
	public void onAction(final int action, final int index) {
		switch (action) {
		case 57: {// 显示成员tips信息
			if (getMemberAt(index) == null)
				break;
			MenuFactory.instance.saveCurrent();
			final NetData.PlayerItem member = getMemberAt(index);
			final String image = "/img/icon/inn/"
					+ this.resources.getProfessional(member.classId).getStatus() + ".png";
			final String name =  member.name ;
			String content =  "";
			content+= "&0xffffff&";
			final ProfessionInfo profession = this.resources.getProfessional(member.classId);
			content += "职业：" + ProfessionInfo.getProfessionName(profession.getPtype()) + "#";
			content += "等级：" + member.level + "#";
			// Here the item's level, skillId and life fields carry the level, the skill id and
			// the health shown.
			content += "技能：" + this.resources.getSkill(member.skillId).getSkillName() + "#";
			content += "生命：" + member.life + "#";
			GameManager.showAlert((byte) 0, name, 
							image,
							content, new String[0] );
		}
			break;
		}
	}

	@Override
	public void loadItem(final Container form) {
		// The lists come from the embattleAttr reply.
		GameManager.sendRequest(ServerTarget.embattle, CommandName.embattleAttr, this.player.getUid());
		refreshSlotIcons();
		refreshSlots();
	}

	@Override
	public void onRelease(final int action, final int index) {
		switch (action) {
		case 57:
			// Only grid cells react on release. List panel indices below 8 are ignored.
			if (index >= 8)
				releaseGridCell(index);
			break;
		}
	}

	@Override
	public void touchItem(final Container form) {
		if (!(form instanceof SelectorPanel))
			return;
		final SelectorPanel tabs = (SelectorPanel) form;
		if (tabs.selected == null)
			return;
		// 1 means the list panel and 2 means the grid. The cell index comes from actionIndex.
		final int fromMode = classifySlot(tabs.target);
		final int toMode = classifySlot(tabs.selected);
		final int fromIndex = (tabs.target).actionIndex;
		final int toIndex = (tabs.selected).actionIndex;

		final NetData.PlayerItem fromMember = getMemberAt(fromIndex);
		final NetData.PlayerItem toMember = getMemberAt(toIndex);

		// A drop on the cell it started from does nothing.
		if (fromIndex == toIndex && fromMode == toMode)
			return;
		// 空位无法移动
		if (fromMember == null)
			return;

		// The leader is side 0 and every other member is side 1.
		final int fromSide = (fromMember.id == this.player.model.id) ? 0 : 1;

		if (fromMode == 1) {
			// 列表面板 → 站位网格
			if (toMode == 2) {
				// With unlockedCount 3, cell 3 (index 11) gives position 2 and is allowed. Cell 8
				// (index 16) gives position 4 and is refused.
				if (slotPosition(toIndex) > unlockedCount) {
					// 目标格子未开启
					GameManager.getInstance().setOverlayText("站位未开启");
					// Both ends of the drag are cleared on every path that handles the drop.
					tabs.selected = null;
					tabs.target = null;
					return;
				}
				// No request is sent when the target holds the member whose id equals
				// this.player.getUid().
				if (toMember == null || toMember.id != this.player.getUid())
					GameManager
							.sendRequest(ServerTarget.embattle, 
								CommandName.embattle
									, this.player.getUid(), slotPosition(toIndex), fromSide, fromMember.id);
				// Only mode 2 updates locally, and never for the leader. The mover takes the
				// target position, and a displaced member goes back to the embattled
				// list.
				if (com.e.forms.EmbattleForm.embattleMode == 2 && fromSide != 0) {
					this.player.buffs.remove(fromMember);
					fromMember.position = slotPosition(toIndex);
					this.player.skills.add(fromMember);
					if (toMember != null) {
						this.player.skills.remove(toMember);
						this.player.buffs.add(toMember);
					}
					refreshSlotIcons();
					refreshSlots();
				}
			}
		} else {
			// 站位网格 → 列表面板：按释放处理
			if (toMode == 1) {
				// A drag from the grid onto the list panel is handled as a release of the source
				// cell.
				releaseGridCell(fromIndex);
				tabs.selected = null;
				tabs.target = null;
				return;
			}
			// 站位网格内换位
			if (slotPosition(toIndex) > unlockedCount) {
				// 目标格子未开启
				GameManager.getInstance().setOverlayText("站位未开启");
				tabs.selected = null;
				tabs.target = null;
				return;
			}
			
			if (MenuManager.instance.getMainPanel() != null) {
				GameManager.sendRequest(ServerTarget.embattle, 
						CommandName.embattle, this.player.getUid(),
						slotPosition(toIndex), fromSide, fromMember.id);
				// The two members swap positions. When the target cell is empty, only the mover
				// changes.
				if (toMember != null)
					toMember.position = slotPosition(fromIndex);
				fromMember.position = slotPosition(toIndex);
				refreshSlotIcons();
				refreshSlots();
			}
			 
		}

		tabs.selected = null;
		tabs.target = null;
	}
}
