/*
 * Stand-in for the game server: the real server is not rebuilt. It listens on loopback and answers
 * the client's login and role requests from the data files beside it (servers.txt, accounts.txt,
 * roles.txt), relays chats (S:12200) back to their sender and answers mail (S:19004).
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
			SDK_LOGIN = 1005, SELECT_ROLE = 1006;
	/** Server packets. */
	static final int MESSAGE = 1, ROLE_LIST = 2, ENTER = 3, SERVER_LIST = 4, CHAT = 60;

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
		String account = null, playing = "";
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
				switch (p.readUnsignedShort()) {
				case COMMAND: {
					String command = p.readUTF();
					synchronized (commands) {
						commands.add(command);
					}
					command(out, playing, command.split("&", -1));
					break;
				}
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
						playing = name;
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
	private void command(DataOutputStream out, String role, String[] c) throws IOException {
		switch (c[0]) {
		case "S:12200": { // chat: channel, target, text; relayed back to the sender
			ByteArrayOutputStream b = packet(CHAT);
			DataOutputStream d = new DataOutputStream(b);
			d.writeByte(Integer.parseInt(c[1]));
			d.writeUTF(role);
			d.writeUTF(String.join("&", java.util.Arrays.copyOfRange(c, 3, c.length)));
			send(out, b);
			break;
		}
		case "S:19004": // mail: 1, recipient, title, content
			message(out, roles.values().stream().anyMatch(l -> l.stream().anyMatch(r -> r[0].equals(c[2]))) ? "邮件已发送" : "收件人不存在");
			break;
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
