/*
 * Starts the game's Activity and publishes it, the storage root and the session values through
 * static fields that other classes read. onCreate must run before anything else: it sets instance,
 * chooses root, creates the UiHandler and hides the input fields. The static helpers
 * (sendHandleMsg, closeInput, echoEditText, initEditTexts) all dereference instance or handler, so
 * calling them earlier throws. Worker threads reach the views through sendHandleMsg or through a
 * field's postVisibility. Both payment entry points build a query and send it through pay, which
 * always registers the order as pending so StatusPoller can settle it afterwards.
 */
package com.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvevan.GameManager;
import com.zenvevan.KEditText;
import com.zenvevan.StatusPoller;
import com.zenvevan.UiHandler;
import com.talletra.PaymentScreen;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Activity that starts the game: it holds the statics the program reads, sets up the screen (GameCanvas over the
 * hidden input fields) and hands view changes from worker threads to the UI thread.
 */
public class GameMIDlet extends Activity {
	/**
	 * Set in onCreate, so it holds the most recently created Activity; every static helper below
	 * goes through it.
	 */
	public static GameMIDlet instance;
	/**
	 * Ends with "/" so callers can append a file name directly.
	 */
	public static String root;
	public static boolean hasSDCARD;
	public static boolean echoKeyboard;
	public static boolean controlKey;
	public static int roleId;
	public static int serverId;
	public static int userId;
	public static String userName;
	public static String ip;
	public static int port;
	public static String productId = "card";
	/**
	 * Overwritten by every pay call, so it holds the latest order only.
	 */
	public String exOrderNo;
	private static UiHandler handler;

	/**
	 * Every KEditText in the main layout. initEditTexts hides exactly these, so a field added to
	 * the layout stays visible at start unless it is listed here.
	 */
	private static final int[] EDIT_TEXTS = { R.id.uername, R.id.password, R.id.reguser, R.id.regpass, R.id.regrepass,
			R.id.modusername, R.id.modpass, R.id.modnewpass, R.id.modensurepass, R.id.roleName, R.id.chat };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Uses a "card" folder under the app's external files dir when storage is mounted, and the
		// internal files dir otherwise; mkdirs creates the folder if it is missing.
		hasSDCARD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		File dir = hasSDCARD ? new File(getExternalFilesDir(null), "card") : getFilesDir();
		dir.mkdirs();
		root = dir.getAbsolutePath() + "/";
		// Requests are sent synchronously from touch handlers.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// Android requires window features to be requested before setContentView, so this order
		// must hold.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Created before the layout so that messages sent from here on have a handler.
		handler = new UiHandler();
		setContentView(R.layout.main);
		// Must follow setContentView: findViewById only finds the fields once the layout is
		// inflated, and a null result would throw on postVisibility.
		initEditTexts();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and passed to the game's touch handler, so the Activity never
		// finishes on Back by itself; only dialog()'s confirm calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameManager.getInstance().touchHandler.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * handler is null until onCreate has run.
	 */
	public static void sendHandleMsg(Message msg) {
		handler.sendMessage(msg);
	}

	public static void closeInput() {
		InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(instance.getWindow().getDecorView().getWindowToken(), 0);
		// Cleared here so that code reading echoKeyboard sees the keyboard as closed.
		echoKeyboard = false;
	}

	/** Shows the field; safe from worker threads. */
	public static KEditText echoEditText(int id) {
		// The id must be in the inflated layout; otherwise findViewById gives null and
		// postVisibility throws.
		KEditText text = (KEditText) instance.findViewById(id);
		text.postVisibility(View.VISIBLE);
		return text;
	}

	/** Hides every input field; safe from worker threads. */
	public static void initEditTexts() {
		for (int id : EDIT_TEXTS) {
			((KEditText) instance.findViewById(id)).postVisibility(View.GONE);
		}
	}

	public void showDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/** The exit confirmation of the start menu. */
	public void dialog() {
		new AlertDialog.Builder(this).setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Recharge: pays the product through the billing service. */
	public void order(String productCode, String orderNo) {
		// For example, productCode "p1" and orderNo "A#1" give the query "product=p1&order=A#1".
		pay("product=" + productCode + "&order=" + orderNo, orderNo);
	}

	/** VIP payment through the billing service. */
	public void startPay(String product, int option, int count, String orderNo, int amount, int type) {
		// Every argument goes in as is, joined in a fixed order; only '#' is escaped later, in
		// pay.
		pay("product=" + product + "&option=" + option + "&count=" + count + "&order=" + orderNo + "&amount=" + amount
				+ "&type=" + type, orderNo);
	}

	private void pay(String query, String orderNo) {
		// Recorded before the request, so it is set even when the request fails.
		exOrderNo = orderNo;
		String answer = "";
		try {
			// The host comes from the system property card.server, with a built-in default. Each
			// '#' is replaced by its percent-encoded form, so it stays in the query instead of
			// starting a URL fragment.
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + System.getProperty("card.server",
					"203.0.113.10:8080") + "/billing?" + query.replace("#", URLEncoder.encode("#", "UTF-8"))).openConnection();
			InputStream in = conn.getInputStream();
			// Reads the whole body and trims it; only the exact text "paid" counts as success.
			answer = new String(in.readAllBytes(), "UTF-8").trim();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The game server settles the order, paid or not: StatusPoller asks it (rechargeresult) for each pending order.
		PaymentScreen.pendingOrders.add(orderNo);
		StatusPoller.getInstance().setRechargePending(true);
		// Runs for any answer other than "paid", including an empty one from a failed request.
		if (!"paid".equals(answer)) {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
