/*
 * Applies queued messages on the handler's thread. What codes 0 to 4 set a property on the
 * KEditText whose id is in arg2. Codes 100 and 101 show and hide the progress bar, and 102 shows a
 * dialog with obj as its text.
 */
package com.zenvevan;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.card.GameMIDlet;
import com.card.R;

public final class UiHandler extends Handler {
	public boolean inputVisible;

	@Override
	public final void handleMessage(Message msg) {
		// Spins and yields until the canvas is no longer busy, before touching any view.
		while (GameCanvas.instance.isBusy()) {
			Thread.yield();
		}
		// findViewById returns null for an unknown id, which throws in the cases below, and a view
		// of another type fails the cast.
		int targetId = msg.arg2;
		switch (msg.what) {
		case 0:
			((KEditText) GameMIDlet.instance.findViewById(targetId)).setInputType(msg.arg1);
			return;
		case 1:
			((KEditText) GameMIDlet.instance.findViewById(targetId)).setText((String) msg.obj);
			return;
		case 2:
			((KEditText) GameMIDlet.instance.findViewById(targetId)).setTextColor(msg.arg1);
			return;
		case 3:
			((KEditText) GameMIDlet.instance.findViewById(targetId)).setVisibility(msg.arg1);
			// Set for any visibility value, including hiding.
			inputVisible = true;
			return;
		case 4:
			((KEditText) GameMIDlet.instance.findViewById(targetId)).setEnabled((Boolean) msg.obj);
			return;
		case 100:
			ProgressBar progressBar = (ProgressBar) GameMIDlet.instance.findViewById(R.id.pro);
			progressBar.setIndeterminate(false);
			progressBar.setVisibility(View.VISIBLE);
			return;
		case 101:
			ProgressBar progressBar2 = (ProgressBar) GameMIDlet.instance.findViewById(R.id.pro);
			progressBar2.setIndeterminate(false);
			progressBar2.setVisibility(View.GONE);
			System.out.println("UIHandler.handleMessage()");
			return;
		case 102:
			GameMIDlet.instance.showDialog("提示", (String) msg.obj);
			return;

		default:
			// Unknown codes are ignored.
			return;
		}
	}
}
