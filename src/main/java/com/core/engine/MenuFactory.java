/*
 * Creates the behavior object for each loaded menu container and routes actions to it. MenuManager
 * calls createBehavior with a container and a slot; the container's layer value selects a
 * MenuPanel subclass, which receives the manager and player, loads the container and becomes the
 * main (slot 0) or sub (other slot) behavior. Touch and hold actions reach it through
 * execCustomAction and releaseCustomAction, and per-frame callbacks through onItemTouch. A saved
 * behavior reference can be stored and later put back into activeBehavior.
 */
package com.core.engine;

import com.e.forms.AthleticsForm;
import com.e.forms.ChatForm;
import com.e.forms.EmbattleForm;
import com.e.forms.GodOfWealthForm;
import com.e.forms.GoldRefineForm;
import com.e.forms.InstanceForm;
import com.e.forms.LuckyBuyForm;
import com.e.forms.MenuEventHandler;
import com.e.forms.RankListForm;
import com.e.forms.RechargeForm;
import com.e.forms.CardDetailForm;
import com.e.forms.TaoistForm;
import com.e.forms.TrainingForm;
import com.e.forms.WatchingChessForm;
import com.e.forms.WorldForm;
import com.ui.form.MainMenuForm;
import com.ui.form.ResultForm;
import com.ui.form.SoundToggleForm;
import com.ui.form.common.FortuneConfigForm;
import com.game.forms.StatusPanel;
import com.game.forms.ArcanumForm;
import com.game.forms.InfoPanel;
import com.game.forms.ItemPanel;
import com.game.forms.ItemShopForm;
import com.game.forms.MeridiansForm;
import com.game.forms.PersonInfoForm;
import com.game.forms.TradePanel;
import com.game.forms.ArenaForm;
import com.game.forms.GoldPanel;
import com.game.forms.GourdPanel;
import com.game.forms.PartnerForm;
import com.game.forms.PartnerRewardForm;
import com.game.forms.TaskForm;
import com.game.forms.VipForm;
import com.ui.form.HoroscopePage;
import com.game.ui.Container;
import com.game.ui.SelectorPanel;
import com.soltezo.SceneManager;
import com.soltezo.SceneState;

/** 菜单引擎：菜单行为工厂 */
public final class MenuFactory {
    /**
     * Set by the most recently constructed factory; MenuManager builds one per manager.
     */
    public static MenuFactory instance;
    /**
     * The behavior last created or restored; execCustomAction only logs it and acts on the slot
     * behaviors instead.
     */
    private MenuPanel activeBehavior;
    private MenuPanel savedBehavior;
    public MenuManager manager;
    /**
     * Selects among forms that share a layer: 101 and 113 under -41, 110 to 112 under -44.
     */
    public int pageId;
    private MenuPanel mainPanel;
    private MenuPanel subPanel;

    public MenuFactory(MenuManager manager) {
        this.manager = manager;
        instance = this;
    }

    /**
     * Slot 0 is the main behavior and any other value the sub one; slots come from a control's
     * order set in MenuData.linkItems.
     */
    private MenuPanel getPanel(int pos) {
        return pos == 0 ? mainPanel : subPanel;
    }

    public final void saveCurrent() {
        savedBehavior = activeBehavior;
    }

    /**
     * With no behavior in that slot the action is dropped after a log line.
     */
    public final void execCustomAction(int pos, int action, int param) {
        if (getPanel(pos) != null) {
            getPanel(pos).onAction(action, param);
            System.out.println("CLASS::" + activeBehavior);
            System.out.println("CONTENT::" + action);
            System.out.println("INDEX::" + param);
        } else {
            System.out.println("MenuFactory.execCustomAction()null");
        }
    }

    /**
     * Called from MenuManager.paint after each panel is drawn, so touchItem runs once per frame
     * for each shown panel. A SelectorPanel goes to the main behavior when one exists; any other
     * container, or a SelectorPanel with no main behavior, goes to the sub behavior if present.
     */
    public final void onItemTouch(Container container) {
        if (container != null) {
            if (container instanceof SelectorPanel && mainPanel != null) {
                mainPanel.touchItem(container);
            } else if (subPanel != null) {
                subPanel.touchItem(container);
            }
        }
    }

    public final void createBehavior(Container container, int pos) {
        // Cleared first, so an unmatched layer stores nothing and both slots keep their previous
        // behaviors.
        activeBehavior = null;
        switch (container.layer) {
            case -3:
                activeBehavior = new MainMenuForm();
                break;
            case -5:
                activeBehavior = new WorldForm();
                break;
            case -8:
                activeBehavior = new MenuEventHandler();
                break;
            case -13:
                // MainMenu sets this true for its help area and false for its arena button, just
                // before its -13 command.
                if (SceneState.battleStarted) {
                    activeBehavior = new RechargeForm();
                } else {
                    activeBehavior = new AthleticsForm();
                }
                break;
            case -20:
                activeBehavior = new CardDetailForm();
                break;
            case -29:
                activeBehavior = new StatusPanel();
                break;
            case -37:
                activeBehavior = new FortuneConfigForm();
                break;
            case -41:
                // An unmatched pageId here leaves no behavior, as an unknown layer does.
                switch (pageId) {
                    case 101:
                        activeBehavior = new TrainingForm();
                        break;
                    case 113:
                        activeBehavior = new TaoistForm();
                        break;
                    default:
                        break;
                }
                break;
            case -42:
                activeBehavior = new InstanceForm();
                break;
            case -43:
                activeBehavior = new EmbattleForm();
                break;
            case -44:
                switch (pageId) {
                    case 110:
                        activeBehavior = new WatchingChessForm();
                        break;
                    case 111:
                        activeBehavior = new GodOfWealthForm();
                        break;
                    case 112:
                        activeBehavior = new GoldRefineForm();
                        break;
                    default:
                        break;
                }
                break;
            case -45:
                activeBehavior = new ChatForm();
                break;
            case -46:
                activeBehavior = new RankListForm();
                break;
            case -57:
                activeBehavior = new LuckyBuyForm();
                break;
            case -63:
                activeBehavior = new SoundToggleForm();
                break;
            case -69:
                activeBehavior = new ResultForm();
                break;
            // The com.game forms and HoroscopePage: -16 to -19 and -24 are free tags the hub links to.
            case -2:
            case -12:
                activeBehavior = new VipForm();
                break;
            case -15:
                activeBehavior = new PartnerRewardForm();
                break;
            case -16:
                activeBehavior = new PartnerForm();
                break;
            case -17:
                activeBehavior = new ArenaForm();
                break;
            case -18:
                // The fully qualified names pick the com.game forms, which share simple names with
                // the imported com.e.forms classes.
                activeBehavior = new com.game.forms.InstanceForm();
                break;
            case -19:
                activeBehavior = new com.game.forms.EmbattleForm();
                break;
            case -21:
            case -27:
                activeBehavior = new TaskForm();
                break;
            case -24:
                activeBehavior = new HoroscopePage();
                break;
            case -38:
            case -39:
                activeBehavior = new GoldPanel();
                break;
            case -59:
            case -60:
                activeBehavior = new GourdPanel();
                break;
            // The bag, shop, arcanum and meridian forms of com.game: -25 (role sheet) and -26 (shop) are free tags
            // the hub links to.
            case -9:
                activeBehavior = new TradePanel();
                break;
            case -11:
                activeBehavior = new InfoPanel();
                break;
            case -23:
                activeBehavior = new ItemPanel();
                break;
            case -25:
                activeBehavior = new PersonInfoForm();
                break;
            case -26:
                activeBehavior = new ItemShopForm();
                break;
            case -47:
            case -48:
            case -65:
                activeBehavior = new ArcanumForm();
                break;
            case -53:
            case -54:
                activeBehavior = new MeridiansForm();
                break;
        }
        if (activeBehavior != null) {
            // manager and player are filled in before loadItem so the behavior can use them while
            // loading.
            activeBehavior.manager = this.manager;
            activeBehavior.player = SceneManager.getInstance().walker;
            activeBehavior.loadItem(container);
            // MenuManager passes 1 for a Panel and 0 for a SelectorPanel.
            if (pos == 1) {
                subPanel = activeBehavior;
            } else {
                mainPanel = activeBehavior;
            }
        }
    }

    /**
     * Copies the reference back; MenuManager.closeSubMenu calls this when an expanded sub panel
     * closes.
     */
    public final void restoreCurrent() {
        activeBehavior = savedBehavior;
    }

    /**
     * Used for hold gestures; the behavior's onRelease receives the action and index.
     */
    public final void releaseCustomAction(int pos, int action, int param) {
        if (getPanel(pos) != null) {
            getPanel(pos).onRelease(action, param);
        }
    }

    public final MenuPanel getSavedBehavior() {
        return savedBehavior;
    }

    public final MenuPanel peekSavedBehavior() {
        return savedBehavior;
    }

    public final void releaseCurrent() {
        if (activeBehavior != null) {
            MenuPanel current = activeBehavior;
        }
    }
}
