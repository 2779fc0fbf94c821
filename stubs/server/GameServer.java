/*
 * Stand-in for the game server: the real server is not rebuilt. It listens on loopback and answers
 * the client's login, role and auto-hang requests from the data files beside it (servers.txt,
 * accounts.txt, roles.txt, hang.txt).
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
			SDK_LOGIN = 1005, SELECT_ROLE = 1006, HANG_START = 2130, HANG_OPEN = 2134, HANG_SAVE = 2135;
	/** Server packets. */
	static final int MESSAGE = 1, ROLE_LIST = 2, ENTER = 3, SERVER_LIST = 4, HANG_SETTINGS = 40, HANG_ITEMS = 41;

	/** account -> {password, vip} */
	public final Map<String, String[]> accounts = new HashMap<>();
	/** account -> roles, each {name, id, gender, job, level} */
	public final Map<String, List<String[]>> roles = new HashMap<>();
	/** The game servers a player chooses from. */
	final List<String> servers = new ArrayList<>();
	/** player name -> the gateway page the client fetched for it (packet 4512). */
	public final Map<String, String> cookies = new HashMap<>();
	/** The "S:" commands received, in order. */
	public final List<String> commands = new ArrayList<>();

	/** Auto-hang: the five slots {id, type, name, level, price}, the monsters {id, name, kill}, the ten options and the chooser's items {uid, type, name}. */
	final List<String[]> hangSlots = new ArrayList<>();
	final List<String[]> monsters = new ArrayList<>();
	String[] hangOptions;
	final List<String[]> hangItems = new ArrayList<>();
	/** The auto-hang packets received (2130 start, 2135 save), each as "id items monsters options". */
	public final List<String> hangRequests = java.util.Collections.synchronizedList(new ArrayList<>());
	/** Milliseconds the settings reply waits, as a slow server's would. */
	public volatile long settingsDelay;

	private ServerSocket listener;
	private final List<Socket> sessions = new ArrayList<>();

	public GameServer(File dir) throws IOException {
		for (String[] a : read(new File(dir, "accounts.txt"))) {
			accounts.put(a[0], new String[] { a[1], a[2] });
		}
		for (String[] s : read(new File(dir, "servers.txt"))) {
			servers.add(s[0]);
		}
		for (String[] r : read(new File(dir, "roles.txt"))) {
			roles.computeIfAbsent(r[0], k -> new ArrayList<>()).add(new String[] { r[1], r[2], r[3], r[4], r[5] });
		}
		for (String[] h : read(new File(dir, "hang.txt"))) {
			String[] rest = java.util.Arrays.copyOfRange(h, 1, h.length);
			if (h[0].equals("slot")) {
				hangSlots.add(rest);
			} else if (h[0].equals("monster")) {
				monsters.add(rest);
			} else if (h[0].equals("options")) {
				hangOptions = rest;
			} else if (h[0].equals("item")) {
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
		Thread t = new Thread(this, "game-server");
		t.setDaemon(true);
		t.start();
		return listener.getLocalPort();
	}

	/** Stops listening and closes every session, as a server going down does. */
	public void stop() throws IOException {
		listener.close();
		synchronized (sessions) {
			for (Socket s : sessions) {
				s.close();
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
				Thread t = new Thread(() -> serve(client), "game-session");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket client) {
		String account = null;
		int server = 0;
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			ByteArrayOutputStream list = packet(SERVER_LIST);
			DataOutputStream names = new DataOutputStream(list);
			names.writeByte(servers.size());
			for (String name : servers) {
				names.writeUTF(name);
			}
			send(out, list);
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream p = new DataInputStream(new ByteArrayInputStream(frame));
				int id = p.readUnsignedShort();
				switch (id) {
				case COMMAND: {
					String command = p.readUTF();
					synchronized (commands) {
						commands.add(command);
					}
					if (command.equals("S:13451&1")) {
						hangItems(out);
					}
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
				case HANG_SAVE:
					hangPacket(id, p);
					break;
				case COOKIE:
					cookies.put(p.readUTF(), p.readUTF());
					break;
				case LOGIN: {
					String name = p.readUTF(), password = p.readUTF();
					server = p.readByte();
					String[] a = accounts.get(name);
					if (a == null || !a[0].equals(password)) {
						message(out, "账号或密码错误");
					} else {
						account = name;
						roleList(out, account);
					}
					break;
				}
				case SDK_LOGIN: {
					account = p.readUTF() + "#" + p.readUTF();
					accounts.putIfAbsent(account, new String[] { "", "0" });
					roleList(out, account);
					break;
				}
				case REGISTER: {
					String name = p.readUTF(), password = p.readUTF();
					if (accounts.putIfAbsent(name, new String[] { password, "0" }) != null) {
						message(out, "账号已存在");
					} else {
						message(out, "注册成功");
					}
					break;
				}
				case CHANGE_PASSWORD: {
					String name = p.readUTF(), old = p.readUTF(), password = p.readUTF();
					String[] a = accounts.get(name);
					if (a == null || !a[0].equals(old)) {
						message(out, "账号或密码错误");
					} else {
						a[0] = password;
						message(out, "密码修改成功");
					}
					break;
				}
				case CREATE_ROLE: {
					String name = p.readUTF();
					byte job = p.readByte(), gender = p.readByte();
					List<String[]> mine = roles.computeIfAbsent(account, k -> new ArrayList<>());
					if (account == null || mine.size() >= 3 || taken(name)) {
						message(out, "角色名已存在");
					} else {
						mine.add(new String[] { name, String.valueOf(nextId()), String.valueOf(gender), String.valueOf(job), "1" });
						roleList(out, account);
					}
					break;
				}
				case SELECT_ROLE: {
					String name = p.readUTF();
					String[] role = find(account, name);
					if (role == null) {
						message(out, "角色不存在");
					} else {
						ByteArrayOutputStream b = packet(ENTER);
						DataOutputStream d = new DataOutputStream(b);
						d.writeInt(server + 1);
						d.writeShort(Integer.parseInt(role[4]));
						d.writeByte(Integer.parseInt(accounts.get(account)[1]));
						send(out, b);
					}
					break;
				}
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private synchronized boolean taken(String name) {
		for (List<String[]> list : roles.values()) {
			for (String[] r : list) {
				if (r[0].equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private synchronized int nextId() {
		int id = 0;
		for (List<String[]> list : roles.values()) {
			for (String[] r : list) {
				id = Math.max(id, Integer.parseInt(r[1]));
			}
		}
		return id + 1;
	}

	private String[] find(String account, String name) {
		for (String[] r : roles.getOrDefault(account, List.of())) {
			if (r[0].equals(name)) {
				return r;
			}
		}
		return null;
	}

	/** The role list: slot, count, then per role name, id, gender, job, value, hair, face, colour, locked, level; then the default job and gender. */
	private void roleList(DataOutputStream out, String account) throws IOException {
		List<String[]> list = roles.getOrDefault(account, List.of());
		ByteArrayOutputStream b = packet(ROLE_LIST);
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(0);
		d.writeByte(list.size());
		for (String[] r : list) {
			d.writeUTF(r[0]);
			d.writeByte(Integer.parseInt(r[1]));
			d.writeByte(Integer.parseInt(r[2]));
			d.writeByte(Integer.parseInt(r[3]));
			d.writeShort(0);
			d.writeByte(0);
			d.writeByte(0);
			d.writeByte(0);
			d.writeBoolean(false);
			d.writeByte(Integer.parseInt(r[4]));
		}
		d.writeByte(0);
		d.writeByte(0);
		send(out, b);
	}

	/** The auto-hang settings in the layout AutoHangSettings.readFrom reads. */
	private synchronized void hangSettings(DataOutputStream out) throws IOException {
		ByteArrayOutputStream b = packet(HANG_SETTINGS);
		DataOutputStream d = new DataOutputStream(b);
		for (String[] slot : hangSlots) {
			d.writeShort(Integer.parseInt(slot[0]));
			d.writeByte(Integer.parseInt(slot[1]));
			d.writeUTF(slot[2].equals("-") ? "" : slot[2]);
			d.writeShort(Integer.parseInt(slot[3]));
			d.writeShort(Integer.parseInt(slot[4]));
		}
		d.writeByte(monsters.size());
		for (String[] m : monsters) {
			d.writeShort(Integer.parseInt(m[0]));
			d.writeUTF(m[1]);
			d.writeByte(Integer.parseInt(m[2]));
		}
		for (String o : hangOptions) {
			d.writeByte(Integer.parseInt(o));
		}
		send(out, b);
	}

	/** The item chooser's list: count, then per item int uid, byte type and UTF name. */
	private void hangItems(DataOutputStream out) throws IOException {
		ByteArrayOutputStream b = packet(HANG_ITEMS);
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(hangItems.size());
		for (String[] item : hangItems) {
			d.writeInt(Integer.parseInt(item[0]));
			d.writeByte(Integer.parseInt(item[1]));
			d.writeUTF(item[2]);
		}
		send(out, b);
	}

	/**
	 * A start (2130) or save (2135): five item ids, the monsters' ids and kill flags, ten options.
	 * It is kept in hangRequests; a save also becomes the settings the next request gets.
	 */
	private synchronized void hangPacket(int id, DataInputStream p) throws IOException {
		StringBuilder text = new StringBuilder().append(id);
		String[] ids = new String[5];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = String.valueOf(p.readShort());
			text.append(i == 0 ? " " : ",").append(ids[i]);
		}
		int n = p.readByte();
		String[][] flags = new String[n][];
		for (int i = 0; i < n; i++) {
			flags[i] = new String[] { String.valueOf(p.readShort()), String.valueOf(p.readByte()) };
			text.append(i == 0 ? " " : ",").append(flags[i][0]).append(':').append(flags[i][1]);
		}
		String[] options = new String[10];
		for (int i = 0; i < options.length; i++) {
			options[i] = String.valueOf(p.readByte());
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
			for (int i = 0; i < n && i < monsters.size(); i++) {
				monsters.get(i)[2] = flags[i][1];
			}
			hangOptions = options;
		}
	}

	private void message(DataOutputStream out, String text) throws IOException {
		ByteArrayOutputStream b = packet(MESSAGE);
		new DataOutputStream(b).writeUTF(text);
		send(out, b);
	}

	private static ByteArrayOutputStream packet(int id) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(id >> 8);
		b.write(id);
		return b;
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
		System.out.println("game server stand-in on 127.0.0.1:" + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 7100));
		Thread.currentThread().join();
	}
}
