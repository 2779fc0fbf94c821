/*
 * Stand-in for the game server: the real server is not rebuilt. It listens on loopback and answers
 * the client's login, role and auto-hang requests from the data files beside it (servers.txt,
 * accounts.txt, roles.txt, hang.txt), keeps each account's packed settings (settings.txt),
 * relays chats (S:12200) back to their sender and a private one to its target, answers mail (S:19004) and hands it to its recipient, and sends the world of its
 * one small map on entering (map.txt, hero.txt, players.txt, npcs.txt, monsters.txt, skills.txt).
 * While a session is in the world it resends the players' and monsters' places every second; a
 * test adds, moves and removes them (addPlayer, move, remove). The role screens: stats, moves
 * between maps, the artifact, training and refining, the inlay, enhance and upgrade pages, the
 * lottery and the look change (stats.txt, artifact.txt, train.txt, equip.txt, lottery.txt,
 * upgrade.txt, look.txt). Acting on an NPC, and the "S:" commands that pages.txt names, are answered
 * with page sets, choice prompts and dialog pages (pages.txt), a search (S:13470) with its kind's
 * list from there; the shop, the warehouse and a trade with another player come from shop.txt.
 * The forms that pages open (S:13791) come as packet 130, and their requests get a message; a
 * login gives the gateway page to fetch (131), which its small HTTP gateway answers.
 * It also answers auto-hang's start, form 28's password reset, the security password (kept per
 * role), the item dialogs, training and feeding, the market, the sell page, the bag's use,
 * discard and split, taking equipment off and the pages' view entries.
 * Frames both ways are an int length, then a short packet id and the packet's body.
 */
package server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements Runnable {

	/** Client requests. */
	static final int COMMAND = 0, COOKIE = 4512, LOGIN = 1001, REGISTER = 1002, CHANGE_PASSWORD = 1003, CREATE_ROLE = 1004,
			SDK_LOGIN = 1005, SELECT_ROLE = 1006, MOVE = 1010, SETTINGS_REQUEST = 1050, SETTINGS_SEND = 1051,
			SETTINGS_COMMIT = 1052, HANG_START = 2130, HANG_OPEN = 2134, HANG_SAVE = 2135;
	/** Form 28: account, new password (an id chosen here, as the client's). */
	static final int RESET_PASSWORD = 2170;
	/** Server packets. */
	static final int MESSAGE = 1, ROLE_LIST = 2, ENTER = 3, SERVER_LIST = 4, MAP = 10, HERO = 11, PLAYERS = 12, NPCS = 13,
			MONSTERS = 14, MOVED = 15, REMOVED = 16, SKILL = 17, NOTICE = 18, CHOICE = 19, HANG_SETTINGS = 40, HANG_ITEMS = 41,
			SETTINGS = 50, CHAT = 60, SHORTCUT = 61, MAIL = 62, PAGES = 70, QUANTITY = 71, SHOP = 72, TRADE = 73,
			PROMPT = 74, DIALOG = 75, STATS = 90, ARTIFACT = 91, TRAIN = 92, ITEM_DIALOG = 93, EQUIP_PAGE = 94, PRIZES = 95,
			UPGRADE_PAGE = 96, LOOKS = 97;
	/** A form the client opens (byte type), and the gateway page a login gives it to fetch (UTF path, UTF host). */
	static final int FORM = 130, GATEWAY = 131;
	/** The gateway page each login gives: its path and the host its X-Online-Host header names. */
	static final String GATEWAY_PATH = "/wap/session", GATEWAY_HOST = "wap.game";
	/** A skill's result on its target (the answer to S:12500). */
	static final int SKILL_RESULT = 120;
	/** Answers: the monster auto-hang goes after, the unlock, the item chosen on a sell page. */
	static final int HANG_TARGET = 110, UNLOCKED = 111, CHOSEN_ITEM = 112;
	/** The stats screen's save (int x 4, the points given to the four stats). */
	static final int SAVE_POINTS = 2114;
	/** The role list's actions: delete or restore a role (UTF name); answered with the role list. */
	static final int DELETE_ROLE = 2160, RESTORE_ROLE = 2161;

	/** account -> {password, vip} */
	public final Map<String, String[]> accounts = new HashMap<>();
	/** account -> roles, each {name, id, gender, job, level} */
	public final Map<String, List<String[]>> roles = new HashMap<>();
	/** The roles deleted once: kept, locked, until restored; deleted again, they are gone. */
	public final java.util.Set<String> deleted = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/** The game servers a player chooses from. */
	final List<String> servers = new ArrayList<>();
	/** player name -> the gateway page the client fetched for it (packet 4512). */
	public final Map<String, String> cookies = new HashMap<>();
	/** account -> the packed settings (0, the defaults, when none is kept). */
	public final Map<String, Long> settings = new HashMap<>();
	/** The "S:" commands received, in order. */
	public final List<String> commands = new ArrayList<>();
	/** The walks received, in order: "type id tile" of the walk's last row. */
	public final List<String> moves = new ArrayList<>();

	/** The map: {columns, rows, tileSize}, then its tile rows. */
	final List<String[]> map;
	/** What a role has on entering: title, hp, mp, tile x, tile y. */
	final String[] hero;
	/** Other players: uid, name, gender, job, level, hp, mp, title, guild ("-" none), tile x, tile y. */
	final List<String[]> players;
	/** NPCs in order: uid, name, kind, tile index, width, height, picture, state, type. */
	final List<String[]> npcs;
	/** Monsters by number: uid, kind, name, level, hp, max hp, tile x, tile y (null once removed). */
	final List<String[]> monsters;
	/** The hero's skills: HUD slot, id, type, icon, range, target, power, cooldown, name, duration, level, value, flags, effect. */
	final List<String[]> skills;
	/** The page sets of pages.txt by what opens them ("npc:N", or an "S:" command), each its lines. */
	public final Map<String, List<String[]>> pageSets = new HashMap<>();
	/** shop.txt's lines by their first word (shop, wallet, goods, store, bag, capacity), the rest of each line. */
	public final Map<String, List<String[]>> shop = new HashMap<>();
	/** The choice prompts and dialog pages of pages.txt by the command (and first argument) that opens them. */
	public final Map<String, String[]> prompts = new HashMap<>();
	/** Bytes left off the end of every page set sent (a test's stream cut short); 0 none. */
	public volatile int pageCut;
	/** The sessions in the world. */
	private final List<DataOutputStream> inWorld = new ArrayList<>();
	/** role name -> its shortcut slots (S:12223), slot -> {type, id, icon, count, name}; sent as 61 on entering. */
	public final Map<String, Map<Integer, String[]>> shortcuts = new java.util.concurrent.ConcurrentHashMap<>();
	/** The sessions in the world by role name: a private chat (channel 1) reaches its target's. */
	private final Map<String, DataOutputStream> online = new java.util.concurrent.ConcurrentHashMap<>();

	/** Auto-hang: the five slots {id, type, name, level, price}, the monsters {id, name, kill}, the ten options and the chooser's items {uid, type, name}. */
	final List<String[]> hangSlots = new ArrayList<>();
	final List<String[]> hangMonsters = new ArrayList<>();
	String[] hangOptions;
	final List<String[]> hangItems = new ArrayList<>();
	/** The auto-hang packets received (2130 start, 2135 save), each as "id items monsters options". */
	public final List<String> hangRequests = java.util.Collections.synchronizedList(new ArrayList<>());
	/** Milliseconds the settings reply waits, as a slow server's would. */
	public volatile long settingsDelay;

	/** The map each role is on (the map packet ends with its id); FIRST_MAP when it has not moved. */
	public final Map<String, Integer> location = new HashMap<>();
	static final int FIRST_MAP = 10001;
	/** stats.txt: the four stats and the pool a role starts with, and their maximums; each role's now. */
	final int[] startStats, maxStats, exp;
	final Map<String, int[]> stats = new HashMap<>();
	/** artifact.txt: {id, name, slot price, pool, four stats}, the skill rows and the feed items. */
	final String[] artifact;
	int artifactPool;
	final int[] artifactStats = new int[4];
	final List<String[]> artifactSkills = new ArrayList<>(), feedItems;
	/** artifact.txt's item dialog lists by kind: food (S:12214&3), book (&2), loot (&6), ore (&7). */
	final Map<String, List<String[]>> dialogItems = new HashMap<>();
	/** train.txt: the equipment's {id, four values, cap, four costs}, the refine rates, the training line, the names. */
	final int[] equip;
	final String[] rates, training, names;

	/** equip.txt: the inlay page's equipment and six gem slots (gem id, 0 empty, -1 closed), costs, rates and gem; the enhance page's line. */
	final int[] inlay = new int[7];
	final String[] inlayLine, costs, inlayRates, gem, enhance;
	/** The enhance page now: stones held, the charm added (0 none), the level reached. */
	int stones, charm, enhanceLevel;

	/** lottery.txt: each tab's prizes {tab, name}; the ones drawn leave the draw until claimed. */
	final List<String[]> prizes;
	final List<String> drawn = new ArrayList<>();

	/** upgrade.txt: each page's rows {state, names...}, its hints, the effects given in turn, the silver. */
	final Map<String, String[]> upgrade = new HashMap<>();
	int nextEffect;

	/** look.txt: the body, the look worn and the one offered, each {effect, five parts}. */
	final String[] body;
	String[] worn, offered;

	private ServerSocket listener;
	private final List<Socket> sessions = new ArrayList<>();
	/**
	 * The carrier's HTTP gateway that the client's fetch goes through (its setting game.gateway):
	 * it answers a page with the host and path asked for, which the client sends back as 4512.
	 */
	private com.sun.net.httpserver.HttpServer gateway;
	/** The gateway's port on loopback. */
	public int gatewayPort;
	/** What the forms sent that the stand-in keeps: role -> security password (form 5's S:12103, forms 22-25's S:14822), phone (S:16012); account -> identity (S:14824). */
	public final Map<String, String> pins = new java.util.concurrent.ConcurrentHashMap<>(),
			phones = new java.util.concurrent.ConcurrentHashMap<>(), identities = new java.util.concurrent.ConcurrentHashMap<>();

	public GameServer(File dir) throws IOException {
		for (String[] line : read(new File(dir, "accounts.txt"))) {
			accounts.put(line[0], new String[] { line[1], line[2] });
		}
		for (String[] line : read(new File(dir, "servers.txt"))) {
			servers.add(line[0]);
		}
		for (String[] line : read(new File(dir, "roles.txt"))) {
			roles.computeIfAbsent(line[0], k -> new ArrayList<>()).add(new String[] { line[1], line[2], line[3], line[4], line[5] });
		}
		map = read(new File(dir, "map.txt"));
		hero = read(new File(dir, "hero.txt")).get(0);
		players = read(new File(dir, "players.txt"));
		npcs = read(new File(dir, "npcs.txt"));
		monsters = read(new File(dir, "monsters.txt"));
		skills = read(new File(dir, "skills.txt"));
		Thread resender = new Thread(this::resend, "game-world");
		resender.setDaemon(true);
		resender.start();
		for (String[] line : read(new File(dir, "settings.txt"))) {
			settings.put(line[0], Long.parseLong(line[1]));
		}
		List<String[]> statsLines = read(new File(dir, "stats.txt"));
		startStats = ints(statsLines.get(0));
		maxStats = ints(statsLines.get(1));
		exp = ints(statsLines.get(2));
		String[] artifactLine = null;
		for (String[] line : read(new File(dir, "artifact.txt"))) {
			if (line[0].equals("artifact")) {
				artifactLine = line;
			} else if (line[0].equals("skill")) {
				artifactSkills.add(line);
			} else {
				dialogItems.computeIfAbsent(line[0], k -> new ArrayList<>()).add(line);
			}
		}
		feedItems = dialogItems.get("food");
		artifact = artifactLine;
		artifactPool = Integer.parseInt(artifactLine[4]);
		for (int i = 0; i < 4; i++) {
			artifactStats[i] = Integer.parseInt(artifactLine[5 + i]);
		}
		List<String[]> trainLines = read(new File(dir, "train.txt"));
		equip = ints(trainLines.get(0));
		rates = trainLines.get(1);
		training = trainLines.get(2);
		names = trainLines.get(3);
		List<String[]> equipLines = read(new File(dir, "equip.txt"));
		inlayLine = equipLines.get(0);
		costs = equipLines.get(1);
		inlayRates = equipLines.get(2);
		gem = equipLines.get(3);
		enhance = equipLines.get(4);
		inlay[0] = Integer.parseInt(inlayLine[1]);
		for (int i = 1; i < 7; i++) {
			inlay[i] = Integer.parseInt(inlayLine[2 + i]);
		}
		stones = Integer.parseInt(enhance[3]);
		List<String[]> lookLines = read(new File(dir, "look.txt"));
		body = lookLines.get(0);
		worn = lookLines.get(1);
		offered = lookLines.get(2);
		prizes = read(new File(dir, "lottery.txt"));
		for (String[] line : read(new File(dir, "upgrade.txt"))) {
			upgrade.put(line[0], java.util.Arrays.copyOfRange(line, 1, line.length));
		}
		List<String[]> set = null;
		for (String[] line : read(new File(dir, "pages.txt"))) {
			if (line[0].equals("choice") || line[0].equals("dialog")) {
				prompts.put(line[1], line);
				continue;
			}
			if (line[0].equals("set")) {
				pageSets.put(line[1], set = new ArrayList<>());
			}
			set.add(line);
		}
		for (String[] line : read(new File(dir, "shop.txt"))) {
			shop.computeIfAbsent(line[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(line, 1, line.length));
		}
		for (String[] line : read(new File(dir, "hang.txt"))) {
			String[] rest = java.util.Arrays.copyOfRange(line, 1, line.length);
			if (line[0].equals("slot")) {
				hangSlots.add(rest);
			} else if (line[0].equals("monster")) {
				hangMonsters.add(rest);
			} else if (line[0].equals("options")) {
				hangOptions = rest;
			} else if (line[0].equals("item")) {
				hangItems.add(rest);
			}
		}
	}

	private static List<String[]> read(File file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new FileReader(file, java.nio.charset.StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					rows.add(line.trim().split("\\s+"));
				}
			}
		}
		return rows;
	}

	/** Listens on loopback; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		gateway = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("X-Online-Host");
			byte[] page = (host + exchange.getRequestURI().getPath()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(host == null ? 400 : 200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		gateway.start();
		gatewayPort = gateway.getAddress().getPort();
		Thread acceptor = new Thread(this, "game-server");
		acceptor.setDaemon(true);
		acceptor.start();
		return listener.getLocalPort();
	}

	/** Stops listening and closes every session, as a server going down does. */
	public void stop() throws IOException {
		listener.close();
		gateway.stop(0);
		synchronized (sessions) {
			for (Socket session : sessions) {
				session.close();
			}
		}
	}

	public void run() {
		try {
			while (true) {
				Socket client = listener.accept();
				synchronized (sessions) {
					sessions.add(client);
				}
				Thread session = new Thread(() -> serve(client), "game-session");
				session.setDaemon(true);
				session.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket client) {
		String account = null, playing = "", lastWalk = "";
		int server = 0;
		try (Socket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			ByteArrayOutputStream list = packet(SERVER_LIST);
			DataOutputStream serverNames = new DataOutputStream(list);
			serverNames.writeByte(servers.size());
			for (String name : servers) {
				serverNames.writeUTF(name);
			}
			send(out, list);
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream request = new DataInputStream(new ByteArrayInputStream(frame));
				int id = request.readUnsignedShort();
				switch (id) {
				case COMMAND: {
					String command = request.readUTF();
					synchronized (commands) {
						commands.add(command);
					}
					if (command.equals("S:13451&1")) {
						hangItems(out);
					}
					if (command.startsWith("S:13731&")) { // the world map: walk, path or teleport to a map
						location.put(playing, Integer.valueOf(command.split("&")[2]));
						synchronized (inWorld) {
							inWorld.remove(out);
						}
						enterWorld(out, find(account, playing), Integer.parseInt(accounts.get(account)[1]));
					}
					command(out, playing, command.split("&", -1));
					break;
				}
				case HANG_OPEN:
					if (settingsDelay > 0) {
						try {
							Thread.sleep(settingsDelay);
						} catch (InterruptedException e) {
							return;
						}
					}
					hangSettings(out);
					break;
				case HANG_START:
				case HANG_SAVE: {
					String[][] flags = hangPacket(id, request);
					if (id == HANG_START) {
						hangTarget(out, flags);
					}
					break;
				}
				case RESET_PASSWORD: {
					String name = request.readUTF(), password = request.readUTF();
					String[] credentials = accounts.get(name);
					if (credentials == null) {
						message(out, "账号不存在");
					} else {
						credentials[0] = password;
						message(out, "密码已重置");
					}
					break;
				}
				case MOVE: {
					byte type = request.readByte();
					String walk = "";
					for (int n = request.readByte(); n > 0; n--) {
						walk = type + " " + request.readInt() + " " + request.readShort();
					}
					synchronized (moves) {
						moves.add(walk);
					}
					// Acting on the NPC the last walk went to opens its pages.
					if (type == 4 && walk.equals(lastWalk)) {
						pages(out, "npc:" + walk.split(" ")[1]);
					}
					lastWalk = walk;
					break;
				}
				case COOKIE:
					cookies.put(request.readUTF(), request.readUTF());
					break;
				case SAVE_POINTS: {
					int[] now = stats(playing), add = new int[4];
					int sum = 0;
					boolean fits = true;
					for (int i = 0; i < 4; i++) {
						add[i] = request.readInt();
						sum += add[i];
						fits &= add[i] >= 0 && now[i] + add[i] <= maxStats[i];
					}
					if (fits && sum <= now[4]) {
						for (int i = 0; i < 4; i++) {
							now[i] += add[i];
						}
						now[4] -= sum;
					}
					sendStats(out, playing);
					break;
				}
				case LOGIN: {
					String name = request.readUTF(), password = request.readUTF();
					server = request.readByte();
					String[] credentials = accounts.get(name);
					if (credentials == null || !credentials[0].equals(password)) {
						message(out, "账号或密码错误");
					} else {
						account = name;
						roleList(out, account);
						gatewayPage(out);
					}
					break;
				}
				case SDK_LOGIN: {
					account = request.readUTF() + "#" + request.readUTF();
					accounts.putIfAbsent(account, new String[] { "", "0" });
					roleList(out, account);
					gatewayPage(out);
					break;
				}
				case REGISTER: {
					String name = request.readUTF(), password = request.readUTF();
					if (accounts.putIfAbsent(name, new String[] { password, "0" }) != null) {
						message(out, "账号已存在");
					} else {
						message(out, "注册成功");
					}
					break;
				}
				case CHANGE_PASSWORD: {
					String name = request.readUTF(), old = request.readUTF(), password = request.readUTF();
					String[] credentials = accounts.get(name);
					if (credentials == null || !credentials[0].equals(old)) {
						message(out, "账号或密码错误");
					} else {
						credentials[0] = password;
						message(out, "密码修改成功");
					}
					break;
				}
				case CREATE_ROLE: {
					String name = request.readUTF();
					byte job = request.readByte(), gender = request.readByte();
					List<String[]> mine = roles.computeIfAbsent(account, k -> new ArrayList<>());
					if (account == null || mine.size() >= 3 || taken(name)) {
						message(out, "角色名已存在");
					} else {
						mine.add(new String[] { name, String.valueOf(nextId()), String.valueOf(gender), String.valueOf(job), "1" });
						roleList(out, account);
					}
					break;
				}
				case DELETE_ROLE:
				case RESTORE_ROLE: {
					String[] role = find(account, request.readUTF());
					if (role != null && id == RESTORE_ROLE) {
						deleted.remove(role[0]);
					} else if (role != null && !deleted.add(role[0])) {
						deleted.remove(role[0]);
						roles.get(account).remove(role);
					}
					roleList(out, account);
					break;
				}
				case SETTINGS_REQUEST: {
					ByteArrayOutputStream packet = packet(SETTINGS);
					new DataOutputStream(packet).writeLong(settings.getOrDefault(account, 0L));
					send(out, packet);
					break;
				}
				case SETTINGS_SEND:
				case SETTINGS_COMMIT:
					settings.put(account, request.readLong());
					break;
				case SELECT_ROLE: {
					String name = request.readUTF();
					String[] role = find(account, name);
					if (role == null) {
						message(out, "角色不存在");
					} else {
						ByteArrayOutputStream packet = packet(ENTER);
						DataOutputStream writer = new DataOutputStream(packet);
						writer.writeInt(server + 1);
						writer.writeShort(Integer.parseInt(role[4]));
						writer.writeByte(Integer.parseInt(accounts.get(account)[1]));
						send(out, packet);
						enterWorld(out, role, Integer.parseInt(accounts.get(account)[1]));
						playing = name;
						online.put(name, out);
					}
					break;
				}
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Answers the "S:" commands that have a reply; the others are only recorded. */
	private void command(DataOutputStream out, String role, String[] fields) throws IOException {
		switch (fields[0]) {
		case "S:12200": { // chat: channel, target, text; relayed back to the sender, and to the target (channel 1)
			ByteArrayOutputStream packet = packet(CHAT);
			DataOutputStream writer = new DataOutputStream(packet);
			writer.writeByte(Integer.parseInt(fields[1]));
			writer.writeUTF(role);
			writer.writeUTF(String.join("&", java.util.Arrays.copyOfRange(fields, 3, fields.length)));
			send(out, packet);
			DataOutputStream target = online.get(fields[2]);
			if (fields[1].equals("1") && target != null && target != out) {
				try {
					send(target, packet);
				} catch (IOException e) {
					online.remove(fields[2], target); // the target's session is gone
				}
			}
			break;
		}
		case "S:13730": // the stats screen asks for the stats
			sendStats(out, role);
			break;
		case "S:12811": { // 洗髓 (0): the points given to the stats go back to the pool; 卸下 (1&code) takes the item off
			if (fields[1].equals("1")) {
				takeOff(out, fields[2]);
				break;
			}
			int[] now = stats(role);
			for (int i = 0; i < 4; i++) {
				now[4] += now[i] - startStats[i];
				now[i] = startStats[i];
			}
			sendStats(out, role);
			break;
		}
		case "S:13733": // the artifact screen
			sendArtifact(out);
			break;
		case "S:13732": { // the artifact's save: id, four points
			int sum = 0;
			for (int i = 0; i < 4; i++) {
				sum += Integer.parseInt(fields[2 + i]);
			}
			if (sum <= artifactPool) {
				for (int i = 0; i < 4; i++) {
					artifactStats[i] += Integer.parseInt(fields[2 + i]);
				}
				artifactPool -= sum;
			}
			sendArtifact(out);
			break;
		}
		case "S:13760": { // the artifact's 开启空位: id, slot; a closed slot (level -1) opens empty
			String[] skillRow = artifactSkills.get(Integer.parseInt(fields[2]));
			if (skillRow[2].equals("-1")) {
				skillRow[2] = skillRow[3] = "0";
				skillRow[5] = "空位";
			}
			sendArtifact(out);
			break;
		}
		case "S:13761": // the artifact's 重置: the points given to its stats go back to the pool
			for (int i = 0; i < 4; i++) {
				artifactPool += artifactStats[i];
				artifactStats[i] = 0;
			}
			sendArtifact(out);
			break;
		case "S:13762": // a recharge card (form 14): target, card, password, amount; payment is not rebuilt, nothing is paid
			message(out, "充值未到账");
			break;
		case "S:13763": // the role chosen (form 33)
			message(out, taken(fields[1]) ? "已选择角色" + fields[1] : "角色不存在");
			break;
		case "S:13764": // identity (form 21): name, address, id number of 15 or 18 digits (the last may be X)
			message(out, fields[3].matches("\\d{15}|\\d{17}[0-9Xx]") ? "实名认证成功" : "身份证号码无效");
			break;
		case "S:12214": { // the item dialog: the artifact's learn (2), feed (3), the artifacts' loot (6) and craft (7)
			int kind = "2367".indexOf(fields[1]);
			if (fields[1].length() == 1 && kind >= 0) {
				List<String[]> items = dialogItems.get(new String[] { "book", "food", "loot", "ore" }[kind]);
				ByteArrayOutputStream packet = packet(ITEM_DIALOG);
				DataOutputStream writer = new DataOutputStream(packet);
				writer.writeUTF(new String[] { "学习", "喂食", "夺宝", "炼器" }[kind]);
				writer.writeByte(items.size());
				for (String[] item : items) {
					writer.writeInt(Integer.parseInt(item[1]));
					writer.writeUTF(item[2]);
					writer.writeInt(Integer.parseInt(item[3]));
				}
				send(out, packet);
			}
			break;
		}
		case "S:14508": // feeds the artifact: artifact, count, row; its pool gains the count
			synchronized (this) {
				artifactPool += Integer.parseInt(fields[2]);
			}
			sendArtifact(out);
			break;
		case "S:14403": { // training: 0, equipment, 1 adds the item or 2 trains with it, two values; the page again
			int held = Integer.parseInt(training[1]);
			if (fields[3].equals("2") && held > 0) {
				training[1] = String.valueOf(held - 1);
				for (int i = 1; i < 5; i++) {
					equip[i] = Math.min(equip[5], equip[i] + Integer.parseInt(training[5]));
				}
			}
			sendTrain(out, 62);
			break;
		}
		case "S:14822": { // the security password: 0&new sets it, 1&new&old changes it, 2&password unlocks (UNLOCKED)
			String pin = pins.get(role);
			if (fields[1].equals("0")) {
				message(out, pin == null ? "安全密码设置成功" : "已设置过安全密码");
				pins.putIfAbsent(role, fields[2]);
			} else if (fields[1].equals("1") && fields.length > 3 && fields[3].equals(pin)) {
				pins.put(role, fields[2]);
				message(out, "安全密码修改成功");
			} else if (fields[1].equals("2") && (pin == null || fields[2].equals(pin))) {
				ByteArrayOutputStream packet = packet(UNLOCKED);
				new DataOutputStream(packet).writeBoolean(true);
				send(out, packet);
				message(out, "已解锁");
			} else {
				message(out, "安全密码错误");
			}
			break;
		}
		case "S:13460": // an item for the sell page: 0, page type, code, [index]; the set holding it at that page, the item chosen
			sellPage(out, fields[3]);
			break;
		case "S:13350": { // the market's filter (forms 15, 37): its list, only the entries holding the text ("0" none)
			List<String[]> found = new ArrayList<>();
			int page = -1;
			for (String[] line : pageSets.get("S:13751")) {
				page += line[0].equals("page") ? 1 : 0;
				if (page <= 0 && !line[0].equals("set") && (!line[0].equals("cell") || fields[5].equals("0") || text(line[1]).contains(fields[5]))) {
					found.add(line);
				}
			}
			found.add(0, new String[] { "set", "found", "0", "0" });
			found(out, found);
			break;
		}
		case "S:13355": // a sale (0) or a buying offer (1) on the market: item, count, currency, price, kind
			message(out, (fields[5].equals("0") ? "已上架" : "已发布收购") + ",价格" + fields[4]);
			break;
		case "S:12802": // the bag: use one (id, position), then the bag again; an item the bag lacks is ignored
		case "S:12805": // discard: id, position, count
		case "S:12813": // split: id, position, count into a new cell
			if (changeBag(fields)) {
				pages(out, "S:12210");
			}
			break;
		case "S:13524": // view an artifact skill: 2, 0, skill id, artifact id
			for (String[] skillRow : artifactSkills) {
				if (skillRow[1].equals(fields[3])) {
					message(out, skillRow[5] + " Lv" + skillRow[2]);
				}
			}
			break;
		case "S:13734": // training (62) or refining (63)
			sendTrain(out, Integer.parseInt(fields[1]));
			break;
		case "S:14404": { // refine: 0, equipment id, 1, row
			int row = Integer.parseInt(fields[4]) + 1;
			if (equip[row] < equip[5]) {
				equip[row]++;
			}
			sendTrain(out, 63);
			break;
		}
		case "S:13736": // an equipment page: 64 inlay, 66 enhance
			sendPage(out, Integer.parseInt(fields[1]));
			break;
		case "S:13737": { // inlay on a slot: open a closed one, set a gem in an empty one, remove a gem
			int slot = Integer.parseInt(fields[1]);
			if (slot > 0) {
				inlay[slot] = inlay[slot] == 0 ? Integer.parseInt(gem[1]) : 0;
			}
			sendPage(out, 64);
			break;
		}
		case "S:13738": // enhance: 1 adds or takes back the charm, 2 enhances with a stone
			if (fields[1].equals("1")) {
				charm = charm > 0 ? 0 : Integer.parseInt(enhance[5]);
			} else if (fields[1].equals("2")) {
				if (stones > 0) {
					stones--;
					enhanceLevel++;
					charm = 0;
					message(out, "强化成功");
				} else {
					message(out, "强化石不足");
				}
			}
			sendPage(out, 66);
			break;
		case "S:13739": // the lottery's prizes of a tab
			sendPrizes(out, fields[1], false);
			break;
		case "S:13740": { // a draw: the tab's first prize still in the draw
			String won = null;
			for (String[] prize : prizes) {
				if (won == null && prize[0].equals(fields[1]) && !drawn.contains(prize[1])) {
					won = prize[1];
				}
			}
			if (won == null) {
				message(out, "奖品已抽完");
			} else {
				drawn.add(won);
				message(out, "获得" + won);
			}
			sendPrizes(out, fields[1], won != null);
			break;
		}
		case "S:13741": // claims the prizes drawn
			if (!drawn.isEmpty()) {
				message(out, String.join(",", drawn) + "已放入背包");
			}
			break;
		case "S:13743": // an upgrade page: 69 upgrade, 70 advance, 71 smelt
			sendUpgrade(out, fields[1]);
			break;
		case "S:13742": { // an action on a row of an upgrade page: state, row
			String[] rows = upgrade.get(fields[1]), effects = upgrade.get("effects");
			int row = Integer.parseInt(fields[2]);
			if (row == 0) {
				upgrade.put("in", new String[] { "1" });
			} else if (fields[1].equals("69")) { // temper or recast a level with the next effect
				rows[row] = effects[nextEffect++ % effects.length];
			} else if (fields[1].equals("71") && row == 2) { // smelt: the next effect
				upgrade.put("smelted", new String[] { effects[nextEffect++ % effects.length] });
			} else if (fields[1].equals("70")) {
				message(out, (row == 1 ? "进阶" : "炼魂") + "成功");
			}
			sendUpgrade(out, fields[1]);
			break;
		}
		case "S:12500": // a skill used: skill id, target type, target id; its result on the target (120)
			skillResult(out, fields);
			break;
		case "S:13745": // the look change
			sendLooks(out);
			break;
		case "S:13744": // wears a look: effect, five parts
			worn = fields.clone();
			message(out, "外观已更换");
			sendLooks(out);
			break;
		case "S:12223": { // shortcut: slot, type, id, icon, count, name; kept, and put on the slot (61)
			String[] kept = java.util.Arrays.copyOfRange(fields, 2, 7);
			shortcuts.computeIfAbsent(role, k -> new java.util.TreeMap<>()).put(Integer.parseInt(fields[1]), kept);
			send(out, shortcut(Integer.parseInt(fields[1]), kept));
			break;
		}
		case "S:19004": { // mail: 1, recipient, title, content; a recipient in the world reads it at once (62)
			message(out, roles.values().stream().anyMatch(accountRoles -> accountRoles.stream().anyMatch(known -> known[0].equals(fields[2]))) ? "邮件已发送" : "收件人不存在");
			DataOutputStream target = online.get(fields[2]);
			if (target != null && fields.length > 4) {
				ByteArrayOutputStream packet = packet(MAIL);
				DataOutputStream writer = new DataOutputStream(packet);
				writer.writeUTF(role);
				writer.writeUTF(fields[3]);
				writer.writeUTF(String.join("&", java.util.Arrays.copyOfRange(fields, 4, fields.length)));
				writer.writeInt(0);
				try {
					send(target, packet);
				} catch (IOException e) {
					online.remove(fields[2], target); // the recipient's session is gone
				}
			}
			break;
		}
		case "S:12702": { // a buy from the goods page: the count is asked for, then sent as S:12703&item&count
			ByteArrayOutputStream packet = packet(QUANTITY);
			DataOutputStream writer = new DataOutputStream(packet);
			writer.writeUTF("购买数量");
			writer.writeUTF("2703");
			writer.writeUTF(fields[1]);
			writer.writeInt(99);
			send(out, packet);
			break;
		}
		case "S:12703":
			message(out, "购买成功");
			break;
		case "S:13711": // the shop
		case "S:13712": // the warehouse
			shop(out, fields[0].equals("S:13712"));
			break;
		case "S:13710": // a buy in the shop: item, count; paid in coins
			buy(fields[1], Integer.parseInt(fields[2]));
			shop(out, false);
			break;
		case "S:16002": // into the warehouse: item id, bag slot
			moveItem("bag", "store", fields[1]);
			shop(out, true);
			break;
		case "S:16003": // out of the warehouse: item id, warehouse cell
			moveItem("store", "bag", fields[1]);
			shop(out, true);
			break;
		case "S:13713": // a trade with a player: name; the partner's offer, nothing locked
			tradeLocks = 0;
			trade(out, fields[1]);
			break;
		case "S:13700": // the trade locked (1) or unlocked (0); the partner locks with it
			tradeLocks = fields[1].equals("1") ? 11 : 0;
			trade(out, tradePartner);
			break;
		case "S:13701": // the trade done, once both sides are locked
			message(out, tradeLocks == 11 ? "交易成功" : "双方锁定后才能交易");
			break;
		case "S:13470": { // a search (form 8, L:36, L:260): kind, name; the kind's list (S:13470&kind) with the entries holding the name
			List<String[]> found = new ArrayList<>();
			for (String[] line : pageSets.getOrDefault(fields[0] + "&" + fields[1], new ArrayList<>())) {
				if (!line[0].equals("cell") || text(line[1]).contains(fields.length > 2 ? fields[2] : "")) {
					found.add(line);
				}
			}
			found(out, found);
			break;
		}
		case "S:13791": // a page's form (an id chosen here): the client opens form fields[1]
			send(out, form(Integer.parseInt(fields[1])));
			break;
		case "S:12103": // form 5: the role's PIN, set twice alike
			pins.put(role, fields[1]);
			message(out, "安全锁已设置");
			break;
		case "S:12220": // form 10: a name of 1 to 6 characters
			message(out, "已命名为" + fields[1]);
			break;
		case "S:12222": // form 27: an activation code
			message(out, "激活码" + fields[1] + "已提交");
			break;
		case "S:14824": // form 26: account, name, address, ID number
			if (accounts.containsKey(fields[1])) {
				identities.put(fields[1], fields[2] + " " + fields[3] + " " + fields[4]);
			}
			message(out, accounts.containsKey(fields[1]) ? "资料已提交" : "账号不存在");
			break;
		case "S:16012": // form 34: the role's phone number
			phones.put(role, fields[1]);
			message(out, "手机已绑定");
			break;
		case "S:14300": // form 35: the account to recharge for (fields[8]), then the client's code
			message(out, accounts.containsKey(fields[8]) ? "充值账号:" + fields[8] : "账号不存在");
			break;
		case "S:12709": // 0&1: form 39 puts an item up for sale (name, days, way, count); 1 and 2 the smith's (recorded only)
			if (fields[1].equals("0")) {
				message(out, fields[3] + "已寄售" + fields[4] + "天");
			}
			break;
		case "S:14502": // form 17: the artifact's name, then the new name; the artifact again (91)
			if (fields[1].equals(artifact[2])) {
				artifact[2] = fields[2];
				message(out, "灵器已改名");
				sendArtifact(out);
			}
			break;
		case "S:12803": // the bag: move grid cell from to, then the bag again
		case "S:12804": // the bag: sort the grid by item code, then the bag again
			moveInBag(fields);
			pages(out, "S:12210");
			break;
		default:
			pages(out, fields[0]);
			prompt(out, fields.length > 2 && prompts.containsKey(fields[0] + "&" + fields[1] + "&" + fields[2]) ? fields[0] + "&" + fields[1] + "&" + fields[2]
					: fields.length > 1 ? fields[0] + "&" + fields[1] : fields[0]);
			break;
		}
	}

	private static int[] ints(String[] line) {
		int[] values = new int[line.length - 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.parseInt(line[i + 1]);
		}
		return values;
	}

	private synchronized int[] stats(String role) {
		return stats.computeIfAbsent(role, k -> startStats.clone());
	}

	/** 90: short base[5] (the four stats, the pool), short max[5]. */
	private void sendStats(DataOutputStream out, String role) throws IOException {
		ByteArrayOutputStream packet = packet(STATS);
		DataOutputStream writer = new DataOutputStream(packet);
		for (int stat : stats(role)) {
			writer.writeShort(stat);
		}
		for (int max : maxStats) {
			writer.writeShort(max);
		}
		writer.writeInt(exp[0]);
		writer.writeInt(exp[1]);
		writer.writeInt(Integer.parseInt(hero[1]));
		writer.writeInt(Integer.parseInt(hero[2]));
		send(out, packet);
	}

	/** 91: the artifact in Game.readArtifact's layout; the points given this time start at 0. */
	private void sendArtifact(DataOutputStream out) throws IOException {
		ByteArrayOutputStream packet = packet(ARTIFACT);
		DataOutputStream writer = new DataOutputStream(packet);
		for (int value : new int[] { artifactPool, 0, 0, 0, 0, Integer.parseInt(artifact[1]), artifactPool }) {
			writer.writeInt(value);
		}
		writer.writeUTF(artifact[2]);
		writer.writeUTF(artifact[3] + " 元宝");
		for (String[] skillRow : artifactSkills) {
			for (int i = 1; i < 5; i++) {
				writer.writeInt(Integer.parseInt(skillRow[i]));
			}
			writer.writeUTF(skillRow[5]);
		}
		send(out, packet);
	}

	/**
	 * 120, a skill's result: byte target type (0 the hero, 1 player, 2 monster), int target id, int
	 * its HP now (less the skill's power, not below 0; kept), short the effect (skills.txt's last
	 * column, 0 none), byte the effect's frames (the skill's duration, at most 127). A skill aimed
	 * at oneself (its target 0) lands on the hero; another with no target known has no result.
	 */
	private void skillResult(DataOutputStream out, String[] fields) throws IOException {
		String[] skillLine = skills.stream().filter(line -> line[1].equals(fields[1])).findFirst().orElse(null);
		if (skillLine == null) {
			return; // not a skill of skills.txt
		}
		int type = skillLine[5].equals("0") ? 0 : Integer.parseInt(fields[2]);
		int id = type == 0 ? 0 : Integer.parseInt(fields[3]);
		ByteArrayOutputStream packet = packet(SKILL_RESULT);
		DataOutputStream writer = new DataOutputStream(packet);
		synchronized (inWorld) {
			String[] target = type == 0 ? hero : type == 1 || (type == 2 && id >= 0 && id < monsters.size()) ? find(type, id) : null;
			if (target == null) {
				return; // no target: nothing happens
			}
			int hpField = type == 0 ? 1 : type == 1 ? 5 : 4; // the hp field of hero.txt, players.txt, monsters.txt
			target[hpField] = String.valueOf(Math.max(0, Integer.parseInt(target[hpField]) - Integer.parseInt(skillLine[6])));
			writer.writeByte(type);
			writer.writeInt(id);
			writer.writeInt(Integer.parseInt(target[hpField]));
		}
		writer.writeShort(skillLine.length > 13 ? Integer.parseInt(skillLine[13]) : 0);
		writer.writeByte(Math.min(127, Integer.parseInt(skillLine[9])));
		send(out, packet);
	}

	/** 97: the looks in Game.readLooks' layout. */
	private void sendLooks(DataOutputStream out) throws IOException {
		ByteArrayOutputStream packet = packet(LOOKS);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(Integer.parseInt(body[1]));
		for (String[] look : new String[][] { worn, offered }) {
			writer.writeInt(Integer.parseInt(look[1]));
			for (int i = 2; i < 7; i++) {
				writer.writeByte(Integer.parseInt(look[i]));
			}
		}
		send(out, packet);
	}

	/** 96: an upgrade page in Game.readUpgradePage's layout. */
	private void sendUpgrade(DataOutputStream out, String screen) throws IOException {
		ByteArrayOutputStream packet = packet(UPGRADE_PAGE);
		DataOutputStream writer = new DataOutputStream(packet);
		String[] rows = upgrade.get(screen), hints = upgrade.get("hints");
		writer.writeByte(Integer.parseInt(screen));
		writer.writeByte(rows.length);
		for (String row : rows) {
			writer.writeUTF(row);
		}
		writer.writeByte(hints.length);
		for (String hint : hints) {
			writer.writeUTF(hint);
		}
		writer.writeInt(upgrade.containsKey("in") ? 1 : 0);
		writer.writeInt(Integer.parseInt(upgrade.get("silver")[0]));
		writer.writeUTF(upgrade.containsKey("smelted") ? upgrade.get("smelted")[0] : "");
		send(out, packet);
	}

	/** 95: the tab's prizes in Game.readPrizes' layout (level 1, or 0 once drawn). */
	private void sendPrizes(DataOutputStream out, String tab, boolean won) throws IOException {
		ByteArrayOutputStream packet = packet(PRIZES);
		DataOutputStream writer = new DataOutputStream(packet);
		List<String[]> mine = new ArrayList<>();
		for (String[] prize : prizes) {
			if (prize[0].equals(tab)) {
				mine.add(prize);
			}
		}
		writer.writeByte(mine.size());
		int gone = 0;
		for (String[] prize : mine) {
			boolean alreadyDrawn = drawn.contains(prize[1]);
			gone += alreadyDrawn ? 1 : 0;
			writer.writeInt(alreadyDrawn ? 0 : 1);
			writer.writeUTF(prize[1]);
		}
		writer.writeByte(gone);
		writer.writeBoolean(won);
		send(out, packet);
	}

	/** 94: the inlay (64) or enhance (66) page in Game.readEquipPage's layout. */
	private void sendPage(DataOutputStream out, int screen) throws IOException {
		ByteArrayOutputStream packet = packet(EQUIP_PAGE);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(screen);
		String[] texts, descriptions = {};
		if (screen == 64) {
			writer.writeByte(7);
			for (int value : inlay) {
				writer.writeInt(value);
			}
			writer.writeByte(7);
			for (int i = 0; i < 7; i++) {
				writer.writeInt(Integer.parseInt(costs[1 + i]));
			}
			// A gem shows its icon (category 1, index 1); an empty or closed slot carries its rate.
			writer.writeByte(7);
			for (int i = 0; i < 7; i++) {
				writer.writeInt(i > 0 && inlay[i] > 0 ? 1 : 0);
				writer.writeInt(i > 0 && inlay[i] > 0 ? 1 : Integer.parseInt(inlayRates[1 + i]));
			}
			texts = new String[] { inlayLine[2], "", "", "", "", "", "", "|03", gem[2] };
			descriptions = new String[7];
			for (int i = 0; i < 7; i++) {
				descriptions[i] = inlay[i] > 0 ? "拆除" + gem[2] : "打孔开启新的宝石孔";
			}
		} else {
			writer.writeByte(3);
			writer.writeInt(Integer.parseInt(enhance[1]));
			writer.writeInt(0);
			writer.writeInt(charm);
			writer.writeByte(0);
			writer.writeByte(3);
			for (int i = 1; i < 4; i++) {
				writer.writeInt(1);
				writer.writeInt(i);
			}
			texts = new String[] { enhance[2] + "+" + enhanceLevel, "|00" + enhance[4], enhance[6] };
		}
		writer.writeByte(texts.length);
		for (String shown : texts) {
			writer.writeUTF(shown);
		}
		writer.writeByte(descriptions.length);
		for (String description : descriptions) {
			writer.writeUTF(description);
		}
		writer.writeByte(screen == 64 ? 0 : stones);
		writer.writeByte(charm > 0 ? 1 : 0);
		writer.writeByte(screen == 64 ? 0 : Integer.parseInt(enhance[7]));
		writer.writeInt(screen == 64 ? 0 : Integer.parseInt(enhance[8]));
		writer.writeUTF(screen == 64 ? "" : enhance[9]);
		send(out, packet);
	}

	/** 92: training or refining in Game.readTrain's layout. */
	private void sendTrain(DataOutputStream out, int screen) throws IOException {
		ByteArrayOutputStream packet = packet(TRAIN);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(screen);
		for (int value : equip) {
			writer.writeInt(value);
		}
		for (int i = 0; i < 10; i++) {
			writer.writeUTF(i >= 6 ? rates[i - 5] : screen == 63 && i >= 1 && i <= 4 ? "+1" : screen == 62 && i == 2 ? names[2] : "");
		}
		writer.writeByte(Integer.parseInt(training[2]));
		writer.writeInt(Integer.parseInt(training[3]));
		writer.writeUTF(training[4]);
		for (int i = 5; i < 9; i++) {
			writer.writeShort(Integer.parseInt(training[i]));
		}
		writer.writeByte(Integer.parseInt(training[1]));
		for (int i = 1; i < 4; i++) {
			writer.writeUTF(names[i]);
		}
		send(out, packet);
	}

	private synchronized boolean taken(String name) {
		for (List<String[]> list : roles.values()) {
			for (String[] role : list) {
				if (role[0].equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private synchronized int nextId() {
		int id = 0;
		for (List<String[]> list : roles.values()) {
			for (String[] role : list) {
				id = Math.max(id, Integer.parseInt(role[1]));
			}
		}
		return id + 1;
	}

	private String[] find(String account, String name) {
		for (String[] role : roles.getOrDefault(account, List.of())) {
			if (role[0].equals(name)) {
				return role;
			}
		}
		return null;
	}

	/** The role list: slot, count, then per role name, id, gender, job, value, hair, face, colour, locked, level; then the default job and gender. */
	private void roleList(DataOutputStream out, String account) throws IOException {
		List<String[]> list = roles.getOrDefault(account, List.of());
		ByteArrayOutputStream packet = packet(ROLE_LIST);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(0);
		writer.writeByte(list.size());
		for (String[] role : list) {
			writer.writeUTF(role[0]);
			writer.writeByte(Integer.parseInt(role[1]));
			writer.writeByte(Integer.parseInt(role[2]));
			writer.writeByte(Integer.parseInt(role[3]));
			writer.writeShort(0);
			writer.writeByte(0);
			writer.writeByte(0);
			writer.writeByte(0);
			writer.writeBoolean(deleted.contains(role[0]));
			writer.writeByte(Integer.parseInt(role[4]));
		}
		writer.writeByte(0);
		writer.writeByte(0);
		send(out, packet);
	}

	/** The world on entering: the map, the hero (the role), the other players and the NPCs. */
	private void enterWorld(DataOutputStream out, String[] role, int vip) throws IOException {
		ByteArrayOutputStream packet = packet(MAP);
		DataOutputStream writer = new DataOutputStream(packet);
		String[] size = map.get(0);
		for (String dimension : size) {
			writer.writeShort(Integer.parseInt(dimension));
		}
		for (int y = 1; y < map.size(); y++) {
			for (char tile : map.get(y)[0].toCharArray()) {
				writer.writeByte(tile - '0');
			}
		}
		writer.writeInt(location.getOrDefault(role[0], FIRST_MAP));
		send(out, packet);
		packet = packet(HERO);
		writer = new DataOutputStream(packet);
		writer.writeInt(Integer.parseInt(role[1]));
		player(writer, role[0], role[2], role[3], role[4], hero[1], hero[2], hero[0], "-", hero[3], hero[4], vip);
		send(out, packet);
		packet = packet(PLAYERS);
		writer = new DataOutputStream(packet);
		synchronized (inWorld) {
			writer.writeByte(players.size());
			for (String[] playerLine : players) {
				writer.writeInt(Integer.parseInt(playerLine[0]));
				player(writer, playerLine[1], playerLine[2], playerLine[3], playerLine[4], playerLine[5], playerLine[6], playerLine[7], playerLine[8], playerLine[9], playerLine[10], 0);
			}
		}
		send(out, packet);
		packet = packet(MONSTERS);
		writer = new DataOutputStream(packet);
		synchronized (inWorld) {
			writer.writeByte((int) monsters.stream().filter(line -> line != null).count());
			for (int i = 0; i < monsters.size(); i++) {
				if (monsters.get(i) != null) {
					monster(writer, i);
				}
			}
		}
		send(out, packet);
		packet = packet(NPCS);
		writer = new DataOutputStream(packet);
		writer.writeByte(npcs.size());
		for (String[] npc : npcs) {
			writer.writeShort(Integer.parseInt(npc[0]));
			writer.writeUTF(npc[1]);
			writer.writeByte(0);
			writer.writeByte(Integer.parseInt(npc[2]));
			writer.writeShort(Integer.parseInt(npc[3]));
			for (int i = 4; i < 9; i++) {
				writer.writeByte(Integer.parseInt(npc[i]));
			}
		}
		send(out, packet);
		for (String[] skillLine : skills) {
			send(out, skill(skillLine));
		}
		for (Map.Entry<Integer, String[]> slot : shortcuts.getOrDefault(role[0], Map.of()).entrySet()) {
			send(out, shortcut(slot.getKey(), slot.getValue()));
		}
		synchronized (inWorld) {
			inWorld.add(out);
		}
	}

	/** A shortcut slot: byte slot, int id, byte type, short icon, short count, UTF name (kept = {type, id, icon, count, name}). */
	private static ByteArrayOutputStream shortcut(int slot, String[] kept) throws IOException {
		ByteArrayOutputStream packet = packet(SHORTCUT);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(slot);
		writer.writeInt(Integer.parseInt(kept[1]));
		writer.writeByte(Integer.parseInt(kept[0]));
		writer.writeShort(Integer.parseInt(kept[2]));
		writer.writeShort(Integer.parseInt(kept[3]));
		writer.writeUTF(kept[4]);
		return packet;
	}

	/** A skill update: byte HUD slot (-1 none), then the layout SkillUpdate reads. */
	private static ByteArrayOutputStream skill(String[] line) throws IOException {
		ByteArrayOutputStream packet = packet(SKILL);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(Integer.parseInt(line[0]));
		writer.writeInt(Integer.parseInt(line[1]));
		writer.writeByte(Integer.parseInt(line[2]));
		writer.writeByte(Integer.parseInt(line[3]));
		writer.writeShort(Integer.parseInt(line[4]));
		writer.writeByte(Integer.parseInt(line[5]));
		writer.writeShort(Integer.parseInt(line[6]));
		writer.writeShort(Integer.parseInt(line[7]));
		writer.writeUTF(line[8]);
		writer.writeShort(Integer.parseInt(line[9]));
		writer.writeByte(Integer.parseInt(line[10]));
		writer.writeShort(Integer.parseInt(line[11]));
		writer.writeByte(Integer.parseInt(line[12]));
		return packet;
	}

	/** A passing message over the world for so many frames, boxed or on the bottom line, to the sessions in the world. */
	public void notice(boolean boxed, int frames, String text) throws IOException {
		ByteArrayOutputStream packet = packet(NOTICE);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeBoolean(boxed);
		writer.writeShort(frames);
		writer.writeUTF(text);
		broadcast(packet);
	}

	/** A choice of options under a hint, to the sessions in the world; they answer S:12501&option. */
	public void choice(String hint, String... options) throws IOException {
		ByteArrayOutputStream packet = packet(CHOICE);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeUTF(hint);
		writer.writeByte(options.length);
		for (String option : options) {
			writer.writeUTF(option);
		}
		broadcast(packet);
	}

	/** A skill learnt or changed: the fields of a skills.txt line, to the sessions in the world. */
	public void updateSkill(String line) throws IOException {
		broadcast(skill(line.trim().split("\\s+")));
	}

	/** One monster: byte number, int uid, byte kind, UTF name, short level, int hp, int max hp, int place (x | y << 12). */
	private void monster(DataOutputStream writer, int i) throws IOException {
		String[] line = monsters.get(i);
		writer.writeByte(i);
		writer.writeInt(Integer.parseInt(line[0]));
		writer.writeByte(Integer.parseInt(line[1]));
		writer.writeUTF(line[2]);
		writer.writeShort(Integer.parseInt(line[3]));
		writer.writeInt(Integer.parseInt(line[4]));
		writer.writeInt(Integer.parseInt(line[5]));
		writer.writeInt(Integer.parseInt(line[7]) << 12 | Integer.parseInt(line[6]));
	}

	/** Every second, the place of every player and monster to the sessions in the world. */
	private void resend() {
		while (true) {
			try {
				Thread.sleep(1000);
				if (listener != null && listener.isClosed()) {
					return;
				}
				synchronized (inWorld) {
					for (String[] playerLine : players) {
						moved(1, Integer.parseInt(playerLine[0]), playerLine[9], playerLine[10]);
					}
					for (int i = 0; i < monsters.size(); i++) {
						if (monsters.get(i) != null) {
							moved(2, i, monsters.get(i)[6], monsters.get(i)[7]);
						}
					}
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** To every session in the world; one that went away is dropped. */
	private void broadcast(ByteArrayOutputStream packet) {
		synchronized (inWorld) {
			for (java.util.Iterator<DataOutputStream> i = inWorld.iterator(); i.hasNext();) {
				try {
					send(i.next(), packet);
				} catch (IOException e) {
					i.remove();
				}
			}
		}
	}

	private void moved(int type, int id, String x, String y) {
		ByteArrayOutputStream packet = packet(MOVED);
		DataOutputStream writer = new DataOutputStream(packet);
		try {
			writer.writeByte(type);
			writer.writeInt(id);
			writer.writeInt(Integer.parseInt(y) << 12 | Integer.parseInt(x));
		} catch (IOException e) {
			// not on a byte array
		}
		broadcast(packet);
	}

	/** A player comes into the world: the fields of a players.txt line. */
	public void addPlayer(String line) throws IOException {
		String[] fields = line.trim().split("\\s+");
		ByteArrayOutputStream packet = packet(PLAYERS);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(1);
		writer.writeInt(Integer.parseInt(fields[0]));
		player(writer, fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], 0);
		synchronized (inWorld) {
			players.add(fields);
			broadcast(packet);
		}
	}

	/** A monster comes into the world: the fields of a monsters.txt line; it takes the next number. */
	public void addMonster(String line) throws IOException {
		ByteArrayOutputStream packet = packet(MONSTERS);
		DataOutputStream writer = new DataOutputStream(packet);
		synchronized (inWorld) {
			monsters.add(line.trim().split("\\s+"));
			writer.writeByte(1);
			monster(writer, monsters.size() - 1);
			broadcast(packet);
		}
	}

	/** A player (type 1, by uid) or monster (type 2, by number) moves to tile (x, y). */
	public void move(int type, int id, int x, int y) {
		synchronized (inWorld) {
			String[] moving = find(type, id);
			moving[type == 1 ? 9 : 6] = String.valueOf(x);
			moving[type == 1 ? 10 : 7] = String.valueOf(y);
			moved(type, id, moving[type == 1 ? 9 : 6], moving[type == 1 ? 10 : 7]);
		}
	}

	/** A player (type 1, by uid) or monster (type 2, by number) leaves the world. */
	public void remove(int type, int id) throws IOException {
		ByteArrayOutputStream packet = packet(REMOVED);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(type);
		writer.writeInt(id);
		synchronized (inWorld) {
			if (type == 1) {
				players.remove(find(type, id));
			} else {
				monsters.set(id, null);
			}
			broadcast(packet);
		}
	}

	private String[] find(int type, int id) {
		if (type == 2) {
			return monsters.get(id);
		}
		for (String[] playerLine : players) {
			if (Integer.parseInt(playerLine[0]) == id) {
				return playerLine;
			}
		}
		return null;
	}

	/** One player in the layout PlayerCharacter.readFrom reads (after its uid). */
	private static void player(DataOutputStream writer, String name, String gender, String job, String level, String hp, String mp,
			String title, String guild, String x, String y, int vip) throws IOException {
		writer.writeUTF(name);
		writer.writeByte(Integer.parseInt(gender));
		writer.writeByte(Integer.parseInt(job));
		writer.writeByte(0);
		writer.writeShort(Integer.parseInt(level));
		writer.writeInt(Integer.parseInt(hp));
		writer.writeInt(Integer.parseInt(mp));
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeUTF(title);
		writer.writeUTF(guild.equals("-") ? "" : guild);
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeInt(Integer.parseInt(y) << 12 | Integer.parseInt(x));
		writer.writeByte(0);
		writer.writeByte(vip);
		writer.writeLong(0);
		writer.writeByte(0);
	}

	/** The auto-hang settings in the layout AutoHangSettings.readFrom reads. */
	private synchronized void hangSettings(DataOutputStream out) throws IOException {
		ByteArrayOutputStream packet = packet(HANG_SETTINGS);
		DataOutputStream writer = new DataOutputStream(packet);
		for (String[] slot : hangSlots) {
			writer.writeShort(Integer.parseInt(slot[0]));
			writer.writeByte(Integer.parseInt(slot[1]));
			writer.writeUTF(slot[2].equals("-") ? "" : slot[2]);
			writer.writeShort(Integer.parseInt(slot[3]));
			writer.writeShort(Integer.parseInt(slot[4]));
		}
		writer.writeByte(hangMonsters.size());
		for (String[] hangMonster : hangMonsters) {
			writer.writeShort(Integer.parseInt(hangMonster[0]));
			writer.writeUTF(hangMonster[1]);
			writer.writeByte(Integer.parseInt(hangMonster[2]));
		}
		for (String option : hangOptions) {
			writer.writeByte(Integer.parseInt(option));
		}
		send(out, packet);
	}

	/** The item chooser's list: count, then per item int uid, byte type and UTF name. */
	private void hangItems(DataOutputStream out) throws IOException {
		ByteArrayOutputStream packet = packet(HANG_ITEMS);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(hangItems.size());
		for (String[] item : hangItems) {
			writer.writeInt(Integer.parseInt(item[0]));
			writer.writeByte(Integer.parseInt(item[1]));
			writer.writeUTF(item[2]);
		}
		send(out, packet);
	}

	/**
	 * A start (2130) or save (2135): five item ids, the monsters' ids and kill flags, ten options.
	 * It is kept in hangRequests; a save also becomes the settings the next request gets.
	 */
	private synchronized String[][] hangPacket(int id, DataInputStream request) throws IOException {
		StringBuilder text = new StringBuilder().append(id);
		String[] ids = new String[5];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = String.valueOf(request.readShort());
			text.append(i == 0 ? " " : ",").append(ids[i]);
		}
		int n = request.readByte();
		String[][] flags = new String[n][];
		for (int i = 0; i < n; i++) {
			flags[i] = new String[] { String.valueOf(request.readShort()), String.valueOf(request.readByte()) };
			text.append(i == 0 ? " " : ",").append(flags[i][0]).append(':').append(flags[i][1]);
		}
		String[] options = new String[10];
		for (int i = 0; i < options.length; i++) {
			options[i] = String.valueOf(request.readByte());
			text.append(i == 0 ? " " : ",").append(options[i]);
		}
		hangRequests.add(text.toString());
		if (id == HANG_SAVE) {
			for (int i = 0; i < ids.length; i++) {
				String[] slot = { ids[i], "-1", "-", "0", "0" };
				for (String[] item : hangItems) {
					if (item[0].equals(ids[i])) {
						slot = new String[] { item[0], item[1], item[2], "0", "0" };
					}
				}
				hangSlots.set(i, slot);
			}
			for (int i = 0; i < n && i < hangMonsters.size(); i++) {
				hangMonsters.get(i)[2] = flags[i][1];
			}
			hangOptions = options;
		}
		return flags;
	}

	/**
	 * The start's answer (HANG_TARGET): short number of the first monster on the map of the first
	 * kind the settings kill (their monster ids are kinds); a message when none is there.
	 */
	private void hangTarget(DataOutputStream out, String[][] flags) throws IOException {
		synchronized (inWorld) {
			for (String[] flag : flags) {
				for (int i = 0; flag[1].equals("1") && i < monsters.size(); i++) {
					if (monsters.get(i) != null && monsters.get(i)[1].equals(flag[0])) {
						ByteArrayOutputStream packet = packet(HANG_TARGET);
						new DataOutputStream(packet).writeShort(i);
						send(out, packet);
						return;
					}
				}
			}
		}
		message(out, "附近没有要击杀的怪物");
	}

	/**
	 * Packet 72, the shop (false) or the warehouse (true): byte screen (0 shop, 1 warehouse), byte
	 * shop type, UTF buy prefix, int coins, gems, bound gems, badges; byte n and n x (int id, UTF
	 * name, byte kind, short icon, int price in the shop or count in the warehouse); short bag
	 * capacity; byte n and n x (int id, short slot, UTF name, byte kind, short icon, short count).
	 */
	private synchronized void shop(DataOutputStream out, boolean warehouse) throws IOException {
		ByteArrayOutputStream packet = packet(SHOP);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(warehouse ? 1 : 0);
		writer.writeByte(Integer.parseInt(shop.get("shop").get(0)[0]));
		writer.writeUTF(shop.get("shop").get(0)[1]);
		for (String amount : shop.get("wallet").get(0)) {
			writer.writeInt(Integer.parseInt(amount));
		}
		List<String[]> cells = shop.getOrDefault(warehouse ? "store" : "goods", List.of());
		writer.writeByte(cells.size());
		for (String[] cell : cells) {
			writer.writeInt(Integer.parseInt(cell[0]));
			writer.writeUTF(cell[1]);
			writer.writeByte(Integer.parseInt(cell[2]));
			writer.writeShort(Integer.parseInt(cell[3]));
			writer.writeInt(Integer.parseInt(cell[4]));
		}
		writer.writeShort(Integer.parseInt(shop.get("capacity").get(0)[0]));
		List<String[]> bag = shop.getOrDefault("bag", List.of());
		writer.writeByte(bag.size());
		for (int i = 0; i < bag.size(); i++) {
			String[] item = bag.get(i);
			writer.writeInt(Integer.parseInt(item[0]));
			writer.writeShort(i);
			writer.writeUTF(item[1]);
			writer.writeByte(Integer.parseInt(item[2]));
			writer.writeShort(Integer.parseInt(item[3]));
			writer.writeShort(Integer.parseInt(item[4]));
		}
		send(out, packet);
	}

	/** A buy of count of the goods' item, when the coins pay for it: into the bag. */
	private synchronized void buy(String id, int count) {
		String[] wallet = shop.get("wallet").get(0);
		for (String[] item : shop.get("goods")) {
			int cost = Integer.parseInt(item[4]) * count;
			if (item[0].equals(id) && cost <= Integer.parseInt(wallet[0])) {
				wallet[0] = String.valueOf(Integer.parseInt(wallet[0]) - cost);
				shop.computeIfAbsent("bag", k -> new ArrayList<>()).add(new String[] { item[0], item[1], item[2], item[3], String.valueOf(count) });
			}
		}
	}

	/** The item with that id from one list of shop.txt (bag, store) to the other. */
	private synchronized void moveItem(String from, String to, String id) {
		List<String[]> list = shop.getOrDefault(from, new ArrayList<>());
		for (String[] item : list) {
			if (item[0].equals(id)) {
				list.remove(item);
				shop.computeIfAbsent(to, k -> new ArrayList<>()).add(item);
				return;
			}
		}
	}

	/** The trade: the partner's name and both sides' locks (units: own side, tens: the partner). */
	private String tradePartner = "";
	private int tradeLocks;

	/**
	 * Packet 73, a trade: UTF partner, byte ready flags, byte lock state (units: own side, tens:
	 * the partner), 4 x int amounts (coins own, partner; gems own, partner), 12 x (int id, short
	 * count, byte kind, short icon, UTF name): slots 0-5 own, 6-11 the partner's (shop.txt partner).
	 */
	private synchronized void trade(DataOutputStream out, String partner) throws IOException {
		tradePartner = partner;
		ByteArrayOutputStream packet = packet(TRADE);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeUTF(partner);
		writer.writeByte(tradeLocks);
		writer.writeByte(tradeLocks);
		String[] offer = shop.get("offer").get(0);
		writer.writeInt(0);
		writer.writeInt(Integer.parseInt(offer[0]));
		writer.writeInt(0);
		writer.writeInt(Integer.parseInt(offer[1]));
		List<String[]> items = shop.getOrDefault("partner", List.of());
		for (int i = 0; i < 12; i++) {
			String[] item = i >= 6 && i - 6 < items.size() ? items.get(i - 6) : new String[] { "0", "", "0", "0", "0" };
			writer.writeInt(Integer.parseInt(item[0]));
			writer.writeShort(Integer.parseInt(item[4]));
			writer.writeByte(Integer.parseInt(item[2]));
			writer.writeShort(Integer.parseInt(item[3]));
			writer.writeUTF(item[1]);
		}
		send(out, packet);
	}

	/**
	 * A choice prompt (packet 74: UTF title, UTF request, byte n, n x UTF choice) or a dialog page
	 * (packet 75: UTF title, UTF text) of pages.txt; a name with none has no answer.
	 */
	private void prompt(DataOutputStream out, String name) throws IOException {
		String[] line = prompts.get(name);
		if (line == null) {
			return;
		}
		ByteArrayOutputStream packet = packet(line[0].equals("choice") ? PROMPT : DIALOG);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeUTF(text(line[2]));
		writer.writeUTF(text(line[3]));
		if (line[0].equals("choice")) {
			writer.writeByte(line.length - 4);
			for (int i = 4; i < line.length; i++) {
				writer.writeUTF(text(line[i]));
			}
		}
		send(out, packet);
	}

	/** The lines of the bag's grid cells (after its twelve fixed slots). */
	private List<String[]> bagGrid() {
		List<String[]> bag = pageSets.get("S:12210");
		int first = 0;
		while (!bag.get(first)[0].equals("cell")) {
			first++;
		}
		return bag.subList(first + 12, bag.size());
	}

	/**
	 * A use (S:12802&id&position: one less), discard (S:12805&id&position&count: so many less) or
	 * split (S:12813&id&position&count: so many into a new cell) of the bag's item with that id;
	 * a cell left empty goes, and the page's text (capacity/filled) follows. False when the bag
	 * has no such item.
	 */
	private synchronized boolean changeBag(String[] fields) {
		List<String[]> grid = bagGrid();
		for (String[] cell : grid) {
			if (cell[7].startsWith(fields[1] + "&")) {
				int count = Integer.parseInt(cell[6]), n = fields[0].equals("S:12802") ? 1 : Integer.parseInt(fields[3]);
				if (fields[0].equals("S:12813") && n < count) {
					String[] part = cell.clone();
					part[6] = String.valueOf(n);
					part[7] = fields[1] + "&" + (12 + grid.size());
					grid.add(part);
				}
				cell[6] = String.valueOf(count - n);
				if (count <= n) {
					grid.remove(cell);
				}
				String[] page = pageSets.get("S:12210").get(1);
				page[4] = page[4].split("/")[0] + "/" + grid.size();
				return true;
			}
		}
		return false;
	}

	/** 卸下 (S:12811&1&code) on an equipment page (type 23): the item's slot empties, the item goes into the bag, the page again. */
	private synchronized void takeOff(DataOutputStream out, String code) throws IOException {
		for (Map.Entry<String, List<String[]>> set : pageSets.entrySet()) {
			List<String[]> lines = set.getValue();
			int page = -1;
			for (int i = 0; i < lines.size(); i++) {
				String[] line = lines.get(i);
				page += line[0].equals("page") ? 1 : 0;
				if (line[0].equals("cell") && line.length > 7 && line[7].equals(code) && pageType(lines, page).equals("23")) {
					List<String[]> grid = bagGrid();
					grid.add(new String[] { "cell", line[1], "-", line[3], line[4], "31", line[6], code + "&" + (12 + grid.size()) });
					String[] bagPage = pageSets.get("S:12210").get(1);
					bagPage[4] = bagPage[4].split("/")[0] + "/" + grid.size();
					lines.set(i, new String[] { "cell", "-", "-", "0", "0", "0", "0", "-" });
					pages(out, set.getKey(), page);
					return;
				}
			}
		}
	}

	/** The type of page n (0 the first) of a set's lines. */
	private static String pageType(List<String[]> lines, int n) {
		return lines.stream().filter(line -> line[0].equals("page")).skip(n).findFirst().map(line -> line[1]).orElse("");
	}

	/**
	 * S:13460's answer: the set whose sell page (type 21) lists the item with that id, opened at
	 * that page, then CHOSEN_ITEM with the entry's index; nothing when no sell page lists it.
	 */
	private synchronized void sellPage(DataOutputStream out, String id) throws IOException {
		for (Map.Entry<String, List<String[]>> set : pageSets.entrySet()) {
			List<String[]> lines = set.getValue();
			int page = -1, entry = 0;
			for (String[] line : lines) {
				if (line[0].equals("page")) {
					page++;
					entry = 0;
				} else if (line[0].equals("cell")) {
					if (line[7].startsWith(id + "&") && pageType(lines, page).equals("21")) {
						pages(out, set.getKey(), page);
						ByteArrayOutputStream packet = packet(CHOSEN_ITEM);
						new DataOutputStream(packet).writeByte(entry);
						send(out, packet);
						return;
					}
					entry++;
				}
			}
		}
	}

	/** The bag's grid cells (after its twelve fixed slots): fields = {S:12803, from, to} swaps two, S:12804 sorts them by code. */
	private synchronized void moveInBag(String[] fields) {
		List<String[]> grid = bagGrid();
		if (fields[0].equals("S:12804")) {
			grid.sort(java.util.Comparator.comparing((String[] cell) -> cell[7].equals("-") ? "~" : cell[7]));
		} else if (Integer.parseInt(fields[2]) < grid.size()) {
			java.util.Collections.swap(grid, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
		}
	}

	/**
	 * The page set of pages.txt with that name, in PageManager.load's layout: byte mode, byte page
	 * count, byte selected; each page byte type, byte cell, UTF title, text, back script, int
	 * parameter, UTF up and down commands, (types 10 and 17) byte n and n x (UTF title, byte
	 * width), byte n and n x (UTF text, UTF script) buttons, byte n and n x cells (UTF text, UTF
	 * title, long bits: icon type | icon index << 3 | menu flags << 12 | count << 30, UTF code,
	 * and after a code "DYREQ&k" k UTF arguments). A name with no set has no answer.
	 */
	private synchronized void pages(DataOutputStream out, String name) throws IOException {
		List<String[]> lines = pageSets.get(name);
		if (lines != null) {
			pages(out, name, Integer.parseInt(lines.get(0)[3]));
		}
	}

	/** The page set with that name, opened at page selected. */
	private synchronized void pages(DataOutputStream out, String name, int selected) throws IOException {
		List<String[]> lines = pageSets.get(name);
		ByteArrayOutputStream packet = packet(PAGES);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeByte(Integer.parseInt(lines.get(0)[2]));
		writer.writeByte((int) lines.stream().filter(line -> line[0].equals("page")).count());
		writer.writeByte(selected);
		for (int i = 1; i < lines.size(); i++) {
			String[] page = lines.get(i);
			if (!page[0].equals("page")) {
				continue;
			}
			writer.writeByte(Integer.parseInt(page[1]));
			writer.writeByte(Integer.parseInt(page[2]));
			for (int f = 3; f < 6; f++) {
				writer.writeUTF(text(page[f]));
			}
			writer.writeInt(Integer.parseInt(page[6]));
			writer.writeUTF(text(page[7]));
			writer.writeUTF(text(page[8]));
			for (String kind : new String[] { "column", "button", "cell" }) {
				List<String[]> rows = new ArrayList<>();
				for (int j = i + 1; j < lines.size() && !lines.get(j)[0].equals("page"); j++) {
					if (lines.get(j)[0].equals(kind)) {
						rows.add(lines.get(j));
					}
				}
				if (kind.equals("column") && !page[1].equals("10") && !page[1].equals("17")) {
					continue;
				}
				writer.writeByte(rows.size());
				for (String[] row : rows) {
					writer.writeUTF(text(row[1]));
					if (kind.equals("column")) {
						writer.writeByte(Integer.parseInt(row[2]));
					} else if (kind.equals("button")) {
						writer.writeUTF(text(row[2]));
					} else {
						writer.writeUTF(text(row[2]));
						writer.writeLong(Long.parseLong(row[3]) | Long.parseLong(row[4]) << 3 | Long.parseLong(row[5]) << 12 | Long.parseLong(row[6]) << 30);
						for (int f = 7; f < row.length; f++) {
							writer.writeUTF(text(row[f]));
						}
					}
				}
			}
		}
		if (pageCut > 0) {
			byte[] all = packet.toByteArray();
			packet = new ByteArrayOutputStream();
			packet.write(all, 0, all.length - pageCut);
		}
		send(out, packet);
	}

	/** A pages.txt field: "-" is empty, "_" a space. */
	private static String text(String field) {
		return field.equals("-") ? "" : field.replace('_', ' ');
	}

	/** A list found (a page set's lines): sent as the page set "found", or 没有找到 when it holds no entry. */
	private void found(DataOutputStream out, List<String[]> found) throws IOException {
		if (found.stream().noneMatch(line -> line[0].equals("cell"))) {
			message(out, "没有找到");
		} else {
			synchronized (this) {
				pageSets.put("found", found);
				pages(out, "found");
			}
		}
	}

	/** 130: the form type the client opens. */
	private static ByteArrayOutputStream form(int type) throws IOException {
		ByteArrayOutputStream packet = packet(FORM);
		packet.write(type);
		return packet;
	}

	/** 131: the gateway page a login gives: its path and its host (the X-Online-Host header). */
	private void gatewayPage(DataOutputStream out) throws IOException {
		ByteArrayOutputStream packet = packet(GATEWAY);
		DataOutputStream writer = new DataOutputStream(packet);
		writer.writeUTF(GATEWAY_PATH);
		writer.writeUTF(GATEWAY_HOST);
		send(out, packet);
	}

	private void message(DataOutputStream out, String text) throws IOException {
		ByteArrayOutputStream packet = packet(MESSAGE);
		new DataOutputStream(packet).writeUTF(text);
		send(out, packet);
	}

	private static ByteArrayOutputStream packet(int id) {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write(id >> 8);
		packet.write(id);
		return packet;
	}

	private static void send(DataOutputStream out, ByteArrayOutputStream packet) throws IOException {
		synchronized (out) {
			out.writeInt(packet.size());
			packet.writeTo(out);
			out.flush();
		}
	}

	/** java server.GameServer [port] [data folder]: serves until stopped. */
	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(new File(args.length > 1 ? args[1] : "stubs/server"));
		System.out.println("game server stand-in on 127.0.0.1:" + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 7100)
				+ ", its gateway on 127.0.0.1:" + server.gatewayPort);
		Thread.currentThread().join();
	}
}
