/*
 * Central game singleton that owns the sound player, the screen and menu managers and the battle
 * drawing, and routes each touch and draw call by its byte state. setState records the previous
 * state and runs entry work for states 1, 2 and 4; draw and dispatchEvent then switch on the same
 * value. Static helpers fill static form fields and then pass a negative code to
 * engine.closeContainer to open notices and dialogs. pauseGame and resumeGame share the paused and
 * pendingResume flags with RestartTask, which rebuilds the login page on its own thread.
 */
package com.zenvevan;

import app.render.CanvasPainter;
import app.render.TextMeasurer;

import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.app.util.ImageCache;
import com.download.UpdateManager;
import com.zenvevan.guide.GuideStore;
import com.zenvevan.guide.GuideView;
import com.net.GameHttpClient;
import com.net.Protocol.CommandName;
import com.net.Protocol.ServerTarget;
import com.soltezo.SceneManager;
import com.talletra.ScreenManager;
import com.core.engine.MenuCallback;
import com.core.engine.MenuManager;
import com.game.forms.InfoPanel;
import com.ui.form.MainMenuForm;
import com.ui.form.ResultForm;
import com.ui.form.common.FortuneConfigForm;

public final class GameManager {
	/**
	 * Created on entering state 1; sendRequest needs it to be set first.
	 */
	public static GameHttpClient requestSender;
	public byte state;
	public byte previousState;
	public SceneManager gameData;
	public SoundPlayer soundPlayer;
	public ScreenManager touchHandler;
	public LoginMenu currentScene;
	public BattleController battleState;
	public MenuManager engine;
	/**
	 * While true, draw paints nothing; RestartTask clears it as its last step.
	 */
	boolean paused;
	private static GuideView activeGuide;
	private static GameManager instance;
	private Animation overlay;
	/**
	 * Set by pauseGame and cleared by resumeGame, so one pause leads to at most one RestartTask.
	 */
	private boolean pendingResume;
	/**
	 * Floating text drawn in state 4; its offsets move it upward each frame until it is cleared.
	 */
	private String pendingText;
	private int textOffsetX;
	private int textOffsetY;

	private GameManager() {
		gameData = null;
		soundPlayer = new SoundPlayer();
		state = 0;
		touchHandler = new ScreenManager(this);
		paused = false;
		gameData = SceneManager.getInstance();
		engine = new MenuManager();
		battleState = new BattleController();
	}

	/**
	 * Creates the instance on first call; helpers that read instance directly, such as sendCommand
	 * and handleKeyEvent, need this to have run first.
	 */
	public static GameManager getInstance() {
		if (instance == null)
			instance = new GameManager();
		return instance;
	}

	public static void sendCommand(int command) {
		instance.engine.closeContainer(command);
	}

	public static void showAlert(byte mode, String title, String iconPath, String subtitle, String... lines) {
		InfoPanel.setTitle(title);
		InfoPanel.setIconPath(iconPath);
		InfoPanel.setSubtitle(subtitle);
		InfoPanel.setLines(lines);
		InfoPanel.setMode(mode);
		getInstance().engine.closeContainer(-11);
	}

	public static void showDialogWithCallback(MenuCallback listener, String title, String message, String... buttons) {
		showOptionsDialog(listener, title, message, 0, buttons);
	}

	public static void sendRequest(ServerTarget target, CommandName cmd, Object... data) {
		requestSender.send(target, cmd, data);
	}

	/**
	 * Nothing left to do: sendRequest is synchronous and has already handled the reply.
	 */
	public static void processResponse() {
	}

	/**
	 * Resets the engine before filling ResultForm, then opens it with code -69.
	 */
	public static void showNoticeWithCode(String title, int code) {
		getInstance().engine.reset();
		ResultForm.setTitle(title);
		ResultForm.setResultCode(code);
		getInstance().engine.closeContainer(-69);
	}

	public static void showNotice(String message, int... args) {
		// With no codes the default 99999 is used; when several codes are given, only the first is
		// passed on.
		if (args == null || args.length == 0)
			showNoticeWithCode(message, 99999);
		else
			showNoticeWithCode(message, args[0]);
	}

	public static void showNoticeText(String msg) {
		showNoticeWithCode(msg, 99998);
	}

	public static void showChoiceDialog(MenuCallback listener, String title, String content, String... buttons) {
		// Unlike showOptionsDialog, align is fixed at 2 and size at 150.
		FortuneConfigForm.setAlign(2);
		FortuneConfigForm.setTitleText(title);
		FortuneConfigForm.setBodyText(content);
		FortuneConfigForm.setButtons(buttons);
		FortuneConfigForm.setListener(listener);
		FortuneConfigForm.setSize(150);
		getInstance().engine.closeContainer(-37);
	}

	public static void showOptionsDialog(MenuCallback listener, String title, String content, int focus, String... buttons) {
		FortuneConfigForm.setAlign(focus);
		FortuneConfigForm.setTitleText(title);
		FortuneConfigForm.setBodyText(content);
		FortuneConfigForm.setButtons(buttons);
		FortuneConfigForm.setListener(listener);
		FortuneConfigForm.setSize(0);
		getInstance().engine.closeContainer(-37);
	}

	public static void showMessageDialog(MenuCallback listener, String content, String... buttons) {
		// Sets align 1 and, unlike the other dialog helpers, no title.
		FortuneConfigForm.setAlign(1);
		FortuneConfigForm.setBodyText(content);
		FortuneConfigForm.setButtons(buttons);
		FortuneConfigForm.setListener(listener);
		FortuneConfigForm.setSize(0);
		getInstance().engine.closeContainer(-37);
	}

	public static void handleSceneChange(int code) {
		// Codes 0 and 103 each send their own command and start a guide without storing pageId;
		// every other code stores pageId and sends -13.
		switch (code) {
		case 0:
			sendCommand(-6);
			startGuide(1);
			break;
		case 103:
			sendCommand(-52);
			startGuide(3);
			break;
		// Starts guide step 7, then also runs the default branch: pageId is stored and command
		// -13 sent.
		case 102:
			startGuide(7);
			// falls through
		default:
			instance.engine.factory.pageId = code;
			sendCommand(-13);
			break;
		}
	}

	public static void handleKeyEvent(int code) {
		// pageId is stored for every code, including ones that send no command.
		instance.engine.factory.pageId = code;
		// Codes 101 and 113 send -41; 110, 111 and 112 send -44; any other code only sets pageId.
		switch (code) {
		case 101:
			sendCommand(-41);
			break;
		case 111:
			sendCommand(-44);
			break;
		case 110:
			sendCommand(-44);
			break;
		case 112:
			sendCommand(-44);
			break;
		case 113:
			sendCommand(-41);
			break;
		default:
			break;
		}
	}

	public static void refreshRoleState() {
		// Needs the scene's walker to be set, since its uid is sent.
		sendRequest(ServerTarget.role, CommandName.roleState, SceneManager.getInstance().walker.getUid());
	}

	/**
	 * A new guide is created only when the step's state is 0; otherwise activeGuide is left as it
	 * is.
	 */
	public static void startGuide(int stepIndex) {
		if (GuideStore.getInstance().getStepState(stepIndex) == 0)
			activeGuide = new GuideView(stepIndex);
	}

	public static boolean isGuideActive() {
		if (activeGuide != null)
			return !activeGuide.finished;
		return false;
	}

	public static GuideView getActiveGuide() {
		return activeGuide;
	}

	public static void pauseMedia() {
		// Empties the image and animation caches, then waits 200 ms; an interrupt during the wait
		// is printed and ignored.
		ImageCache.getInstance().releaseAll();
		AnimationCache.getInstance().clear();
		try {
			Thread.sleep(200L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void setState(byte newState) {
		// previousState is taken before the switch, so it holds the state being left even when the
		// new one has no entry work.
		previousState = state;
		state = newState;
		switch (state) {
		default:
			return;
		case 1:
			// requestSender is replaced on each entry to state 1, and the version check runs on a
			// separate thread through StartupTask.
			requestSender = new GameHttpClient();
			UpdateManager.getInstance().loadImages();
			(new Thread(new StartupTask(this))).start();
			return;
		case 2:
			soundPlayer.playMusic("/sound/city.mp3");
			currentScene = LoginMenu.getInstance();
			// Screen type 0 always opens page 0; otherwise page 5 is used only in demo mode.
			if (touchHandler.getScreenType() == 0)
				currentScene.setPage(0);
			else if (MainMenuForm.isDemo)
				currentScene.setPage(5);
			else
				currentScene.setPage(0);
			return;
		case 4:
			// Guide 0 starts only if its step state is 0.
			startGuide(0);
			return;
		}
	}

	public final void dispatchEvent(TouchEvent event) {
		// Action 1 is MotionEvent.ACTION_UP and goes to the pressed handlers and clicks; every
		// other action, such as down or move, goes to onPointerReleased or to the scene's own
		// dispatchEvent.
		switch (event.getAction()) {
		default:
			switch (state) {
			default:
				return;
			case 0:
				touchHandler.onPointerReleased(event);
				return;
			case 2:
				if (currentScene != null)
					currentScene.dispatchEvent(event);
				return;
			case 6:
				touchHandler.onPointerReleased(event);
				return;
			}

		case 1:
			switch (state) {
			default:
				return;
			case 0:
				touchHandler.onPointerPressed(event);
				return;
			case 2:
				// A tap on a panel open over the page (a notice, the start menu) is the panel's only.
				if (!engine.isDirty())
					currentScene.handleClick(event.getScreenX(), event.getScreenY());
				return;
			case 6:
				touchHandler.onPointerPressed(event);
				return;
			// State 4 takes only action 1 and passes it to the scene data; other actions in state
			// 4 are dropped.
			case 4:
				System.out.println("GameEngine.Touch()");
				gameData.handleTouch(event);
				break;
			}
			return;
		}
	}

	public final void draw(CanvasPainter painter) {
		if (paused) {
		} else {
			// Reset to the default metrics each frame, because the floating text below switches to
			// a size 22 measurer.
			painter.setMetrics(TextMeasurer.getDefault());
			switch (state) {
			default:
				return;
			case 0:
				touchHandler.paint(painter);
				return;
			case 1:
				UpdateManager.getInstance().draw(painter);
				break;
			case 2:
				if (currentScene != null)
					currentScene.draw(painter);
				break;
			case 6:
				touchHandler.paint(painter);
				break;
			// Layers are painted in order, each over the last: scene, menus, path finder, battle,
			// guide, floating text, overlay animation.
			case 4:
				gameData.draw(painter);
				engine.paint(painter);
				if (gameData.getScene() != null)
					gameData.getScene().pathFinder.paint(painter);
				battleState.draw(painter);
				if (GameManager.isGuideActive()) {
					activeGuide.draw(painter);
				}
				if (pendingText != null) {
					painter.setColor(15793924);
					TextMeasurer measurer = TextMeasurer.ofSizeRaw(22);
					painter.setMetrics(measurer);
					int textWidth = measurer.measureString(pendingText);
					int textHeight = measurer.getHeight();
					// Centred on 400,240 in the 800 by 480 space that TouchEvent also scales to,
					// then shifted by the offsets.
					painter.drawText(pendingText, 400 - textWidth / 2 + textOffsetX, 240 - textHeight / 2 + textOffsetY, 0);
					// Moves up 10 per frame and is drawn at offsets 0, -10 and so on down to -200,
					// which is 21 frames; it is cleared after the frame at -200.
					if (textOffsetY > -200)
						textOffsetY = textOffsetY - 10;
					else {
						pendingText = null;
						textOffsetY = 0;
					}
				}
				if (overlay != null) {
					overlay.draw(painter);
					overlay.advance();
					// The overlay is drawn before it advances, and it is dropped on the frame it
					// reports finished.
					if (overlay.finished)
						overlay = null;
				}
				break;
			}
		}
	}

	public final void setOverlayText(String text) {
		// Restarts the float from the centre, even if earlier text is still moving.
		pendingText = text;
		textOffsetX = 0;
		textOffsetY = 0;
	}

	public final void resumeGame() {
		// Needs a prior pauseGame. pendingResume is cleared before the thread starts, so repeated
		// calls start only one RestartTask, and paused stays true until that task ends.
		if (paused && pendingResume) {
			pendingResume = false;
			(new Thread(new RestartTask(this))).start();
		}
	}

	public final synchronized void pauseGame() {
		paused = true;
		pendingResume = true;
		// Canvas state 2 is also one of the 100 ms frame states in GameLoopThread.
		GameCanvas.instance.setState((byte) 2);
	}
}
