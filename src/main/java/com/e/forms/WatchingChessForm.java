/*
 * Sublimation form for the selected card, built on SessionState, which supplies roles,
 * watchingChessNum and dataReady. prepareForm records the selected slot, fills the texts, asks for
 * info and, when dataReady is set, finds the card's role through updateOwnSlot. refreshView
 * refuses slot -1, slot 0 and slots past the end of cardList with a notice. Otherwise it requests
 * info and, if roles exist, uses remain and the role's level is below the player's, sends the
 * action and its receive request. It then resets its flags and reloads showing the card's level
 * and experience.
 */
package com.e.forms;

import com.solromex.CardView;
import com.core.engine.MainMenu;
import com.game.ui.Container;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneState;
import com.app.util.ImageCache;

public final class WatchingChessForm extends  SessionState {
    
    private int chessPending;
    private int lastCardIndex;
    private int ownSlot;

    /**
     * Picks the last role whose id equals the selected card's personId. With no match, ownSlot keeps
     * its previous value. selectedSlot must be a valid cardList index.
     */
    private void updateOwnSlot() {
        if (this.roles != null) {	
            for (int i = 0; i < this.roles.length; i++) {
                System.out.println(" rInfo[i].Id = " + this.roles[i].roleId);
                if (this.roles[i].roleId == ((CardView) SceneState.cardList.get(SceneState.selectedSlot)).personId) {
                    ownSlot = i;
                }
            }
        }
    }

    @Override
    public final void prepareForm() {
        super.frameImage = ImageCache.getInstance().getImage("/menu/img/shzxz.png");
        this.lastCardIndex = SceneState.selectedSlot;
        super.portraitImage = ImageCache.getInstance().getImage("/menu/img/sht.png");
        super.titleText = "升华";
        super.descText = "&0x00ff00&升华之穴隐藏着吉罗布大陆的秘密，点击历练，获得经验";
        super.slotIndex = 1; 
        // Cleared before the info request, so the check below does not act on a value left from an
        // earlier load.
        this.dataReady = false;
        GameManager.sendRequest(ServerTarget.watchingChess, CommandName.watchingChessInfo, new Object[]{Integer.valueOf(player.getUid())});
        super.statusText = "剩余次数：" + watchingChessNum + "/10";
        if (this.dataReady) {
            updateOwnSlot();
        }
    }

    @Override
    public final void refreshView() {
        if (SceneState.selectedSlot == -1) {
            GameManager.getInstance().setOverlayText("请选择需要进行历练的卡牌");
        } else if (SceneState.selectedSlot == 0) {
            GameManager.getInstance().setOverlayText("主角不能进行历练");
        } else if (SceneState.cardList.size() <= SceneState.selectedSlot) {
            GameManager.getInstance().setOverlayText("请选择需要进行历练的卡牌");            
        } else {
            GameManager.sendRequest(ServerTarget.watchingChess, CommandName.watchingChessInfo, new Object[]{Integer.valueOf(player.getUid())});
            // ownSlot is used as last set by updateOwnSlot, and only prepareForm calls that
            // method.
            if (this.roles.length > 0) {
                if (watchingChessNum > 0) {
                    // The role's level must be strictly below the player's, e.g. role level 30
                    // with player level 30 is refused.
                    if (this.roles[ownSlot].level < player.level) {
                        this.dataReady = false;
                        GameManager.sendRequest(ServerTarget.watchingChess, CommandName.watchingChess, new Object[]{Integer.valueOf(player.getUid()), Integer.valueOf(this.roles[ownSlot].roleId), Integer.valueOf(0)});
                        this.chessPending = 1;
                        GameManager.sendRequest(ServerTarget.watchingChess, CommandName.receiveWatchingChess, new Object[]{Integer.valueOf(player.getUid())});
                        MainMenu.syncRoleInfo();
                    } else {
                        GameManager.getInstance().setOverlayText("卡牌等级不能超过主角!");
                    }
                } else {                  
                    GameManager.getInstance().setOverlayText("今天已不能进行历练!");
                }
            } else {
                GameManager.getInstance().setOverlayText("请抽卡使用本功能!");
            }
            // Both flags are reset after every attempt, whether or not the action request was
            // sent.
            this.dataReady = false;
            this.chessPending = 0;
            if (SceneState.cardList.size() > SceneState.selectedSlot) {
                CardView entry = (CardView) SceneState.cardList.get(SceneState.selectedSlot);
                // Shows e.g. 等级：5   经验：120/300 from the card's level, exp and maxExp.
                super.extraText = "等级：" + entry.level + "   经验：" + entry.exp + "/" + entry.maxExp;
                if (manager.getMainPanel() != null) {
                    loadItem(manager.getMainPanel());
                }
            }
        }
    }

    @Override
    public final void fillForm(final Container container) {
        // Marks the card selected only when no menu is open, the same guard that
        // AbstractCardForm.touchItem uses.
        if (!SceneState.menuOpen) {
            SceneState.cardSelected = true;
        }
        // lastCardIndex is set only in prepareForm, so once the selection differs, every fillForm
        // call reloads until prepareForm runs again.
        if (this.lastCardIndex != SceneState.selectedSlot && SceneState.cardList.size() > SceneState.selectedSlot) {
            CardView entry = (CardView) SceneState.cardList.get(SceneState.selectedSlot);
            super.extraText = "等级：" + entry.level + "   经验：" + entry.exp + "/" + entry.maxExp;
            if (manager.getMainPanel() != null) {
                loadItem(container);
            }
        }
    }
}
