/*
 * Shows the meridian and acupoint panel. Server replies fill the static state through
 * readMeridiansType and readMeridiansState, and fillMeridiansForm draws one carousel page per
 * meridian with eight acupoints each, marking each acupoint as opened, current or locked against
 * acupunctureId. Action 95 accepts a tap only on the next acupoint to open, stores its 1-based id
 * in selectedId and passes layer -53, which loadItem fills with that acupoint's name, attributes,
 * cost and chance. Action 94 sends selectedId and redraws the panel saved in meridiansForm, so a
 * -54 load must come first.
 */
package com.game.forms;

import android.util.Log;

import app.render.BitmapImage;
import com.core.engine.MenuPanel;
import com.core.engine.MenuFactory;
import com.raltaria.AnimationCache;
import com.app.util.ImageCache;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Container;
import com.game.ui.Panel;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.weltazo.NpcInfo;
import com.weltazo.ServerInfo;
import com.zenvevan.GameManager;
import com.net.NetReader;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

import java.io.DataInputStream;

public final class MeridiansForm extends MenuPanel {

	private static NpcInfo panelInfo;
	private static ServerInfo currentAcupoint;
	// carousel value for meridiansList
	private static Carousel panelList;
    private static Cell panelRow;
	private static PackageForm childHandler;

	private static SelectorPanel meridiansForm;

	/**
	 * 1-based acupoint id picked through action 95, sent by action 94 and read by the -53 detail
	 * layer.
	 */
	private static int selectedId = 0;

	/**
	 * Decoded from server replies: acupunctureId drives the layout count and the state shown for
	 * each cell, and the next ids gate action 95.
	 */
	private static int meridiansType = 1;
	private static int meridiansId = 1;
	private static int acupunctureId = 1;
	private static int nextMeridiansId = -1;
	private static int nextAcupunctureId = -1;
	private static int meridiansLevel = 0;

	private void fillMeridiansForm(final SelectorPanel form) {
		Log.w("OG", "in setMeridiansForm");
		GameManager.sendRequest(ServerTarget.meridians, CommandName.meridians, this.player.getUid());
		final Button animPanel = (Button) form.findById(31);
		animPanel.setOverlay(AnimationCache.getInstance().getAnimation(this.player.cardId + "", new int[0]), 12);
		// Kept so that action 94 can redraw this same panel after sending its request.
		meridiansForm = form;
		((ScrollTextBox) form.findById(29)).setText(meridiansLevel + "");

		panelList = (Carousel) form.findById(2);
		// When acupunctureId is a multiple of 8 and acupoint acupunctureId+1 exists, one more
		// entry is laid out; for example, 16 with acupoint 17 defined gives 17 instead of 16.
		if (acupunctureId % 8 == 0) {
			if (this.resources.getAcupuncture(acupunctureId + 1) != null)
				panelList.layoutPages(acupunctureId + 1, 8);
			else panelList.layoutPages(acupunctureId, 8);
		} else
			panelList.layoutPages(acupunctureId, 8);
		final BitmapImage kqIcon = ImageCache.getInstance().getImage("/menu/img/JMKQ.png");
		final BitmapImage gbIcon = ImageCache.getInstance().getImage("/menu/img/JMGB.png");
		final BitmapImage djIcon = ImageCache.getInstance().getImage("/menu/img/JMDJ.png");
		
		// For acupoint column im, these hold the ids of its icon button, its name label, and the
		// two labels that take the text before and after the '#' in its description.
		final int  iconBottomName[] = new int[]{4,7,10,13,16,19,22,25};
		final int  iconBottomDesc[] = new int[]{5,8,11,14,17,20,23,26};
		final int  labelBottoms[] = new int[]{40,41,42,43,45,47,49,51};
		final int  labelTeens[] = new int[]{39,36,37,38,44,46,48,50};
		for (int ia = 0; ia < panelList.cells.length; ++ia) {
			panelRow = panelList.cells[ia][0];
			Log.w("OG", "Panel " + ia);
			panelInfo = this.resources.getMeridians(ia + 1);
			((ScrollTextBox) panelRow.findById(30)).setIcon(ImageCache.getInstance().getImage("/img/icon/meridians/" + (ia + 1) + ".png"));
			System.out.println("ItemMeridiansForm.setMeridiansForm()"+panelRow.getChildren().get(ia));
			for (int im = 0; im <iconBottomName.length; ++im) {
				currentAcupoint = this.resources.getAcupuncture(ia * 8 + im + 1);
				String intro = "" ;
				BitmapImage meridiansImage = null;
				int color=0;// 文字颜色（RGB）

				// The zero-based index ia*8+im is compared while the fetched acupoint has id
				// ia*8+im+1. With acupunctureId 10, page 1 column 2 (acupoint 11) is current and
				// red, earlier cells are yellow with the opened icon, and later ones get the
				// locked icon and blank text.
				if (ia * 8 + im == acupunctureId) {
					intro= currentAcupoint.getDesc();
					meridiansImage = djIcon;
					color=0xff0000;
				} else if (ia * 8 + im > acupunctureId) {
					intro =  " # " ;
					meridiansImage = gbIcon;
					color=0;

				} else{
					intro =  currentAcupoint.getDesc();
					meridiansImage = kqIcon;
					color=0xffff00;

				}

				((Button) panelRow.findById(iconBottomName[im])).setIcon(meridiansImage);
				final ScrollTextBox meridiansNumLabel = (ScrollTextBox) panelRow.findById(iconBottomDesc[im]);
				meridiansNumLabel.setTextColor(color);
				meridiansNumLabel.setText(currentAcupoint.getAcupointName());

				// The description needs a '#', otherwise introParts has no second element for the
				// read below; the locked placeholder " # " yields two blank parts.
				final String introParts []=intro.split("#");
				final ScrollTextBox meridiansNameLabel = (ScrollTextBox) panelRow.findById(labelTeens[im]);
				meridiansNameLabel.setTextColor(color);
				meridiansNameLabel.setText(introParts[0]);

				final ScrollTextBox meridiansIntroLabel = (ScrollTextBox) panelRow.findById(labelBottoms[im]);
				meridiansIntroLabel.setTextColor(color);
				meridiansIntroLabel.setText(introParts[1]);

			}
		}
		panelList.setCurrentPage(panelList.cells.length - 1);
	}

	public static void readMeridiansType(final DataInputStream dis) {
		meridiansType = NetReader.readInt(dis);
	}
	
	//更新当前穴道值
	public static void readMeridiansState(final DataInputStream dis) {
		// Five ints are read in this fixed order, which must match the reply: meridian, acupoint,
		// next meridian, next acupoint, level.
		meridiansId = NetReader.readInt(dis);
		System.out.println("meridiansId="+meridiansId);
		acupunctureId = NetReader.readInt(dis);
		System.out.println("acupunctureId="+acupunctureId);
		nextMeridiansId = NetReader.readInt(dis);
		System.out.println("nextMeridiansId="+nextMeridiansId);
		nextAcupunctureId = NetReader.readInt(dis);
		System.out.println("nextAcupunctureId="+nextAcupunctureId);
		meridiansLevel = NetReader.readInt(dis);
	}

	@Override
	public void onAction(final int action, final int index) {
		switch (action) {
            case 94:
                {
				
				// meridiansForm must already be set by a -54 load, or the redraw below has no
				// panel.
				GameManager.sendRequest(ServerTarget.meridians, CommandName.acupuncturePoint, this.player.getUid(), selectedId);
				System.out.println("acupunctureType="+meridiansType);
				
				fillMeridiansForm(meridiansForm);
			}

		break;
          case 95: {
        // 只能选择下一个待打通的穴位
        if(panelList.getCurrentPage()==nextMeridiansId-1&index==nextAcupunctureId-panelList.getCurrentPage()*8-1){
		
		// The check above allows only page nextMeridiansId-1 and index nextAcupunctureId-page*8-1,
		// so with 2 and 11 only page 1 index 2 passes, giving selectedId 1*8+2+1 = 11.
		selectedId = (panelList.getCurrentPage()) * 8 + index + 1;
		MenuFactory.instance.saveCurrent();
		GameManager.getInstance().engine.closeContainer(-53);
		break;}
        }
		}
		// Every action, handled above or not, is also forwarded to childHandler when one is set.
		if (childHandler != null)
			childHandler.onAction(action, index);
	}

	@Override
	public void loadItem(final Container form) {
		switch (form.layer) {
		case -53: {
			final Panel detailPanel = (Panel) form;
			
			// Reads the id stored by action 95; the '#' separators are removed for the single
			// attribute line.
			currentAcupoint = this.resources.getAcupuncture(selectedId);
			
			int dtjmId=selectedId;
			
			System.out.println("aRes="+currentAcupoint);
			System.out.println("dtjmId="+dtjmId);
			
			ScrollTextBox lab = (ScrollTextBox) detailPanel.findById(2);	
			System.out.println("lab="+lab);
			System.out.println("form="+detailPanel);
			lab.setText("穴位名称:" + currentAcupoint.getAcupointName());
			((ScrollTextBox) detailPanel.findById(6)).setText("穴位属性:" + currentAcupoint.getDesc().replace("#", ""));
			((ScrollTextBox) detailPanel.findById(7)).setText("消耗灵气:" + currentAcupoint.getCost());
			((ScrollTextBox) detailPanel.findById(8)).setText("打通几率:" + currentAcupoint.getChance());
			break;
		}
		
        case -54: 
			fillMeridiansForm((SelectorPanel) form);
		break;
		}
		Log.w("OG", "in setFormValue");
	}

	@Override
	public void onRelease(final int action, final int index) {
		if (childHandler != null)
			childHandler.onRelease(action, index);
	}

	@Override
	public void touchItem(final Container form) {
		if (childHandler != null)
			childHandler.touchItem(form);
	}
}
