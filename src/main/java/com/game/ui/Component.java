/*
 * Base of the UI tree: holds position and size, turns touch events into the pressed flag, and
 * tracks one focused component in a static field shared by all components. getBounds builds the
 * rectangle from left, top, width and height, and the touch, drag, release and focus checks test
 * against that same rectangle. Subclasses supply move and draw; Container overrides the other
 * hooks to forward them to its children.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.CanvasPainter;
import com.core.engine.MenuManager;
import com.zenvevan.TouchEvent;

/**
 * 所有 UI 组件的抽象基类
 */
public abstract class Component implements Cloneable {
    /** 是否可用（响应触摸） */
    public boolean enabled;

    /** 是否可见（参与渲染） */
    public boolean visible;

    /** 组件宽度 */
    public int width;
    /** 组件高度 */
    public int height;
    /** 组件唯一标识 */
    public int id;
    /** 组件名称 */
    public String name;

    /** 静态触摸状态标记 */
    public static int lastTouchState = 0;

    /** 当前聚焦的组件（全局单例引用） */
    public static Component focused;
    /**
     * Asks whether a touch lands on the component that last took focus in onRelease; it is false
     * when nothing is focused or that component is disabled.
     */
    public static boolean isTouchingFocus(TouchEvent touchEvent) {
        return focused != null && focused.enabled && focused.getBounds().contains(touchEvent.getScreenX(),touchEvent.getScreenY());
    }

    public int order;

    public int layer;

    /** 左侧坐标 */
    public int left;

    /** 顶部坐标 */
    public int top;
    /**
     * Matches only this component's own id; Container extends the lookup to its children.
     */
    public Component findById(int id) {
        return (this.id != id) ? null : this;
    }

    /** 拖拽锚点X坐标 */
    public int anchorX;
    /** 拖拽锚点Y坐标 */
    public int anchorY;

    /** 所属分组 */
    public String group;

    /** 是否按下状态 */
    public boolean pressed;

    static {
        focused = null;
    }

    public Component() {
        this.group = "ui";
        this.enabled = true;
        this.visible = true;
        this.pressed = false;
        this.name = null;
    }

    public abstract void move(int dx, int dy);

    /** 绘制组件（抽象方法，子类实现） */
    public abstract void draw(CanvasPainter painter);

    /** 处理触摸事件，更新按下状态 */
    public void onTouch(TouchEvent touchEvent) {
        // Actions 0 and 2 inside an enabled component set pressed unless MenuManager.suppressTouch
        // is on, and action 1 clears pressed and resets lastTouchState. Any event outside the
        // bounds or on a disabled component clears pressed, so sliding a finger off a button
        // un-presses it.
        if (this.enabled && this.getBounds().contains(touchEvent.getScreenX(),touchEvent.getScreenY())) {
            switch (touchEvent.getAction()) {
                case 2:
                case 0:
                    if (!MenuManager.suppressTouch) {
                        this.pressed = true;
                    }
                    break;
                case 1:
                    this.pressed = false;
                    lastTouchState = 0;
                    break;
            }
        } else {
            this.pressed = false;
        }
    }

    /** 处理拖拽事件 */
    public void onDrag(TouchEvent e1, TouchEvent e2, float dx, float dy) {
        if (!new Rect(this.left, this.top, this.left + this.width, this.top + this.height)
                .contains(e1.getScreenX(), e1.getScreenY())) {
        }
    }

    public boolean containsComponent(final Component component) {
        return this == component;
    }

    /**
     * Only the drag anchor changes; left and top, which drawing and hit tests use, stay as they
     * are.
     */
    public void setPosition(final int anchorX, final int anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void onRelease(TouchEvent touchEvent) {
        final Rect rect = new Rect(this.left, this.top, this.left + this.width, this.top + this.height);
        // A release inside the bounds makes this component the focused one, replacing any earlier
        // focus.
        if (rect.contains(touchEvent.getScreenX(),touchEvent.getScreenY())) {
            Component.focused = this;
        }
    }

    /** 拖拽结束时回调 */
    public void onDragEnd(TouchEvent e1, TouchEvent e2, float dx, float dy) {
    }

    /**
     * 克隆此组件
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** 返回组件碰撞检测矩形 */
    public final Rect getBounds() {
        // Builds a new Rect on every call, so callers can keep or change the result without
        // affecting the component.
        return new Rect(this.left, this.top, this.left + this.width, this.top + this.height);
    }
}
