/*
 * Shows the partners the player can invite and sends the invite request. loadTable fills a static
 * table of partner rows from a stream, and loadItem merges those rows into the ProfessionInfo
 * entries for the groups that match the player's score, laying them out three per page. Action 120
 * sends a back request when the partner's type has a row in the table and a buy request otherwise,
 * then marks that partner's label as invited. Before loadTable runs, partnerCount is 0, so every
 * table lookup finds nothing.
 */
package com.game.forms;

import com.app.util.ImageCache;
import com.core.engine.MenuPanel;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.BuffInfo;
import com.weltazo.ProfessionInfo;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import app.render.BitmapImage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PartnerForm extends MenuPanel {
	private ArrayList groups;
	private ArrayList partners;
	private Carousel partnerPanel;
	/**
	 * Each Label found while filling cells is added in cell order, and onAction reads it by
	 * partner index, so the two line up while each cell holds one Label.
	 */
	private ArrayList inviteButtons;
	/**
	 * Row count of the parallel arrays below: row i holds one partner, linked to a ProfessionInfo
	 * through typeIds[i] matching its key.
	 */
	private static int partnerCount;
	private static int[] partnerIds;
	private static int[] levels;
	private static int[] typeIds;
	private static int[] stances;
	private static int[] forces;
	private static int[] stunts;
	private static int[] spells;
	private static int[] lives;
	private static int partnerLimit;

	@Override
	public final void onAction(int action, int slot) {
		switch(action) {
		case 120: {
			// Page 1, slot 2 gives partner index 5.
			int index = this.partnerPanel.getCurrentPage() * 3 + slot;
			ProfessionInfo partner = (ProfessionInfo)this.partners.get(index);
			int found = 0;

			// -1 when the partner type is not in the owned table
			while(true) {
				if(found >= partnerCount) {
					found = -1;
					break;
				}

				if(typeIds[found] == partner.getKey()) {
					break;
				}

				++found;
			}

			// A matching row sends back that row's partner id; with no match, the buy request
			// carries the type key.
			if(found != -1) {
				GameManager.sendRequest(ServerTarget.partner, CommandName.back, Integer.valueOf(this.player.getUid()), Integer.valueOf(partnerIds[found]));
			} else {
				GameManager.sendRequest(ServerTarget.buySell, CommandName.buy, Integer.valueOf(this.player.getUid()), Integer.valueOf(91636942), Integer.valueOf(2), Integer.valueOf(partner.getKey()));
				partner.getKey();
			}

			((Label)this.inviteButtons.get(index)).enabled = false;
			((Label)this.inviteButtons.get(index)).text = "已邀请";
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
		SelectorPanel panel = (SelectorPanel)container;
		GameManager.sendRequest(ServerTarget.partner, CommandName.partnersList, Integer.valueOf(this.player.getUid()));
		// The groups are chosen from the player's score.
		this.groups = this.resources.getHotelsForLevel(this.player.score);
		ArrayList list = new ArrayList();

		for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
			BuffInfo group = (BuffInfo)this.groups.get(groupIndex);
			int[] types = group.getTypes();
			int[] needs = group.getLevels();
			// The group id is the reputation level shown after "声望等级L".
			int level = group.getId();

			for(int typeIndex = 0; typeIndex < types.length; ++typeIndex) {
				ProfessionInfo partner = this.resources.getProfessional(types[typeIndex]);
				partner.setPLevel(level);
				// types and needs run in parallel, so needs[typeIndex] is the score required for
				// that type.
				partner.setPNeed(needs[typeIndex]);
				// A matching table row overwrites level, stance, force, stunt, spell and life;
				// with no match, the values are left as they were.
				applyPartnerData(partner);
				list.add(partner);
			}
		}

		this.partners = list;
		int size = this.partners.size();
		this.partnerPanel = (Carousel)panel.findById(1);
		this.partnerPanel.layoutItems(size, 3);
		// Rebuilt on each load so the labels match the newly filled cells.
		this.inviteButtons = new ArrayList();

		for(int index = 0; index < size; ++index) {
			this.fillPartnerCell((Cell)this.partnerPanel.cells[index / 3][0].getChildren().get(index % 3), index);
		}

		((ScrollTextBox)panel.findById(8)).setText("" + this.player.score);
	}

	public static void loadTable(DataInputStream stream) {
		try {
			// Layout: a count, then eight ints per row (id, level, type, stance, force, stunt,
			// spell, life), then the limit. An IOException is printed; rows not yet read keep 0.
			partnerCount = stream.readInt();
			partnerIds = new int[partnerCount];
			levels = new int[partnerCount];
			typeIds = new int[partnerCount];
			stances = new int[partnerCount];
			forces = new int[partnerCount];
			stunts = new int[partnerCount];
			spells = new int[partnerCount];
			lives = new int[partnerCount];

			for(int i = 0; i < partnerCount; ++i) {
				partnerIds[i] = stream.readInt();
				levels[i] = stream.readInt();
				typeIds[i] = stream.readInt();
				stances[i] = stream.readInt();
				forces[i] = stream.readInt();
				stunts[i] = stream.readInt();
				spells[i] = stream.readInt();
				lives[i] = stream.readInt();
			}

			partnerLimit = stream.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void fillPartnerCell(Cell cell, int index) {
		ArrayList children = cell.getChildren();
		ProfessionInfo partner = (ProfessionInfo)this.partners.get(index);
		int textIndex = 0;

		for(int i = 0; i < children.size(); ++i) {
			Component child = (Component)children.get(i);
			if(child instanceof ScrollTextBox) {
				if(textIndex == 0) {
					((ScrollTextBox)child).setWrappedText("&0xAEFEFC&" + partner.getProfessionName() + "#&0xFF8000&声望等级L" + partner.getPLevel());
				} else if(textIndex == 1) {
					ScrollTextBox box = (ScrollTextBox)child;
					String text = "&0xffffff&";
					text = text + "伙伴等级：" + partner.getLevel() + "级#";
					text = text + "职业：" + ProfessionInfo.getProfessionName(partner.getPtype()) + "#";
					text = text + "绝招：" + partner.getSkillName() + "#";
					text = text + "生命：" + partner.getLife() + "#";
					text = text + "武力：" + partner.getForceStr() + "#";
					text = text + "法术：" + partner.getSpell() + "#";
					text = text + "绝技：" + partner.getStunt() + "#";
					text = text + "&0xffff00&#邀请条件：#";
					text = text + "&0xffffff&";
					text = text + "声望要求：";
					// The required score turns red when the player's score is below it.
					if(this.player.score < partner.getPNeed()) {
						text = text + "&0xFF0000&";
					} else {
						text = text + "&0xffffff&";
					}

					text = text + partner.getPNeed() + "#";
					box.setWrappedText(text);
				} else if(textIndex == 2) {
					String path = "/img/icon/inn/" + partner.getStatus() + ".png";
					BitmapImage icon = ImageCache.getInstance().getImage(path);
					((ScrollTextBox)child).setIcon(icon);
				}

				++textIndex;
			} else if(child instanceof Label) {
				this.inviteButtons.add((Label)child);
				// The score is checked first, so a partner with too little score shows "声望不足" even
				// when already invited.
				if(this.player.score < partner.getPNeed()) {
					child.enabled = false;
					((Label)child).text = "声望不足";
				} else if(hasInviteFlag(partner)) {
					child.enabled = false;
					((Label)child).text = "已邀请";
				}
			}
		}

	}

	// true when the partner type is in the table with a stance other than -1
	private static boolean hasInviteFlag(ProfessionInfo partner) {
		boolean invited = false;
		int i = 0;

		// Only the first row with a matching type is checked, because of the break after it.
		while(i < partnerCount) {
			if(typeIds[i] != partner.getKey()) {
				++i;
				continue;
			}

			if(stances[i] != -1) {
				invited = true;
			}
			break;
		}

		return invited;
	}

	private static void applyPartnerData(ProfessionInfo partner) {
		// When several rows share a type, the last one wins, since the loop does not stop at a
		// match.
		for(int i = 0; i < partnerCount; ++i) {
			if(typeIds[i] == partner.getKey()) {
				partner.setLevel(levels[i]);
				partner.setStance(stances[i]);
				partner.setForceStr(forces[i]);
				partner.setStunt(stunts[i]);
				partner.setSpell(spells[i]);
				partner.setLife(lives[i]);
			}
		}

	}
}
