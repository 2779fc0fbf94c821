package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.midlet.MIDlet;

/**
 * The central game class: it runs the frame loop, draws every screen into a back buffer through
 * Game.graphics, shows that buffer on its view and turns touches and keys into the pointer and
 * the pending key code that the screens read.
 */
public class Game extends Displayable implements Runnable {

	public static MIDlet midlet;
	public static MIDlet app;
	public static Game game;

	public static Graphics graphics;
	public static Graphics canvas;
	public static int width;
	public static int height;

	public static int tick;
	public static boolean paused;
	public static boolean busy;
	public static boolean soundOn = true;
	public static Sound sound;
	public static boolean sdkEnabled;
	public static boolean requestPending;

	public static Connection2 connection;
	public static Connection2 client;
	public static Connection2 statistics;

	public static ResourceManager resources;
	public static SettingsView settingsView;
	public static Image minimapImage;
	public static String minimapName = "";
	public static boolean regionCacheEnabled;
	public static int drawImageCount;
	public static int drawRegionCount;

	/** The key code that the next frame acts on; 0 when none. */
	public static int pendingAction;
	/** Where the pointer is, or was last released. */
	public static int pointerX;
	public static int pointerY;
	/** The pointer is down. */
	public static boolean touching;
	/** The pointer was released during this frame (a tap). */
	public static boolean touchReleased;
	/** 4 while the frame has a tap to hit-test, else 0. */
	public static int inputMode;
	private static boolean tapPending;

	/** Milliseconds between frames. */
	static final int FRAME_TIME = 50;

	private Image buffer;
	private Thread loop;

	public Game(MIDlet midlet) {
		super();
		Game.midlet = midlet;
		Game.app = midlet;
		Game.game = this;
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * First start: the back buffer, the saved settings, the connection and the frame loop.
	 */
	public void init() {
		width = ActivityHolder.width();
		height = ActivityHolder.height();
		buffer = Image.createImage(width, height);
		graphics = buffer.getGraphics();
		canvas = graphics;
		resources = new ResourceManager();
		connection = new Connection2();
		client = connection;
		statistics = connection;
		sound = new Sound();
		SaveStore.loadConfig();
		SaveStore.loadTime();
		showCanvas(this);
		loop = new Thread(this, "game");
		loop.start();
	}

	public void resumeGame() {
		showCanvas(this);
	}

	public void run() {
		while (loop != null) {
			if (!paused) {
				tick++;
				touchReleased = tapPending;
				tapPending = false;
				inputMode = touchReleased ? 4 : 0;
				step();
				postInvalidate();
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas c) {
		if (buffer != null) {
			c.drawBitmap(buffer.getBitmap(), 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pointerX = (int) event.getX();
		pointerY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			tapPending = true;
		} else {
			touching = true;
		}
		return true;
	}

	public static boolean isTouching() {
		return touching;
	}

	/** A tap during this frame inside the rectangle. */
	public static boolean isTouched(int x, int y, int w, int h) {
		return touchReleased && isPointerIn(x, y, w, h);
	}

	/** The pointer held down inside the rectangle now. */
	public static boolean isPressed(int x, int y, int w, int h) {
		return touching && isPointerIn(x, y, w, h);
	}

	private static boolean isPointerIn(int x, int y, int w, int h) {
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = toGameKey(keyCode);
		if (key == 0) {
			return super.onKeyDown(keyCode, event);
		}
		pendingAction = key;
		return true;
	}

	/**
	 * Android key codes as the game's key bits: 2048 *, 4096 #, 8192 up, 16384 down, 32768
	 * left, 65536 right, 131072 fire, 262144 left soft key, 524288 back.
	 */
	static int toGameKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR: return 2048;
		case KeyEvent.KEYCODE_POUND: return 4096;
		case KeyEvent.KEYCODE_DPAD_UP: return 8192;
		case KeyEvent.KEYCODE_DPAD_DOWN: return 16384;
		case KeyEvent.KEYCODE_DPAD_LEFT: return 32768;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return 65536;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return 131072;
		case KeyEvent.KEYCODE_MENU: return 262144;
		case KeyEvent.KEYCODE_BACK: return 524288;
		}
		return 0;
	}

	public static void showCanvas(Game game) {
		DisplayRegistry.getDisplay(midlet).setCurrent(game);
	}

	public static void showPanel(Displayable panel) {
		DisplayRegistry.getDisplay(midlet).setCurrent(panel);
	}

	public static void updateSound(boolean restart) {
		if (sound != null) {
			if (soundOn)
				sound.resume();
			else
				sound.pause();
		}
	}

	private static java.util.Hashtable images = new java.util.Hashtable();

	/** Image table A: the screens' pictures, ResourcePaths.uiPath + id; null when absent. */
	public static Image getImage(int id) {
		return loadCached(ResourcePaths.uiPath + id);
	}

	/** Image table B: small parts (digits, bars, corners), ResourcePaths.iconPath + id. */
	public static Image getIcon(int id) {
		return loadCached(ResourcePaths.iconPath + id);
	}

	/** An item's icon: category and index in the icon folder. */
	public static Image getItemIcon(int category, int index) {
		return loadCached(ResourcePaths.iconPath + category + "_" + index);
	}

	static Image loadCached(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			image = ImageUtil.loadImage(name);
			if (image == null || image.getBitmap() == null) {
				return null;
			}
			images.put(name, image);
		}
		return image;
	}

	public static void log(String text) {
		android.util.Log.v("game", text);
	}

	// ---- the frame's state machine: SpecialUi and FormDialog ----

	/**
	 * One frame: draw the current screen and act on the pending key.
	 */
	void step() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
	}

	// ---- end SpecialUi and FormDialog ----

	// ---- EquipmentScreen and HudPanel ----
	/** Screen sizes under the names the screens use; set in init() with width and height. */
	public static int canvasWidth;
	public static int viewWidth;
	public static int screenWidth;
	public static int displayWidth;
	public static int halfWidth;
	public static int canvasHeight;
	public static int viewHeight;
	public static int screenHeight;
	public static int displayHeight;
	public static int fullWidth;
	/** The font's line height under its other names; set in init(). */
	public static int fontHeight;
	public static int lineHeight;
	public static int lineH;
	public static byte lineGap;
	/** Side of an item icon cell; EquipmentScreen sets 32. */
	public static int cellSize;
	/** The central instance under the screens' names; set in the constructor (= this). */
	public static Game exchange;
	public static Game shopState;
	public static Game session;
	public static Game data;
	public static Game playerData;
	/** The hero; set when the world makes it. */
	public static Hero hero;
	public static Hero player;
	/** True while the menu screens run instead of the world. */
	public static boolean menuMode;

	/** The 5-argument tap test: with false the same as isTouched(x,y,w,h); with true the pointer held inside. */
	public static boolean isTouched(int x, int y, int w, int h, boolean held) {
		return held ? isPressed(x, y, w, h) : isTouched(x, y, w, h);
	}

	/** Android always has a native font: text images come from ImageUtil.createTextImage. */
	public static boolean hasNativeFont() {
		return true;
	}

	/** Takes the line height from the font when it is not yet known, or always when forced. */
	public static void initFont(boolean force) {
		if (force || fontHeight == 0) {
			fontHeight = GameConstants.FontMetrics.getHeight();
		}
	}
	// ---- end EquipmentScreen and HudPanel ----

	// ---- OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- the world: characters, NPCs, map, frame sets ----

	// ---- end the world ----
}
