/*
 * Layout that, after each layout pass, clears GameMIDlet.echoKeyboard unless controlKey was set;
 * in that case it clears only controlKey and leaves echoKeyboard as it is.
 */
package com.zenvevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.card.GameMIDlet;

public class KeyLayout extends RelativeLayout {

	public KeyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (GameMIDlet.controlKey) {
			GameMIDlet.controlKey = false;
		} else {
			GameMIDlet.echoKeyboard = false;
		}
	}

}
