/*
 * Holds the shown main menu (a SelectorPanel) and optional sub menu (a Panel), loads them from
 * menu.bin and feeds them input. setActiveContainer resets or closes panels for ids -1 to -3, or
 * loads the record with a non-negative id, stores it by its type and asks MenuFactory for its
 * behavior. Touch, drag, release and hold events go to the sub panel when one is open, else to the
 * main one, while focused labels and buttons dispatch their tag either to a custom action or to a
 * container switch. The dirty flag records changes until clearDirty is called.
 */
package com.core.engine;

import app.render.CanvasPainter;

import com.game.ui.Button;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.Panel;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameManager;
import com.zenvevan.TouchEvent;
import com.soltezo.SceneState;

/** 菜单引擎：菜单管理器 */
public final class MenuManager {
    /**
     * Action code of the most recent onTouch event.
     */
    public static int lastTouchType = -1;
    public static MenuManager instance;
    /**
     * When true, the next onTouch skips label and button dispatch; onTouch clears it afterwards,
     * so it blocks at most one touch.
     */
    public static boolean suppressTouch;
    private SelectorPanel mainPanel;
    private Panel subPanel;
    public MenuFactory factory;
    private MenuData data;
    private final byte CONTAINER_NONE = 0;
    private final byte CONTAINER_MAIN = 1;
    private final byte CONTAINER_SUB = 2;
    /**
     * Marks the slot setActiveContainer is replacing; every branch returns it to CONTAINER_NONE,
     * and paint skips a slot while it is marked.
     */
    public byte activeType = 0;
    private boolean dirty = false;

    public MenuManager() {
        this.data = MenuData.getInstance();
        this.factory = new MenuFactory(this);
        instance = this;
    }

    private void setActiveContainer(int id) {
        System.out.println("MenuManager.setActiveContainer()" + id);
        // Example: closeContainer(0) arrives as -1 and resets everything, closeContainer(1) as -2
        // closes only the sub menu, closeContainer(2) as -3 does nothing, and closeContainer(-8)
        // as 7 loads record 7.
        switch (id) {
            case -3:
                this.activeType = CONTAINER_NONE;
                return;
            case -2:
                this.activeType = CONTAINER_SUB;
                closeSubMenu();
                System.out.println("MenuManager.setActiveContainer()" + this.subPanel);
                System.out.println("MenuManager.setActiveContainer()" + this.mainPanel);
                this.activeType = CONTAINER_NONE;
                return;
            case -1:
                this.activeType = CONTAINER_MAIN;
                reset();
                this.activeType = CONTAINER_NONE;
                return;
            default:
                if (id < 0) {
                    this.activeType = CONTAINER_NONE;
                    return;
                }
                // The image cache is emptied only when nothing is shown, so bitmaps of an open
                // panel stay cached.
                if (this.mainPanel == null && this.subPanel == null) {
                    this.data.clearImages();
                }
                Container item = this.data.loadItem("@/menu/data/menu.bin", id);
                // A null result matches neither branch and the current panels stay.
                if (item instanceof SelectorPanel) {
                    this.activeType = CONTAINER_MAIN;
                    this.mainPanel = (SelectorPanel) item;
                    if (this.mainPanel != null) {
                        this.factory.createBehavior(this.mainPanel, 0);
                    }
                } else if (item instanceof Panel) {
                    this.activeType = CONTAINER_SUB;
                    this.subPanel = (Panel) item;
                    if (this.subPanel != null) {
                        this.factory.createBehavior(this.subPanel, 1);
                    }
                    // The values passed are the shift that would put the panel's center at (400,
                    // 240): width 200 at left 100 gives 400 - 100 - 100 = 200.
                    if (this.subPanel != null) {
                        this.subPanel.setPosition(((400 - (this.subPanel.width / 2)) - this.subPanel.left),
                                ((240 - (this.subPanel.height / 2)) - this.subPanel.top));
                    }
                }
                this.activeType = CONTAINER_NONE;
                return;
        }
    }

    /**
     * Drops focus, the sub menu and the main panel; the behaviors held by the factory are kept.
     */
    public final void reset() {
        this.dirty = true;
        if (Component.focused != null) {
            Component.focused = null;
        }
        if (this.subPanel != null) {
            closeSubMenu();
        }
        if (this.mainPanel != null) {
            this.mainPanel = null;
        }
        if (this.factory != null) {
            this.factory.releaseCurrent();
        }
    }

    public final void closeContainer(int id) {
        // Maps a negative container id c to index -c - 1, so -43 becomes 42.
        setActiveContainer((id * -1) - 1);
    }

    /**
     * Main is drawn before sub, so the sub menu appears on top; after each draw the matching
     * behavior's touchItem runs.
     */
    public final synchronized void paint(CanvasPainter g) {
        if (this.mainPanel != null && this.activeType != CONTAINER_MAIN) {
            this.mainPanel.draw(g);
            this.factory.onItemTouch(this.mainPanel);
        }
        if (this.subPanel != null && this.activeType != CONTAINER_SUB) {
            this.subPanel.draw(g);
            this.factory.onItemTouch(this.subPanel);
        }
    }

    public final void onTouch(TouchEvent event) {
        if (GameManager.getInstance().state != 0 && (this.subPanel != null || this.mainPanel != null)) {
            this.dirty = true;
        }
        lastTouchType = event.getAction();
        // Dispatch happens only for action 1; other actions are just forwarded to the panels
        // below.
        if (lastTouchType == 1) {
            // A scrollable sub menu closes when action 1 lands outside its bounds.
            if (this.subPanel != null && !this.subPanel.getBounds().contains(event.getScreenX(), event.getScreenY())
                    && this.subPanel.scrollable) {
                closeSubMenu();
            }
            if (Component.isTouchingFocus(event) && !suppressTouch) {
                Component c = Component.focused;
                if (c instanceof Label) {
                    // For a Label, actionTag holds the tag, actionId the action or container id, and
                    // index holds the index, all read from menu.bin.
                    int tag = ((Label) c).actionTag;
                    int rid = ((Label) c).actionId;
                    int index = ((Label) c).index;
                    Label label = (Label) c;
                    label.pressed = false;
                    // The cases reuse the byte constants for their values: tag 0 runs a custom
                    // action on the slot named by the control's order, tag 1 passes actionId to
                    // setActiveContainer, and other tags do nothing.
                    switch (tag) {
                        case CONTAINER_NONE:
                            this.factory.execCustomAction(c.order, rid, index);
                            break;
                        case CONTAINER_MAIN:
                            // A failing container switch from a label is caught and logged here,
                            // while the button path has no catch.
                            try {
                                setActiveContainer(rid);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("MenuManager.touchButton()");
                                break;
                            }
                    }
                } else if (c instanceof Button) {
                    Button btn = (Button) c;
                    // Buttons fire here only when unselected; selected ones fire in onRelease, and
                    // a button being dragged fires in neither.
                    if (!btn.isSelected() && !btn.dragging) {
                        int tag = btn.actionTag;
                        int rid = btn.actionId;
                        int index = btn.actionIndex;
                        switch (tag) {
                            case CONTAINER_NONE:
                                this.factory.execCustomAction(c.order, rid, index);
                                break;
                            case CONTAINER_MAIN:
                                setActiveContainer(rid);
                                break;
                        }
                        this.dirty = true;
                    }
                }
            }
        }
        suppressTouch = false;
        // The sub menu takes input ahead of the main menu whenever it is open.
        if (this.subPanel != null) {
            this.subPanel.onTouch(event);
        } else if (this.mainPanel != null) {
            this.mainPanel.onTouch(event);
        }
    }

    public final void onDrag(TouchEvent down, TouchEvent move, float vx, float vy) {
        if (this.subPanel != null) {
            this.subPanel.onDrag(down, move, vx, vy);
        } else if (this.mainPanel != null) {
            this.mainPanel.onDrag(down, move, vx, vy);
        }
    }

    /**
     * The saved behavior is restored only when the closing panel is expanded; with no sub menu
     * open this still unlocks input unless a card is picked.
     */
    public final void closeSubMenu() {
        if (this.subPanel != null && this.subPanel.expanded) {
            this.factory.restoreCurrent();
        }
        if (!SceneState.cardPicked) {
            SceneState.lockInput = false;
        }
        this.subPanel = null;
    }

    /**
     * Handles the selected-button case that onTouch skips, with the same tag dispatch.
     */
    public final void onRelease(TouchEvent event) {
        if (Component.isTouchingFocus(event)) {
            Component c = Component.focused;
            if (c instanceof Button) {
                Button btn = (Button) c;
                if (btn.isSelected() && !btn.dragging) {
                    int tag = btn.actionTag;
                    int rid = btn.actionId;
                    int index = btn.actionIndex;
                    switch (tag) {
                        case CONTAINER_NONE:
                            this.factory.execCustomAction(c.order, rid, index);
                            return;
                        case CONTAINER_MAIN:
                            setActiveContainer(rid);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }

    public final void onDragEnd(TouchEvent down, TouchEvent move, float vx, float vy) {
        if (this.subPanel != null) {
            this.subPanel.onDragEnd(down, move, vx, vy);
        } else if (this.mainPanel != null) {
            this.mainPanel.onDragEnd(down, move, vx, vy);
        }
    }

    /**
     * Holding a button that is not being dragged sends its action and index to the behavior's
     * onRelease; the tag is not checked.
     */
    public final void onHold(TouchEvent event) {
        if (Component.isTouchingFocus(event)) {
            Component c = Component.focused;
            if (c instanceof Button && !((Button) c).dragging) {
                int rid = ((Button) c).actionId;
                int index = ((Button) c).actionIndex;
                this.factory.releaseCustomAction(c.order, rid, index);
            }
        }
    }

    /**
     * Set by reset and by touches while a panel is shown; only clearDirty clears it, so callers
     * poll and then clear.
     */
    public final boolean isDirty() {
        return this.dirty;
    }

    public final SelectorPanel getMainPanel() {
        return this.mainPanel;
    }

    public final void onTouchEnd(TouchEvent event) {
        if (this.subPanel != null) {
            this.subPanel.onRelease(event);
        } else if (this.mainPanel != null) {
            this.mainPanel.onRelease(event);
        }
    }

    public final Panel getSubPanel() {
        return this.subPanel;
    }

    public final void clearDirty() {
        this.dirty = false;
    }
}
