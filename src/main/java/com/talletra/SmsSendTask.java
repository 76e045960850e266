/*
 * Runs one purchase send on a background thread. It sets the canvas to state 1 and records the
 * item code and a new order serial on the screen. It prepares a SENT_SMS_ACTION broadcast and
 * registers SmsSentReceiver once per screen. Then it blocks until the receiver sets smsDone, and
 * finally switches the canvas to state 3.
 */
package com.talletra;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.util.AppUtils;
import com.card.GameMIDlet;
import com.weltazo.DataTables;
import com.zenvevan.GameCanvas;

final class SmsSendTask implements Runnable
{
    final PaymentScreen screen;
    private final String message;
    
    SmsSendTask(final PaymentScreen screen, final String message) {
        this.screen = screen;
        this.message = message;
    }
    
    @Override
    public final void run() {
        GameCanvas.instance.setState((byte)1);
        final String freeType = DataTables.getInstance().getCmcc().freeType;
        final String cpId = DataTables.getInstance().getCmcc().cpId;
        final String cpServerId = DataTables.getInstance().getCmcc().cpServerId;
        final String fid = DataTables.getInstance().getCmcc().fid;
        final String packageId = DataTables.getInstance().getCmcc().packageId;
        final String cpSign = DataTables.getInstance().getCmcc().cpSign;
        // The serial is "000", then the seven-character padded role id, then six random digits.
        // For example, role 4321 gives "0000004321" followed by six digits.
        final String serial = "000" + PaymentScreen.paddedRoleId() + AppUtils.randomDigits(6);
        // Saved on the screen so SmsSentReceiver can undo them if the send fails.
        this.screen.pendingOrderId = this.message;
        this.screen.orderSerial = serial;
        final Intent intent = new Intent("SENT_SMS_ACTION");
        final PendingIntent sentPendingIntent = PendingIntent.getBroadcast(GameMIDlet.instance, 0, intent, 0);
        if (!this.screen.receiverRegistered) {
            final SmsSentReceiver receiver = new SmsSentReceiver(this.screen);
            this.screen.receiverRegistered = true;
            GameMIDlet.instance.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));
        }
        // wait until SmsSentReceiver reports the send result
        while (!this.screen.smsDone) {
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cleared so the next send waits for its own result.
        this.screen.smsDone = false;
        GameCanvas.instance.setState((byte)3);
    }
}
