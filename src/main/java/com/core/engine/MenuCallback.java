/*
 * Callback a message dialog uses to report the chosen button.
 */
package com.core.engine;

/** 消息弹窗按钮回调接口 */
public interface MenuCallback {
    void onMenuSelect(int index);
}
