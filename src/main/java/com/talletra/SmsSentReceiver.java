/*
 * Receives the SENT_SMS_ACTION result and tells the user by toast. Result -1, Android's RESULT_OK,
 * marks a recharge as pending in StatusPoller. Any other code removes the current item code and
 * serial from the screen's lists. Both paths set smsDone, which releases the waiting SmsSendTask.
 */
package com.talletra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.card.GameMIDlet;
import com.zenvevan.StatusPoller;

final class SmsSentReceiver extends BroadcastReceiver
{
    final PaymentScreen screen;
    
    SmsSentReceiver(final PaymentScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (this.getResultCode()) {
            case -1: {
                Toast.makeText(GameMIDlet.instance, "支付信息发送成功", 1).show();
                StatusPoller.getInstance().setRechargePending(true);
                this.screen.smsDone = true;
                break;
            }
            default: {
                Toast.makeText(GameMIDlet.instance, "支付信息发送失败(本次操作未扣费)，请重试", 1).show();
                this.screen.purchasedItems.remove(this.screen.pendingOrderId);
                PaymentScreen.pendingOrders.remove(this.screen.orderSerial);
                this.screen.smsDone = true;
                break;
            }
        }
    }
}
