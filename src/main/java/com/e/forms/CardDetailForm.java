/*
 * Fills a card detail panel from a selected card or, when none is selected, from a profession id
 * alone. The profession's name and skill form a shared header. With a card, the icon, level,
 * experience and life come from the card; without one, level 1, experience 0 and the profession's
 * base life are shown. Force, stunt and spell always come from the profession. Afterwards the
 * three SceneState selection fields are cleared, so the next open starts with nothing selected.
 */
package com.e.forms;

import com.solromex.CardView;
import com.core.engine.MenuPanel;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.weltazo.ProfessionInfo;
import com.soltezo.SceneState;
import app.render.BitmapImage;

public final class CardDetailForm extends MenuPanel {
	@Override
	public final void onAction(int action, int index) {
	}

	@Override
	public final void loadItem(Container container) {
		Panel panel = (Panel) container;
		ScrollTextBox portraitView = (ScrollTextBox) panel.findById(3);
		ScrollTextBox levelView = (ScrollTextBox) panel.findById(1);
		ScrollTextBox statsView = (ScrollTextBox) panel.findById(4);
		// Without a selected card, hoveredSlot is taken as the profession id itself. LuckyBuyForm
		// stores a drawn profession id there before closing its container.
		int professionId = SceneState.hoveredSlot;
		if (SceneState.currentCard != null) {
			professionId = SceneState.currentCard.professionId;
		}
		ProfessionInfo profession = resources.getProfessional(professionId);
		// Each entry ends with '#', the same separator the other forms put between lines of text.
		String header = new StringBuilder(String.valueOf("")).append("职业：")
				.append(profession.getProfessionName()).append("#").toString();
		header = new StringBuilder(String.valueOf(header)).append("技能：")
				.append(profession.getSkillName()).append("#").toString();
		BitmapImage icon;
		String levelText;
		String statsText;
		if (SceneState.currentCard != null) {
			CardView card = SceneState.currentCard;
			icon = CardView.createCardIcon(professionId, card.level);
			String levelLine = new StringBuilder(String.valueOf(header)).append("级别：")
					.append(card.level).append("#").toString();
			// For example, level 3 with 40 of 100 experience appends "级别：3#经验：40/100", with no '#'
			// after the experience.
			levelText = new StringBuilder(String.valueOf(levelLine)).append("经验：")
					.append(card.exp).append("/").append(card.maxExp).toString();
			statsText = new StringBuilder(String.valueOf("")).append("生命：")
					.append(card.life).append("#").toString();
		} else {
			// no selected card: show the profession at level 1
			icon = CardView.createCardIcon(professionId, 1);
			// The fallback shows fixed level 1 and experience 0, with no maximum experience.
			String levelLine = new StringBuilder(String.valueOf(header)).append("级别：1#").toString();
			levelText = new StringBuilder(String.valueOf(levelLine)).append("经验：0").toString();
			statsText = new StringBuilder(String.valueOf("")).append("生命：")
					.append(profession.getLife()).append("#").toString();
		}
		statsText = new StringBuilder(String.valueOf(statsText)).append("武力：")
				.append(profession.getForceStr()).append("#").toString();
		statsText = new StringBuilder(String.valueOf(statsText)).append("绝技：")
				.append(profession.getStunt()).append("#").toString();
		statsText = new StringBuilder(String.valueOf(statsText)).append("法术：")
				.append(profession.getSpell()).append("#").toString();
		portraitView.setIcon(icon);
		levelView.setInsetText(levelText);
		statsView.setInsetText(statsText);
		// All three are reset to their empty values (-1 and null) so a stale selection never
		// reaches the next panel.
		SceneState.selectedSlot = -1;
		SceneState.currentCard = null;
		SceneState.hoveredSlot = -1;
	}

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void touchItem(Container container) {
	}
}
