/*
 * EditText subclass that paints nothing itself and queues its property changes as Messages through
 * GameMIDlet.sendHandleMsg instead of setting them directly. Each message carries this view's id
 * in arg2 and a what code that UiHandler.handleMessage matches: 0 input type, 1 text, 3
 * visibility, 4 enabled.
 */
package com.zenvevan;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

import com.card.GameMIDlet;

public class KEditText extends EditText{

	public KEditText(Context context) {
		super(context);

	}
	public KEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
	}

	public final void postInputType(int inputType) {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = inputType;
		msg.arg2 = this.getId();
		GameMIDlet.sendHandleMsg(msg);
	}
	
	public final void postText(String text) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = text;
		msg.arg2 = this.getId();
		GameMIDlet.sendHandleMsg(msg);
	}
	
	public final void postEnabled(boolean enabled) {
		Message msg = new Message();
		msg.what = 4;
		// Boxed to Boolean in obj; UiHandler casts it back.
		msg.obj = enabled;
		msg.arg2 = this.getId();
		GameMIDlet.sendHandleMsg(msg);
	}

	public final void postVisibility(int visibility) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = visibility;
		msg.arg2 = this.getId();
		GameMIDlet.sendHandleMsg(msg);
	}
	
	
}
