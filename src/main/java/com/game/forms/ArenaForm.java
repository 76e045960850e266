/*
 * Runs the arena screen. loadItem sends an athleticsInfo request, takes the arena record from the
 * session and fills the name, rank, reward, balance and try-count labels, the ranked opponent list
 * and the cooldown display. touchItem lowers the cooldown by one at most once per second and
 * redraws it. Actions 89 and 90 put a challenge or cooldown-clearing question into TradePanel with
 * mode 2 or 3 and close to container -9; startChallenge and clearCooldown then send the matching
 * requests and apply their results. startChallenge depends on the opponent chosen by action 89.
 */
package com.game.forms;

import com.galvilin.BattleManager;
import com.card.GameMIDlet;
import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Cell;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.net.NetData.EntryResult;
import com.net.NetData.Hero;
import com.net.NetData.Record;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.MapScene;
import com.soltezo.SceneManager;
import com.app.util.AppUtils;
import com.app.util.ImageCache;

import java.util.ArrayList;

/**
 * Arena screen. arenaData is taken from GameSession.getArenaInfo(), which the athleticsInfo request at
 * load fills. Its cooldown field holds the remaining cooldown, counted down by one each second in
 * touchItem.
 */
public final class ArenaForm extends MenuPanel {
    /**
     * Set by action 89 from the tapped row; startChallenge reads its id, so action 89 must come
     * first.
     */
    private Record selectedOpponent;
    /**
     * Arena record from the session. It stays null until loadItem finds one, and touchItem does
     * nothing while it is null.
     */
    private Hero arenaData;
    /**
     * Time of the last cooldown tick, reset at load so the countdown starts from the moment the
     * screen opens.
     */
    private long lastTickTime;

    /**
     * Fills one button per ranked opponent: rank, name and level. The column must have at
     * least opponents.count children.
     */
    private void fillRankList(Cell column) {
        ArrayList items = column.getChildren();
        Hero stats = this.session.getArenaInfo();
        for (int i = 0; i < stats.opponents.count; ++i) {
            Record opponent = stats.opponents.getItem(i);
            String row = "        排名"+opponent.rank+" "+opponent.name+" "+opponent.level+"级";
            Button button = (Button)items.get(i);
            button.centerVertically();
            button.resetColor();
            button.setText(row);
        }
    }

    /**
     * Any non-zero cooldown shows the cooldown word, the formatted time and layer 21. Zero clears
     * both texts and hides the layer.
     */
    private void refreshCooldown(Container panel) {
        Label cdLayer = (Label)panel.findById(21);
        if (this.arenaData.cooldown != 0L) {
            ((ScrollTextBox)panel.findById(12)).setText("冷却");
            ((ScrollTextBox)panel.findById(13)).setText(AppUtils.formatDuration(this.arenaData.cooldown));
            cdLayer.show();
        } else {
            ((ScrollTextBox)panel.findById(12)).setText("");
            ((ScrollTextBox)panel.findById(13)).setText("");
            cdLayer.hide();
        }
    }

    /**
     * The local cooldown is cleared only when getClearCooldownResult() reports 0. The price clearCost,
     * the figure shown by action 90, is then deducted from arenaData.power. That value is shown in
     * field 19, which loadItem fills with gold.
     */
    public final void clearCooldown() {
        GameManager.sendRequest(ServerTarget.athletics, CommandName.challengeCleanCd, Integer.valueOf(this.player.getUid()));
        if (this.session.getClearCooldownResult() == 0) {
            this.arenaData.cooldown = 0L;
            this.refreshCooldown(MenuManager.instance.getMainPanel());
            this.arenaData.power -= this.arenaData.clearCost;
            ((ScrollTextBox)MenuManager.instance.getMainPanel().findById(19)).setText(Integer.valueOf(this.arenaData.power));
        }
    }

    /**
     * Sends the challenge and reads the reply from the session. Only result 0 builds a battle: it
     * uses the reply's rounds and both sides and the arena background, stores the reply's flag in
     * the static BattleManager.won, hands the battle to the current map scene and resets the
     * menus. Any other result, or no reply, changes nothing.
     */
    public final void startChallenge() {
        GameManager.sendRequest(ServerTarget.athletics, CommandName.challenge, Integer.valueOf(this.player.getUid()), Integer.valueOf(this.selectedOpponent.id));
        EntryResult challengeData = this.session.getChallengeResult();
        if ((challengeData != null) && (challengeData.result == 0)) {
            MapScene mapScene = SceneManager.getInstance().getScene();
            BattleManager battleManager = new BattleManager(challengeData.rounds, challengeData.primary, challengeData.secondary);
            battleManager.setBackground(ImageCache.getInstance().getImage("/img/sence/city/are.png"));
            battleManager.setState((byte) 1);

            BattleManager.won = challengeData.flag;
            mapScene.setBattle(battleManager);
            mapScene.setState((byte) 1);
            MenuManager.instance.reset();
        }
    }

    @Override
    public final void onAction(int actionId, int value) {
        switch (actionId) {
            case 33:
                MenuFactory.instance.saveCurrent();
                // Requests the hero list for the current server with the fixed arguments 1 and 50,
                // then closes to container -58.
                GameManager.sendRequest(ServerTarget.athletics, CommandName.getHeroLit, Integer.valueOf(GameMIDlet.serverId), Integer.valueOf(1), Integer.valueOf(50));
                MenuManager.instance.closeContainer(-58);
                return;
            case 89:
                // An index past the opponent count is ignored, so empty rows do nothing.
                if (value < this.session.getArenaInfo().opponents.count) {
                    this.selectedOpponent = this.session.getArenaInfo().opponents.getItem(value);
                    TradePanel.setText(new StringBuilder("确认要挑战").append(this.session.getArenaInfo().opponents.getItem(value).name).append("？").toString());
                    TradePanel.setMode(2);
                    MenuFactory.instance.saveCurrent();
                    MenuManager.instance.closeContainer(-9);
                }
                return;
            case 90:
                // The question quotes clearCost, the same amount clearCooldown deducts from power.
                TradePanel.setText(new StringBuilder("是否要花费").append(this.session.getArenaInfo().clearCost).append("元宝清除CD？").toString());
                TradePanel.setMode(3);
                MenuFactory.instance.saveCurrent();
                MenuManager.instance.closeContainer(-9);
                return;
        }

    }

    @Override
    public final void onRelease(int area, int position) {
    }

    @Override
    public final void loadItem(Container container) {
        SelectorPanel panel = (SelectorPanel) container;
        GameManager.sendRequest(ServerTarget.athletics, CommandName.athleticsInfo, Integer.valueOf(this.player.getUid()));
        this.arenaData = this.session.getArenaInfo();
        // With no arena record yet, none of the labels are touched.
        if (this.arenaData != null) {
            ((ScrollTextBox)panel.findById(4)).setText(this.player.name);
            ((ScrollTextBox)panel.findById(6)).setText(new StringBuilder("排名：").append(this.arenaData.rank).toString());
            ((ScrollTextBox)panel.findById(8)).setText(new StringBuilder("声望：").append(this.arenaData.prestige).toString());
            ScrollTextBox rankLabel=((ScrollTextBox)panel.findById(28));
            System.out.println(new StringBuilder("ArenaForm.setArenaForm()") .append(rankLabel).toString());
            rankLabel.setText(new StringBuilder("连胜：").append(this.arenaData.maxHp).toString());
            ((ScrollTextBox)panel.findById(10)).setText(new StringBuilder("铜钱+").append(this.arenaData.exp).toString());
            ((ScrollTextBox)panel.findById(17)).setText(this.player.getCoinsText());
            ((ScrollTextBox)panel.findById(19)).setText(this.player.getPowerText());
            ((ScrollTextBox)panel.findById(29)).setText(new StringBuilder("战斗次数：").append(this.arenaData.triesUsed).append("/").append(this.arenaData.maxTries).toString());
            this.lastTickTime = System.currentTimeMillis();
            this.fillRankList((Cell) panel.findById(11));
            this.refreshCooldown(panel);
        }
    }

    @Override
    public final void touchItem(Container container) {
        try {
            // Count the cooldown down once per second
            if ((System.currentTimeMillis() - this.lastTickTime >= 1000L) && (this.arenaData != null)) {
                if (this.arenaData.cooldown > 0L) {
                    this.arenaData.cooldown -= 1L;
                }
                // Resets to the current time instead of adding 1000 ms. With calls 1300 ms apart,
                // each call still subtracts only 1, so the displayed countdown falls behind real
                // time.
                this.lastTickTime = System.currentTimeMillis();
                this.refreshCooldown(container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
