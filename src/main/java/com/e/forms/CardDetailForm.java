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
		int professionId = SceneState.hoveredSlot;
		if (SceneState.selectedCard != null) {
			professionId = SceneState.selectedCard.professionId;
		}
		ProfessionInfo profession = Catalog.getProfession(professionId);
		String header = new StringBuilder(String.valueOf("")).append("职业：")
				.append(profession.getName()).append("#").toString();
		header = new StringBuilder(String.valueOf(header)).append("技能：")
				.append(profession.getSkills()).append("#").toString();
		BitmapImage icon;
		String levelText;
		String statsText;
		if (SceneState.selectedCard != null) {
			CardView card = SceneState.selectedCard;
			icon = CardView.createCardIcon(professionId, card.level);
			String levelLine = new StringBuilder(String.valueOf(header)).append("级别：")
					.append(card.level).append("#").toString();
			levelText = new StringBuilder(String.valueOf(levelLine)).append("经验：")
					.append(card.experience).append("/").append(card.nextExperience).toString();
			statsText = new StringBuilder(String.valueOf("")).append("生命：")
					.append(card.life).append("#").toString();
		} else {
			// no selected card: show the profession at level 1
			icon = CardView.createCardIcon(professionId, 1);
			String levelLine = new StringBuilder(String.valueOf(header)).append("级别：1#").toString();
			levelText = new StringBuilder(String.valueOf(levelLine)).append("经验：0").toString();
			statsText = new StringBuilder(String.valueOf("")).append("生命：")
					.append(profession.getLife()).append("#").toString();
		}
		statsText = new StringBuilder(String.valueOf(statsText)).append("武力：")
				.append(profession.getForce()).append("#").toString();
		statsText = new StringBuilder(String.valueOf(statsText)).append("绝技：")
				.append(profession.getSpecialSkill()).append("#").toString();
		statsText = new StringBuilder(String.valueOf(statsText)).append("法术：")
				.append(profession.getMagic()).append("#").toString();
		portraitView.setIcon(icon);
		levelView.setInsetText(levelText);
		statsView.setInsetText(statsText);
		SceneState.selectedIndex = -1;
		SceneState.selectedCard = null;
		SceneState.hoveredSlot = -1;
	}

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void touchItem(Container container) {
	}
}
