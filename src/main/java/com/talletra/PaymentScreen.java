/*
 * Runs the billing screens and the purchase flow. init builds the first button set and show swaps
 * in a second one; painting and touch handling act only while the game state is 0 or 6. onSelect
 * opens a priced confirmation dialog whose listeners lead to sendSmsAsync, which runs SmsSendTask
 * on a new thread. The purchase lists, the pending ids and smsDone are shared with SmsSendTask and
 * SmsSentReceiver. processPendingOrders settles pending orders from the server reply.
 */
package com.talletra;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.render.CanvasPainter;
import com.app.util.ImageButton;
import com.card.GameMIDlet;
import com.e.forms.RechargeForm;
import com.game.forms.InfoPanel;
import com.weltazo.DataTables;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.StatusPoller;
import com.zenvevan.TouchEvent;
import com.net.GameSession;
import com.net.Protocol;
import com.soltezo.SceneManager;

import java.util.ArrayList;

public final class PaymentScreen extends GameScreen
{
    private ImageButton okButton;
    private ImageButton cancelButton;
    private ImageButton soundPrompt;
    private ImageButton titleImage;
    private ImageButton logoImage;
    private ImageButton confirmButton;
    private ImageButton exitButton;
    private ImageButton moreButton;
    private ImageButton[] buttons;
    private int screenWidth;
    private int screenHeight;
    /**
     * Item code of the send in progress. SmsSendTask sets it so SmsSentReceiver can drop it from
     * purchasedItems on failure.
     */
    String pendingOrderId;
    /**
     * Serial of the send in progress; on failure SmsSentReceiver removes it from pendingOrders.
     */
    String orderSerial;
    /**
     * Set once the SENT_SMS_ACTION receiver is registered, so later sends don't register another.
     */
    boolean receiverRegistered;
    /**
     * Static, so the order list outlives any single screen instance. Entries are removed by
     * processPendingOrders and by SmsSentReceiver.
     */
    public static ArrayList pendingOrders = new ArrayList();
    /**
     * Item codes already bought; BuyRequestListener asks again before buying a code that is in
     * this list.
     */
    ArrayList purchasedItems = new ArrayList();
    /**
     * Set by SmsSentReceiver and polled by SmsSendTask, which clears it after each send.
     */
    boolean smsDone = false;

    private static boolean isMenuState() {
        return GameManager.getInstance().state == 0 || GameManager.getInstance().state == 6;
    }

    static String currentItemCode() {
        // Depends on InfoPanel.selected, which onSelect sets before any buy listener reads it.
        return DataTables.getInstance().getCmcc().itemCodes[InfoPanel.selected];
    }

    /**
     * Pads the role id on the left with zeros to seven characters, so 4321 becomes "0004321". Ids
     * of seven or more digits pass through unchanged.
     */
    static String paddedRoleId() {
        String padding = "";
        String roleId = new StringBuilder(String.valueOf(GameMIDlet.roleId)).toString();
        int length = roleId.length();
        if (length < 7) {
            for (int i = 0; i < 7 - length; ++i) {
                padding = new StringBuilder(String.valueOf(padding)).append("0").toString();
            }
        }
        return new StringBuilder(String.valueOf(padding)).append(roleId).toString();
    }

    void sendSmsAsync(final String message) {
        // Returns at once; the task blocks its own thread until the send result arrives.
        new Thread(new SmsSendTask(this, message)).start();
    }

    @Override
    public final void init() {
        this.screenWidth = GameCanvas.screenWidth;
        this.screenHeight = GameCanvas.screenHeight;
        this.okButton = new ImageButton(0, "/img/channel/cmcc/g_yes.png", "/img/channel/cmcc/g_yes_hl.png");
        this.okButton.setPosition(0, this.screenHeight - this.okButton.getHeight());
        this.cancelButton = new ImageButton(1, "/img/channel/cmcc/g_no.png", "/img/channel/cmcc/g_no_hl.png");
        this.cancelButton.setPosition(this.screenWidth - this.cancelButton.getWidth(), this.screenHeight - this.cancelButton.getHeight());
        this.soundPrompt = new ImageButton(-1, "/img/channel/cmcc/g_sound_ask.png", null);
        this.soundPrompt.setPosition(this.screenWidth / 2 - this.soundPrompt.getWidth() / 2, this.okButton.getY() - 90);
        this.logoImage = new ImageButton(-1, "/img/channel/cmcc/g_logo_cmcc.png", null);
        this.logoImage.setPosition(this.screenWidth / 2 - this.logoImage.getWidth() / 2, this.soundPrompt.getY() - this.logoImage.getHeight());
        this.titleImage = new ImageButton(-1, "/img/channel/cmcc/g_game_title.png", null);
        this.titleImage.setPosition(this.screenWidth / 2 - this.titleImage.getWidth() / 2, (this.screenHeight - this.logoImage.getY()) / 2 - this.titleImage.getHeight() / 2);
        this.buttons = new ImageButton[] { this.okButton, this.cancelButton, this.soundPrompt, this.titleImage, this.logoImage };
    }

    @Override
    public final void onSelect(final int index) {
        String itemCode = PaymentScreen.currentItemCode();
        // Points are divided by 100 for the price shown, so 200 points displays as 2.0.
        float price = (float)DataTables.getInstance().getCmcc().itemPoints[index] / 100.0f;
        int point = DataTables.getInstance().getCmcc().itemPoints[index];
        String dialogContent = "尊敬的客户，您即将购买的是#游戏名：" + DataTables.getInstance().getCmcc().gameName + "#道具名：" + DataTables.getInstance().getCmcc().itemNames[index] + "#单价：" + point + "点#道具数量：1#服务提供商：" + DataTables.getInstance().getCmcc().companyName + "#资费说明：#" + point + "点(即消费" + price + "元人民币）#点击确认按钮确认购买，中国移动";
        // Stored before the dialog opens because the buy listeners read the item through
        // InfoPanel.selected.
        InfoPanel.selected = index;
        GameManager.showDialogWithCallback(new BuyRequestListener(this), "", dialogContent, "确定", "返回");
    }

    @Override
    public final void paint(CanvasPainter canvas) {
        if (PaymentScreen.isMenuState()) {
            canvas.setColor(0);
            // Clears a fixed 800 by 480 area rather than the measured screen size.
            canvas.fillRect(0, 0, 800, 480);
            for (int i = 0; i < this.buttons.length; ++i) {
                this.buttons[i].draw(canvas);
            }
        }
    }

    @Override
    public final void onPointerPressed(TouchEvent event) {
        if (PaymentScreen.isMenuState()) {
            int pickedId = -1;
            // Stops at the first button that reports an id other than -1; if none does, the press
            // changes nothing.
            for (int i = 0; i < this.buttons.length; ++i) {
                pickedId = this.buttons[i].pickId(event.getScreenX(), event.getScreenY());
                if (pickedId != -1) {
                    break;
                }
            }
            switch (pickedId) {
                // Ids 0 and 1 come from the buttons built in init and turn sound on or off before
                // setting state 1. Ids 2 and 3 come from the buttons built in show.
                case 0: {
                    GameManager.getInstance().soundPlayer.setEnabled(true);
                    GameManager.getInstance().setState((byte)1);
                    break;
                }
                case 1: {
                    GameManager.getInstance().soundPlayer.setEnabled(false);
                    GameManager.getInstance().setState((byte)1);
                    break;
                }
                case 2: {
                    Uri uri = Uri.parse("http://game.10086.cn/a/");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    GameMIDlet.instance.startActivity(intent);
                }
                // opening the portal also closes the game
                case 3: {
                    GameMIDlet.instance.finish();
                    break;
                }
            }
        }
    }

    @Override
    public final void show() {
        // Replaces the button set from init, so painting and touches afterwards see only these
        // three. ScreenManager.onBackPressed calls this, then sets state 6.
        this.confirmButton = new ImageButton(2, "/img/channel/cmcc/g_ok.png", "/img/channel/cmcc/g_ok_hl.png");
        this.confirmButton.setPosition(0, this.screenHeight - this.confirmButton.getHeight());
        this.exitButton = new ImageButton(3, "/img/channel/cmcc/g_exit.png", "/img/channel/cmcc/g_exit_hl.png");
        this.exitButton.setPosition(this.screenWidth - this.exitButton.getWidth(), this.screenHeight - this.exitButton.getHeight());
        this.moreButton = new ImageButton(-1, "/img/channel/cmcc/g_more_ask.png", null);
        this.moreButton.setPosition(this.screenWidth / 2 - this.moreButton.getWidth() / 2, this.screenHeight / 2 - this.moreButton.getHeight() / 2);
        this.buttons = new ImageButton[] { this.confirmButton, this.exitButton, this.moreButton };
    }

    @Override
    public final void onPointerReleased(TouchEvent event) {
        if (PaymentScreen.isMenuState()) {
            // Release events go to every button, unlike presses, which stop at the first hit.
            for (int i = 0; i < this.buttons.length; ++i) {
                this.buttons[i].handleTouch(event);
            }
        }
    }

    /**
     * Sends a recharge-result request for each pending order, then reads the session kind. Kind 0
     * sends VIP and role-state requests, shows the success dialog, and marks the order and the
     * session detail for removal. Kind 1 shows the failure dialog with the service number and
     * marks only the order. Any other kind leaves the order pending for a later call. Removals
     * wait until after the loop so the indexed walk isn't disturbed.
     */
    public final void processPendingOrders() {
        ArrayList list = new ArrayList();
        ArrayList list2 = new ArrayList();
        for (int i = 0; i < pendingOrders.size(); ++i) {
            GameManager.sendRequest(Protocol.ServerTarget.recharge, Protocol.CommandName.rechargeresult, Integer.valueOf(SceneManager.getInstance().walker.getUid()), pendingOrders.get(i));
            Log.d("payment", "getConnectId   " + SceneManager.getInstance().walker.getUid() + "  checkList   " + (String)pendingOrders.get(i));
            switch (GameSession.getInstance().getKind()) {
                case 0: {
                    GameManager.sendRequest(Protocol.ServerTarget.recharge, Protocol.CommandName.updateVip, Integer.valueOf(SceneManager.getInstance().walker.getUid()));
                    GameManager.sendRequest(Protocol.ServerTarget.role, Protocol.CommandName.roleState, Integer.valueOf(SceneManager.getInstance().walker.getUid()));
                    GameManager.showDialogWithCallback(new CloseDialogListener(this), "", "您已经成功购买#道具名：" + RechargeForm.orderTitle + "#道具数量：1", "返回");
                    list.add((String)pendingOrders.get(i));
                    list2.add(GameSession.getInstance().getDetail());
                    break;
                }
                case 1: {
                    GameManager.showDialogWithCallback(new ResumeGameListener(this), "", "对不起，购买失败。请尝试重新购买或联系客服，电话：" + DataTables.getInstance().getCmcc().serviceNumber, "返回");
                    list.add((String)pendingOrders.get(i));
                    break;
                }
            }
        }
        for (int i = 0; i < list.size(); ++i) {
            if (!pendingOrders.contains(list.get(i))) continue;
            pendingOrders.remove(list.get(i));
        }
        for (int i = 0; i < list2.size(); ++i) {
            if (!this.purchasedItems.contains(list2.get(i))) continue;
            this.purchasedItems.remove(list2.get(i));
        }
        // Once nothing is pending, the poller's recharge-pending flag is cleared; SmsSentReceiver
        // sets it after a successful send.
        if (pendingOrders.size() == 0) {
            StatusPoller.getInstance().setRechargePending(false);
        }
    }
}
