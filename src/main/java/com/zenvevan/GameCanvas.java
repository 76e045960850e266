/*
 * Game view with its own render thread. run calls drawFrame at most every 50 ms while the state
 * isn't busy. drawFrame has GameManager paint an 800x480 back buffer, adds tap sparkles and scales
 * the buffer onto the real surface. The byte state picks which loading or battle-transition
 * overlay is added and whether touches are passed on, and setState starts a loading thread on
 * entering state 1, 2 or 5. Touches arrive on the UI thread and go through onTouchEvent to the
 * guide, engine and GameManager, then to a GestureDetector whose callbacks feed the engine.
 * Surface callbacks start and stop the render thread and the sound.
 */
package com.zenvevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.render.BitmapImage;
import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.raltaria.Animation;
import com.raltaria.AnimationCache;
import com.core.engine.MainMenu;
import com.core.engine.MenuManager;
import com.ui.form.ResultForm;
import com.game.ui.SparkleEffect;

import java.io.InputStream;
import java.util.ArrayList;

public class GameCanvas extends SurfaceView
  implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, SurfaceHolder.Callback, Runnable
{
  private GestureDetector gestureDetector = null;
  /**
   * Physical surface size with width as the longer side; both stay 800x480 until surfaceCreated,
   * and they scale between game space and screen.
   */
  public static int screenWidth = 800;
  public static int screenHeight = 480;
  private SurfaceHolder surfaceHolder = null;
  private Thread drawThread;
  /**
   * Starts at 3. isBusy treats every value except 3, 4, 7, 8 and 9 as busy, which blocks input and
   * stops run from drawing.
   */
  byte state = (byte)3;
  private boolean running;
  private BitmapImage backBuffer;
  public CanvasPainter canvas;
  private BitmapImage[] loadFrames = new BitmapImage[16];
  private int frameIndex = 0;
  public String message = "";
  boolean paused = false;
  /**
   * Sparkles are added in onTouchEvent on the UI thread and drawn and removed in drawFrame on the
   * render thread; both sides lock this view.
   */
  private ArrayList pendingEffects = new ArrayList();
  /**
   * Any thread can set this; the render thread swaps in an empty effect list on its next frame and
   * clears the flag.
   */
  private boolean resetEffects = false;
  private GameManager manager;
  public MenuManager engine;
  long lastFpsTime;
  int fps;
  int frameCount;
  StringBuffer buffer;
  private BitmapImage loadingImage;
  private BitmapImage loadingBuffer;
  private BitmapImage mobianImage;
  private int tick;
  private int slideOffset;
  private Animation battleScene;
  private int pendingLimit = 300;
  private long timer = 0L;
  /**
   * Last view built; the static pause, resume and reset methods read it, so they need a view to
   * exist first.
   */
  public static GameCanvas instance;
  /**
   * Holds the canvas between lockCanvas and unlockCanvasAndPost within a single drawFrame call.
   */
  private Canvas lockedCanvas;

  public GameCanvas(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.gestureDetector = new GestureDetector(this);

    this.surfaceHolder = getHolder();

    this.surfaceHolder.addCallback(this);
    System.out.println("GameCanvas.initConfig()" + this.surfaceHolder);
    setFocusable(true);

    instance = this;
    this.manager = GameManager.getInstance();
    this.engine = this.manager.engine;
    for (int i = 0; i < this.loadFrames.length; i++)
      this.loadFrames[i] = BitmapImage.load("@/menu/load/" + (i + 1) + ".png");
    this.loadingImage = BitmapImage.load("@/menu/load/40.png");

    this.loadingBuffer = BitmapImage.create(this.loadFrames[0].getWidth(), this.loadFrames[0].getHeight());
    this.mobianImage = BitmapImage.load("@/menu/load/mobian.png");
  }

  private void drawLoading(CanvasPainter canvasPainter) {
    drawBackground(canvasPainter);
    // The dot count cycles 1 to 6: tick 0 shows one dot, tick 5 six, and tick 6 one again.
    int dotCount = this.tick % 6 + 1;
    String dots = "";
    for (int j = 0; j < dotCount; j++)
      dots = dots + ".";
    canvasPainter.drawImageAligned(this.loadingImage, 400 - this.loadingImage.getWidth() / 2, 192 - this.loadingImage.getHeight() / 2, 0);
    canvasPainter.setColor(16777215);
    canvasPainter.setMetrics(TextMeasurer.getDefault());
    // Centring uses the width without the dots, so the text stays still while the dots grow.
    canvasPainter.drawText("载入中，请稍后" + dots, 400 - canvasPainter.getMetrics().measureString("载入中，请稍后") / 2, 288, 0);
    this.tick += 1;
  }

  private static void drawBackground(CanvasPainter canvasPainter) {
    canvasPainter.setColor(0);
    canvasPainter.fillRect(0, 0, 800, 480);
  }

  public static void pauseGame() {
    // Switches to state 8 unless state 1, 2 or 5 is active.
    if ((instance.state != 5) && (instance.state != 1) && (instance.state != 2)) {
      instance.setState((byte)8);
    }
  }

  /**
   * Drops the sparkle effects left from before; the draw thread swaps the list on its next frame.
   */
  public static void reset() {
    instance.resetEffects = true;
  }

  public static void resumeGame() {
    // Only state 8 moves on, to 9, which isBusy treats as not busy.
    if (instance.state == 8)
      instance.setState((byte)9);
  }

  /**
   * Draws one frame while holding this view's lock, shared with onTouchEvent's sparkle adds. A
   * null canvas from lockCanvas, as before the surface exists, ends the call with nothing to post.
   */
  final synchronized void drawFrame() {
    synchronized (this.surfaceHolder) {
      try {
        if (this.lockedCanvas == null) {
          this.lockedCanvas = this.surfaceHolder.lockCanvas();
        }
        if ((this.lockedCanvas == null) || (this.surfaceHolder == null))
          return;
        CanvasPainter screenPainter = new CanvasPainter(this.lockedCanvas);
        if ((this.canvas != null) && (!this.paused)) {
          // The game and sparkles draw into the back buffer only; while paused the buffer keeps
          // its old content.
          this.manager.draw(this.canvas);
          CanvasPainter painter = this.canvas;
          ArrayList pendingRemove = new ArrayList();
          if (this.resetEffects) {
            this.pendingEffects = new ArrayList();
            this.resetEffects = false;
          }
          for (int i = 0; i < this.pendingEffects.size(); i++) {
            SparkleEffect effect = (SparkleEffect)this.pendingEffects.get(i);
            boolean shouldRemove = effect.draw(painter);
            if (shouldRemove)
              pendingRemove.add(effect);
          }
          // Removal happens after the drawing loop so indexes don't shift while the list is
          // walked.
          for (int i = 0; i < pendingRemove.size(); i++) {
            SparkleEffect effect = (SparkleEffect)pendingRemove.get(i);
            this.pendingEffects.remove(effect);
          }
        }
        drawBackground(screenPainter);
        if (this.backBuffer != null) {
          Matrix scaleMatrix = new Matrix();
          scaleMatrix.reset();
          // Maps 800x480 onto the surface: a 1280x720 screen gives scale factors 1.6 and 1.5.
          scaleMatrix.postScale(screenWidth / 800.0F, screenHeight / 480.0F);
          // Flags 3 turn on anti-aliasing and bitmap filtering, smoothing the scaled image.
          this.lockedCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

          this.lockedCanvas.drawBitmap(this.backBuffer.getBitmap(), scaleMatrix, new Paint());
          if ((this.paused) || ((isBusy()))) {
            // These overlays are drawn only while paused or busy. States 1 and 3 draw straight
            // onto the screen. States 2, 4 and 5 to 7 draw into the back buffer after it has
            // already been copied this frame.
            switch (this.state) {
            case 1:
            case 3:
              this.loadingBuffer = 
                BitmapImage.create(this.loadFrames[0].getWidth(), this.loadFrames[0].getHeight());
              CanvasPainter framePainter = this.loadingBuffer.createPainter();
              BitmapImage frame = this.loadFrames[this.frameIndex];
              framePainter.pushColor(1);
              framePainter.fillRect(0, 0, frame.getWidth(), frame.getHeight());
              framePainter.pushColor(-16777216);
              framePainter.drawImageAligned(frame, 0, 0, 0);
              this.frameIndex = ((this.frameIndex + 1) % this.loadFrames.length);
              Matrix matrix = new Matrix();
              matrix.reset();
              // Translating before scaling scales the offset too: a 200-pixel frame moves by 300,
              // which on a 1280 screen becomes 480 for a width of 320, so it stays centred.
              matrix.postTranslate(400 - frame.getWidth() / 2, 240 - frame.getHeight() / 2);
              matrix.postScale(screenWidth / 800.0F, screenHeight / 480.0F);
              this.lockedCanvas.drawBitmap(this.loadingBuffer.getBitmap(), matrix, new Paint());
              break;
            case 2:
            case 4:
              drawLoading(this.canvas);
              break;
            case 5:
            case 6:
            case 7:
              CanvasPainter painter = this.canvas;

              // battleScene is only assigned in setState(5), so these cases rely on state 5 having
              // been entered first; a null here lands in the catch below.
              this.battleScene.drawAt(painter, 400, 240);

              this.battleScene.advance();
              if (this.battleScene.finished) {
                // slide the curtain image across the screen
                painter.setColor(0);
                // Each frame after the animation ends widens the black curtain by 100 and puts the
                // image at its edge; once slideOffset reaches 9, the width of 900 passes 800.
                painter.fillRect(0, 0, this.slideOffset * 100, 480);
                painter.drawImageAligned(this.mobianImage, this.slideOffset * 100, 0, 0);
                if (this.slideOffset * 100 > 800) {
                  // From state 6 the finished transition moves to 7 and starts the battle music;
                  // in states 5 and 7 a loading frame spins at the centre instead.
                  if (this.state == 6) {
                    this.state = 7;
                    GameManager.getInstance().soundPlayer.playMusic("/sound/battle.mp3");
                  }
                  else {
                    BitmapImage loadFrame = this.loadFrames[this.frameIndex];
                    painter.drawImageAligned(loadFrame, 400 - loadFrame.getWidth() / 2, 240 - loadFrame.getHeight() / 2, 0);
                    this.frameIndex = ((this.frameIndex + 1) % this.loadFrames.length);
                  }
                }
                else {
                  this.slideOffset += 1;
                }
              }
              // A non-zero result code lets the engine paint over the overlay, in line with the
              // input handlers letting touches through in that case.
              if (ResultForm.getResultCode() != 0)
                this.engine.paint(painter);
              break;
            default:
              break;
            }

            GameManager.getInstance().resumeGame();
          }
          this.buffer = new StringBuffer();

          screenPainter.setColor(65280);
          screenPainter.drawText(this.buffer.toString(), 0, 0, 0);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.err.println("GameCanvas.Draw()faild");
      } finally {
        // This runs even after an exception, so a locked surface is always posted, and clearing
        // the field makes the next frame lock a fresh canvas.
        if (this.lockedCanvas != null) {
          this.surfaceHolder.unlockCanvasAndPost(this.lockedCanvas);
          this.lockedCanvas = null;
        }
      }
    }
  }

  private void startLoadingThread() {
    if (!this.paused)
      new GameLoopThread(this, this).start();
  }

  public final byte getState()
  {
    return this.state;
  }

  /**
   * Turns a resource path into an asset name: a path containing "@" anywhere loses its first two
   * characters, and any other path loses its first, so "@/menu/load/1.png" opens
   * "menu/load/1.png". It gives null when the asset can't be opened, but a path too short to cut
   * throws, since substring runs outside the try.
   */
  public final InputStream openAsset(String path) {
    InputStream is = null;
    if (path.contains("@")) {
      path = path.substring(2);
      try {
        is = getResources().getAssets().open(path);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      path = path.substring(1);
      try {
        is = getResources().getAssets().open(path);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return is;
  }

  public final void setState(byte newState)
  {
    // Setting the current state again does nothing, so the effect reset and thread start happen
    // only on a change.
    if (newState != this.state) {
      this.state = newState;
      switch (this.state) {
      case 1:
      case 2:
        this.resetEffects = true;
        startLoadingThread();
        break;
      case 5:
        this.resetEffects = true;
        this.slideOffset = 0;
        this.battleScene = AnimationCache.getInstance().getAnimation("2000", new int[0]);
        startLoadingThread();
        break;
      default:
        break;
      }
    }
  }

  public final boolean isBusy() {
    return ((this.state != 3) && (this.state != 4) && (this.state != 7) && (this.state != 9) && (this.state != 8));
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs)
  {
    return super.onCreateInputConnection(outAttrs);
  }

  @Override
  public boolean onDoubleTap(MotionEvent event)
  {
    // Input passes when not busy or when a result code is set; every gesture handler here uses
    // this same gate.
    if ((!isBusy()) || (ResultForm.getResultCode() != 0))
    {
      TouchEvent touchEvent = new TouchEvent(event);

      this.engine.onHold(touchEvent);
    }
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e)
  {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent event)
  {
    // While a guide is active, onTouchEvent routes taps to the guide instead. Returning true keeps
    // the detector tracking the gesture.
    if (!GameManager.getInstance().isGuideActive())
    {
      if ((isBusy()) && (ResultForm.getResultCode() == 0))
      {
        return false;
      }
      TouchEvent touchEvent = new TouchEvent(event);

      this.engine.onTouchEnd(touchEvent);
    }
    return true;
  }

  @Override
  public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
  {
    if ((isBusy()) && (ResultForm.getResultCode() == 0))
    {
      return false;
    }
    TouchEvent touchEvent1 = new TouchEvent(startEvent);

    TouchEvent touchEvent2 = new TouchEvent(endEvent);
    // Velocities arrive in screen pixels and are scaled into 800x480 units: on a 1600-pixel-wide
    // screen, 1000 becomes 500.
    this.engine.onDragEnd(touchEvent1, touchEvent2, velocityX * 800.0F / screenWidth, velocityY * 480.0F / screenHeight);

    return true;
  }

  @Override
  public void onLongPress(MotionEvent event)
  {
  }

  @Override
  public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY)
  {
    if ((isBusy()) && (ResultForm.getResultCode() == 0))
    {
      return false;
    }
    TouchEvent touchEvent1 = new TouchEvent(startEvent);

    TouchEvent touchEvent2 = new TouchEvent(endEvent);
    this.engine.onDrag(touchEvent1, touchEvent2, distanceX * 800.0F / screenWidth, distanceY * 480.0F / screenHeight);

    return true;
  }

  @Override
  public void onShowPress(MotionEvent event)
  {
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event)
  {
    if ((!isBusy()) || (ResultForm.getResultCode() != 0))
    {
      TouchEvent touchEvent = new TouchEvent(event);

      this.engine.onRelease(touchEvent);
    }
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event)
  {
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // While busy with no result code, the event is refused before it reaches the gesture detector.
    if ((isBusy()) && (ResultForm.getResultCode() == 0)) {
      return false;
    }
    TouchEvent touchEvent = new TouchEvent(event);
    // An active guide gets the touch alone. Otherwise the engine, GameManager and sparkles act
    // only when a battle state exists and reports 0. In every case that gets this far, the event
    // still ends at the gesture detector.
    if (GameManager.getInstance().isGuideActive()) {
      GameManager.getInstance().getActiveGuide().handleTouch(touchEvent);
    }
    else if ((GameManager.getInstance().battleState != null) && 
      (GameManager.getInstance().battleState.getState() == 
      0)) {
      this.engine.onTouch(touchEvent);
      // A down (0) only reaches GameManager; a release (1) also clears the engine's dirty flag and
      // passes the touch to the scene's pathFinder.
      switch (event.getAction()) {
      case 0:
        this.manager.dispatchEvent(touchEvent);
        break;
      case 1:
        // Action 1 is a release, and it adds a sparkle at that point, locked as drawFrame is.
        synchronized (this) {
          this.pendingEffects.add(new SparkleEffect(touchEvent.getScreenX(), touchEvent.getScreenY()));
        }
        this.manager.dispatchEvent(touchEvent);
        if (this.engine.isDirty())
          this.engine.clearDirty();
        try
        {
          // Errors from the scene's page are printed and swallowed, so the gesture detector still
          // gets the event.
          if (GameManager.getInstance().gameData.getScene() != null)
          {
            MainMenu currentPage = GameManager.getInstance().gameData.getScene().pathFinder;
            if (currentPage != null) {
              currentPage.handleTouch(touchEvent);
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        break;
      default:
        break;
      }
    }

    return this.gestureDetector.onTouchEvent(event);
  }

  @Override
  public void run()
  {
    // Each drawn frame takes at least 50 ms, capping the rate near 20 frames a second, and any
    // time left over is spent yielding rather than sleeping. While busy, the loop draws nothing
    // and checks again every 50 ms.
    while (this.running) {
      if (!isBusy()) {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + 50L;

        drawFrame();

        // fps becomes the count of frames drawn in the last window of just over a second.
        if (System.currentTimeMillis() - this.lastFpsTime > 1000L) {
          this.fps = this.frameCount;
          this.frameCount = 0;
          this.lastFpsTime = System.currentTimeMillis();
        }
        this.frameCount += 1;
        while (endTime > System.currentTimeMillis())
          Thread.yield();
      }
      else
      {
        try
        {
          Thread.sleep(50L);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    // The thread and back buffer are made only once, and the buffer survives surface loss. Until
    // the buffer exists, drawFrame only clears the screen, so starting the thread first is
    // harmless.
    if (this.drawThread == null) {
      this.drawThread = new Thread(this);
      this.running = true;
      this.drawThread.start();
      screenWidth = Math.max(getWidth(), getHeight());
      screenHeight = Math.min(getWidth(), getHeight());
      if (this.backBuffer == null) {
        this.backBuffer = BitmapImage.create(800, 480);
        this.canvas = this.backBuffer.createPainter();
      }
    }
    if ((GameManager.getInstance() != null) && 
      (GameManager.getInstance().soundPlayer != null))
      GameManager.getInstance().soundPlayer.resume();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // Clearing running ends run(), which is waited for, so the old thread neither draws on this
    // surface nor runs on beside the fresh thread that the next surfaceCreated starts.
    Thread oldThread = this.drawThread;
    this.drawThread = null;
    this.running = false;
    try {
      if (oldThread != null)
        oldThread.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // Music pauses here and resumes in surfaceCreated.
    if ((GameManager.getInstance() != null) && 
      (GameManager.getInstance().soundPlayer != null))
      GameManager.getInstance().soundPlayer.pause();
  }

}
