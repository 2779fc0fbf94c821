/*
 * Runs the client on one game thread. Every 50 ms it takes the tap that the UI thread latched,
 * hands the packets the connection's worker queued in inbox to onPacket, runs step, then copies
 * the back buffer into the shown bitmap and invalidates the view. step is a state machine keyed on
 * the static state: it enters any requested state, draws the frame through SpecialUi or
 * EquipmentScreen, then gives the frame's one key to the open box or to the state's handler. Other
 * threads change the state only through requestState, which takes effect at the start of the next
 * step.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The central game class: it runs the frame loop, draws every screen into a back buffer through
 * Game.graphics, shows that buffer on its view and turns touches and keys into the pointer and
 * the pending key code that the screens read.
 */
public class Game extends Displayable implements Runnable {

	public static MIDlet midlet;
	public static MIDlet app;
	public static Game game;
	/** The one game instance under the names files give it; set in the constructor. */
	public static Game current;
	public static Game instance;
	public static Game mainGame;
	public static Game player;
	public static Game exchange;
	public static Game shopState;
	public static Game session;
	public static Game data;
	public static Game playerData;
	/** The hero; created in init(). */
	public static Hero hero;
	public static Hero localPlayer;
	/** Screen sizes under the names files give them; set in init(). */
	public static int canvasWidth;
	public static int viewWidth;
	public static int screenWidth;
	public static int displayWidth;
	public static int halfWidth;
	public static int contentHeight;
	public static int canvasHeight;
	public static int viewHeight;
	public static int screenHeight;
	public static int displayHeight;
	public static int fullWidth;
	/** Text metrics; set in init(). */
	public static int fontHeight;
	public static int lineHeight;
	public static int lineH;
	public static int charWidth;
	public static byte lineGap;
	/** The screens' drawer under the names files give it; created by the first frame. */
	public EquipmentScreen menu;
	public EquipmentScreen screen;
	public EquipmentScreen equipScreen;

	/**
	 * graphics and canvas are the same back-buffer Graphics, set in init; every screen draws
	 * through them.
	 */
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
	public static Connection2 router;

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
	/**
	 * Set by the UI thread on release and moved into touchReleased at the start of the next frame,
	 * so a tap is seen for one frame. Two releases between frames count as one tap.
	 */
	private static boolean tapPending;

	/** Milliseconds between frames. */
	static final int FRAME_TIME = 50;

	/**
	 * Every frame is drawn into this. run copies it into shown under that bitmap's lock.
	 */
	private Image buffer;
	/** The last whole frame, which the view shows while the next one is drawn into buffer. */
	private android.graphics.Bitmap shown;
	private Thread loop;
	/** This game's connection, which the frame loop disconnects when the Activity is gone. */
	private Connection2 ownConnection;

	public Game(MIDlet midlet) {
		super();
		Game.midlet = midlet;
		Game.app = midlet;
		Game.game = this;
		// Every alias names this one instance, so a later Game replaces them all.
		current = instance = mainGame = player = exchange = shopState = session = data = playerData = this;
		// Created with the game, so packet PAGES and step can use it from the first frame.
		pageManager = new PageManager();
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * First start: the back buffer, the saved settings, the connection and the frame loop.
	 */
	public void init() {
		// A new game starts unpaused, on the first screen, even after an earlier Activity's game.
		paused = false;
		// state 0 is the splash, and requestedState -1 drops a request left over from an earlier
		// game.
		state = 0;
		requestedState = -1;
		settingsOpen = false;
		// The size comes from the Activity's display metrics, so ActivityHolder must hold the
		// Activity before init runs.
		width = ActivityHolder.width();
		height = ActivityHolder.height();
		// Every width alias gets the full width, including halfWidth and contentHeight.
		canvasWidth = viewWidth = screenWidth = displayWidth = halfWidth = contentHeight = width;
		// Every height alias gets the full height, fullWidth included.
		canvasHeight = viewHeight = screenHeight = displayHeight = fullWidth = height;
		fontHeight = lineHeight = lineH = GameConstants.FontMetrics.getHeight();
		charWidth = GameConstants.FontMetrics.charWidth('国');
		lineGap = 4;
		hero = localPlayer = new Hero();
		// Two bitmaps the size of the screen: buffer, drawn into each frame, and shown, which
		// onDraw reads.
		buffer = Image.createImage(width, height);
		shown = Image.createImage(width, height).getBitmap();
		graphics = buffer.getGraphics();
		canvas = graphics;
		resources = new ResourceManager();
		connection = new Connection2(this);
		client = connection;
		router = ownConnection = connection;
		sound = new Sound();
		// The saved config and time load before the loop starts, so the first frame sees them.
		SaveStore.loadConfig();
		SaveStore.loadTime();
		showCanvas(this);
		// A daemon thread, so it does not keep the process alive on its own.
		loop = new Thread(this, "game");
		loop.setDaemon(true);
		loop.start();
	}

	public void resumeGame() {
		showCanvas(this);
	}

	public void run() {
		// Stops when loop is null or the Activity is destroyed. An interrupt during the sleep
		// returns at once and skips the disconnect after the loop.
		while (loop != null && !midlet.isDestroyed()) {
			// While paused, nothing advances (no tick, no packets, no drawing), but the loop still
			// sleeps and checks for its end.
			if (!paused) {
				tick++;
				// The tap latched since the last frame becomes this frame's touchReleased, and
				// inputMode 4 marks it for hit tests such as DirectionPad's.
				touchReleased = tapPending;
				tapPending = false;
				inputMode = touchReleased ? 4 : 0;
				// Every queued packet is handled before step, in arrival order; inbox is a Vector,
				// so the worker's addElement and this remove are synchronized.
				while (!inbox.isEmpty()) {
					Object[] packet = (Object[]) inbox.remove(0);
					try {
						// A packet whose body cannot be read is logged, and the packets after it
						// are still handled.
						onPacket((Integer) packet[0], (java.io.DataInputStream) packet[1]);
					} catch (java.io.IOException e) {
						log("bad packet " + packet[0]);
					}
				}
				step();
				// Copying under the lock on shown keeps onDraw from reading a half-copied frame.
				synchronized (shown) {
					new android.graphics.Canvas(shown).drawBitmap(buffer.getBitmap(), 0, 0, null);
				}
				// postInvalidate asks the UI thread to redraw; it may be called from this thread.
				postInvalidate();
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				return;
			}
		}
		// The Activity is gone: so is this game's connection.
		ownConnection.disconnect();
	}

	@Override
	protected void onDraw(android.graphics.Canvas c) {
		// Nothing is drawn before init creates shown.
		if (shown != null) {
			synchronized (shown) {
				c.drawBitmap(shown, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pointerX = (int) event.getX();
		pointerY = (int) event.getY();
		// Every event other than ACTION_UP (down, move, cancel) counts as touching, and only the
		// release queues a tap. The position changes on every event, so after a release it holds
		// the release point.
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
		// Keys without a game code go to Android's default handling.
		if (key == 0) {
			return super.onKeyDown(keyCode, event);
		}
		// A mapped key is stored twice: pendingAction for the frame's key handling, and deviceKey
		// for a page set or prompt that takes the key before drawing.
		pendingAction = key;
		deviceKey = key;
		return true;
	}

	/** The device's last key until a page set takes it (a page's drawing may clear pendingAction). */
	private static volatile int deviceKey;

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
		// Both the centre key and enter give fire.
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
		// Nothing happens before init creates sound; soundOn alone decides between resume and
		// pause.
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
		// Each image is loaded once per name and then comes from the table until releaseImages
		// clears it.
		if (image == null) {
			image = ImageUtil.loadImage(name);
			// A missing or undecodable image is not put in the table, so every later request tries
			// the file again.
			if (image == null || image.getBitmap() == null) {
				return null;
			}
			images.put(name, image);
		}
		return image;
	}

	/**
	 * The server's packets: 1 a message, 2 the role list, 3 the chosen role enters the game, 4 the
	 * servers to choose from (sent when a connection opens).
	 */
	static final int MESSAGE = 1;
	static final int ROLE_LIST = 2;
	static final int ENTER = 3;
	static final int SERVER_LIST = 4;
	/** The world on entering (README, "The wire"): the map, the hero, other players, the NPCs. */
	static final int MAP = 10;
	static final int HERO = 11;
	static final int PLAYERS = 12;
	static final int NPCS = 13;
	/** Monsters added (14), a player or monster placed (15) or gone (16). */
	static final int MONSTERS = 14;
	static final int MOVED = 15;
	static final int REMOVED = 16;
	/** A skill of the hero (17): byte HUD slot (-1 none), then the SkillUpdate layout. */
	static final int SKILL = 17;
	/**
	 * A skill's result (120, the answer to USE_SKILL): byte target type (0 the hero, 1 player, 2
	 * monster), int target id, int its HP now, short the effect to show on it (a frame set, 0
	 * none), byte the effect's frames (0 once through its frames).
	 */
	static final int SKILL_RESULT = 120;
	/** A passing message (EquipmentScreen.updateMessage): boolean boxed, short frames, UTF text. */
	static final int NOTICE = 18;
	/** A choice the server offers (EquipmentScreen.drawTabButtons): UTF hint, byte n, n UTF options. */
	static final int CHOICE = 19;
	/** A chat the server relays: byte channel, UTF sender, UTF text. */
	static final int CHAT = 60;
	/** The role screens: the stats (90, loadStats' layout), the artifact (91, opens 60), training or refining (92, opens 62 or 63), the item dialog (93). */
	static final int STATS = 90;
	static final int ARTIFACT = 91;
	static final int TRAIN = 92;
	static final int ITEM_DIALOG = 93;
	/** An equipment page's data (94): the inlay (state 64) or enhance (state 66) page. */
	static final int EQUIP_PAGE = 94;
	/** The lottery's prizes (95), which open its draw (state 68). */
	static final int PRIZES = 95;
	/** An equipment upgrade page (96): upgrade (69), advance (70) or smelt (71). */
	static final int UPGRADE_PAGE = 96;
	/** The look change (97): the look worn and the one previewed. */
	static final int LOOKS = 97;

	/**
	 * A form the server opens (130: byte form type), as a page's request asks for it; and the
	 * gateway page a login gives to fetch (131: UTF path, UTF host header), whose body goes back
	 * as 4512 (CookieFetchThread).
	 */
	static final int FORM = 130;
	static final int GATEWAY = 131;

	/** Packets from the connection's thread, handed on at the start of the next frame. */
	final java.util.Vector inbox = new java.util.Vector();

	/**
	 * One packet from the server, on the game's thread: handed to the reader that parses it.
	 */
	void onPacket(int id, java.io.DataInputStream in) throws java.io.IOException {
		// Ids that no case names are ignored, with their bodies unread.
		switch (id) {
		case MESSAGE:
			// A message ends any load, so the loading screen does not hide the box.
			Loader.loading = false;
			showMessage(in.readUTF(), (byte) 0);
			if (state == 115) {
				// The server refused the role's name (form 3): role creation again, with the job and
				// gender kept, as the form's back does.
				requestState(8);
			}
			break;
		case ROLE_LIST:
			specialUi.load(in);
			Loader.loading = false;
			// Forms 33 and 35 offer the roles of this list.
			java.util.Vector roles = new java.util.Vector();
			// Null or empty names are left out: names {"A", "", "B"} give roleNames {"A", "B"}.
			for (int i = 0; i < specialUi.names.length; i++) {
				if (specialUi.names[i] != null && specialUi.names[i].length() > 0) {
					roles.addElement(specialUi.names[i]);
				}
			}
			roleNames = new String[roles.size()];
			roles.copyInto(roleNames);
			break;
		case ENTER:
			// Wire order: int server id, short role level, byte VIP level.
			GameConfig.setServerId(in.readInt());
			GameConfig.setRoleLevel(in.readShort());
			GameConfig.setVipLevel(in.readByte());
			// The VIP level the role enters with is the hero's (auto-hang's options check it).
			hero.vip = (byte) GameConfig.vipLevel;
			Loader.loading = false;
			// The state the loader was heading for is entered at the next frame.
			requestState(Loader.nextScreen);
			// The game is entered: the statistic that buildStatString's values go with.
			GameConfig.reportStatistic();
			break;
		case SERVER_LIST:
			// The list replaces the previous one as a whole.
			String[] servers = new String[in.readByte()];
			for (int i = 0; i < servers.length; i++) {
				servers[i] = in.readUTF();
			}
			serverNames = servers;
			break;
		// The last map's actors are cleared first, so the new map's PLAYERS, NPCS and MONSTERS
		// packets must come after its MAP packet.
		case MAP:
			// A new map: the last map's players, monsters, NPCs and target are gone.
			characters.clear();
			Monster.slots = null;
			npcs = null;
			Selection.targetType = 0;
			// The world map's popup (寻路, 传送) closes with the move.
			menuOpen = false;
			// readMap consumes the map data from the stream before the map id is read, so on the
			// wire the id follows the map data.
			scale.readMap(in);
			// The minimap grid takes the map's columns and rows.
			minimap.cellW = scale.columns;
			minimap.cellH = scale.rows;
			currentMapId = in.readInt();
			// The map's picture for the minimap's mode 2 (setting 4) is named after the map.
			minimapName = "" + currentMapId;
			// In other minimap modes the picture is not loaded, and minimapImage keeps its earlier
			// value.
			if (SaveStore.cfgBytes[4] == 2) {
				minimapImage = ImageUtil.loadImage(ResourcePaths.minimapPath + minimapName);
			}
			// The world map marks the current map with the hero's head (the HUD's portrait icon).
			hero.selectionImage = getIcon(60);
			// Requested, not switched, so the world state starts at the next frame.
			requestState(WORLD);
			break;
		case HERO:
			hero.uid = in.readInt();
			hero.readFrom(in);
			// The camera centres on the hero's position just read.
			scale.centreOn(hero.pixelX, hero.pixelY);
			break;
		case PLAYERS:
			// n counts down from the byte count. Players are keyed by their uid as text, so a
			// player sent again replaces the earlier entry.
			for (int n = in.readByte(); n > 0; n--) {
				PlayerCharacter other = new PlayerCharacter();
				other.uid = in.readInt();
				other.readFrom(in);
				// The target panel's bar and digit: hp over the hp it came with, and the level.
				other.shownHp = other.shownMaxHp = other.hp;
				other.shownLevel = other.level;
				characters.put("" + other.uid, other);
			}
			break;
		case MONSTERS:
			for (int n = in.readByte(); n > 0; n--) {
				int i = in.readByte();
				// The slot array grows to index i + 1 when needed and keeps the monsters already
				// in it: with length 3 and i = 5 the array becomes length 6, with slots 3 and 4
				// null.
				if (Monster.slots == null || i >= Monster.slots.length) {
					Monster[] grown = new Monster[i + 1];
					if (Monster.slots != null) {
						System.arraycopy(Monster.slots, 0, grown, 0, Monster.slots.length);
					}
					Monster.slots = grown;
				}
				// A monster already at that index is replaced by a new object.
				Monster.slots[i] = new Monster();
				Monster.slots[i].readFrom(in, (byte) i);
			}
			break;
		case MOVED: {
			byte type = in.readByte();
			Actor actor = findActor(type, in.readInt());
			int place = in.readInt();
			if (actor != null) {
				// place packs x in bits 0-11, y in bits 12-23 and mirror in bits 24-31: place (1
				// << 24) | (2 << 12) | 3 gives raw x 3, raw y 2 and mirror 1, before decodeCoord.
				short x = Scale.decodeCoord((short) (place & 4095));
				short y = Scale.decodeCoord((short) ((place >> 12) & 4095));
				// Worked out before setPosition overwrites the old position: a changed position
				// gives mode 1 (moving), the same position 0.
				actor.setFacing(x != actor.pixelX || y != actor.pixelY ? 1 : 0);
				actor.setPosition(x, y);
				actor.mirror = (byte) ((place >> 24) & 255);
			}
			break;
		}
		case CHOICE:
			// The hint wraps to width - 200, the options become tabNames, and the cursor starts on
			// the first option.
			hintLines = TextUtil.wrapText(in.readUTF(), width - 200);
			tabNames = new String[in.readByte()];
			for (int i = 0; i < tabNames.length; i++) {
				tabNames[i] = in.readUTF();
			}
			tabIndex = 0;
			requestState(CHOOSING);
			break;
		case NOTICE:
			messageBoxed = in.readBoolean();
			messageTimer = in.readShort();
			messageLines = TextUtil.wrapText(in.readUTF(), width - 40);
			break;
		case SKILL: {
			// The slot byte is read first; SkillUpdate's constructor reads the rest of the stream.
			int slot = in.readByte();
			hero.updateSkill(new SkillUpdate(in), slot);
			break;
		}
		case SKILL_RESULT: {
			byte type = in.readByte();
			int targetId = in.readInt();
			// Type 0 is the hero whatever the id. For other types an unknown id gives null, and
			// the HP and effect are read but not applied.
			Actor target = type == 0 ? hero : findActor(type, targetId);
			int hp = in.readInt();
			short effect = in.readShort();
			byte effectFrames = in.readByte();
			if (target != null) {
				// The target panel's bar shows shownHp (over shownMaxHp, the HP it came with).
				target.hp = target.shownHp = hp;
				// Effect 0 adds nothing; otherwise drawLayer shows the effect on the actor until
				// it ends.
				if (effect > 0) {
					target.effects.addElement(new Animation(effect, (byte) 0, effectFrames));
				}
			}
			break;
		}
		case REMOVED: {
			byte type = in.readByte();
			int gone = in.readInt();
			// A player leaves the table by uid. A monster's slot is cleared only when findActor
			// finds the number in range and occupied.
			if (type == 1) {
				characters.remove("" + gone);
			} else if (findActor(type, gone) != null) {
				Monster.slots[gone] = null;
			}
			// When the removed actor is the current target, the target is let go.
			if (Selection.isActive(type, gone)) {
				Selection.targetType = 0;
			}
			break;
		}
		case NPCS:
			npcs = new Npc[in.readByte()];
			// A type-1 page's preview is the NPC acted on (Selection.initialIndex): its picture.
			previewSprites = new FrameSet2[npcs.length];
			// previewSprites is indexed like npcs; an NPC whose picture cannot be loaded gets null
			// there.
			for (int i = 0; i < npcs.length; i++) {
				npcs[i] = new Npc();
				npcs[i].readFrom(in, (byte) i);
				previewSprites[i] = getFrameSet(npcs[i].pictureId);
			}
			break;
		case SETTINGS:
			showSettings(in.readLong());
			break;
		case HANG_SETTINGS:
			autoHang.readFrom(in);
			break;
		case HANG_ITEMS:
			readListEntries(in);
			break;
		case CHAT:
			chat.receive(in.readByte(), in.readUTF(), in.readUTF());
			break;
		case SHORTCUT:
			readShortcut(in);
			break;
		case MAIL:
			readMail(in);
			break;
		case STATS:
			specialUi.loadStats(in);
			// The hero's numbers that the stats screen's bars show.
			hero.exp = in.readInt();
			hero.maxExp = in.readInt();
			hero.maxHp = in.readInt();
			hero.maxMp = in.readInt();
			break;
		case ARTIFACT:
			readArtifact(in);
			break;
		case TRAIN:
			readTrain(in);
			break;
		case ITEM_DIALOG:
			readItemDialog(in);
			break;
		case EQUIP_PAGE:
			readEquipPage(in);
			break;
		case PRIZES:
			readPrizes(in);
			break;
		case UPGRADE_PAGE:
			readUpgradePage(in);
			break;
		case LOOKS:
			readLooks(in);
			break;
		case PAGES:
			// Right after the page set loads, the bag page's entries become the hero's inventory.
			inPage = true;
			pageManager.load(this, in);
			keepBagPage();
			break;
		case QUANTITY:
			askQuantity(in);
			break;
		case SHOP:
			readShop(in);
			// readShop has just set bagItems, which then replaces the hero's inventory.
			keepBag(bagItems);
			break;
		case TRADE:
			readTrade(in);
			break;
		case PROMPT: {
			String title = in.readUTF();
			// An empty title is stored as null.
			promptTitle = title.equals("") ? null : title;
			choiceRequest = in.readUTF();
			choices = new String[in.readByte()];
			for (int i = 0; i < choices.length; i++) {
				choices[i] = in.readUTF();
			}
			choiceIndex = 0;
			choiceOpen = true;
			break;
		}
		case FORM:
			openForm(in.readByte());
			break;
		case GATEWAY:
			// The fetch runs on its own thread, so it does not hold up the frame loop.
			new CookieFetchThread(in.readUTF(), in.readUTF()).start();
			break;
		case DIALOG:
			dialogTitle = in.readUTF();
			// Wrapped to viewWidth - 70; the scroll starts at the top.
			dialogContent = TextUtil.wrapText(in.readUTF(), viewWidth - 70);
			dialogScroll = 0;
			dialogOpen = true;
			break;
		case HANG_TARGET:
			autoHang.startHang(in);
			break;
		case UNLOCKED:
			canLeave = in.readBoolean();
			break;
		case CHOSEN_ITEM:
			chooseItem(in.readByte());
			break;
		}
	}

	public static void log(String text) {
		android.util.Log.v("game", text);
	}

	// ---- the frame's state machine: SpecialUi and FormDialog ----

	/** The screen state; the game starts on the splash (0). */
	public static int state;
	/** The state a form goes back to (form 31). */
	public static int returnScreenState;
	/** A state asked for from another thread (requestState); entered at the next frame, -1 none. */
	private static int requestedState = -1;
	/** Frames since the game started; the splash (state 0) runs on it and enterState(0) resets it. */
	public static int animTimer;
	/** A message shown with its image on the splash (frames 1 to 30) when both are set. */
	public static String message = "";
	public static Image messageImage;

	public static boolean loggingIn;
	public static boolean quickLogin;
	/** The login screen ignores keys. */
	public static boolean inputLocked;
	public static boolean roleListPending;
	/** The item dialog (handleDialogKey) is open; slotMode..xpMode say what its choice does. */
	public static boolean dialogOpen;
	public static boolean slotMode;
	public static boolean feedMode;
	public static boolean upgradeMode;
	public static boolean xpMode;
	public static boolean pendingSend;
	public static boolean refreshFlag;
	/** The artifact screen's confirm box asks to open a slot (开启空位), not to reset the points. */
	public static boolean slotOpenAsked;
	/** A form is on screen (openDialog); back and resume() clear it. */
	public static boolean inputActive;
	public static boolean chatInputOpen;

	/** The id of the map the hero is on. */
	public static int currentMapId;
	/** The connection's name before a server is chosen. */
	public static String defaultName = "";
	public static Messenger messenger = new Messenger();
	/** The servers of the login form's choice; none until the server list comes. */
	public static String[] serverNames;
	/** Recharge: [2] is the target that form 13 takes. */
	public static java.util.Vector rechargeFields = new java.util.Vector(java.util.Arrays.asList("", "", ""));
	/** The id that form 23 takes and form 25 sends, and the market's target. */
	public static int targetId;
	/** Sent with the recharge login (form 35). */
	public static String clientCode = "";
	/** The name last searched for (form 8). */
	public static String searchName = "";

	// Shared by the screens: the cooldown, the popup menu, the chat's item links and the chat.
	public static int cooldown;
	public static boolean menuOpen;
	public static java.util.Vector chatLines = new java.util.Vector();
	public ChatBuffer chat = new ChatBuffer();

	/** The login, role and stat screens (the state machine's screens) and the forms. */
	public SpecialUi specialUi = new SpecialUi(this);
	public FormDialog formDialog = new FormDialog(this);
	/** The tab that screen 21 opens on. */
	public MenuState menuState = new MenuState();
	public String pendingText = "";
	public int selectedIndex;

	/** Artifact screen data: stats [0] free points, [1..4] allocated, [5] artifact id; the inlay page's costs. */
	public int[] stats = new int[7];
	/** Train and refine data: [0] id, [1..4] values, [5] the cap, [6..9] the costs; the artifact's skill ids. */
	public int[] attrs = new int[10];
	/** Slot levels: -1 locked, 0 empty, above 0 the level; [7] the starting point pool. */
	public int[] slotLevels = new int[8];
	public String[] slotNames = { "", "", "", "", "", "", "" };
	public boolean showStats;
	public int statDelay;

	/**
	 * Form data: record fields (form 9: the mail's recipient, title and content, which the mail
	 * screen shows as names and messageLines), roles (forms 33, 35), names and counts.
	 */
	public String[] recordValues = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	public String[] roleNames = {};
	public FormItem roleInfo;
	public int focusedField;
	public String roleName = "";
	public String currentName = "";
	public int maxCount;
	public int selectedSlot;

	/** The popup menu (showOptions): its entries and the chosen one (-1 none). */
	private String[] options;
	private int optionIndex = -1;
	/** The message box (showMessage) and its type (2 asks to confirm); null when none. */
	String messageText;
	private byte messageType;
	/** The tip line (showTip) and the frames it stays. */
	private String tipText;
	private int tipTimer;
	/** The item dialog's cursor. */
	private int dialogIndex;

	/** Frames a tip stays on screen. */
	static final int TIP_TIME = 60;

	/**
	 * One frame: enter a requested state, draw the current screen and what is over it, then hand
	 * the pending key to the state's handler (the open message box takes it first).
	 */
	void step() {
		// The first frame builds the EquipmentScreen, points the instance aliases at the hero's
		// own arrays, loads the models and enters the starting state. All of this runs on the game
		// thread, before anything is drawn.
		if (menu == null) {
			menu = screen = equipScreen = new EquipmentScreen();
			menu.scene = specialUi;
			menu.rolePanel = menu.statePanel = specialUi;
			appearance = hero.appearance;
			inventory = hero.inventory;
			network = connection;
			Rasterizer.loadModels();
			specialUi.enterState(state);
		}
		// The request is taken and cleared before switchState runs, so a request made later in
		// this frame waits for the next one.
		if (requestedState >= 0) {
			int next = requestedState;
			requestedState = -1;
			switchState(next);
		}
		// currentPage() is reached only after selected is checked against the page count, because
		// && stops at the first false test.
		if ((state == 21 || state == 24) && inPage && pageManager.selected < pageManager.pages.size() && pageManager.currentPage().type == 27) {
			// From a type-27 tab's screen: 21 is the page set at the tab chosen there, 24 (the menu) leaves it.
			if (state == 21 && menuState.mode < pageManager.pages.size()) {
				pageManager.selected = menuState.mode;
			} else {
				closePage();
			}
		}
		if (state == 21 || state == 24) {
			// The role panel (21) and the menu (24) that the stats screen and the world map go back
			// to are drawn by no code here: those screens open from the world's pages, so back is the world.
			state = WORLD;
		} else if (state == 161 || state == 252) {
			// Nor are the screens some forms leave to (161 after forms 14 and 33, 252 after form 21):
			// they go back to the screen the form was opened over. The form's confirm box shown with
			// 161 or 252 is confirmed for that state.
			formBox = state;
			state = returnScreenState;
		}
		// animTimer counts frames that ran; paused frames are not counted.
		animTimer++;
		Loader.update();
		// The whole back buffer is cleared to black before anything is drawn.
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		boolean loadingScreen = Loader.isShowing();
		// These screens take the device key before drawing, because their drawing may clear
		// pendingAction. An open message box or the loading screen leaves the key for the handling
		// at the end of the frame.
		if ((state == WORLD && inPage || state == SHOP_STATE && buyPending || choiceOpen || dialogTakesKeys()) && deviceKey != 0 && messageText == null && !loadingScreen) {
			// A page, the count prompt, the choice prompt or the dialog takes the device's key before
			// it is drawn (the caption and the prompts clear the pending key).
			int key = deviceKey;
			// Both are cleared so that the same key is not handled again at the end of the frame.
			deviceKey = pendingAction = 0;
			if (choiceOpen) {
				choiceKey(key);
			} else if (dialogTakesKeys()) {
				dialogKey(key);
			} else if (state == SHOP_STATE) {
				shopKey(key);
			} else {
				pageManager.handleKey(connection, key);
			}
		}
		if (loadingScreen) {
			menu.drawLoadingScreen();
		} else if (isUiState(state)) {
			// As over the auto-hang settings, the popup takes this frame's tap.
			boolean tap = touchReleased;
			// Hides the tap from SpecialUi while the popup is open and gives it back afterwards,
			// so the popup drawn later in this frame still receives it.
			touchReleased = tap && !menuOpen;
			specialUi.draw();
			touchReleased = tap;
		} else if (state == WORLD && !(inPage && pageManager.activateSelected(true))) {
			// The world is skipped when inPage is set and activateSelected(true) returns true;
			// otherwise the world is drawn, and activateSelected(false) runs after it.
			drawWorld();
			// The newest chats and the chat being typed over the world.
			menu.onClose();
			if (inPage) {
				pageManager.activateSelected(false);
			}
		} else if (onPage()) {
			if (state == 5 || state == 11) {
				menu.drawHelpText();
			} else {
				menu.drawContent(true);
			}
		} else if (state == 2) {
			menu.drawSettingsList();
		} else if (state == CHOOSING) {
			menu.drawTabButtons();
		} else if (state == HANG_STATE) {
			// The popup over the settings takes this frame's tap.
			boolean tap = touchReleased;
			touchReleased = tap && !menuOpen;
			menu.onBlur();
			touchReleased = tap;
		} else if (state == TRADE_STATE) {
			menu.drawTradePage();
		} else if (state == SHOP_STATE || state == WAREHOUSE_STATE) {
			// The buy and store buttons read the cursor as gridRow and gridColumn.
			gridRow = selectedRow;
			gridColumn = selectedCol;
			if (state == SHOP_STATE) {
				menu.drawShop();
			} else {
				menu.drawWarehouse();
			}
		} else if (state == EMOTES) {
			menu.onRefresh();
		} else if (state == CHAT_LOG) {
			menu.onOpen();
		} else if (state == SHORTCUTS) {
			menu.drawShortcutConfig();
		} else if (state == MAIL_WRITE || state == MAIL_READ) {
			menu.drawOptions();
		} else if (state == INLAY) {
			menu.drawInlayPage();
		} else if (state == ENHANCE) {
			menu.drawEnhancePage();
		} else if (state == LOTTERY) {
			menu.drawLotteryPage();
		} else if (state == LOTTERY_DRAW) {
			menu.onHide();
		} else if (state == UPGRADE) {
			menu.onUpdate();
		} else if (state == ADVANCE) {
			menu.onClick();
		} else if (state == SMELT) {
			menu.onFocus();
		} else if (state == LOOK) {
			menu.onLayout();
		} else if (state == COLOUR) {
			menu.onDraw();
		}
		// The overlays are drawn in this order: the quantity prompt, the choice prompt, the
		// dialog, the popup menu, the message box and the tip. Each one covers those drawn before
		// it.
		if ((state == WORLD && inPage || state == SHOP_STATE) && buyPending) {
			menu.drawConfirmDialog();
		}
		if (choiceOpen) {
			menu.onInit();
		}
		menu.drawDialog();
		if (menuOpen && options != null) {
			// The popup's width grows with the number of entries: 3 entries with charWidth 16 give
			// 3 * 16 + 53 = 101 pixels, centred across the screen, a third of the way down.
			int w = options.length * charWidth + 53;
			optionIndex = specialUi.showMenu((width - w) / 2, height / 3, optionIndex, options, true);
		}
		if (messageText != null) {
			drawMessage();
		}
		if (tipText != null) {
			// The tip is centred 40 pixels above the bottom.
			TextUtil.drawScaledString(graphics, tipText, width / 2, height - 40, 0xFFFF00, 0, 33);
			// The tip counts down one per frame: TIP_TIME 60 at 50 ms a frame is about three
			// seconds.
			if (--tipTimer <= 0) {
				tipText = null;
			}
		}
		// pendingAction may also have been set this frame by a tap on a drawn button; it is taken
		// here either way.
		int key = pendingAction;
		pendingAction = 0;
		// deviceKey is cleared only when it is the key handled now, so a device key that arrived
		// while the frame was drawn stays for the next frame.
		if (key == deviceKey) {
			deviceKey = 0;
		}
		// While loading, keys are dropped.
		if (key == 0 || loadingScreen) {
			return;
		}
		// The auto-hang hint takes the key before the message box, and closes the box with it.
		if (state == HANG_STATE && autoHang.hintOpen) {
			// The hint's message box goes with the key that closes the hint.
			messageText = null;
			autoHang.handleKey(key);
		} else if (messageText != null) {
			// The box closes on fire, the left soft key or back; other keys are ignored while it
			// is up.
			if (key == 131072 || key == 262144 || key == 524288) {
				messageText = null;
				// Back closes without confirming. Fire or the soft key confirms a type-2 box for
				// formBox when a form set one, else for the current state.
				if (key != 524288 && messageType == 2) {
					confirmed(formBox > 0 ? formBox : state);
				}
				// What the box was shown for goes with it (the form's state, 开启空位's slotOpenAsked).
				formBox = 0;
				slotOpenAsked = false;
			}
		} else if (choiceOpen) {
			// After the boxes, keys go to the first match: the choice prompt, the dialog,
			// SpecialUi's states, the help and settings pages, the page set, then the world and
			// the EquipmentScreen states.
			choiceKey(key);
		} else if (dialogTakesKeys()) {
			dialogKey(key);
		} else if (isUiState(state)) {
			specialUi.onKeyDown(key);
		} else if (onPage()) {
			pageKey(key);
		} else if (state == WORLD && inPage) {
			pageManager.handleKey(connection, key);
		} else if (state == WORLD && key == 262144) {
			// In the world the left soft key opens the settings list.
			openSettings();
		} else if (state == WORLD && key == 4096) {
			// And # asks for the auto-hang settings.
			openAutoHang();
		} else if (state == WORLD) {
			worldKey(key);
		} else if (state == 2) {
			handleSettingsKey(key);
		} else if (state == CHOOSING) {
			tabChoiceKey(key);
		} else if (state == HANG_STATE) {
			autoHang.handleKey(key);
		} else if (state == SHOP_STATE || state == WAREHOUSE_STATE) {
			shopKey(key);
		} else if (state == TRADE_STATE && key == 524288) {
			close();
			requestState(shopReturnState);
		} else if (state == EMOTES) {
			emoteKey(key);
		} else if (state == CHAT_LOG) {
			chatLogKey(key);
		} else if (state == SHORTCUTS) {
			shortcutKey(key);
		} else if (state == MAIL_WRITE || state == MAIL_READ) {
			mailKey(key);
		} else if (state == INLAY || state == ENHANCE) {
			equipPageKey(key);
		} else if (state == LOTTERY || state == LOTTERY_DRAW) {
			lotteryKey(key);
		} else if (state == UPGRADE || state == ADVANCE || state == SMELT) {
			upgradeKey(key);
		} else if (state == LOOK || state == COLOUR) {
			lookKey(key);
		}
	}

	/** The chat log (EquipmentScreen.onOpen draws it); the state is chosen here, for the world's HUD to open. */
	static final int CHAT_LOG = 65;

	/**
	 * Keys on the chat log: left and right change the tab, up and down the selected message; its
	 * 发言 button (key 2) opens the chat form; 菜单 and back return to the game.
	 */
	void chatLogKey(int key) {
		// count is the number of messages in the tab shown when the key arrives.
		int count = chat.tabs[chat.tabIndex].size();
		switch (key) {
		case 32768:
			// Adding tabs.length - 1 before % wraps left from the first tab to the last: with 4
			// tabs, tab 0 goes to 3.
			chat.tabIndex = (chat.tabIndex + chat.tabs.length - 1) % chat.tabs.length;
			chat.selectedIndex = 0;
			break;
		case 65536:
			chat.tabIndex = (chat.tabIndex + 1) % chat.tabs.length;
			chat.selectedIndex = 0;
			break;
		case 8192:
			if (chat.selectedIndex > 0) {
				chat.selectedIndex--;
			}
			break;
		case 16384:
			if (chat.selectedIndex < count - 1) {
				chat.selectedIndex++;
			}
			break;
		case 2:
			// Both cursors reset so that the log opens on tab 0 next time. The state is set
			// directly, so SpecialUi's enterState does not run.
			chat.tabIndex = chat.selectedIndex = 0;
			state = WORLD;
			openDialog((byte) 4);
			break;
		case 262144:
		case 524288:
			chat.tabIndex = chat.selectedIndex = 0;
			state = WORLD;
			break;
		}
	}

	/** The emote grid that the chat form's 表情 button opens (EquipmentScreen.onRefresh draws it). */
	static final int EMOTES = 61;
	/** Emotes in the grid: item icons 0-19 of category 3. */
	static final int EMOTE_COUNT = 20;

	/**
	 * Keys on the emote grid: the arrows move its cursor (column in chat.tabIndex, row in
	 * chat.selectedIndex); fire or 确定 adds the emote's code "#3NN" (the "#NNN" icon tag of the
	 * text helpers) to the chat text, back leaves it; either way the chat form opens again.
	 */
	void emoteKey(int key) {
		// At least one column, so the division below never divides by zero. With 20 emotes and 6
		// columns, rows = (20 + 5) / 6 = 4.
		int columns = Math.max(1, chat.columns);
		int rows = (EMOTE_COUNT + columns - 1) / columns;
		switch (key) {
		case 32768:
			chat.tabIndex = (chat.tabIndex + columns - 1) % columns;
			break;
		case 65536:
			chat.tabIndex = (chat.tabIndex + 1) % columns;
			break;
		case 8192:
			chat.selectedIndex = (chat.selectedIndex + rows - 1) % rows;
			break;
		case 16384:
			chat.selectedIndex = (chat.selectedIndex + 1) % rows;
			break;
		case 131072:
		case 262144:
			// The index is row * columns + column. For example row 1, column 2 with 6 columns is
			// emote 8, and the text gains "#308". Cells past the last emote add nothing.
			int emote = chat.selectedIndex * columns + chat.tabIndex;
			if (emote < EMOTE_COUNT) {
				chat.text = chat.text + "#3" + (emote < 10 ? "0" : "") + emote;
			}
			chat.tabIndex = chat.selectedIndex = 0;
			state = WORLD;
			chat.refresh();
			break;
		case 524288:
			chat.tabIndex = chat.selectedIndex = 0;
			state = WORLD;
			chat.refresh();
			break;
		}
	}

	/**
	 * The world's state, which the map's arrival enters (after the load to screen 5): forms opened
	 * in the world go back to state 4, and the HUD takes taps only in state 4.
	 */
	static final int WORLD = 4;

	/** The states whose screen and keys SpecialUi has. */
	static boolean isUiState(int s) {
		switch (s) {
		case 0: case 1: case 8: case 9: case 13: case 30: case 49: case 60: case 62: case 63: case 112:
			return true;
		}
		return false;
	}

	/** The message box in the middle of the screen; a tap on it closes it like fire. */
	private void drawMessage() {
		String[] lines = TextUtil.wrapText(messageText, width - 60);
		// Each line takes lineHeight + 4, plus 40 for the box: 2 lines with lineHeight 20 give 88
		// pixels, centred vertically.
		int h = lines.length * (lineHeight + 4) + 40;
		int y = (height - h) / 2;
		graphics.setColor(0x202020);
		graphics.fillRect(20, y, width - 40, h);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(20, y, width - 40, h);
		for (int i = 0; i < lines.length; i++) {
			// "|NN" switches to colour NN (HudPanel.drawColoredText); the line is centred on what shows.
			HudPanel.drawColoredText(graphics, lines[i], (width - HudPanel.shownWidth(lines[i])) / 2, y + 20 + i * (lineHeight + 4), 20, 0xFFFFFF);
		}
		// A tap anywhere on the box posts fire, and step's key handling later in the same frame
		// closes the box with it.
		if (isTouched(20, y, width - 40, h)) {
			pendingAction = 131072;
		}
	}

	/** Goes to the state now: SpecialUi sets up its screen for it. */
	public void switchState(int next) {
		if (next == 115) {
			// The role name form of role creation: the job and gender chosen on state 8 become the
			// defaults that state 8 shows again and that createRole sends.
			specialUi.defaultSelected = specialUi.selected;
			specialUi.defaultSub = specialUi.selectedSub;
		}
		// From the login screen (1) and the account menu (112), states 3, 5, 11 and 12 are the
		// settings and help pages, which go back there; entered after a role enters the game, 5
		// stays the wait for the map.
		pageReturnState = (state == 1 || state == 112) && (next == 3 || next == 5 || next == 11 || next == 12) ? state : -1;
		// pageReturnState is set only when moving from 1 or 112 to 3, 5, 11 or 12: from 1 to 3 it
		// is 1, from 4 to 5 it is -1, so onPage is false there. Only the settings pages (3, 12)
		// keep their values for back.
		if (pageReturnState >= 0 && (next == 3 || next == 12)) {
			keepSettings();
		}
		// state changes before enterState, so SpecialUi sets up for the new state.
		state = next;
		specialUi.enterState(next);
		if (next == 115) {
			openDialog((byte) 3);
		}
		if (next == 31) {
			// The quantity prompt's count entry: form 31, whose confirm puts the count typed in the
			// prompt's currentCount, and which goes back to the screen the prompt is on (pendingState).
			openDialog((byte) 31);
			// Set after openDialog, which stored 31 (the state just entered); the prompt's screen
			// replaces it.
			returnScreenState = pendingState;
		}
	}

	/** Goes to the state at the next frame; safe from other threads (the network, the forms). */
	public void requestState(int next) {
		// Only the last request made before a frame is entered.
		requestedState = next;
	}

	/** FormDialog's name: the forms run on the UI thread, so the state changes at the next frame. */
	public void setState(int next) {
		// State 22 is never entered: it starts the pick of button B instead.
		if (next == 22) {
			askPick();
			return;
		}
		requestState(next);
	}

	/** Shows form type over the game (FormDialog.showForm). */
	public void openDialog(byte type) {
		inputActive = true;
		// The state under the form is kept as the one to go back to.
		returnScreenState = state;
		if (type == 33) {
			// The details under form 33's role choice: the roles it offers. A new item each time,
			// as a view sits in one form only.
			StringBuilder roles = new StringBuilder();
			for (int i = 0; i < roleNames.length; i++) {
				roles.append(i > 0 ? " " : "").append(roleNames[i]);
			}
			// Rebuilt on every opening, because an Android view can have only one parent.
			roleInfo = new StringItem("", roles.toString());
		}
		formDialog.showForm(type);
	}

	/**
	 * Packet FORM: form type, shown over the game. Form 9 edits the mail screen's fields, so the
	 * mail screen (state 36, whose fire opens it) comes instead; form 12 is the mail to the player
	 * picked on a list (promptArgs[1]).
	 */
	void openForm(byte type) {
		if (type == 9) {
			requestState(MAIL_WRITE);
			return;
		}
		if (type == 12) {
			chat.target = promptArgs[1];
		}
		openDialog(type);
	}

	/** A form is done: the game screen is back. */
	public void resume() {
		inputActive = false;
		showCanvas(this);
	}

	/** Shows a message box; type 2 asks to confirm. Fire, the soft key or back closes it. */
	public void showMessage(String text, byte type) {
		messageText = text;
		messageType = type;
	}

	/** A line at the bottom of the screen for a while; now replaces the one shown. */
	public void showTip(String text, boolean now) {
		// Without now, a tip already shown is not replaced, and its timer is not restarted.
		if (now || tipText == null) {
			tipText = text;
			tipTimer = TIP_TIME;
		}
	}

	/** Opens the popup menu with these entries; selected is the chosen one (-1 none). */
	public void showOptions(String[] entries, int selected) {
		options = entries;
		optionIndex = selected;
		menuOpen = true;
	}

	/** The popup menu's chosen entry is this one. */
	public boolean isOption(String entry) {
		// False while no entry is chosen or the popup has no entries.
		return options != null && optionIndex >= 0 && optionIndex < options.length && options[optionIndex].equals(entry);
	}

	/** A key for the item dialog: the arrows move its cursor over items; returns the cursor. */
	public int handleDialogKey(int key) {
		switch (key) {
		case 8192:
		case 32768:
			// The cursor wraps: up or left from 0 goes to the last item, and down or right past
			// the last goes back to 0.
			if (--dialogIndex < 0) {
				dialogIndex = items.length - 1;
			}
			break;
		case 16384:
		case 65536:
			if (++dialogIndex >= items.length) {
				dialogIndex = 0;
			}
			break;
		}
		return dialogIndex;
	}

	/** The role screen's preview: the hero takes the chosen role's look. */
	public void setPreview(byte job, byte gender, byte hair, byte face, byte colour) {
		// The arguments fill the array in their own order: hair goes into [2], colour into [3] and
		// face into [4].
		hero.appearance[0] = job;
		hero.appearance[1] = gender;
		hero.appearance[2] = hair;
		hero.appearance[3] = colour;
		hero.appearance[4] = face;
	}

	/** Before the stats screen (state 30): asks for the stats; the reply (90) goes to loadStats. */
	public void prepareStats() {
		Connection2.send(connection, "S:13730");
	}

	/**
	 * A confirm box (type 2) was confirmed, on the screen it was shown over: the stats screen's
	 * saves the points; the login screen's leaves the game; the role list's deletes or restores the
	 * role (its actions 1 and 2); the artifact screen's opens the slot (slotOpenAsked) or gives its
	 * points back (重置); forms 14 and 33 (state 161) and 21 (252) send their values.
	 */
	void confirmed(int boxState) {
		if (boxState == 30) {
			specialUi.savePoints();
		} else if (boxState == 1) {
			// As GameApp's exit: the Activity finishes, and its destroyApp saves.
			connection.shutdown(0);
		} else if (boxState == 9 && specialUi.roleIndex > 0) {
			// roleIndex 1 deletes the selected role; any higher value restores it.
			java.io.ByteArrayOutputStream packet = connection.createPacket(specialUi.roleIndex == 1 ? DELETE_ROLE : RESTORE_ROLE);
			connection.writeString(packet, specialUi.names[specialUi.selected]);
			connection.send(packet);
		} else if (boxState == 60) {
			// slotOpenAsked picks between opening the selected slot and resetting the points of
			// artifact stats[5]: artifact 7 and slot 2 send "S:13760&7&2".
			Connection2.send(connection, slotOpenAsked ? OPEN_SLOT + "&" + stats[5] + "&" + specialUi.selected : RESET_POINTS + "&" + stats[5]);
		} else if (boxState == 161 || boxState == 252) {
			formConfirmed(formDialog);
		}
	}

	/** The role list's actions 1 and 2 (client packets): delete or restore the role (UTF name); the server answers with the role list. */
	static final int DELETE_ROLE = 2160, RESTORE_ROLE = 2161;
	/**
	 * The artifact's 开启空位 ("S:13760&artifact&slot") and 重置 ("S:13761&artifact"), answered with
	 * 91; forms 14 (recharge: "S:13762&target&card&password&amount"), 33 (role choice:
	 * "S:13763&role") and 21 (identity: "S:13764&name&address&id number"), answered with a message.
	 */
	static final String OPEN_SLOT = "S:13760", RESET_POINTS = "S:13761", RECHARGE = "S:13762", ROLE_CHOSEN = "S:13763", IDENTITY = "S:13764";
	/** The state (161 or 252) whose confirm box is up, from the form that showed it; 0 none. */
	private int formBox;

	/** A form's confirm box confirmed: the values of the form shown last (14, 33 or 21) go to the server. */
	void formConfirmed(FormDialog form) {
		if (form.dialogType == 14) {
			// Fields in order: the target from rechargeFields[2], then the form's first three
			// fields, trimmed.
			Connection2.send(connection, RECHARGE + "&" + rechargeFields.elementAt(2) + "&" + form.inputField.getString().trim() + "&"
					+ form.secondField.getString().trim() + "&" + form.thirdField.getString().trim());
		} else if (form.dialogType == 33) {
			ChoiceGroup roles = form.choice;
			// With no options, an empty role name is sent.
			String role = roles.options.isEmpty() ? "" : ((ChoiceOption) roles.options.get(roles.getSelectedIndex())).text;
			Connection2.send(connection, ROLE_CHOSEN + "&" + role);
		} else if (form.dialogType == 21) {
			Connection2.send(connection, IDENTITY + "&" + form.inputField.getString().trim() + "&" + form.secondField.getString().trim()
					+ "&" + form.thirdField.getString().trim());
		}
	}

	/** The screen the help or settings page (3, 5, 11, 12) goes back to; -1 when none is shown. */
	private int pageReturnState = -1;
	/** The settings page's values on entering (row 0, SaveStore.flags, the connection's mode), which back puts back. */
	private int[] settingsKept;

	/** The help page (5, 11) or the settings page (3, 12) is shown. */
	boolean onPage() {
		return pageReturnState >= 0 && (state == 3 || state == 5 || state == 11 || state == 12);
	}

	/** Entering the settings page: its values are kept, and row 0 shows the level that saving applies. */
	void keepSettings() {
		// Keeps setting 0, the flag bits and the connection's mode, in that order, for leavePage
		// to put back.
		settingsKept = new int[] { SaveStore.cfgBytes[0], SaveStore.flags, connection.currentMode };
		// While the page is open, setting 0 holds the connection's level, which row 0 then
		// changes.
		SaveStore.cfgBytes[0] = connection.getLevel();
	}

	/**
	 * Keys on the help page (EquipmentScreen.drawHelpText) and the settings page (drawContent): left
	 * and right turn the help's page (rank) or change the value of the settings' row, which up and
	 * down choose (row 0 the level, 1-3 flag bits 0-2, 4 the connection's mode); 保存 (the left soft
	 * key, or fire) saves the settings (SaveStore.saveConfig) and back puts them back. Either leaves
	 * for the screen the page was opened from.
	 */
	void pageKey(int key) {
		boolean settings = state == 3 || state == 12;
		// +1 for right and -1 for any other key; it is used only by left and right.
		int step = key == 65536 ? 1 : -1;
		int row = selectedTab;
		switch (key) {
		case 8192:
		case 16384:
			int rows = Resources.settingTabs.length;
			// Up adds rows - 1 so that it wraps backwards: with 5 rows, row 0 goes to 4.
			selectedTab = (row + (key == 16384 ? 1 : rows - 1)) % rows;
			break;
		case 32768:
		case 65536:
			if (!settings) {
				int pages = Resources.helpPages[0].length;
				rank = (rank + step + pages) % pages;
			} else if (row == 0) {
				int valueCount = Resources.labelRows[0].length;
				// Adding valueCount before % keeps the result at 0 or above: with 3 values, 0
				// stepping left gives 2.
				SaveStore.cfgBytes[0] = (byte) ((SaveStore.cfgBytes[0] + step + valueCount) % valueCount);
			} else if (row < 4) {
				// Rows 1-3 toggle flag bit row - 1 between 0 and 1.
				SaveStore.setFlagBits(row - 1, 1 - SaveStore.getFlagBit(row - 1));
			} else {
				int modes = Resources.labelRows[3].length;
				connection.currentMode = (byte) ((connection.currentMode + step + modes) % modes);
			}
			break;
		case 131072:
		case 262144:
			if (settings) {
				// The kept flags and mode are updated after saving, so leavePage keeps the saved
				// values; setting 0 still goes back to its kept value.
				SaveStore.saveConfig(true);
				settingsKept[1] = SaveStore.flags;
				settingsKept[2] = connection.currentMode;
			}
			leavePage();
			break;
		case 524288:
			leavePage();
			break;
		}
	}

	/** Back to the screen the page was opened from; the settings page's row 0 is the world's setting 0 again. */
	void leavePage() {
		// The help pages (5, 11) have nothing to put back.
		if (state == 3 || state == 12) {
			SaveStore.cfgBytes[0] = (byte) settingsKept[0];
			SaveStore.flags = (short) settingsKept[1];
			connection.currentMode = (byte) settingsKept[2];
		}
		switchState(pageReturnState);
	}

	/**
	 * The artifact screen's data (91), then the screen (state 60): int stats[0..5] (the pool,
	 * four allocated, the artifact id), int starting pool (slotLevels[7]), UTF name, UTF
	 * slotNames[0] ("price name"), then 7 skill rows: int id (attrs), int level (slotLevels, -1
	 * locked), int icon, int frame, UTF tip.
	 */
	void readArtifact(java.io.DataInputStream in) throws java.io.IOException {
		for (int i = 0; i < 6; i++) {
			stats[i] = in.readInt();
		}
		slotLevels[7] = in.readInt();
		// names is recordValues, so this also changes the mail screen's first field.
		names[0] = in.readUTF();
		slotNames[0] = in.readUTF();
		for (int i = 0; i < 7; i++) {
			attrs[i] = in.readInt();
			slotLevels[i] = in.readInt();
			iconIds[i] = in.readInt();
			iconFrames[i] = in.readInt();
			texts[i] = in.readUTF();
		}
		// switchState runs only when arriving, so an update while on the screen leaves SpecialUi's
		// setup as it is.
		if (state != 60) {
			switchState(60);
		}
	}

	/**
	 * Training (state 62) or refining (63), read from 92: byte state, int attrs[0..9] (id, four
	 * values, the cap, four costs), UTF texts[0..9], byte success rate, int silver, UTF 资质,
	 * short bonus min and max, short extra min and max, byte items held, UTF slotNames[0..2] (the
	 * equipment, the item it takes, the item added); the state is entered.
	 */
	void readTrain(java.io.DataInputStream in) throws java.io.IOException {
		// The first byte names the state to show, 62 or 63.
		int pageState = in.readByte();
		for (int i = 0; i < 10; i++) {
			attrs[i] = in.readInt();
		}
		for (int i = 0; i < 10; i++) {
			texts[i] = in.readUTF();
		}
		successRate = in.readByte();
		silverCost = in.readInt();
		detailText = in.readUTF();
		bonusMin = in.readShort();
		bonusMax = in.readShort();
		extraMin = in.readShort();
		extraMax = in.readShort();
		primaryCount = in.readByte();
		for (int i = 0; i < 3; i++) {
			slotNames[i] = in.readUTF();
		}
		// As with the artifact, an update on the same page does not enter the state again.
		if (state != pageState) {
			switchState(pageState);
		}
	}

	/** The equipment pages that EquipmentScreen draws (drawInlayPage, drawEnhancePage); the states are chosen here. */
	static final int INLAY = 64;
	static final int ENHANCE = 66;

	/**
	 * An equipment page (94): byte state, then byte n and n ints of values (values[0] the
	 * equipment, then the slots), byte n and n ints of numbers (the costs), byte n and n x (int
	 * icon category, int icon index or rate) of itemIcons and itemFrames, byte n and n UTF texts,
	 * byte n and n UTF descriptions, byte items held, byte items added, byte success rate, int
	 * silver, UTF effect; the state is entered.
	 */
	void readEquipPage(java.io.DataInputStream in) throws java.io.IOException {
		int pageState = in.readByte();
		// The counts come from the packet; values is attrs (10 ints), and numbers is stats (7
		// ints).
		for (int i = 0, n = in.readByte(); i < n; i++) {
			values[i] = in.readInt();
		}
		for (int i = 0, n = in.readByte(); i < n; i++) {
			numbers[i] = in.readInt();
		}
		// itemIcons and itemFrames are replaced by new arrays of the packet's length.
		itemIcons = new int[in.readByte()];
		itemFrames = new int[itemIcons.length];
		for (int i = 0; i < itemIcons.length; i++) {
			itemIcons[i] = in.readInt();
			itemFrames[i] = in.readInt();
		}
		for (int i = 0, n = in.readByte(); i < n; i++) {
			texts[i] = in.readUTF();
		}
		for (int i = 0, n = in.readByte(); i < n; i++) {
			descriptions[i] = in.readUTF();
		}
		primaryCount = in.readByte();
		secondaryCount = in.readByte();
		successRate = in.readByte();
		silverCost = in.readInt();
		detailText = in.readUTF();
		// A new page sets state directly and resets the slot cursor; SpecialUi's enterState does
		// not run.
		if (state != pageState) {
			selectedSlot = 0;
			state = pageState;
		}
	}

	/**
	 * Keys on the inlay (slots 0-6) and enhance (slots 0-2) pages: the arrows move the selected
	 * slot, fire and the left soft key act on it ("S:13737&slot" inlay: add, remove, set or open
	 * a gem slot; "S:13738&slot" enhance: add the equipment, add or reset the charm, enhance;
	 * plain ids chosen here), back returns to the game.
	 */
	void equipPageKey(int key) {
		int slots = state == INLAY ? 7 : 3;
		switch (key) {
		case 8192:
		case 32768:
			// Adding slots - 1 wraps backwards: on the inlay page slot 0 goes to 6.
			selectedSlot = (selectedSlot + slots - 1) % slots;
			break;
		case 16384:
		case 65536:
			selectedSlot = (selectedSlot + 1) % slots;
			break;
		case 131072:
		case 262144:
			// For example slot 3 on the inlay page sends "S:13737&3".
			Connection2.send(connection, (state == INLAY ? "S:13737&" : "S:13738&") + selectedSlot);
			break;
		case 524288:
			state = WORLD;
			break;
		}
	}

	/** The lottery's pages: its prize tabs (drawLotteryPage) and its draw (onHide); the states are chosen here. */
	static final int LOTTERY = 67;
	static final int LOTTERY_DRAW = 68;

	/**
	 * The lottery's prizes (95): byte n (up to 7), n x (int level, 0 gone, UTF name) into
	 * slotLevels and slotNames, byte positions out of the draw (extraSlots), boolean a prize is
	 * drawn and not yet seen (confirmed); the draw (state 68) opens.
	 */
	void readPrizes(java.io.DataInputStream in) throws java.io.IOException {
		// Levels are zeroed first, so prizes missing from this packet show as gone.
		java.util.Arrays.fill(slotLevels, 0);
		for (int i = 0, n = in.readByte(); i < n; i++) {
			slotLevels[i] = in.readInt();
			slotNames[i] = in.readUTF();
		}
		extraSlots = in.readByte();
		confirmed = in.readBoolean();
		// The draw page opens directly, without switchState.
		state = LOTTERY_DRAW;
	}

	/**
	 * Keys of the lottery: on its tabs (67) left and right change the tab, fire or the left soft
	 * key asks for its prizes ("S:13739&tab"), back returns to the game; on the draw (68) fire
	 * or the left soft key draws ("S:13740&tab") or, after a draw, takes note of it (确定), back
	 * (领奖) claims the prizes drawn ("S:13741") and returns to the tabs. Plain ids chosen here.
	 */
	void lotteryKey(int key) {
		int tabs = Resources.lotteryTabs.length;
		switch (key) {
		case 32768:
			lotteryTab = (lotteryTab + tabs - 1) % tabs;
			break;
		case 65536:
			lotteryTab = (lotteryTab + 1) % tabs;
			break;
		case 131072:
		case 262144:
			if (state == LOTTERY) {
				Connection2.send(connection, "S:13739&" + lotteryTab);
			} else if (confirmed) {
				// A result not yet seen takes the first fire, which only clears the flag; the next
				// fire draws again.
				confirmed = false;
			} else {
				Connection2.send(connection, "S:13740&" + lotteryTab);
			}
			break;
		case 524288:
			if (state == LOTTERY_DRAW) {
				// Back on the draw claims the prizes, then returns to the tabs.
				Connection2.send(connection, "S:13741");
				state = LOTTERY;
			} else {
				state = WORLD;
			}
			break;
		}
	}

	/** The equipment upgrade pages (EquipmentScreen onUpdate, onClick, onFocus); the states are chosen here. */
	static final int UPGRADE = 69;
	static final int ADVANCE = 70;
	static final int SMELT = 71;

	/**
	 * An upgrade page (96): byte state, byte n and n UTF slotNames (the equipment, then the
	 * levels, materials or hints), byte n and n UTF slotValues (the levels' hints), int the
	 * equipment is in (slotCounts[0], 1 or 0), int silver, UTF effect; the state is entered.
	 */
	void readUpgradePage(java.io.DataInputStream in) throws java.io.IOException {
		int pageState = in.readByte();
		for (int i = 0, n = in.readByte(); i < n; i++) {
			slotNames[i] = in.readUTF();
		}
		for (int i = 0, n = in.readByte(); i < n; i++) {
			slotValues[i] = in.readUTF();
		}
		slotCounts[0] = in.readInt();
		cost = in.readInt();
		effectText = in.readUTF();
		if (state != pageState) {
			selectedSlot = 0;
			state = pageState;
		}
	}

	/**
	 * Keys of the upgrade pages: up and down move over the rows (upgrade: the equipment and five
	 * levels; advance: the equipment, 进阶, 炼魂; smelt: the equipment, the material, 炼化), fire
	 * and the left soft key act on the row ("S:13742&state&row", a plain id chosen here; not on
	 * a level still closed), back returns to the game.
	 */
	void upgradeKey(int key) {
		// The upgrade page has 6 rows; advance and smelt have 3.
		int rows = state == UPGRADE ? 6 : 3;
		switch (key) {
		case 8192:
			selectedSlot = (selectedSlot + rows - 1) % rows;
			break;
		case 16384:
			selectedSlot = (selectedSlot + 1) % rows;
			break;
		case 131072:
		case 262144:
			// On the upgrade page, rows 1-5 whose name is the empty text are not sent. Row 0, and
			// every row of the other pages, is sent.
			if (state != UPGRADE || selectedSlot == 0 || !slotNames[selectedSlot].equals(Resources.emptyText[0])) {
				Connection2.send(connection, "S:13742&" + state + "&" + selectedSlot);
			}
			break;
		case 524288:
			state = WORLD;
			break;
		}
	}

	/** The look preview (EquipmentScreen onLayout) and its colour choice (onDraw); the states are chosen here. */
	static final int LOOK = 72;
	static final int COLOUR = 73;

	/**
	 * The looks (97): byte body, then the look worn and the one previewed, each an int effect
	 * (0 none) and five part bytes ([1] the colour); the preview (state 72) opens.
	 */
	void readLooks(java.io.DataInputStream in) throws java.io.IOException {
		bodyType = in.readByte();
		appliedLook.effectId = in.readInt();
		// readFully fills the existing arrays, so their lengths decide how many bytes are read;
		// previewParts takes five.
		in.readFully(appliedLook.parts);
		previewEffectId = in.readInt();
		in.readFully(previewParts);
		// The colour cursor starts on the previewed colour.
		style.colorIndex = previewParts[1];
		state = LOOK;
	}

	/**
	 * Keys of the look change: on the preview (72) fire wears the previewed look
	 * ("S:13744&effect&parts", a plain id chosen here), the left soft key opens the colour
	 * choice, back returns to the game; on the colour choice (73) the arrows move over the
	 * colours, fire or the left soft key previews the chosen colour, back keeps the old one.
	 */
	void lookKey(int key) {
		// The colour grid's width in cells: width 480 and columnWidth 60 give (480 - 60) / 60 = 7
		// columns.
		int columns = (width - 60) / menu.columnWidth;
		int colours = Math.min(HudPanel.colorCodes.length, Rasterizer.palettes.length);
		// Left and right move one cell; up and down move a whole row of columns.
		int move = key == 32768 ? -1 : key == 65536 ? 1 : key == 8192 ? -columns : key == 16384 ? columns : 0;
		if (state == COLOUR && move != 0) {
			// Clamped to 0..colours - 1, not wrapped.
			style.colorIndex = (byte) Math.max(0, Math.min(colours - 1, style.colorIndex + move));
		} else if (state == LOOK && key == 131072) {
			// Effect 5 with parts {0, 3, 1, 0, 2} sends "S:13744&5&0&3&1&0&2".
			StringBuilder parts = new StringBuilder("S:13744&" + previewEffectId);
			for (byte part : previewParts) {
				parts.append('&').append(part);
			}
			Connection2.send(connection, parts.toString());
		} else if (state == LOOK && key == 262144) {
			state = COLOUR;
		} else if (state == COLOUR && (key == 131072 || key == 262144)) {
			// A colour is a palette of the body (a tap may choose a cell past the palettes).
			previewParts[1] = (byte) Math.min(style.colorIndex, colours - 1);
			state = LOOK;
		} else if (key == 524288) {
			// Back puts the cursor on the previewed colour again. From the colour choice it
			// returns to the preview; from the preview it returns to the world.
			style.colorIndex = previewParts[1];
			state = state == COLOUR ? LOOK : WORLD;
		}
	}

	/** The item dialog (93): UTF title, byte n, n x (int id, UTF name, int count); it opens. */
	void readItemDialog(java.io.DataInputStream in) throws java.io.IOException {
		dialogTitle = in.readUTF();
		Item[] list = new Item[in.readByte()];
		dialogContent = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Item();
			list[i].id = in.readInt();
			list[i].name = in.readUTF();
			list[i].count = in.readInt();
			// Each line reads as name, " x" and count, for example "Potion x3".
			dialogContent[i] = list[i].name + " x" + list[i].count;
		}
		items = list;
		dialogIndex = 0;
		dialogOpen = true;
	}

	/**
	 * The dialog page (drawDialog) takes the keys itself, but not over a role screen (its item
	 * dialog is SpecialUi's) or over a page that armed a pick (feed, loot, craft): that page's
	 * handleDefaultKey takes them.
	 */
	boolean dialogTakesKeys() {
		// Picks who gets keys while the dialog is open; step asks it both before drawing and
		// after.
		return dialogOpen && !isUiState(state) && !(inPage && (feedMode || lootArmed || craftArmed));
	}

	/** The device has a touch screen. */
	public static boolean hasTouch() {
		return true;
	}

	/** Drops the loaded images of both tables; they load again when next asked for. */
	public static void releaseImages() {
		images.clear();
	}

	public static void setSearchName(String name) {
		searchName = name;
	}

	// ---- end SpecialUi and FormDialog ----

	// ---- EquipmentScreen and HudPanel ----
	/** Side of an item icon cell; EquipmentScreen sets 32. */
	public static int cellSize;
	/** True while the menu screens run instead of the world. */
	public static boolean menuMode;

	/** Items of the list the screen shows (shop, bag pick, item dialog); OptionMenu and SpecialUi read the same array. */
	public Item[] items = new Item[0];
	/** The hero's look and bag under the instance's names; the hero's own arrays (set with scene in step()). */
	public byte[] appearance;
	public java.util.Vector inventory;

	// Trade page (EquipmentScreen drawTradeSlots, drawTradePage): both sides' slots, from the server's TRADE packet.
	public int readyFlags;
	public int tradeLockState;
	public int focusArea;
	public int focusIndex;
	public int[] amounts = new int[4];
	public int[] itemIds = new int[12];
	public int[] counts = new int[12];
	public int[] sprites = new int[12];
	public int[] frames = new int[12];
	public String[] tradeItems = new String[12];
	public String partnerName = "";

	// Equipment upgrade/refine and the HUD's shortcut bar.
	public int extraSlots;
	public int currentPage;
	public String[] slotValues = { "", "", "", "", "", "", "", "" };
	public int[] slotCounts = new int[16];
	public int cost;
	public String effectText = "";
	/** The HUD's shortcut slots (two banks of 8): skill or item ids, their types and icons. */
	public int[] hudSlotIds = new int[16];
	public int[] slotTypes = new int[16];
	public int[] slotIcons = new int[16];
	public int[] cooldownTotal = new int[16];
	public int[] cooldownLeft = new int[16];
	public Controller controller = new Controller();

	// Look and choice prompts.
	public int choiceIndex;
	public String[] choices;
	public int bodyType;
	public byte[] previewParts = new byte[5];
	public int previewEffectId;
	public Look style = new Look();
	public Entry[] entries;
	public int catalogType = 1;
	public int page;
	public int pageSlot;
	public static Look appliedLook = new Look();
	public static boolean choiceOpen;
	public static String promptTitle;

	// Message box of the login screens.
	public String[] messageLines = {};
	public boolean messageBoxed;
	public int rank;
	public static int messageTimer;

	// Shop and bag pick, shop, warehouse, shortcuts and mail.
	public int mode;
	public int selectedTab;
	public int itemCount;
	public int[] slotCount = new int[0];
	public int[] slotColor = new int[0];
	public int[] slotType = new int[0];
	public int[] slotLevel = new int[0];
	public int[] slotX = new int[0];
	public int[] slotY = new int[0];
	public String[] slotLabels = { "", "", "" };
	public String goldText = "";
	public String silverText = "";
	public String pointsText = "";
	public int[] gridItems = new int[0];
	/** The shop's or warehouse's upper grid under the name its drawing uses (= gridItems, set with it). */
	public int[] slotIds = new int[0];
	public Item[] bagItems = new Item[0];
	public int bagCapacity;
	public int gridRow;
	public int gridColumn;
	public short cursorRow;
	public short cursorColumn;
	public int shopType;
	public int purchaseIndex;
	public int[] prices = { 1 };
	public int coins;
	public int gems;
	public int boundGems;
	public int badges;
	public int selectedField;
	/** The mail screen's fields ([0]-[3], form 9's recordValues) and the shortcut slots' item names ([slot]). */
	public String[] names = recordValues;
	public int[] goldAmounts = new int[1];
	public int[] attachmentIds = new int[1];
	public int[] attachmentTypes = new int[1];
	public int[] attachmentIndices = new int[1];
	public int[] attachmentCounts = new int[1];
	public int messageScroll;
	public int pendingShortcut;
	/**
	 * The shortcut configuration's two rows of eight are the HUD's two banks of slots: its
	 * flags, types, ids (icons) and counts are the HUD's hudSlotIds, slotTypes, slotIcons and slotCounts.
	 */
	public int[] shortcutTypes = slotTypes;
	/**
	 * These four names are the HUD's own slot arrays, not copies: a change made through either
	 * name is seen through the other.
	 */
	public int[] shortcutIds = slotIcons;
	public int[] shortcutFlags = hudSlotIds;
	public int[] shortcutCounts = slotCounts;
	public String[] descriptions = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	// Lists and dialogs.
	public String dialogTitle = "";
	public int currentCount;
	public String[] itemNames = new String[0];
	public int[] itemQty = new int[0];
	public int[] itemIcons = new int[0];
	public int[] itemX = new int[0];
	public int[] itemY = new int[0];
	public int[] itemSprites = new int[0];
	public String[] hintLines;
	public String[] tabNames = {};
	public int tabIndex;
	public int dialogMode;
	public int countdown;

	// Artifact, train, refine, inlay, lottery and dialog pages; numbers and values are
	// SpecialUi's stats and attrs (the same arrays).
	public int[] numbers = stats;
	/**
	 * numbers is stats and values is attrs: the same arrays under the names the page drawing uses.
	 */
	public int[] values = attrs;
	public String[] texts = { "", "", "", "", "", "", "", "", "", "", "", "" };
	public int[] iconIds = new int[9];
	public int[] iconFrames = new int[9];
	public int[] itemFrames = new int[4];
	public String hintText = "";
	public int primaryCount;
	public int secondaryCount;
	public int successRate;
	public int silverCost;
	public String detailText = "";
	public int bonusMin;
	public int bonusMax;
	public int extraMin;
	public int extraMax;
	public int lotteryCategory;
	public byte lotteryIndex;
	public int lotteryTab;
	public String[] dialogContent = {};
	public int dialogScroll;
	public int dialogScrollLimit;

	// World values the HUD reads (the map, the minimap, characters around).
	public static Minimap minimap = new Minimap();
	public static Image mapImage;
	public static Npc[] npcs;
	public static Npc[] markers;
	public static java.util.Hashtable characters = new java.util.Hashtable();
	/**
	 * mobs and characters are one table.
	 */
	public static java.util.Hashtable mobs = characters;
	public static Connection2 network;
	/** The current task: empty (no states, no progress) until the server gives one. */
	public static Task task = new Task();
	public static FrameSet2[] previewSprites;
	public static int frameMillis = FRAME_TIME;
	public static int maxWidth;
	public static int menuId;
	public static int soundCue;
	public static boolean needsRefresh;
	public static boolean dirty;
	public static boolean showHelp;
	public static boolean touchEnabled;
	public static boolean textHidden;
	public static boolean isDragging;
	/** Read as the touch tests' "held" choice (the press, not the release) and to keep the chat tab; nothing sets it. */
	public static boolean touchHeld;
	public static boolean confirmed;
	public static int pendingState;
	public static int scene;
	public static int subScene;

	/**
	 * Trade page: closes the trade (both sides' data cleared); the server is not told.
	 */
	public void close() {
		readyFlags = 0;
		tradeLockState = 0;
		focusArea = 0;
		focusIndex = 0;
		partnerName = "";
	}

	/** A short text box above a slot: the item's name. */
	public void drawTooltip(String text, int x, int y) {
		if (text != null && !text.equals("")) {
			menu.drawLabelBox(x, y, text, 33);
		}
	}

	/** A short text at (x, y), centred above that point, in the screens' text colour. */
	public void drawText(String text, int x, int y) {
		drawText(text, x, y, HudPanel.defaultTextColor, 1, 33, false);
	}

	/**
	 * The equipment slot shown at an upgrade position: the filled-th slot with a level above 0,
	 * or -1 when the position has none.
	 */
	public int findSlot(int position, int filled) {
		// Counts the slots with a level above 0 among indexes 0-6, leaving out index 7 (the pool),
		// and returns the one at count filled. Levels {0, 2, -1, 3, ...} with filled 1 give index
		// 3.
		int found = -1;
		for (int i = 0; i < slotLevels.length - 1; i++) {
			if (slotLevels[i] > 0 && ++found == filled) {
				return i;
			}
		}
		return -1;
	}

	/** One upgrade position: its slot's icon and name, or an empty cell (slot -1). */
	public void drawItem(int position, int slot, int filledCount, int x, int y, int anchor) {
		menu.drawCoin(x, y);
		if (slot >= 0 && slot < slotNames.length) {
			// Positions below filledCount are drawn white, and later ones grey.
			TextUtil.drawScaledString(graphics, slotNames[slot], x + 20, y + 40, position < filledCount ? 16777215 : 8421504, 1, anchor);
		}
	}

	/** One row of the refine page: its label, the value's text and the count on the right. */
	public void drawSlot(int index, String label, int x, int y, int labelWidth, int color, String count) {
		// An empty label falls back to slotNames[index].
		String text = label.equals("") && index < slotNames.length ? slotNames[index] : label;
		TextUtil.drawScaledString(graphics, text, x, y, color, 1, 20);
		TextUtil.drawScaledString(graphics, count, x + labelWidth + 100, y, color, 1, 24);
	}

	/** A tab button of the shop (0 buy, 1 sell, 2 back) at (x, y); a tap gives its key. */
	public void drawTab(int x, int y, int tab) {
		String[] labels = { "购买", "出售", "返回" };
		TextUtil.drawScaledString(graphics, labels[tab], x, y, HudPanel.defaultTextColor, 1, 20);
		if (isTouched(x, y - 20, 80, 40)) {
			// The tap area runs from 20 pixels above y and is 80 by 40. Tab 0 posts fire, tab 1
			// the left soft key and tab 2 back.
			pendingAction = tab == 2 ? 524288 : tab == 1 ? 262144 : 131072;
		}
	}

	/** The hero's portrait at (x, y). */
	public void drawPortrait(int x, int y, boolean framed) {
		if (hero != null && hero.portrait != null) {
			graphics.drawImage(hero.portrait, x, y, 3);
		}
	}

	/** The detail line at y under the shop (true: its wallet) or the warehouse. */
	public void drawItemDetail(int y, boolean shop) {
		if (shop) {
			TextUtil.drawScaledString(graphics, "金币:" + coins + "  元宝:" + gems, width - 20, y, 0xFFFF00, 0, 24);
		}
	}

	/** How many cells of the warehouse (true) or the bag (false) hold an item. */
	public int countItems(boolean warehouse) {
		int n = 0;
		if (warehouse) {
			for (int i = 0; i < gridItems.length; i++) {
				if (gridItems[i] > 0) {
					n++;
				}
			}
		} else {
			for (int i = 0; i < bagItems.length; i++) {
				if (bagItems[i] != null && bagItems[i].id > 0) {
					n++;
				}
			}
		}
		return n;
	}

	/** Opens page screen 21 (the role pages). */
	public void openPanel(int panel) {
		requestState(panel);
	}

	/** The hero's equipment on the stats screen; nothing is drawn. */
	public void drawEquipment(int x, int y, boolean large) {
	}

	/** A translucent mask over a slot (cooling down or unavailable). */
	public void drawMask(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	/** The notice line at y: the tip line (showTip), while there is one. */
	public void drawNotice(int y, boolean scroll) {
		if (tipText != null) {
			TextUtil.drawScaledString(graphics, tipText, width / 2, y, 0xFFFF00, 0, 33);
		}
	}

	/** The HUD's shortcut row at (x, y): the shortcut icons. */
	public void drawShortcuts(int x, int y) {
		for (int i = 0; i < 8; i++) {
			if (shortcutIds[i] > 0) {
				menu.drawItemIcon(x + i * 40, y, shortcutTypes[i], shortcutIds[i], 20);
			}
		}
	}

	/** The close button in a corner; a tap on it is back. */
	public static void drawCornerButton(int x, int y) {
		Image image = getIcon(86);
		if (image != null) {
			graphics.drawImage(image, x, y, 3);
		}
		// The tap area is 40 by 40, centred on (x, y).
		if (isTouched(x - 20, y - 20, 40, 40)) {
			pendingAction = 524288;
		}
	}

	/** The shared text buffer, emptied. */
	public static StringBuffer textBuffer() {
		// It returns the same shared buffer each time, emptied; text built earlier in it is lost.
		resetTextBuffer();
		return textBuffer;
	}

	/** Asks for a resource pack by id; this client asks for none. */
	public static void requestResource(int id) {
	}

	/** Outlined text, as drawText draws it (the screens' title and label buttons call it so). */
	public static void drawOutlinedText(String text, int x, int y, int color, int outline, int anchor, boolean cached) {
		drawText(text, x, y, color, outline, anchor, cached);
	}

	/**
	 * The HUD's item labels ask for text without antialiasing (false) and back (true). Graphics
	 * always draws text antialiased, so there is nothing to switch.
	 */
	public static void setAntialias(boolean on) {
	}

	/** Clips text drawing to the dialog (false) or lets it draw anywhere (true). */
	public static void setClip(boolean whole) {
		// true lets drawing cover the whole screen, and false clips it to the map view.
		setClipping(!whole);
	}

	/** The status line of the loading screen. */
	public void setStatus(String text) {
		Loader.loadingText = text;
	}

	/** A trace mark in the log (the chat overlay brackets its drawing with two). */
	public void addText(String text) {
		log(text);
	}

	/** The chat text being typed, at (x, y). */
	public void drawAt(int x, int y) {
		TextUtil.drawScaledString(graphics, chat.text, x, y, 16777215, 1, 20);
	}

	/** A role's figure with these parts (the role screens' preview), in the colour of parts[1]. */
	public void drawAvatar(int x, int y, int body, byte[] parts) {
		if (body >= 0 && body < Rasterizer.models.length) {
			Rasterizer.applyPalette(parts[1] >= 0 && parts[1] < Rasterizer.palettes.length ? Rasterizer.palettes[parts[1]] : null, body);
			Rasterizer.drawFrame(Rasterizer.models[body], x, y, new short[] { 0, 0, 0 }, false, parts);
		}
	}

	/** A passing message's one line (updateMessage), over the HUD's bottom bar. */
	public void showMessage(String text) {
		TextUtil.drawScaledString(graphics, text, width / 2, height - HudLayout.barHeight + 5, 0xFFFFFF, 0, 17);
	}

	/** Clears the HUD's shortcut state when the page set closes. */
	public void reset() {
		pendingShortcut = 0;
	}

	/** The cooling-down part of a shortcut slot: a dark cover of left/total of the slot's height. */
	public void drawCooldown(Graphics g, int x, int y, int total, int left) {
		// The cover's height is 36 * left / total: 10 frames left of 40 give a 9-pixel cover at
		// the bottom of the slot.
		int h = 36 * left / total;
		g.setColor(0x404040);
		g.fillRect(x, y + 36 - h, 36, h);
	}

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

	/**
	 * Key codes that jump straight to a page of a tabbed page set, one per page. No key of this
	 * client is bound to a page, so every entry is 0, the code of no key.
	 */
	public static int[] pageKeys = new int[Byte.MAX_VALUE];
	/** The dialog over the screen, closed when a page set arrives; null when none. */
	public static android.app.Dialog activeDialog;
	/** A page set is on screen. */
	public static boolean inPage;
	/** The page set on screen while inPage (packet PAGES, PageManager.load's layout); made with the game. */
	public PageManager pageManager;
	static final int PAGES = 70;
	/** Pages ignore keys and are not drawn. */
	public static boolean locked;
	public static boolean menuLocked;
	/** The password page may be left without the password. */
	public static boolean canLeave;
	/** A quantity prompt is open (buyPending) for a buy request (quantityPending). */
	public static boolean buyPending;
	public static boolean quantityPending;
	/** Which request a slot pick sends: use, loot or craft (feedMode: give). */
	public static boolean useArmed;
	public static boolean lootArmed;
	public static boolean craftArmed;
	/** The bag's next confirm moves the chosen item to the cell under the cursor. */
	public static boolean moveMode;
	/** The bag's next confirm adds an item link to the chat text. */
	public static boolean chatLinkMode;
	public static boolean needsRedraw;
	public static boolean refreshPending;
	public static boolean clearPending;
	/** The auto-hang settings request is out. */
	public static boolean settingsOpen;
	public static int pendingValue;
	public static int scrollOffset;
	/** The waypoint's first value and the monster that auto-hang goes to. */
	public static int pendingTargetId;
	public static int selectedTarget;

	/** Soft-key hint of the page on screen. */
	public String pendingCommand = "";
	/** Buy request "S:1" + buyPrefix + "&" + buyTarget + "&" + quantity. */
	public short buyCount;
	public String buyPrefix = "";
	public String buyTarget = "";
	public Wallet wallet = new Wallet();
	/** The bag's and the sell grid's cursor, kept across page loads (bag rows without the 3 fixed rows). */
	public byte selRow;
	public byte selCol;
	/** The numeric code of the item the last page request was about. */
	public int pendingCode;
	public String presetText = "";
	/** Prompt arguments: [1] a player name, [2] the text. */
	public String[] promptArgs = { "", "", "" };
	public AutoHangSettings autoHang = new AutoHangSettings();
	/** While above 0, auto-hang's keys move the item chooser's cursor over listEntries. */
	public byte modalDepth;
	public ListEntry[] listEntries = new ListEntry[0];

	/** The quantity prompt's hint (its title, largest value and value so far: dialogTitle, maxCount, currentCount). */
	public String quantityHint;

	public static boolean isWide() {
		return width > height;
	}

	/** Leaves the page set. */
	public void goBack() {
		closePage();
	}

	public void closePage() {
		inPage = false;
		// Leaving a page set while a pick is out hands the picked values to the form that asked.
		if (pickFor != 0) {
			landPick();
		}
	}

	// ---- the pick page, the bag page and the server's answers to page requests ----

	/** The server's start of auto-hang (the answer to 2130): short monster number, for AutoHangSettings.startHang. */
	static final int HANG_TARGET = 110;
	/** The answer to the unlock (PIN form 24): boolean, whether a page with back script L:24 may be left (canLeave). */
	static final int UNLOCKED = 111;
	/** The item chosen on the sell page that the server sent with it (the answer to S:13460): byte entry index. */
	static final int CHOSEN_ITEM = 112;
	/** Asks for the page set of quick phrases and players that button B of the chat and mail forms picks from. */
	static final String PICK = "S:13770";
	/** The form (4 the chat, 9 the mail) whose button B asked for a phrase or a player; 0 while none asked. */
	public byte pickFor;

	/**
	 * Button B of the chat and mail forms (state 22): the form that asks is kept, and so is what
	 * it holds, which the pick page's choice changes (promptArgs[1] the player, [2] the text); the
	 * server's pick page then shows over the world.
	 */
	void askPick() {
		// The asking form is remembered for landPick.
		pickFor = formDialog.dialogType;
		// The form's current values go into promptArgs first, so leaving the pick page without a
		// choice gives them back unchanged.
		promptArgs[1] = pickFor == 9 ? recordValues[0] : chat.target;
		promptArgs[2] = pickFor == 9 ? recordValues[2] : chat.text;
		Connection2.send(connection, PICK);
		requestState(WORLD);
	}

	/**
	 * The pick page is left: the player picked (promptArgs[1]) becomes the mail's recipient or
	 * the chat's private target, the phrase (promptArgs[2]) the mail's content or the chat's text,
	 * and the form that asked opens again with them.
	 */
	void landPick() {
		byte form = pickFor;
		// pickFor is cleared first, so a later closePage does not land the pick a second time.
		pickFor = 0;
		if (form == 9) {
			recordValues[0] = promptArgs[1];
			recordValues[2] = promptArgs[2];
		} else {
			// The chat turns private only when the player differs from the current target.
			// openChannel does not open the form (false); openDialog below opens it.
			if (!promptArgs[1].equals(chat.target)) {
				chat.openChannel((byte) 1, promptArgs[1], false);
			}
			chat.text = promptArgs[2];
		}
		openDialog(form);
	}

	/** The bag page's grid (after its twelve fixed slots) is the hero's bag: each entry's code is "id&position". */
	void keepBagPage() {
		for (int p = 0; p < pageManager.pages.size(); p++) {
			OptionMenu page = (OptionMenu) pageManager.pages.elementAt(p);
			if (page.type != 7) {
				continue;
			}
			java.util.Vector bag = new java.util.Vector();
			// Entries from index 12 on are bag cells: code "105&3" gives id 105 at bag position 3.
			// Codes without "&", or starting with it, are skipped.
			for (int i = 12; i < page.allItems.size(); i++) {
				MenuItem entry = (MenuItem) page.allItems.elementAt(i);
				int split = entry.actionCode.indexOf('&');
				if (split > 0) {
					Item item = new Item(entry.textStr, 0);
					item.id = Integer.parseInt(entry.actionCode.substring(0, split));
					item.slot = Short.parseShort(entry.actionCode.substring(split + 1));
					item.kind = entry.iconType;
					item.icon = entry.iconIndex;
					item.count = entry.iconValue;
					bag.addElement(item);
				}
			}
			Item[] bagArray = new Item[bag.size()];
			bag.copyInto(bagArray);
			// Each type-7 page replaces the whole inventory, so with several such pages the last
			// one wins.
			keepBag(bagArray);
		}
	}

	/** The bag the server sent (the bag page, the shop's bag) becomes the hero's: hasItem and the shortcuts go by it. */
	void keepBag(Item[] bag) {
		hero.inventory.removeAllElements();
		for (int i = 0; i < bag.length; i++) {
			// spriteId takes the item id for every item kept.
			bag[i].spriteId = bag[i].id;
			hero.inventory.addElement(bag[i]);
		}
	}

	/**
	 * The server's chosen item on the sell page (type 21) it sent: the entry is picked as the
	 * page's own 出售 and 收购 pick it, so the page shows it and the market's forms send it.
	 */
	void chooseItem(int index) {
		OptionMenu page = pageManager.currentPage();
		// Ignored unless the page on screen is type 21 and the index is in range.
		if (page.type == 21 && index >= 0 && index < page.allItems.size()) {
			OptionMenu.selectedItem = (MenuItem) page.allItems.elementAt(index);
			page.pendingIndex = index;
			page.prepareSelection();
		}
	}

	// ---- end the pick page, the bag page and the server's answers ----

	/**
	 * Page type 27 draws nothing itself: its parameter is the screen state shown as that tab, as
	 * the stats screen (30) is the role tabs' first (its * and # go to state 21 with tab 3 or 1).
	 */
	public void selectBinding(int tabState) {
		requestState(tabState);
	}

	/** A bag, sell or rich list page was loaded (its cursor already restored): nothing here depends on it. */
	public void reloadScreen() {
	}

	/**
	 * "L:1" on the 选择服务器 page goes back to the login: the world's page set closes and its
	 * connection too, as the role list's back does, so that the login connects anew.
	 */
	public void resetView() {
		closePage();
		// The connection's name goes back to its value from before a server was chosen.
		connection.disconnect();
		connection.setName(defaultName);
	}

	/** A notice; every caller passes true. */
	public void showMessage(String text, boolean notice) {
		showMessage(text, (byte) 0);
	}

	/**
	 * "L:" 33, 34, 52 and 119: the search form (8) of that kind, which form 8 reads from the chat's
	 * channel: 1 friends, 2 items, 20 teams, 0 players.
	 */
	public void openMenu(byte searchKind) {
		chat.channel = searchKind;
		openDialog((byte) 8);
	}

	/**
	 * "L:36" (the list's entry) and "L:260" (none): the search form's request, "S:13470&kind&name",
	 * for players (0) or friends (1); the server answers with the list.
	 */
	public void openPlayerList(String name, boolean friends) {
		Connection2.send(connection, "S:13470&" + (friends ? 1 : 0) + "&" + name);
	}

	/** "L:150": the chat form (4) with the entry's text, as the chat form takes the chat's text. */
	public void openPrompt(String text) {
		chat.text = text;
		chat.refresh();
	}

	/**
	 * "L:123": uses the list entry's item as the bag's 使用 does, "S:12802&" and the entry's code
	 * (the bag's codes are "id&bag position").
	 */
	public void useItem(String code) {
		Connection2.send(connection, "S:12802&" + code);
	}

	/**
	 * Other "L:" codes are the game's screen states, as L:4 is the world's and as openPanel opens
	 * panel 21: "L:30" the stats screen (entering it asks for the stats), "L:49" the world map,
	 * "L:1" (after 选择服务器) the login screen. The page set stays open under the screen.
	 */
	public void runSystemCommand(int code) {
		requestState(code);
	}

	/** Page type 23's first item's fields 6, 5, 2 and 3: no code reads them. */
	public void openAuction(byte a, byte b, byte c, byte d, byte e) {
	}

	/** Offline hang's keys while its prompt is open; they do nothing. */
	public void handleWaitKey(int key) {
	}

	/**
	 * Opens the quantity prompt (EquipmentScreen.drawConfirmDialog shows it over the page), from 1
	 * up to max; readQuantity takes the keys until it closes.
	 */
	public void startPrompt(String title, String hint, int max) {
		dialogTitle = title;
		quantityHint = hint;
		maxCount = max;
		// The count starts at 1.
		currentCount = 1;
		buyPending = true;
	}

	/**
	 * Packet QUANTITY, a buy's count asked for: UTF title, UTF request prefix, UTF target, int
	 * largest count. The prompt's count goes out as "S:1" + prefix + "&" + target + "&" + count.
	 */
	void askQuantity(java.io.DataInputStream in) throws java.io.IOException {
		String title = in.readUTF();
		buyPrefix = in.readUTF();
		buyTarget = in.readUTF();
		startPrompt(title, "", in.readInt());
		quantityPending = true;
	}

	static final int QUANTITY = 71;

	/** Packet SHOP (72) and the shop's and warehouse's states (EquipmentScreen.drawShop, drawWarehouse). */
	static final int SHOP = 72, SHOP_STATE = 330, WAREHOUSE_STATE = 331;

	/**
	 * The shop or the warehouse from the server: byte screen (0 shop, 1 warehouse), byte shop
	 * type, UTF buy prefix, int coins, gems, bound gems, badges; byte n and n x (int id, UTF name,
	 * byte kind, short icon, int price or count): the upper grid; short bag capacity; byte n and n
	 * x (int id, short slot, UTF name, byte kind, short icon, short count): the bag below it.
	 */
	void readShop(java.io.DataInputStream in) throws java.io.IOException {
		boolean warehouse = in.readByte() == 1;
		shopType = mode = in.readByte();
		buyPrefix = in.readUTF();
		coins = in.readInt();
		wallet.balance = coins;
		gems = in.readInt();
		boundGems = in.readInt();
		badges = in.readInt();
		int n = in.readByte();
		// gridItems and slotIds are one array and prices and slotCount another. slotColor,
		// slotType and slotLevel share a third, so writing through one of them changes all three.
		gridItems = slotIds = new int[n];
		prices = slotCount = new int[n];
		slotX = new int[n];
		slotY = new int[n];
		slotColor = slotType = slotLevel = new int[n];
		for (int i = 0; i < n; i++) {
			gridItems[i] = in.readInt();
			// The name is read to keep the stream in step, then discarded.
			in.readUTF();
			// slotX takes the kind byte, and slotY the icon short.
			slotX[i] = in.readByte();
			slotY[i] = in.readShort();
			prices[i] = in.readInt();
		}
		bagCapacity = in.readShort();
		items = bagItems = new Item[in.readByte()];
		itemCount = items.length;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i] = new Item();
			item.id = in.readInt();
			item.slot = in.readShort();
			item.name = in.readUTF();
			item.kind = in.readByte();
			item.icon = in.readShort();
			// count and badge both take the count.
			item.count = item.badge = in.readShort();
		}
		// The return state and the cursor are set only when arriving from outside the shop and
		// warehouse, so moving between the two keeps both.
		if (state != SHOP_STATE && state != WAREHOUSE_STATE) {
			shopReturnState = state;
			selectedRow = selectedCol = 0;
		}
		requestState(warehouse ? WAREHOUSE_STATE : SHOP_STATE);
	}

	/** Packet TRADE (73) and the trade page's state (EquipmentScreen.drawTradePage). */
	static final int TRADE = 73, TRADE_STATE = 332;

	/**
	 * A trade from the server: UTF partner, byte ready flags and byte lock state (units: this
	 * side, tens: the partner), 4 x int amounts, 12 x (int id, short count, byte kind, short icon,
	 * UTF name): slots 0-5 this side's, 6-11 the partner's. It opens the trade page.
	 */
	void readTrade(java.io.DataInputStream in) throws java.io.IOException {
		partnerName = in.readUTF();
		readyFlags = in.readByte();
		tradeLockState = in.readByte();
		for (int i = 0; i < amounts.length; i++) {
			amounts[i] = in.readInt();
		}
		for (int i = 0; i < 12; i++) {
			itemIds[i] = in.readInt();
			counts[i] = in.readShort();
			sprites[i] = in.readByte();
			frames[i] = in.readShort();
			tradeItems[i] = in.readUTF();
		}
		// The trade reply ends any pending request.
		requestPending = false;
		// The return state is taken only on arrival, so an update of an open trade keeps it.
		if (state != TRADE_STATE) {
			shopReturnState = state;
			requestState(TRADE_STATE);
		}
	}

	/**
	 * Packet PROMPT (74), a choice prompt over the screen (EquipmentScreen.onInit): UTF title (""
	 * none), UTF request, byte n and n x UTF choice; the chosen index goes out as request&index.
	 * Packet DIALOG (75), a dialog page (EquipmentScreen.drawDialog): UTF title and UTF text.
	 */
	static final int PROMPT = 74, DIALOG = 75;
	public String choiceRequest = "";

	/** Keys on the choice prompt: up and down wrap over the choices, fire sends the chosen one, back closes. */
	void choiceKey(int key) {
		switch (key) {
		case 8192:
			// Wraps both ways: up from the first choice goes to the last.
			choiceIndex = (choiceIndex + choices.length - 1) % choices.length;
			break;
		case 16384:
			choiceIndex = (choiceIndex + 1) % choices.length;
			break;
		case 131072:
		case 262144:
			Connection2.send(connection, choiceRequest + "&" + choiceIndex);
			choiceOpen = false;
			break;
		case 524288:
			choiceOpen = false;
			break;
		}
	}

	/** Keys on the dialog page: up and down scroll its text, fire and back close it. */
	void dialogKey(int key) {
		switch (key) {
		case 8192:
			dialogScroll = Math.max(0, dialogScroll - 1);
			break;
		case 16384:
			// Scrolling down stops at dialogScrollLimit - 1.
			dialogScroll = Math.min(dialogScrollLimit - 1, dialogScroll + 1);
			break;
		case 131072:
		case 524288:
			dialogOpen = false;
			break;
		}
	}

	/** The state the shop and the warehouse go back to. */
	int shopReturnState = WORLD;

	/**
	 * Keys in the shop and the warehouse: the arrows move the cursor over the upper grid's rows
	 * and the bag's below it; back leaves. While a buy's count is asked for, the keys go to the
	 * prompt, and its count goes out as "S:1" + buyPrefix + "&" + item + "&" + count.
	 */
	void shopKey(int key) {
		// While the prompt is open, keys go only to it. A count of 0 (back) closes it without
		// buying, a positive count closes it and buys, and -1 leaves it open.
		if (buyPending) {
			int count = readQuantity(key);
			if (count >= 0) {
				buyPending = false;
			}
			if (count > 0) {
				// The item is the upper grid's entry at purchaseIndex. Prefix "20", item 5001 and
				// count 3 send "S:1" + "20&5001&3" = "S:120&5001&3".
				buyTarget = "" + gridItems[purchaseIndex];
				Connection2.send(connection, "S:1" + buyPrefix + "&" + buyTarget + "&" + count);
			}
			return;
		}
		// The upper grid has at least minGridRows rows, else its items over paddingSmall columns
		// rounded up (10 items in 4 columns give 3 rows). The bag's rows use paddingLarge columns.
		int upper = Math.max(menu.minGridRows, (gridItems.length + menu.paddingSmall - 1) / menu.paddingSmall);
		int rows = upper + (bagItems.length + menu.paddingLarge - 1) / menu.paddingLarge;
		// The column limit depends on the part the cursor's row is in; moving between rows does
		// not clamp the column.
		int columns = selectedRow < upper ? menu.paddingSmall : menu.paddingLarge;
		switch (key) {
		case 8192:
			// The cursor is clamped, not wrapped.
			selectedRow = (byte) Math.max(0, selectedRow - 1);
			break;
		case 16384:
			selectedRow = (byte) Math.min(rows - 1, selectedRow + 1);
			break;
		case 32768:
			selectedCol = (byte) Math.max(0, selectedCol - 1);
			break;
		case 65536:
			selectedCol = (byte) Math.min(columns - 1, selectedCol + 1);
			break;
		case 524288:
			requestState(shopReturnState);
			break;
		}
	}

	/**
	 * One key of the quantity prompt: up and right add 1, down and left take 1, with wrap-around;
	 * fire and the left soft key give the quantity, back gives 0 (cancel); otherwise -1 (still
	 * open).
	 */
	public int readQuantity(int key) {
		switch (key) {
		case 8192:
		case 65536:
			// Up past maxCount wraps to 1, and down below 1 wraps to maxCount: with max 5, 5 goes
			// to 1 and 1 goes to 5.
			currentCount = currentCount >= maxCount ? 1 : currentCount + 1;
			return -1;
		case 16384:
		case 32768:
			currentCount = currentCount <= 1 ? maxCount : currentCount - 1;
			return -1;
		case 131072:
		case 262144:
			return currentCount;
		case 524288:
			return 0;
		}
		return -1;
	}

	/** The item chooser's arrow keys: the cursor wraps over the rows and columns of listEntries. */
	public void sendKey(int key) {
		int columns = screen.columnCount;
		// Always at least one row. Rows and columns both wrap.
		int rows = Math.max(1, (listEntries.length + columns - 1) / columns);
		switch (key) {
		case 8192:
			selectedRow = (byte) (selectedRow <= 0 ? rows - 1 : selectedRow - 1);
			break;
		case 16384:
			selectedRow = (byte) (selectedRow >= rows - 1 ? 0 : selectedRow + 1);
			break;
		case 32768:
			selectedCol = (byte) (selectedCol <= 0 ? columns - 1 : selectedCol - 1);
			break;
		case 65536:
			selectedCol = (byte) (selectedCol >= columns - 1 ? 0 : selectedCol + 1);
			break;
		}
	}

	/** Closes the auto-hang popup, or without one leaves the auto-hang screen for the state it was opened from. */
	public void closeMenu() {
		// The popup closes first; a second back then leaves the screen.
		if (menuOpen) {
			menuOpen = false;
		} else if (state == HANG_STATE) {
			setState(hangReturnState);
		}
	}

	/** The auto-hang screen's state, entered when the settings reply (HANG_SETTINGS) has been read. */
	static final int HANG_STATE = 320;
	/** Server packets: the auto-hang settings (AutoHangSettings.readFrom) and the item chooser's list. */
	static final int HANG_SETTINGS = 40;
	static final int HANG_ITEMS = 41;
	/** The state the auto-hang screen goes back to. */
	public int hangReturnState = WORLD;

	/** # in the world asks for the auto-hang settings (2134); their reply opens the screen. */
	public void openAutoHang() {
		// While a settings request is out, a second # does nothing.
		if (!settingsOpen) {
			hangReturnState = state;
			autoHang.requestStop();
		}
	}

	/**
	 * The item chooser's list (the reply to S:13451&1): byte count, then per item int uid, byte
	 * type code and UTF name. The chooser's grid draws them as items (icon type code of category
	 * 4, as the settings' slots draw theirs) and keys go to it from the first cell.
	 */
	void readListEntries(java.io.DataInputStream in) throws java.io.IOException {
		ListEntry[] list = new ListEntry[in.readByte()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new ListEntry();
			// uid and id take the same int, and icon takes the type code.
			list[i].uid = list[i].id = in.readInt();
			list[i].typeCode = in.readByte();
			list[i].icon = list[i].typeCode;
			list[i].name = in.readUTF();
			list[i].kind = 4;
			list[i].count = 1;
		}
		listEntries = list;
		items = list;
		itemCount = list.length;
		selectedRow = 0;
		selectedCol = 0;
		// modalDepth 1 sends auto-hang's keys to this chooser, with its cursor on the first cell.
		modalDepth = 1;
	}

	// The cursor's row and column in the shop, the warehouse and the item chooser.
	public byte selectedRow;
	public byte selectedCol;

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- the world: characters, NPCs, map, frame sets ----

	/** The current map (an empty one until a map is loaded). */
	public static Scale scale = new Scale();
	/** NPCs are drawn and hit-tested only while this is true. */
	public static boolean clickEnabled = true;
	/** A shared buffer for text read piece by piece. */
	public static StringBuffer textBuffer = new StringBuffer();

	/** How many names targetNames holds, and the name endings marked in name-colour mode 3. */
	public int targetCount;
	public String[] targetNames;
	/** A window over the map; null when none is up. */
	public Object overlay;

	private static java.util.Hashtable frameSets = new java.util.Hashtable();

	/**
	 * The frame set with this id (ResourcePaths.aniPath + id), loaded once; null when it cannot be
	 * read.
	 */
	public static FrameSet2 getFrameSet(int id) {
		Integer key = Integer.valueOf(id);
		FrameSet2 frameSet = (FrameSet2) frameSets.get(key);
		// A failed load is not put in the table, so it is tried again on the next request.
		if (frameSet == null) {
			frameSet = new FrameSet2();
			if (!frameSet.loadFrames(ResourcePaths.aniPath + id)) {
				return null;
			}
			frameSets.put(key, frameSet);
		}
		return frameSet;
	}

	/** Picture idx of sprite sheet `sheet` (flags, VIP and quest marks, enchant stars). */
	public static Image getSprite(int sheet, int idx) {
		return loadCached(ResourcePaths.speffectPath + sheet + "_" + idx);
	}

	/** A small effect picture (56 = the party corner). */
	public static Image getEffect(int id) {
		return loadCached(ResourcePaths.speffectPath + id);
	}

	/** True when a box of w by h standing at world point (wx, wy) (bottom centre) shows on screen. */
	public static boolean isVisible(int wx, int wy, int w, int h) {
		int x = wx - Scale.offsetX;
		int y = wy - Scale.offsetY;
		// (wx, wy) is the box's bottom centre in world pixels, shifted by the camera. For example
		// w 40 with the foot at screen x -15 still shows, since -15 + 20 >= 0.
		return x + w / 2 >= 0 && x - w / 2 <= screenWidth && y >= 0 && y - h <= screenHeight;
	}

	/** Sets where the next frames are drawn from; the frame sets take their position as arguments. */
	public static void setCamera(int x, int y) {
	}

	/** With true, drawing is clipped to the map view; with false the whole screen may be drawn on. */
	public static void setClipping(boolean on) {
		if (on) {
			canvas.setClip(0, 0, screenWidth, screenHeight);
		} else {
			canvas.setClip(0, 0, width, height);
		}
	}

	/**
	 * Outlined text (outline 1 = none). cached asks for the glyph cache of a bitmap font; the
	 * system font used here has none.
	 */
	public static void drawText(String text, int x, int y, int color, int outline, int anchor, boolean cached) {
		TextUtil.drawScaledString(canvas, text, x, y, color, outline, anchor);
	}

	public static void resetTextBuffer() {
		textBuffer.setLength(0);
	}

	/** The value shown for a number in the log: the number itself. */
	public static int lookup(short value) {
		return value;
	}

	/** A player (type 1, by uid) or monster (type 2, by number) on the map; null when none. */
	static Actor findActor(byte type, int id) {
		if (type == 1) {
			return (Actor) characters.get("" + id);
		}
		// Monsters are found by their slot number; a number out of range gives null.
		return Monster.slots != null && id >= 0 && id < Monster.slots.length ? Monster.slots[id] : null;
	}

	/**
	 * The world frame (state 4): the map, then the NPCs, the other players and the hero (each
	 * drawn and hit-tested by its update, then its labels), then the HUD over them: the buttons
	 * and shortcut slots, the hero's status panel (top left) and the target panel.
	 */
	void drawWorld() {
		// The hero moves along its path before anything is drawn.
		hero.walk();
		// The bodies in the world show their pictures' own colours (a look's colour was previewed).
		Rasterizer.applyPalette(null, bodyType);
		scale.draw(graphics);
		setClipping(true);
		// The current path is remembered to tell, at the end of the frame, whether anything
		// started a new walk this frame.
		int[][] walk = hero.walkPath;
		Npc[] list = npcs;
		// First an update pass (hit tests) over the NPCs, monsters, players and the hero, then a
		// draw pass in the same order. The hero is drawn last, so it is on top.
		for (int i = 0; list != null && i < list.length; i++) {
			list[i].update();
		}
		Monster[] monsters = Monster.slots;
		for (int i = 0; monsters != null && i < monsters.length; i++) {
			if (monsters[i] != null) {
				monsters[i].update();
			}
		}
		java.util.Enumeration all = characters.elements();
		while (all.hasMoreElements()) {
			PlayerCharacter other = (PlayerCharacter) all.nextElement();
			// before tells whether this player's update posted the fire.
			int before = pendingAction;
			other.update();
			// A tap on a player posts fire: the first selects the player and walks there, the
			// next is fire on the selected player.
			if (pendingAction == 131072 && before != 131072 && !Selection.isActive((byte) 1, other.uid)) {
				// Fire from a tap on a player not yet selected is cancelled and turned into the
				// action that walks to and selects that player. On the selected player the fire
				// stays pending.
				pendingAction = 0;
				Selection.targetType = 0;
				hero.sendAction((byte) 1, (short) other.uid, other.pixelX, other.pixelY);
			}
		}
		hero.update();
		for (int i = 0; list != null && i < list.length; i++) {
			list[i].draw(true);
		}
		for (int i = 0; monsters != null && i < monsters.length; i++) {
			if (monsters[i] != null) {
				monsters[i].draw(true);
			}
		}
		all = characters.elements();
		while (all.hasMoreElements()) {
			((MapObject) all.nextElement()).draw(true);
		}
		hero.draw(true);
		setClipping(false);
		menu.drawHud(graphics);
		menu.drawPlayerStatus(0, 0);
		menu.onShow();
		// The minimap (top right) in the mode of setting 4, which a tap on its corner cycles; it
		// reads the NPCs and the minimap image under its own names.
		markers = npcs;
		// Set again each frame, so the minimap shows the current NPCs and picture.
		mapImage = minimapImage;
		menu.drawMinimapView(width, 0, true);
		menu.updateMessage();
		// Each slot's cooldown drops by one per world frame; 40 frames at 50 ms is two seconds.
		for (int i = 0; i < cooldownLeft.length; i++) {
			if (cooldownLeft[i] > 0) {
				cooldownLeft[i]--;
			}
		}
		// A tap that no one on the map and nothing of the HUD took (a HUD part that takes a tap
		// moves the pointer to 0, 0) walks to the tapped tile.
		if (inputMode == 4 && pendingAction == 0 && hero.walkPath == walk && Scale.tileSize > 0 && (pointerX != 0 || pointerY != 0)) {
			// The tile is (pointer + camera offset) / tileSize: pointer x 100, offset 220 and tile
			// size 32 give column 10.
			hero.walkTo((pointerX + Scale.offsetX) / Scale.tileSize, (pointerY + Scale.offsetY) / Scale.tileSize);
		}
	}

	/**
	 * A key in the world: the arrows walk the hero a tile; fire (a second tap on the selected NPC)
	 * acts on the selected NPC again, which the server answers with its page; the HUD's keys open
	 * the chat log (2), swap the slot bank (1024), let the target go (back) and use a slot's
	 * skill (KeyMap.slotKeys).
	 */
	void worldKey(int key) {
		switch (key) {
		case 2:
			// The HUD's chat button: the chat log, whose own key 2 then opens the chat form.
			state = CHAT_LOG;
			break;
		case 1024:
			// The HUD's swap button: the other bank of eight shortcut slots (setting 0), kept with
			// the settings as the minimap's mode is.
			SaveStore.cfgBytes[0] = (byte) (SaveStore.cfgBytes[0] == 0 ? 1 : 0);
			// The bank toggles between 0 and 1 and is applied and saved at once. Slots 0-7 are
			// bank 0, and 8-15 bank 1.
			SaveStore.applySettings(1, true);
			break;
		case 524288:
			// Back (the minimap's corner button) lets the target go.
			Selection.targetType = 0;
			break;
		default:
			for (int i = 0; i < KeyMap.slotKeys.length; i++) {
				if (key == KeyMap.slotKeys[i]) {
					// Key i of slotKeys uses slot i of the current bank: bank 1 and key 2 give
					// slot 10.
					useSlot((SaveStore.cfgBytes[0] == 0 ? 0 : 8) + i);
				}
			}
			break;
		case 131072:
			// Acts only when the target is an NPC (type 4) whose index lies within npcs.
			if (Selection.targetType == 4 && npcs != null && Selection.targetId >= 0 && Selection.targetId < npcs.length) {
				Npc npc = npcs[Selection.targetId];
				hero.sendAction((byte) 4, npc.spriteId, npc.pixelX, npc.pixelY);
			}
			break;
		case 8192:
		case 16384:
		case 32768:
		case 65536:
			hero.stepKey(key);
			break;
		case 2048:
			// The HUD's button beside the shortcut slots (or *): their configuration.
			session.cursorRow = session.cursorColumn = 0;
			// The configuration opens with its cursor on the first slot and no choice running.
			pendingShortcut = 0;
			shortcutNames();
			switchState(SHORTCUTS);
			break;
		}
	}

	/** The server's choice (packet 19; EquipmentScreen.drawTabButtons draws it); the state it is shown in. */
	static final int CHOOSING = 74;
	/** The command that answers the choice: "S:12501&option". */
	static final String CHOSEN = "S:12501";

	/**
	 * Keys on the choice: up and down move the option (a tap selects one), fire (a tap on the
	 * selected option) answers with it, back goes to the world unanswered.
	 */
	void tabChoiceKey(int key) {
		switch (key) {
		case 8192:
			// Wraps both ways over the options.
			tabIndex = (tabIndex + tabNames.length - 1) % tabNames.length;
			break;
		case 16384:
			tabIndex = (tabIndex + 1) % tabNames.length;
			break;
		case 131072:
			// For example option 2 sends "S:12501&2".
			connection.send(connection, CHOSEN + "&" + tabIndex);
			state = WORLD;
			break;
		case 524288:
			state = WORLD;
			break;
		}
	}

	/** The command that uses a skill: "S:12500&skill id&target type&target id" (Selection's target). */
	static final String USE_SKILL = "S:12500";

	/**
	 * A shortcut slot's key: a skill (type 4) that is not cooling down is used on the selected
	 * target and starts cooling for its cooldown (frames); a bag item is used as the bag's 使用
	 * button uses it, "S:12802&id&bag position", while the bag holds it.
	 */
	void useSlot(int slot) {
		// A skill needs an id above 0, type 4 and no cooldown left; its cooldown then restarts
		// from cooldownTotal.
		if (hudSlotIds[slot] > 0 && slotTypes[slot] == 4 && cooldownLeft[slot] == 0) {
			connection.send(connection, USE_SKILL + "&" + hudSlotIds[slot] + "&" + Selection.targetType + "&" + Selection.targetId);
			cooldownLeft[slot] = cooldownTotal[slot];
		}
		// For an item, the first bag item with the slot's id is used, together with its bag
		// position; a slot whose item is not in the bag does nothing.
		for (int i = 0; hudSlotIds[slot] > 0 && slotTypes[slot] != 4 && i < hero.inventory.size(); i++) {
			Item item = (Item) hero.inventory.elementAt(i);
			if (item.id == hudSlotIds[slot]) {
				connection.send(connection, "S:12802&" + item.id + "&" + item.slot);
				return;
			}
		}
	}

	// ---- end the world ----

	// ---- settings ----

	/** The server's packet of the packed settings (the reply to Connection2.requestSettings). */
	static final int SETTINGS = 50;
	/** The state the settings list (state 2) goes back to. */
	public static int settingsReturnState = WORLD;

	/** Asks the server for the packed settings; its reply (packet 50) opens the settings list. */
	public void openSettings() {
		connection.requestSettings();
	}

	/**
	 * Packet 50: the server's packed settings fill the rows (a zero state gives the defaults); a
	 * copy is kept for back, then the list (state 2) opens on its first row.
	 */
	void showSettings(long packedSettings) {
		SaveStore.unpackSettings(packedSettings);
		SaveStore.copySettings();
		// Reopening from state 2 keeps the earlier return state.
		if (Game.state != 2) {
			settingsReturnState = Game.state;
		}
		session.cursorRow = 0;
		// The rows that fit between the title and the buttons at the bottom.
		int rowSpacing = (height - 320) / 6 + 52;
		// Row spacing and visible rows follow the screen height. Height 800 gives spacing (480 /
		// 6) + 52 = 132 and rows (800 - 160 - 80) / 132 = 4.
		menu.maxVisibleRows = (byte) Math.max(1, (height - 160 - (height - 320) / 6) / rowSpacing);
		switchState(2);
	}

	/**
	 * The settings list's keys: up and down move the row, left and right change its value; fire or
	 * the save button applies them (SaveStore.applySettings sends them), back drops the changes.
	 */
	void handleSettingsKey(int key) {
		int rows = Resources.settingOptions.length;
		int row = session.cursorRow;
		switch (key) {
		case 8192:
			session.cursorRow = (short) (row <= 0 ? rows - 1 : row - 1);
			break;
		case 16384:
			session.cursorRow = (short) (row >= rows - 1 ? 0 : row + 1);
			break;
		case 32768:
		case 65536:
			int count = Resources.settingOptions[row].length;
			// Row r edits setting r + 1, since setting 0 is the shortcut bank. Right adds 1 and
			// left adds count - 1, both mod count: with 3 options, 0 stepping left gives 2.
			int value = SaveStore.cfgBytes[row + 1] + (key == 65536 ? 1 : count - 1);
			SaveStore.cfgBytes[row + 1] = (byte) (value % count);
			break;
		case 131072:
		case 262144:
			SaveStore.applySettings(0, true);
			switchState(settingsReturnState);
			break;
		case 524288:
			// Back puts back the copy of the settings kept in table 3.
			SaveStore.mergeSettings(ByteTables.byteTables[3]);
			switchState(settingsReturnState);
			break;
		}
	}

	// ---- end settings ----

	// ---- shortcut configuration ----

	/** The shortcut configuration (EquipmentScreen.drawShortcutConfig names its state). */
	static final int SHORTCUTS = 310;
	/** The server's packet of one shortcut slot (the reply to SHORTCUT_COMMAND, and on entering). */
	static final int SHORTCUT = 61;
	/** Puts a skill or item on a slot: "S:12223&slot&type&id&icon&count&name". */
	static final String SHORTCUT_COMMAND = "S:12223";
	/** The cursor slot's content from before the candidate shown in it while choosing. */
	private int[] shortcutKept = new int[4];
	private String shortcutKeptName;
	/** The slot being chosen for (a tap may move the cursor meanwhile). */
	private int shortcutSlot;

	/**
	 * Packet 61: byte slot (0-15: row * 8 + column, the HUD's bank * 8 + slot), int id (0 empty),
	 * byte type (4 a skill, else the item's icon category), short icon, short count, UTF name.
	 */
	void readShortcut(java.io.DataInputStream in) throws java.io.IOException {
		int slot = in.readByte();
		// The slot byte indexes the HUD's arrays directly.
		hudSlotIds[slot] = in.readInt();
		slotTypes[slot] = in.readByte();
		slotIcons[slot] = in.readShort();
		slotCounts[slot] = in.readShort();
		String name = in.readUTF();
		if (state == SHORTCUTS) {
			// names[] is the mail screen's too: the configuration's names are set while it shows.
			names[slot] = name;
		}
		// The description is cleared for every slot update.
		descriptions[slot] = "";
	}

	/**
	 * The slots' names again (the mail screen shares names[]): each slot's skill or bag item's,
	 * found by its id.
	 */
	void shortcutNames() {
		for (int slot = 0; slot < hudSlotIds.length; slot++) {
			for (int i = 0; i < hero.skills.size() && hudSlotIds[slot] > 0; i++) {
				SkillUpdate skill = (SkillUpdate) hero.skills.elementAt(i);
				// A later match overwrites an earlier one. Slots whose id matches nothing keep
				// their old name.
				if (slotTypes[slot] == 4 && skill.skillId == hudSlotIds[slot]) {
					names[slot] = skill.skillName;
				}
			}
			for (int i = 0; i < hero.inventory.size() && hudSlotIds[slot] > 0; i++) {
				Item item = (Item) hero.inventory.elementAt(i);
				if (slotTypes[slot] != 4 && item.id == hudSlotIds[slot]) {
					names[slot] = item.name;
				}
			}
		}
	}

	/** What a slot may take: the hero's skills, then the items in the bag. */
	int shortcutCandidates() {
		return hero.skills.size() + hero.inventory.size();
	}

	/** Shows candidate n (1-based) in slot: {id, type, icon, count} and its name. */
	void showCandidate(int slot, int n) {
		// Candidates 1..skills are skills, and the rest are bag items: with 3 skills, n = 5 is the
		// second bag item.
		if (n <= hero.skills.size()) {
			SkillUpdate skill = (SkillUpdate) hero.skills.elementAt(n - 1);
			setShortcut(slot, skill.skillId, 4, skill.skillIconBase, 0, skill.skillName);
		} else {
			Item item = (Item) hero.inventory.elementAt(n - 1 - hero.skills.size());
			setShortcut(slot, item.id, item.kind, item.icon, item.count, item.name);
		}
	}

	void setShortcut(int slot, int id, int type, int icon, int count, String name) {
		hudSlotIds[slot] = id;
		slotTypes[slot] = type;
		slotIcons[slot] = icon;
		slotCounts[slot] = count;
		names[slot] = name;
	}

	/**
	 * Keys on the shortcut configuration: the arrows move the cursor over the two rows of eight
	 * slots; 菜单 starts choosing for the cursor's slot, and then left and right step through the
	 * skills and items shown in it, 确定 sends the choice (the server's packet 61 puts it on the
	 * slot) and 取消 puts the slot back; 取消 otherwise returns to the game.
	 */
	void shortcutKey(int key) {
		// While choosing, the slot is the one the choice started on, even if a tap moved the
		// cursor.
		int slot = pendingShortcut > 0 ? shortcutSlot : session.cursorRow * 8 + session.cursorColumn;
		int count = shortcutCandidates();
		switch (key) {
		case 8192:
		case 16384:
			if (pendingShortcut == 0) {
				// There are two rows, so up and down both switch rows.
				session.cursorRow = (short) (1 - session.cursorRow);
			}
			break;
		case 32768:
		case 65536:
			if (pendingShortcut == 0) {
				// Adding 7 is one step left, mod 8.
				session.cursorColumn = (short) ((session.cursorColumn + (key == 65536 ? 1 : 7)) % 8);
			} else {
				// Steps through 1..count with wrap. Right gives p % count + 1, and left gives (p +
				// count - 2) % count + 1: with count 4, right from 4 gives 1 and left from 1 gives
				// 4.
				pendingShortcut = (pendingShortcut + (key == 65536 ? 0 : count - 2)) % count + 1;
				showCandidate(slot, pendingShortcut);
			}
			break;
		case 131072:
		case 262144:
			if (pendingShortcut == 0) {
				// With no skills and no bag items, choosing does not start.
				if (count > 0) {
					shortcutKept = new int[] { hudSlotIds[slot], slotTypes[slot], slotIcons[slot], slotCounts[slot] };
					shortcutKeptName = names[slot];
					shortcutSlot = slot;
					pendingShortcut = 1;
					showCandidate(slot, 1);
				}
			} else {
				// The command is built from the candidate shown in the slot.
				String chosen = SHORTCUT_COMMAND + "&" + slot + "&" + slotTypes[slot] + "&" + hudSlotIds[slot] + "&" + slotIcons[slot] + "&"
						+ slotCounts[slot] + "&" + names[slot];
				// The slot then gets its old content back; the server's packet 61 puts the new
				// content in.
				setShortcut(slot, shortcutKept[0], shortcutKept[1], shortcutKept[2], shortcutKept[3], shortcutKeptName);
				pendingShortcut = 0;
				Connection2.send(connection, chosen);
			}
			break;
		case 524288:
			if (pendingShortcut > 0) {
				setShortcut(slot, shortcutKept[0], shortcutKept[1], shortcutKept[2], shortcutKept[3], shortcutKeptName);
				pendingShortcut = 0;
			} else {
				switchState(WORLD);
			}
			break;
		}
	}

	// ---- end shortcut configuration ----

	// ---- mail ----

	/** The mail screen (EquipmentScreen.drawOptions): writing (form 9 returns to it) and reading. */
	static final int MAIL_WRITE = 36, MAIL_READ = 37;
	/** The server's packet of a mail to read. */
	static final int MAIL = 62;

	/**
	 * Packet 62: UTF sender, UTF title, UTF content, int gold. The mail screen reads it: row 0
	 * this role, row 1 the sender, the box the title and the content, then the gold and no item.
	 */
	void readMail(java.io.DataInputStream in) throws java.io.IOException {
		names[1] = in.readUTF();
		String title = in.readUTF();
		String content = in.readUTF();
		names[0] = hero.name;
		// The title's lines come first in messageLines, then the body's.
		String[] head = TextUtil.wrapText(title, viewWidth - 30);
		String[] body = TextUtil.wrapText(content, viewWidth - 30);
		messageLines = new String[head.length + body.length];
		System.arraycopy(head, 0, messageLines, 0, head.length);
		System.arraycopy(body, 0, messageLines, head.length, body.length);
		messageScroll = 0;
		goldAmounts[0] = in.readInt();
		attachmentIds[0] = 0;
		selectedField = 0;
		requestState(MAIL_READ);
	}

	/**
	 * Keys on the mail screen: up and down move over its five fields; writing, fire on the first
	 * three opens form 9 to edit them and 菜单 sends the mail (as form 12 does) once it has a
	 * recipient; back returns to the game.
	 */
	void mailKey(int key) {
		switch (key) {
		case 8192:
			// Adding 4 mod 5 is one field up.
			selectedField = (selectedField + 4) % 5;
			break;
		case 16384:
			selectedField = (selectedField + 1) % 5;
			break;
		case 131072:
			if (state == MAIL_WRITE && selectedField <= 2) {
				openDialog((byte) 9);
			}
			break;
		case 262144:
			// Sends only with a recipient. The fields are the recipient, the title and the
			// content, which are then cleared.
			if (state == MAIL_WRITE && names[0].length() > 0) {
				Connection2.send(connection, "S:19004&1&" + names[0] + "&" + names[1] + "&" + names[2]);
				names[0] = names[1] = names[2] = "";
				messageLines = new String[0];
				switchState(WORLD);
			}
			break;
		case 524288:
			// Back from writing keeps the fields for the next visit. Back from reading clears
			// them.
			if (state == MAIL_READ) {
				// The mail read is not the start of the next one to write.
				names[0] = names[1] = names[2] = "";
				messageLines = new String[0];
			}
			switchState(WORLD);
			break;
		}
	}

	// ---- end mail ----
}
