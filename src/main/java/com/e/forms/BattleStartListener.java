/*
 * Runs when the battle option of a copy's dialog is chosen. It sends the copy choice for the
 * current role and InstanceForm.slotIndex, then the battle request, refreshes role state, and only
 * then lets enterBattle close the menu and start the battle.
 */
package com.e.forms;

import com.card.GameMIDlet;
import com.core.engine.MenuCallback;
import com.zenvevan.GameManager;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

final class BattleStartListener implements MenuCallback {
  final InstanceForm form;

  BattleStartListener(InstanceForm form) {
    this.form = form;
  }

  @Override
  public final void onMenuSelect(int buttonId) {
    GameManager.sendRequest(ServerTarget.sence, CommandName.senceCopy,
        Integer.valueOf(GameMIDlet.roleId), Integer.valueOf(InstanceForm.slotIndex));
    GameManager.sendRequest(ServerTarget.battle, CommandName.battle,
        Integer.valueOf(GameMIDlet.roleId));
    GameManager.refreshRoleState();
    InstanceForm.enterBattle(form);
  }
}
