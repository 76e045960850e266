/*
 * Runs the chat screen on top of a native Android edit view. Messages live in a static list that
 * is shared by all instances, trimmed to the newest 30 after every send or fetch, and rendered
 * into text box 5. touchItem is polled. It copies the native input into the on-screen button,
 * carries out a send that onAction flagged, and fetches new messages once more than five seconds
 * have passed since the last fetch. Each network step pauses the game canvas around the request
 * and resumes it afterwards.
 */
package com.e.forms;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.inputmethod.InputMethodManager;

import com.card.GameMIDlet;
import com.core.engine.MenuPanel;
import com.game.ui.Button;
import com.game.ui.Container;
import com.game.ui.ScrollTextBox;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;
import com.zenvevan.KEditText;
import com.net.NetData.TextPair;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class ChatForm extends MenuPanel {
	/**
	 * Static, so the history survives a new form instance. It holds server messages and local
	 * notices with an empty sender.
	 */
	private static ArrayList messageList = new ArrayList();
	private ScrollTextBox messageView;
	/**
	 * Refreshed from the edit field on every touchItem; the send step uses the value taken in an
	 * earlier call.
	 */
	private String pendingText;
	private Button inputField;
	private KEditText editText;
	private String draftText = "";
	/**
	 * Time of the last fetch. The value 0 makes the next touchItem fetch at once, because the
	 * current time minus 0 exceeds 5000.
	 */
	private long lastSendTime = 0L;
	private int sendIntervalMs = 5000;
	private int maxMessages = 30;
	int unreadCount = 0;
	boolean sendPending = false;

	/**
	 * Returns a new list holding the last limit entries, or the shared list itself when it is
	 * shorter. For example, 35 entries with a limit of 30 copy indices 5 to 34, and exactly 30
	 * entries are copied whole.
	 */
	private static ArrayList lastMessages(int limit) {
		ArrayList result = new ArrayList();
		if (messageList.size() >= limit) { // keep only the newest entries
			for (int i = messageList.size() - limit; i < messageList
					.size(); ++i) {
				result.add(messageList.get(i));
			}

			return result;
		} else {
			return messageList;
		}
	}

	/**
	 * Builds one markup string. Each message gets a world tag when its source is 0 and a system
	 * tag otherwise, then "sender：text" (or just the text when the sender is empty), then '#'. A
	 * null container does nothing.
	 */
	private void renderMessages(Container container) {
		if (container != null) {
			String msgBuffer = "";

			for (int i = 0; i < messageList.size(); i++) {
				TextPair message = (TextPair) messageList.get(i);
				String text;
				switch (message.source) {
				case 0:
					text = "&0xffffff&【世界】";
					break;
				default:
					text = "&0xFF0000&【系统】";
				}

				StringBuilder line = new StringBuilder(text);
				// Local notices carry an empty sender, so they appear without a name.
				if (message.first.equals("")) {
					text = message.second;
				} else {
					text = String.valueOf(message.first);
					text = (new StringBuilder(text)).append("：")
							.append(message.second).toString();
				}

				String entry = line.append(text).toString();
				text = String.valueOf(msgBuffer);
				msgBuffer = (new StringBuilder(text)).append(entry).append("#")
						.toString();
			}

			this.messageView = (ScrollTextBox) container.findById(5);
			this.messageView.setWrappedText(msgBuffer);
			this.messageView.setScrollable(false);
		}
	}

	@Override
	public final void onAction(int action, int index) {
		switch (action) {
		case 10:
			// Only sets the flag; the send itself happens in the next touchItem.
			this.sendPending = true;
			return;
		default:
			break;
		// Focuses the chat view, moves the cursor to the end of its text and toggles the soft
		// keyboard.
		case 80:
			KEditText chatInput = (KEditText) GameMIDlet.instance
					.findViewById(com.card.R.id.chat);
			chatInput.requestFocus();
			CharSequence content = chatInput.getText();
			if (content instanceof Spannable) {
				Selection.setSelection((Spannable) content, content.length());
			}

			((InputMethodManager) GameMIDlet.instance
					.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	public final void loadItem(Container container) {
		GameMIDlet.instance.echoEditText(com.card.R.id.chat);
		this.inputField = (Button) container.findById(3);
		this.inputField.ellipsis = true;
		this.editText = (KEditText) GameMIDlet.instance.findViewById(com.card.R.id.chat);
		this.messageView = (ScrollTextBox) container.findById(5);
		this.messageView.setText("");
		this.messageView.setScrollable(true);
	}

	@Override
	public final void onRelease(int action, int index) {
	}

	@Override
	public final void touchItem(Container container) {
		String maskedText;
		if (this.sendPending) {
			//发送消息
			GameCanvas.pauseGame();
			this.messageView.setScrollable(true);
			if (pendingText.equals("")) {
				//消息为空
				messageList.add(new TextPair("", "发送消息不能为空。"));
			} else {
				//处理url编码
				try {
					GameManager.sendRequest(ServerTarget.chat,
							CommandName.sendMsg, Integer.valueOf(player.getUid()), Integer
									.valueOf(
											1),
							URLEncoder.encode(	                           
									pendingText, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A successful send resets lastSendTime to 0, so the fetch below runs in this same
				// call.
				if (session.getSendResult() == 0) {
					this.lastSendTime = 0L;
				} else {
					messageList.add(new TextPair("", "发送失败,请重试。"));
				}
			}

			// Trimming before rendering keeps both the stored list and the view at no more than
			// maxMessages entries.
			messageList = lastMessages(this.maxMessages);
			this.renderMessages(container);
			// The native input is cleared after every attempt, whether it was empty, sent or
			// failed.
			this.editText.postText("");
			GameCanvas.resumeGame();
			this.sendPending = false;
		}

		if (this.inputField != null) {
			maskedText = "";// 密码输入时用·表示内容
			KEditText chatInput = (KEditText) GameMIDlet.instance
					.findViewById(com.card.R.id.chat);
			String inputText = chatInput.getText().toString();
			int i;
			// 129 is Android's text input class with the password variation.
			if (chatInput.getInputType() == 129) {
				for (i = 0; i < inputText.length(); ++i) {
					maskedText = new StringBuilder(String.valueOf(maskedText)).append("·").toString();
				}
			}

			this.pendingText = inputText;
			this.inputField.resetColor();
			this.inputField.setText(this.pendingText);
			// poll for new messages at most once per interval
			long systime = System.currentTimeMillis();
			// For example, a last fetch at 10000 ms and a current time of 15001 ms give 5001 >
			// 5000, so a fetch runs; at 15000 ms it waits.
			if (systime - this.lastSendTime > this.sendIntervalMs) {
				this.messageView.setScrollable(true);
				GameCanvas.pauseGame();
				GameMIDlet.instance.echoEditText(com.card.R.id.chat);
				GameManager.sendRequest(ServerTarget.chat,
						CommandName.recvMsg, Integer.valueOf(player.getUid()),
						Integer.valueOf(1));
				// New messages are appended first and the list is trimmed afterwards, so the
				// oldest ones drop off.
				messageList.addAll(session.getMessages());
				messageList = lastMessages(this.maxMessages);
				this.renderMessages(container);
				this.lastSendTime = System.currentTimeMillis();
				GameCanvas.resumeGame();
			}
		}

	}
}
