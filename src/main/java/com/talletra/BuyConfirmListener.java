/*
 * Callback for the repeat-purchase dialog. Code 70 closes the sub menu, restores the current menu
 * and calls sendSmsAsync with the code of the item at InfoPanel.selected. Any other code only
 * closes and restores.
 */
package com.talletra;

import com.core.engine.MenuCallback;
import com.core.engine.MenuFactory;
import com.core.engine.MenuManager;

final class BuyConfirmListener implements MenuCallback
{
    final PaymentScreen screen;
    
    BuyConfirmListener(final PaymentScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onMenuSelect(final int n) {
        if (n == 70) {
            MenuManager.instance.closeSubMenu();
            MenuFactory.instance.restoreCurrent();
            this.screen.sendSmsAsync(PaymentScreen.currentItemCode());
        }
        else {
            MenuManager.instance.closeSubMenu();
            MenuFactory.instance.restoreCurrent();
        }
    }
}
