/*
 * Closes the sub menu and restores the current menu, whatever option is picked. PaymentScreen
 * attaches it to the purchase-failure dialog.
 */
package com.talletra;

import com.core.engine.MenuCallback;
import com.core.engine.MenuFactory;
import com.zenvevan.GameManager;

final class ResumeGameListener implements MenuCallback
{
    final PaymentScreen screen;
    
    ResumeGameListener(final PaymentScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onMenuSelect(final int n) {
        GameManager.getInstance().engine.closeSubMenu();
        MenuFactory.instance.restoreCurrent();
    }
}
