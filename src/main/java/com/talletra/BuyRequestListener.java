/*
 * Callback for the first purchase dialog. On code 70 it checks purchasedItems for the current item
 * code. If the code is absent, it closes the menus and calls sendSmsAsync at once. If it is
 * present, it opens a second dialog naming the item, and BuyConfirmListener handles the answer.
 * Any other code closes the sub menu and restores the current menu.
 */
package com.talletra;

import com.core.engine.MenuCallback;
import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;
import com.game.forms.InfoPanel;
import com.weltazo.DataTables;
import com.zenvevan.GameManager;

final class BuyRequestListener implements MenuCallback
{
    final PaymentScreen screen;
    
    BuyRequestListener(final PaymentScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onMenuSelect(final int n) {
        if (n == 70) {
            if (!this.screen.purchasedItems.contains(PaymentScreen.currentItemCode())) {
                MenuManager.instance.closeSubMenu();
                MenuFactory.instance.restoreCurrent();
                this.screen.sendSmsAsync(PaymentScreen.currentItemCode());
            }
            else {
                // Both the item name and the item code are taken at index InfoPanel.selected,
                // which PaymentScreen.onSelect set before this dialog opened.
                final String dialogContent = "尊敬的客户，您刚刚已经购买#道具名：" + DataTables.getInstance().getCmcc().itemNames[InfoPanel.selected] + "#您是否再次购买该道具？";
                GameManager.showDialogWithCallback(new BuyConfirmListener(this.screen), "", dialogContent, "确定", "返回");
            }
        }
        else {
            MenuManager.instance.closeSubMenu();
            MenuFactory.instance.restoreCurrent();
        }
    }
}
