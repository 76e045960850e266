/*
 * Runs the login screen's pages: account login (0), registration (1), password change (2) and role
 * creation (3), plus two pages (4, 5) that only close the container. setPage switches the page and
 * resets the platform edit texts, then seeds them; for page 0 it also fetches the server list and
 * saves the chosen server to the "userInfo" preferences. handleClick hit-tests the current page's
 * button array and runs the matching action; most actions send a request through GameManager and
 * then read the reply from GameSession straight away. draw copies each edit text's content onto
 * its button before painting, so typed text shows on the canvas, and dispatchEvent forwards raw
 * touches to the same button array.
 */
package com.zenvevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.inputmethod.InputMethodManager;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import com.app.util.AppUtils;
import com.app.util.ImageButton;
import com.app.util.ImageCache;
import com.card.GameMIDlet;
import com.card.R;
import com.ui.form.MainMenuForm;
import com.game.ui.ScrollTextBox;
import com.weltazo.DataTables;
import com.weltazo.ProfessionInfo;
import com.net.GameSession;
import com.net.NetData.OptionalInt;
import com.net.NetData.Reward;
import com.net.NetData.Spec;
import com.net.NetData.SpecList;
import com.net.NetData.TextChoice;
import com.net.NetData.TextOption;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class LoginMenu {

	/**
	 * Shared instance; reset only drops the reference, so the next getInstance builds a fresh menu
	 * and reloads its images and buttons.
	 */
	private static LoginMenu instance;
	
	/**
	 * Lazily creates the instance with no locking, so callers are expected to stay on one thread.
	 */
	public static LoginMenu getInstance() {
		if (instance == null) {
			instance = new LoginMenu();
		}
		return instance;
	}
	
	public static void reset() {
		instance = null;
	}
	
	/**
	 * Id of the button under the last click on pages 0-3, or -1 when the click hit nothing;
	 * setPage resets it to 0.
	 */
	public int lastHit;
	
	/**
	 * Starts at -1 so that the first setPage call never takes the same-page early return and
	 * always sets up its page.
	 */
	private int currentPage = -1;
	
	/**
	 * Server chosen on page 0: the saved name when the server list still contains it, otherwise
	 * the first server's name.
	 */
	private String serverName = "";
	
	// 用来管理服务器信息的变量
	public SharedPreferences prefs = GameMIDlet.instance.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	/**
	 * Whether login stores the credentials; setPage(0) loads it, button 6 toggles it, and login
	 * writes it back under "saveinfo".
	 */
	private boolean saveInfo = false;
	
	/**
	 * Toggled by button 4; it switches the password field's input type, and draw marks button 4
	 * with checkIcon while it is set.
	 */
	private boolean showPassword = false;
	
	private BitmapImage background = ImageCache.getInstance().getImage("/bg.jpg");
	private BitmapImage checkIcon = ImageCache.getInstance().getImage("/img/login/gx.png");
	private BitmapImage loadingImage = ImageCache.getInstance().getImage("@/menu/load/40.png");
	
	private int[] backgroundOffset = new int[]{-background.getWidth(), 0};
	
	private ImageButton[] buttons;
	/**
	 * Indexed together with buttonIcons and buttonPositions, and the index becomes the button id
	 * that handleClick switches on: 2 and 3 focus fields, 4 shows the password, 6 toggles saving,
	 * 8 opens registration, 9 logs in, 10 quick-registers, 11 exits.
	 */
	private static final String[] buttonNames = { "zh", "mm", "wbsr", "wbsr", "wgx", "xsmm", "wgx", "bcmm", "zc", "dl", "ksdl", "fh"};
	/**
	 * Only entries 8-11 get a second image key; the rest stay null.
	 */
	private static final String[] buttonIcons = new String[12];
	static {
		buttonIcons[8] = "zc1";
		buttonIcons[9] = "dl1";
		buttonIcons[10] = "ksdl1";
		buttonIcons[11] = "fh1";
	}
	/**
	 * Screen coordinates per button id; draw also reuses entries 4 and 6 to place checkIcon.
	 */
	private static final Point[] buttonPositions = new Point[] { 
		new Point(298, 168),
		new Point(298, 240),
		new Point(370, 160),
		new Point(370, 232),
		new Point(225, 300),
		new Point(266, 306),
		new Point(415, 300),
		new Point(460, 306),
		new Point(180, 370),
		new Point(290, 370),
		new Point(400, 370),
		new Point(567, 370),
	};
	
	private ImageButton[] regButtons;
	/**
	 * Registration page ids: 0-2 are the three input fields, 3 submits and 4 returns to page 0.
	 */
	private static final String[] regNames = new String[] {"wbsr", "wbsr", "wbsr", "zc", "fh"};
	private static final String[] regIcons = new String[5];
	static {
		regIcons[3] = "zc1";
		regIcons[4] = "fh1";
	}
	private static final Point[] regPositions = new Point[] { 
		new Point(370, 158),
		new Point(370, 230),
		new Point(370, 302),
		new Point(240, 380),
		new Point(565, 380),
	};
	
	/**
	 * Role page ids: 0 and 1 are the profession tabs, 2 creates the role, 3 asks for a random
	 * name, 4 returns to page 0 and 5 is the name field; keys are picked in the constructor.
	 */
	private ImageButton[] tabButtons;
	private static final Point[] tabPositions = new Point[] { 
		new Point(157, 15),
		new Point(432, 15),
		new Point(548, 393),
		new Point(456, 388),
		new Point(105, 393),
		new Point(328, 375),
	};
	/**
	 * Top-left corner where the wrapped profession description is drawn.
	 */
	private static final Point noticePosition = new Point(21, 337);
	
	/**
	 * tabIcons are drawn over the two tab buttons; tabMarks are drawn over whichever tab is not
	 * selected.
	 */
	private BitmapImage[] tabIcons = new BitmapImage[2];
	private BitmapImage[] tabMarks = new BitmapImage[2];
	private int selectedTab = 0;
	/**
	 * Filled by ScrollTextBox.wrapText in loadNotice and read by ScrollTextBox.drawLines in draw.
	 */
	private ArrayList noticeLines = new ArrayList();
	
	private ImageButton[] modifyButtons;
	/**
	 * Password-change page ids: 1 submits, 2 returns to page 0, and 3-6 are the username, old, new
	 * and confirm fields.
	 */
	private static final String[] modifyNames = new String[] {"3", "41", "4", "12", "12", "12", "12"};
	private static final String[] modifyIcons = new String[7];
	static {
		modifyIcons[1] = "dlanl2";
		modifyIcons[2] = "dlanl2";
	}
	private static final Point[] modifyPositions = new Point[] { 
		new Point(306, 26),
		new Point(123, 394),
		new Point(499, 394),
		new Point(225, 80),
		new Point(225, 150),
		new Point(225, 215),
		new Point(225, 285),
	};
	
	/**
	 * Builds all four button arrays with each button's id equal to its array index, which is the
	 * value hitTest hands back to handleClick.
	 */
	public LoginMenu() {
		buttons = new ImageButton[buttonPositions.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new ImageButton(i, buttonNames[i], buttonIcons[i], buttonPositions[i].x, buttonPositions[i].y);
		}
		// Quick-register button 10 gets an extra image; refreshSaveButton later enables or
		// disables this same button.
		buttons[10].setHoverImage(ImageCache.getInstance().getImage("/img/login/unksdl.png"));
		
		regButtons = new ImageButton[regPositions.length];
		for (int i = 0; i < regButtons.length; i++) {
			regButtons[i] = new ImageButton(i, regNames[i], regIcons[i], regPositions[i].x, regPositions[i].y);
		}
		
		tabButtons = new ImageButton[tabPositions.length];
		for (int i = 0; i < tabButtons.length; i++) {
			String key, hoverKey = null;
			if (i == 0) {
				key = "15";
			} else if (i == 1) {
				key = "16";
			} else if (i == 2) {
				key = "ksyx";
				hoverKey = "ksyx1";
			} else if (i == 3) {
				key = "shaizi";
			} else if (i == 4) {
				key = "fhdl";
				hoverKey = "fhdl1";
			} else if (i == 5) {
				key = "name";
			} else {
				key = "14";
			}
			tabButtons[i] = new ImageButton(i, key, hoverKey, tabPositions[i].x, tabPositions[i].y);
		}
		// Both tab marks load the same image; only the tab icons differ (15.png and 16.png).
		for (int i = 0; i < 2; i++) {
			tabIcons[i] = ImageCache.getInstance().getImage("/img/login/" + (15 + i) + ".png");
			tabMarks[i] = ImageCache.getInstance().getImage("/img/login/14.png");
		}
		
		modifyButtons = new ImageButton[modifyPositions.length];
		for (int i = 0; i < modifyButtons.length; i++) {
			modifyButtons[i] = new ImageButton(i, modifyNames[i], modifyIcons[i], modifyPositions[i].x, modifyPositions[i].y);
		}
	}

	/**
	 * 根据点击位置解析点击按钮的位置
	 */
	private static int hitTest(ImageButton[] buttons, int x, int y) {
		// Scans in array order and returns the first non -1 pickId, so where buttons overlap the
		// lower index wins; -1 means no button was hit, and no case in handleClick matches it.
		int ret = -1;
		for (int i = 0; i < buttons.length; i++) {
			int pick = buttons[i].pickId(x, y);
			if (pick != -1) {
				ret = pick;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Copies the view's text onto the button label; a field whose input type is exactly the
	 * password combination is shown as " *" per character, so "abc" becomes " * * *", and any
	 * other input type shows the plain text.
	 */
	private static void syncEditText(ImageButton target, int id) {
		KEditText editText = (KEditText) GameMIDlet.instance.findViewById(id);
		String text = editText.getText().toString();
		if (editText.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
			String masked = "";
			for (int i = 0; i < text.length(); i++) {
				masked += " *";
			}
			text = masked;
		}
		target.setText(text);
	}
	
	/**
	 * Pages 4, 5 and -1 map to null, which dispatchEvent checks for before touching the array.
	 */
	private ImageButton[] getButtons(int page) {
		switch (page) {
		case 0:
			return buttons;
		case 1:
			return regButtons;
		case 2:
			return modifyButtons;
		case 3:
			return tabButtons;
		}
		return null;
	}
	
	/**
	 * Maps selectedTab to a profession id for DataTables; only indices 0 and 1 are ever selected,
	 * because selectedTab is set only from tab ids below 2.
	 */
	private static final int[] tabRole = { 1, 2, 1, 2, 1, 2 };
	
	private void loadNotice() {
		noticeLines = new ArrayList();
		// Prefixes a colour tag and wraps the profession description at width 330 into a fresh
		// list, so the lines of a previous tab never remain.
		String notice = "&0xffff00&" + DataTables.getInstance().getProfessional(tabRole[selectedTab]).getDesc();
		ScrollTextBox.wrapText(notice, noticeLines, 330);
	}
	
	/**
	 * Focuses the view and moves the caret to the end of its text; the soft keyboard is toggled
	 * only while GameMIDlet.echoKeyboard is false, so a second tap on a field does not toggle it
	 * closed again.
	 */
	private static void focusEditText(int id) {
		KEditText editText = (KEditText) GameMIDlet.instance.findViewById(id);
		editText.requestFocus();
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		if (!GameMIDlet.echoKeyboard) {
			GameMIDlet.echoKeyboard = true;
			GameMIDlet.controlKey = true;
			InputMethodManager imm = (InputMethodManager) GameMIDlet.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void randomRoleName() {
		// Tab 0 sends 1 and tab 1 sends 0.
		int sex = 1 - selectedTab % 2; 
		
		// The reply is read straight after the send with no wait; a null or non-zero-type reply
		// shows a notice and leaves the name field unchanged.
		GameManager.getInstance().sendRequest(ServerTarget.user, CommandName.getName, sex);
		TextOption text = GameSession.getInstance().getRandomName();
		if (text != null && text.type == 0) {
			KEditText editText = GameMIDlet.instance.echoEditText(R.id.roleName);
			editText.postText(text.text);
		} else {
			GameManager.getInstance().showNotice("\u751f\u6210\u540d\u5b57\u5931\u8d25\u3002");
		}
	}
	
	/**
	 * Clears the edit texts, stores the role id and the saved username in GameMIDlet, then runs
	 * RoleInitTask on a new thread so the click handler returns at once.
	 */
	private void enterGame(int roleId) {
		GameMIDlet.instance.initEditTexts();
		GameMIDlet.roleId = roleId;
		GameMIDlet.userName = prefs.getString("username", "");
		
		new Thread(new RoleInitTask(this)).start();
	}
	
	/**
	 * Asking for the page already shown does nothing, so fields are reseeded only on a real page
	 * change.
	 */
	public void setPage(int page) {
		if(currentPage == page) {
			return;
		}
		// Every page change first resets the edit texts; each case then sets the input type and
		// starting text of the fields it uses.
		GameMIDlet.instance.initEditTexts();
		currentPage = page;
		lastHit = 0;
		switch (currentPage) {
		case 0:
			// Null when no server was saved; the loop below then finds no match and the first
			// server is used.
			serverName = prefs.getString("serverName", null);
			
			GameManager.getInstance().sendRequest(ServerTarget.user, CommandName.serverinfo, 0);
			
			SpecList servers = GameSession.getInstance().getServers();
			if(servers != null) {
				Spec target = null;
				
				for (int i = 0; i < servers.specs.length; i++) {
					if (servers.specs[i] != null && servers.specs[i].name != null && servers.specs[i].name.equals(serverName)) {
						target = servers.specs[i];
						break;
					}
				}
				// Example: saved "S2" missing from the list means specs[0] is used and its name
				// replaces serverName; specs must hold at least one entry here.
				if (target == null) {
					target = servers.specs[0];
					serverName = target.name;
				}
			
				GameMIDlet.serverId = target.id;
				GameMIDlet.ip = target.ip;
				GameMIDlet.port = target.port;
				
				// Persists the chosen server so the next visit to page 0 selects it again.
				SharedPreferences.Editor sharedata = prefs.edit();               //创建对象
				sharedata.putInt("server1", GameMIDlet.serverId);  
				sharedata.putString("serverName", serverName);
				sharedata.putString("ip", GameMIDlet.ip);  
				sharedata.putInt("port", GameMIDlet.port);
				sharedata.commit();
				
				// Saved credentials are put back into the fields only when the last login had
				// saving turned on.
				saveInfo = prefs.getBoolean("saveinfo", false);
				
				KEditText editText = GameMIDlet.instance.echoEditText(R.id.uername);
				editText.postInputType(8192);
				if (saveInfo) {
					editText.postText(prefs.getString("username", ""));
				}
				
				editText = GameMIDlet.instance.echoEditText(R.id.password);
				editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				if (saveInfo) {
					editText.postText(prefs.getString("password", ""));
				}
				
				// Quick-register button 10 is enabled only while saving is off.
				refreshSaveButton();
			}
			break;
		case 1:
			KEditText editText = GameMIDlet.instance.echoEditText(R.id.reguser);
			editText.postInputType(8192);
			editText.postText("");
			editText = GameMIDlet.instance.echoEditText(R.id.regpass);
			editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.postText("");
			editText = GameMIDlet.instance.echoEditText(R.id.regrepass);
			editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.postText("");
			break;
		case 2:
			editText = GameMIDlet.instance.echoEditText(R.id.modusername);
			editText.postInputType(8192);
			editText.postText(prefs.getString("username", ""));
			editText = GameMIDlet.instance.echoEditText(R.id.modpass);
			editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.postText("");
			editText = GameMIDlet.instance.echoEditText(R.id.modnewpass);
			editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.postText("");
			editText = GameMIDlet.instance.echoEditText(R.id.modensurepass);
			editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.postText("");
			break;
		case 3:
			loadNotice();
			randomRoleName();
			break;
		case 4:
			GameManager.getInstance().engine.closeContainer(-36);
			break;
		case 5:
			// The exit page sets canvas state 3 and the demo flag before closing the container.
			GameCanvas.instance.setState((byte) 3);
			MainMenuForm.isDemo = true;
			GameManager.getInstance().engine.closeContainer(-3);
			break;
		}
	}
	
	/**
	 * Enables button 10 exactly when saveInfo is false; called whenever saveInfo changes.
	 */
	private void refreshSaveButton() {
		buttons[10].setEnabled(!saveInfo);
	}
	
	/**
	 * Each page case records the hit id in lastHit and then acts on it; page 4 does nothing.
	 */
	public void handleClick(int x, int y) {
		switch (currentPage) {
		case 0:
			lastHit = hitTest(getButtons(currentPage), x, y);
			switch (lastHit) {
			case 2: 
				focusEditText(R.id.uername);
				break;
			case 3:
				focusEditText(R.id.password);
				break;
			case 4:
				showPassword = !showPassword;
				KEditText editText = GameMIDlet.instance.echoEditText(R.id.password);
				editText.postInputType(8192);
				
				if (showPassword) {
					editText.postInputType(8192);
				} else {
					editText.postInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				break;
			case 6:
				saveInfo = !saveInfo;
				refreshSaveButton();
				break;
			case 8:
				setPage(1);
				break;
			case 9:
				// Reads the raw field text; both username and password must be at least 6
				// characters, so "abc12" is rejected with a notice and nothing is sent.
				editText = (KEditText) GameMIDlet.instance.findViewById(R.id.uername);
				String username = editText.getText().toString();
				editText = (KEditText) GameMIDlet.instance.findViewById(R.id.password);
				String password = editText.getText().toString();
				
				System.out.println("Loginer.login()" + username);
				if(username.length() < 6) {
					GameManager.getInstance().showNotice("\u7528\u6237\u540d\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u3002");
					return;
				}
				if(password.length() < 6) {
					GameManager.getInstance().showNotice("\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u3002");
					return;
				}
				
				// The save flag is always written, but credentials only when it is set; turning it
				// off leaves earlier saved values in the preferences.
				SharedPreferences.Editor sharedata = prefs.edit();
				sharedata.putBoolean("saveinfo", saveInfo);
				if (saveInfo) {
					sharedata.putString("username", username);  
					sharedata.putString("password", password);   
				}
				sharedata.commit();
				
				GameManager.getInstance().sendRequest(ServerTarget.user, CommandName.login, username, password, GameMIDlet.serverId);
				// A null reply shows a timeout notice and a non-zero type a credentials notice; on
				// success the user id is stored, and roleStatus 0 enters the game with the
				// returned role id while any other status opens role creation.
				Reward loginReply = GameSession.getInstance().getLoginResult();
				
				// 验证不成功的情况
				if(loginReply == null) {
					GameManager.getInstance().showNotice("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
				} else if(loginReply.type != 0) {
					GameManager.getInstance().showNotice("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\u3002");
				} else {
					GameMIDlet.userId = loginReply.userId;
					if(loginReply.roleStatus == 0) {
						enterGame(loginReply.roleId);
					} else {
						setPage(3);
					}
				}
				break;
			case 10:
				// Quick register sends single-space strings for the three credential fields
				// together with the device id and default code; on success it saves the returned
				// username and password with saving turned on and opens role creation.
				String mobile = AppUtils.getDeviceId2(GameMIDlet.instance);
				String cid = AppUtils.defaultCode();
				GameManager.getInstance().sendRequest(ServerTarget.user, CommandName.reg, " ", " ", " ", mobile, cid);
				TextChoice regReply = GameSession.getInstance().getRegistration();
				if(regReply == null) {
					GameManager.getInstance().showNoticeText("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
				} else {
					if(regReply.type == 0) {
						GameMIDlet.userId = regReply.userId;
						SharedPreferences.Editor info = prefs.edit();
						info.putBoolean("saveinfo", true);
						info.putString("username", regReply.userName);  
						info.putString("password", regReply.password);   
						info.commit();
						
						setPage(3);
					} else {
						GameManager.getInstance().showNotice("\u6ce8\u518c\u5931\u8d25,\u8bf7\u91cd\u8bd5\u3002");
					}
				}
				break;
			case 11:
				setPage(5);
				break;
			}
			break;
		case 1:
			lastHit = hitTest(getButtons(currentPage), x, y);
			switch (lastHit) {
			case 0:
				focusEditText(R.id.reguser);
				break;
			case 1:
				focusEditText(R.id.regpass);
				break;
			case 2:
				focusEditText(R.id.regrepass);
				break;
			case 3:
				// Checks run in order (username length, no Chinese characters, password length,
				// both passwords equal), and the first failure shows its notice and returns
				// without sending.
				KEditText editText = (KEditText) GameMIDlet.instance.findViewById(R.id.reguser);
				String username = editText.getText().toString();
				editText = (KEditText) GameMIDlet.instance.findViewById(R.id.regpass);
				String password = editText.getText().toString();
				editText = (KEditText) GameMIDlet.instance.findViewById(R.id.regrepass);
				String regrepass = editText.getText().toString();
				
				if(username.length() < 6) {
					GameManager.getInstance().showNotice("\u7528\u6237\u540d\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u3002");
					return;
				}
				if(AppUtils.containsChinese(username)) {
					GameManager.getInstance().showNotice("\u5e10\u53f7\u540d\u4e3a\u5b57\u6bcd\u6216\u8005\u6570\u5b57\u7ec4\u5408\u3002");
					return;
				}
				if(password.length() < 6) {
					GameManager.getInstance().showNotice("\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u3002");
					return;
				}
				if(! password.equals(regrepass)) {
					GameManager.getInstance().showNotice("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\u3002");
					return;
				}
				
				String mobile = AppUtils.getDeviceId2(GameMIDlet.instance);
				String cid = AppUtils.defaultCode();
				GameManager.getInstance().sendRequest(ServerTarget.user, CommandName.reg, username, password, regrepass, mobile, cid);
				TextChoice regReply = GameSession.getInstance().getRegistration();
				if(regReply == null) {
					GameManager.getInstance().showNotice("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
				} else {
					if(regReply.type == 0) {
						GameMIDlet.userId = regReply.userId;
						SharedPreferences.Editor info = prefs.edit();
						info.putBoolean("saveinfo", true);
						info.putString("username", regReply.userName);  
						info.putString("password", regReply.password);   
						info.commit();
						
						setPage(3);
					} else if(regReply.type == 1) {
						GameManager.getInstance().showNotice("\u6ce8\u518c\u5931\u8d25,\u8bf7\u91cd\u8bd5\u3002");
					} else if(regReply.type == 3) {
						GameManager.getInstance().showNotice("\u7528\u6237\u540d\u5df2\u5b58\u5728\u3002");
					}
				}
				break;
			case 4:
				setPage(0);
				break;
			}
			break;
		case 2:
			lastHit = hitTest(getButtons(currentPage), x, y);
			switch (lastHit) {
			case 1:
				// Reads all four fields and validates them in order: username length, both
				// password lengths, old differing from new, then new matching the confirmation.
				String username = GameMIDlet.instance.echoEditText(R.id.modusername).getText().toString();
				String password = GameMIDlet.instance.echoEditText(R.id.modpass).getText().toString();
				String newPassword = GameMIDlet.instance.echoEditText(R.id.modnewpass).getText().toString();
				String confirmPassword = GameMIDlet.instance.echoEditText(R.id.modensurepass).getText().toString();
				
				if(username.length() < 6) {
					GameManager.getInstance().showNotice("\u7528\u6237\u540d\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u3002");
					return;
				}
				if(password.length() < 6 || newPassword.length() < 6) {
					GameManager.getInstance().showNotice("\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u3002");
					return;
				}
				if(password.equals(newPassword)) {
					GameManager.getInstance().showNotice("\u539f\u5bc6\u7801\u4e0e\u65b0\u5bc6\u7801\u4e0d\u80fd\u76f8\u540c\u3002");
					return;
				}
				if(! newPassword.equals(confirmPassword)) {
					GameManager.getInstance().showNotice("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\u3002");
					return;
				}
				GameManager.getInstance().sendRequest(ServerTarget.user, CommandName.updatePassword, username, password, newPassword, confirmPassword);
				// 0 means success, -1 a timeout and anything else a failure; on success the saved
				// password is replaced only when the saved username equals the one entered, then
				// the page returns to login.
				if(GameSession.getInstance().getPasswordChange() == 0) {
					if(prefs.getString("username", "").equals(username)) {
						SharedPreferences.Editor info = prefs.edit();
						info.putString("password", confirmPassword);   
						info.commit();
					}
					setPage(0);
				} else if(GameSession.getInstance().getPasswordChange() == -1) {
					GameManager.getInstance().showNotice("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
				} else {
					GameManager.getInstance().showNotice("\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
				}
				break;
			case 2:
				setPage(0);
				break;
			case 3:
				focusEditText(R.id.modusername);
				break;
			case 4:
				focusEditText(R.id.modpass);
				break;
			case 5:
				focusEditText(R.id.modnewpass);
				break;
			case 6:
				focusEditText(R.id.modensurepass);
				break;
			}
			break;
		case 3:
			// Tab ids 0 and 1 switch the selected profession, reload its description and request a
			// new random name.
			int id = hitTest(getButtons(currentPage), x, y);
			lastHit = id;
			if (id < 2 && id != -1) {
				selectedTab = id;
				loadNotice();
				randomRoleName();
			}
			switch (id) {
			case 0:
			case 1:
				break;
			case 2: {
				KEditText editText = GameMIDlet.instance.echoEditText(R.id.roleName);
				ProfessionInfo info = DataTables.getInstance().getProfessional(tabRole[selectedTab]);
				// Stays empty if encoding throws; the empty-name check below runs on the trimmed
				// raw text, not on this encoded value.
				String encodedName = "";
				//把中文转换成%形式的utf-8编码
				try {
					encodedName = URLEncoder.encode(editText.getText().toString(),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				if(editText.getText().toString().trim().length() <= 0) {
					GameManager.getInstance().showNotice("\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				
				GameManager.getInstance().sendRequest(ServerTarget.role, CommandName.regrole, encodedName, info.getKey(), GameMIDlet.userId, GameMIDlet.serverId);
				OptionalInt roleReply = GameSession.getInstance().getRoleRegistration();
				// A null reply shows nothing; kind 0 enters the game with the returned role id,
				// and kinds 1-3 show their notices.
				if(roleReply != null) {
					if(roleReply.kind == 0) { // 进入游戏
						enterGame(roleReply.value);
					} else if(roleReply.kind == 1) {
						GameManager.getInstance().showNotice("\u89d2\u8272\u521b\u5efa\u5931\u8d25\u3002");
					} else if(roleReply.kind == 2) {
						GameManager.getInstance().showNotice("\u89d2\u8272\u4e0d\u53ef\u7528\u3002");
					} else if(roleReply.kind == 3) {
						GameManager.getInstance().showNotice("\u89d2\u8272\u540d\u79f0\u5df2\u5b58\u5728\u3002");
					}
				}
				}
				break;
			case 3: 
				randomRoleName();
				break;
			case 4:
				setPage(0);
				break;
			case 5: 
				focusEditText(R.id.roleName);
				break;
			}
			break;
		case 4:
		
			break;
		}
		
	}
	
	/**
	 * The background and loading image are always drawn first, then the current page's buttons and
	 * texts, and engine.paint comes last so its content lies on top of the page.
	 */
	public void draw(CanvasPainter g) {
		g.drawImageAligned(background, 0, 0, 0);
		g.drawImageAligned(loadingImage, 235, 15, 0);
		switch (currentPage) {
		case 0:
			// Field labels are refreshed from the views on every frame, so typing appears on the
			// next draw.
			syncEditText(buttons[2], R.id.uername);
			syncEditText(buttons[3], R.id.password);
			
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].draw(g);
			}
			// checkIcon marks the save and show-password buttons at their own positions while each
			// flag is on.
			if (saveInfo) {
				g.drawImageAligned(checkIcon, buttonPositions[6].x, buttonPositions[6].y, 0);
			}
			if (showPassword) {
				g.drawImageAligned(checkIcon, buttonPositions[4].x, buttonPositions[4].y, 0);
			}
			break;
		case 1:
			syncEditText(regButtons[0], R.id.reguser);
			syncEditText(regButtons[1], R.id.regpass);
			syncEditText(regButtons[2], R.id.regrepass);
			for (int i = 0; i < regButtons.length; i++) {
				regButtons[i].draw(g);
			}
			g.setColor(0xFF8000);
			g.drawText("\u8f93\u5165\u5e10\u53f7", 350, 175, 8);
			g.drawText("\u8f93\u5165\u5bc6\u7801", 350, 247, 8);
			g.drawText("\u786e\u8ba4\u5bc6\u7801", 350, 317, 8);
			g.setColor(0);
			g.drawText("6-12\u4e2a\u5b57\u7b26", 545, 175, 0);
			g.drawText("6-12\u4e2a\u5b57\u7b26\u6216\u6570\u5b57", 545, 240, 0);
			break;
		case 2:
			syncEditText(modifyButtons[3], R.id.modusername);
			syncEditText(modifyButtons[4], R.id.modpass);
			syncEditText(modifyButtons[5], R.id.modnewpass);
			syncEditText(modifyButtons[6], R.id.modensurepass);
			for (int i = 0; i < modifyButtons.length; i++) {
				modifyButtons[i].draw(g);
			}
			g.setColor(0);
			g.drawText("\u8bf7\u8f93\u5165\u7528\u6237\u540d", 213, 87, 8);
			g.drawText("6-12\u4e2a\u5b57\u7b26\u6216\u6570\u5b57", 479, 87, 0);
			g.drawText("\u539f\u5bc6\u7801", 213, 157, 8);
			g.drawText("6-12\u4e2a\u5b57\u7b26\u6216\u6570\u5b57", 479, 157, 0);
			g.drawText("\u65b0\u5bc6\u7801", 213, 223, 8);
			g.drawText("\u786e\u8ba4\u65b0\u5bc6\u7801", 213, 293, 8);
			break;
		case 3: 
			syncEditText(tabButtons[5], R.id.roleName);

			for (int i = 0; i < tabButtons.length; i++) {
				tabButtons[i].draw(g);
			}
			// For each of the two tabs the icon is drawn at the tab position, and the mark is
			// drawn 10 pixels up and left over whichever tab is not selected.
			for (int i = 0; i < 2; i++) {
				int x = tabPositions[i].x;
				int y = tabPositions[i].y;
				g.drawImageAligned(tabIcons[i], x, y, 0);
				if (selectedTab != i) {
					g.drawImageAligned(tabMarks[i], x - 10, y - 10, 0);
				}
			}
			// Description lines are drawn 20 pixels apart from noticePosition.
			ScrollTextBox.drawLines(g, noticeLines, noticePosition.x, noticePosition.y, 20);
			break;
		case 4: 
		
			break;
		}
		GameManager.getInstance().engine.paint(g);
	}

	/**
	 * Every button on the current page receives every touch event, not only the one under the
	 * touch; pages without a button array ignore touches.
	 */
	public void dispatchEvent(TouchEvent event) {
		if(getButtons(currentPage) != null) {
			for (int i = 0, size = getButtons(currentPage).length; i < size; i++) {
				getButtons(currentPage)[i].handleTouch(event);
			}
		}
	}
	
}
