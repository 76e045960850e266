/*
 * Background thread, started on the first getInstance call, that polls the server once a second.
 * While a recharge is pending, it checks the result every 10 s. It refreshes the role state every
 * 5 s while waiting, and every 300 s otherwise. Each request is bracketed by markRequestingState
 * and finishWaitState, which move the canvas to state 8 and then 9 unless it was in state 5, 1 or
 * 2.
 */
package com.zenvevan;

import com.card.GameMIDlet;
import com.net.GameSession;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.talletra.PaymentScreen;

public final class StatusPoller extends Thread {
	private static PaymentScreen sessionSender;
	private static StatusPoller instance = null;
	private boolean waiting = false;
	private long lastRoleRefresh = 0L;
	private int pollSeconds = 20;
	private boolean rechargePending = false;
	private long lastRechargeCheck = 0L;
	/**
	 * Starting at 0 makes the first loop pass refresh at once.
	 */
	public long lastFullRefresh = 0L;

	public final void setRechargePending(boolean isWaiting) {
		this.rechargePending = isWaiting;
	}

	public static StatusPoller getInstance() {
		if (instance == null) {
			instance = new StatusPoller();
			instance.start();
			sessionSender = new PaymentScreen();
		}
		return instance;
	}

	private static void refreshRoleIfLoggedIn() {
		if (SceneManager.getInstance().walker != null) {
			markRequestingState();
			GameManager.sendRequest(ServerTarget.role, CommandName.roleState, SceneManager.getInstance().walker.getUid());
			finishWaitState();
		}
	}

	private static void markRequestingState() {
		// For example, a canvas in state 4 goes to 8 here and to 9 afterwards, while one in state
		// 2 is left alone and finishWaitState then finds no 8.
		if (GameCanvas.instance.getState() != 5 && GameCanvas.instance.getState() != 1
				&& GameCanvas.instance.getState() != 2) {
			GameCanvas.instance.setState((byte) 8);
		}
	}

	private static void finishWaitState() {
		if (GameCanvas.instance.getState() == 8) {
			GameCanvas.instance.setState((byte) 9);
		}
	}

	public final void clearWaiting() {
		this.waiting = false;
	}

	@Override
	public final void run() {
		for (;;) {
			
			if (rechargePending && System.currentTimeMillis() - lastRechargeCheck >= 10000L) {

				markRequestingState();
				// Screen type 0 leaves the check to PaymentScreen; any other type asks the server
				// for the result of GameMIDlet.instance.exOrderNo.
				if (GameManager.getInstance().touchHandler.getScreenType() == 0) {
					sessionSender.processPendingOrders();
				} else {
					GameManager.sendRequest(ServerTarget.recharge, CommandName.rechargeresult, SceneManager.getInstance().walker.getUid(),
							GameMIDlet.instance.exOrderNo);
					// Kind 0 ends the wait and updates VIP and role state with a notice; kind 1
					// ends it quietly; any other kind keeps it pending for another try 10 s later.
					switch (GameSession.getInstance().getKind()) {
					case 0:
						rechargePending = false;
						GameManager.sendRequest(ServerTarget.recharge, CommandName.updateVip, SceneManager.getInstance().walker.getUid());
						 GameManager.sendRequest(ServerTarget.role, CommandName.roleState, SceneManager.getInstance().walker.getUid());
						 GameManager.showNoticeText("充值成功");
						
						break;
					case 1:
						rechargePending = false;
						break;
					
					}
				}

				finishWaitState();
				lastRechargeCheck = System.currentTimeMillis();
			}
		
			// A pass that does the 5 s refresh skips the 300 s check.
			if (waiting && System.currentTimeMillis() - lastRoleRefresh >= 5000L) {
				refreshRoleIfLoggedIn();
				lastRoleRefresh = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - lastFullRefresh >= 300000L) {
		
				refreshRoleIfLoggedIn();
				lastFullRefresh = System.currentTimeMillis();
			}
		
			try {
				// Checks run once per pass, so a due interval may wait up to about a second more.
				Thread.sleep(1000L);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
	}
}
