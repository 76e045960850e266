/*
 * Container with scrollable, expanded and locked flags; scrollable starts true, the others false.
 */
package com.game.ui;

/** 面板组件容器 */
public final class Panel extends Container {
    public boolean scrollable;

    public boolean expanded;

    public boolean locked;

    public Panel() {
        this.scrollable = true;
        this.expanded = false;
        this.locked = false;
    }
}
