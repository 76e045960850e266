/*
 * Dialog callback that ignores which option was chosen: it closes the engine's sub menu and
 * restores the current menu. PaymentScreen attaches it to the purchase-success dialog.
 */
package com.talletra;

import com.core.engine.MenuCallback;
import com.core.engine.MenuFactory;
import com.zenvevan.GameManager;

final class CloseDialogListener implements MenuCallback
{
    final PaymentScreen screen;
    
    CloseDialogListener(final PaymentScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onMenuSelect(final int n) {
        GameManager.getInstance().engine.closeSubMenu();
        MenuFactory.instance.restoreCurrent();
    }
}
