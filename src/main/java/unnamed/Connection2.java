/*
 * Frames outgoing requests as an int length, a short id and a body, and writes them through a
 * single-thread executor, so sockets open and packets leave in the order they were submitted
 * without blocking the game or UI thread. open creates the socket and starts a worker thread
 * running run, which reads whole frames and queues {id, stream} pairs on game.inbox for Game's
 * frame loop. connect and reconnect queue open followed by login. A failed write disconnects; a
 * failed read, or a failed open, also sends the game back to the login state with a message.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import core.game.xd.GameApp;

/**
 * The client end of the game server connection. Every frame on the wire is an int length and
 * that many bytes: a short packet id, then the packet's body. An "S:" command is packet 0 with
 * the command as its one UTF string. The server's packets are read on the worker thread and
 * handed to Game.onPacket.
 */
public class Connection2 implements Runnable {

	/** Requests of the login and role screens. */
	static final int LOGIN = 1001;
	static final int REGISTER = 1002;
	static final int CHANGE_PASSWORD = 1003;
	static final int CREATE_ROLE = 1004;
	static final int SDK_LOGIN = 1005;
	static final int SELECT_ROLE = 1006;
	static final int SETTINGS_REQUEST = 1050;
	static final int SETTINGS_SEND = 1051;
	static final int SETTINGS_COMMIT = 1052;
	/** Form 28's reset of a password: account, new password (an id chosen here). */
	static final int RESET_PASSWORD = 2170;

	/** The server's address: the setting game.server ("host:port"), this machine by default. */
	public static String serverAddress() {
		// open splits this at its last colon: the host is the text before it and the port the text
		// after it. A value without a colon fails in open and ends in lost.
		return System.getProperty("game.server", "127.0.0.1:7100");
	}

	private Socket socket;

	/** The game that this connection serves. */
	final Game game;

	public Connection2(Game game) {
		this.game = game;
	}

	public byte level;

	public byte currentMode;

	DataOutputStream out;

	public static void send(Connection2 connection, String command) {
		// Packet 0: a 2-byte id, then the command as one writeUTF string (a 2-byte length followed
		// by the encoded bytes).
		ByteArrayOutputStream packet = connection.createPacket(0);
		connection.writeString(packet, command);
		connection.send(packet);
	}

	public ByteArrayOutputStream createPacket(int id) {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		writeShort(packet, id);
		return packet;
	}

	public void writeByte(ByteArrayOutputStream packet, int value) {
		packet.write(value);
	}

	public void writeShort(ByteArrayOutputStream packet, int value) {
		// Big-endian, high byte first. ByteArrayOutputStream.write keeps only the low 8 bits, so
		// 1050 (0x041A) writes 0x04 and then 0x1A.
		packet.write(value >> 8);
		packet.write(value);
	}

	public void writeInt(ByteArrayOutputStream packet, int value) {
		// Two big-endian shorts, high half first, which is the layout DataInputStream.readInt
		// reads back.
		writeShort(packet, value >> 16);
		writeShort(packet, value);
	}

	public void writeLong(ByteArrayOutputStream packet, long value) {
		// The high 32 bits go first, as DataInputStream.readLong expects.
		writeInt(packet, (int) (value >> 32));
		writeInt(packet, (int) value);
	}

	public void writeString(ByteArrayOutputStream packet, String value) {
		try {
			// A null value goes out as the empty string.
			new DataOutputStream(packet).writeUTF(value == null ? "" : value);
		} catch (IOException e) {
		}
	}

	/**
	 * Sends the packet; without a connection it is dropped.
	 */
	public void send(final ByteArrayOutputStream packet) {
		// Queued on the io executor: the caller returns at once, and frames leave in the order
		// send was called.
		io.execute(() -> write(packet));
	}

	/**
	 * Synchronized with open and disconnect, so out cannot be swapped or cleared while a frame is
	 * being written.
	 */
	private synchronized void write(ByteArrayOutputStream packet) {
		if (out == null) {
			return;
		}
		try {
			// The length prefix is the packet's full size, which includes the 2-byte id.
			out.writeInt(packet.size());
			packet.writeTo(out);
			out.flush();
		} catch (IOException e) {
			// After a failed write, every later send is dropped until open runs again.
			disconnect();
		}
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = (byte) value;
	}

	public void resetLevel() {
		level = 0;
	}

	public int getMode() {
		return currentMode;
	}

	public int toMode(byte value) {
		return value;
	}

	/** Asks for the packed settings (empty); the server answers with packet 50. */
	public void requestSettings() {
		// The request is the bare packet id with no body.
		send(createPacket(SETTINGS_REQUEST));
	}

	/** The settings screen's packed settings (long). */
	public void sendSettings(long state) {
		ByteArrayOutputStream packet = createPacket(SETTINGS_SEND);
		writeLong(packet, state);
		send(packet);
	}

	/** The packed settings after a change on the HUD (long). */
	public void commitSettings(long state) {
		ByteArrayOutputStream packet = createPacket(SETTINGS_COMMIT);
		writeLong(packet, state);
		send(packet);
	}

	// ---- SpecialUi and FormDialog ----

	/** Lists that the role screen empties before it reconnects. */
	public java.util.Vector listA;
	public java.util.Vector listB;
	/** The thread that reads the server's replies; null when none. */
	public Thread worker;
	/** The name of the server connected to (Game.defaultName before one is chosen). */
	public String name = Game.defaultName;
	/** The server slot that the role list names. */
	public byte serverSlot;

	public void setName(String name) {
		this.name = name;
	}

	/** Waits, so that a closed connection is gone before the next one opens. */
	public void sleep(long millis) {
		// An interrupt ends the wait early; the exception is swallowed.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** Closes the connection; packets are dropped until it opens again. */
	public synchronized void disconnect() {
		// The socket is closed only when out is set, which open does right after creating the
		// socket. Closing it makes the worker's blocked read fail; run then sees that socket is no
		// longer its own and does not call lost.
		if (out != null) {
			try {
				socket.close();
			} catch (java.io.IOException e) {
			}
		}
		// out = null is the "no connection" mark that write and open test.
		out = null;
		socket = null;
	}

	/** A new connection, logged in again: the role list comes back. */
	public void reconnect() {
		// open and login run as one task on the io executor, after any packets already queued.
		io.execute(() -> {
			if (open()) {
				login();
			}
		});
	}

	/** Opens sockets and writes packets in order, off the game and UI threads. */
	private final java.util.concurrent.ExecutorService io = java.util.concurrent.Executors.newSingleThreadExecutor(
			r -> {
				Thread t = new Thread(r, "connection-io");
				t.setDaemon(true);
				return t;
			});

	/**
	 * Opens the connection to the game server when none is open; a load that goes on to screen 3
	 * (the role list) logs in.
	 */
	public void connect() {
		// Read now, on the calling thread, so the decision uses nextScreen as it is at the call,
		// not as it is when the executor runs the task.
		final boolean logIn = Loader.nextScreen == 3;
		io.execute(() -> {
			if (open() && logIn) {
				login();
			}
		});
	}

	private synchronized boolean open() {
		// When a connection is open this does nothing and returns true, so repeated connect calls
		// reuse it.
		if (out == null) {
			try {
				String address = serverAddress();
				int colon = address.lastIndexOf(':');
				socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
				out = new DataOutputStream(socket.getOutputStream());
				// A new worker per socket. run captures the socket it started with, so it can tell
				// whether a later failure belongs to the current connection.
				worker = new Thread(this, "connection");
				worker.setDaemon(true);
				worker.start();
			} catch (Exception e) {
				// Any failure, such as a bad address or a refused connection, ends here: the game
				// goes back to state 1 and shows the connection-lost message.
				lost();
				return false;
			}
		}
		return true;
	}

	/** Logs in with the platform's session, or else with the account of the login forms. */
	private void login() {
		// The platform session is used first. When neither sdkEnabled nor loggingIn holds, nothing
		// is sent.
		if (Game.sdkEnabled) {
			ByteArrayOutputStream packet = createPacket(SDK_LOGIN);
			writeString(packet, GameApp.getAccountId());
			writeString(packet, GameApp.getSessionId());
			send(packet);
		} else if (Game.loggingIn) {
			ByteArrayOutputStream packet = createPacket(LOGIN);
			writeString(packet, SaveStore.playerName);
			writeString(packet, SaveStore.playerPassword);
			// writeByte sends the low 8 bits of serverIndex.
			writeByte(packet, SaveStore.serverIndex);
			send(packet);
		}
	}

	/** The worker: reads the server's packets until the connection closes. */
	public void run() {
		// Keeps its own socket reference: after disconnect or a newer open, socket no longer
		// equals mine and a read failure here is ignored.
		Socket mine = socket;
		try {
			DataInputStream in = new DataInputStream(mine.getInputStream());
			while (true) {
				// Blocks until a whole frame has arrived; the server's length sizes the buffer.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream packet = new DataInputStream(new ByteArrayInputStream(frame));
				// Only the id is read here, as an unsigned short. The rest of the frame stays in
				// the stream for Game.onPacket, which runs on the game thread at the next frame.
				game.inbox.addElement(new Object[] { Integer.valueOf(packet.readUnsignedShort()), packet });
			}
		} catch (IOException e) {
			if (mine == socket) {
				lost();
			}
		}
	}

	/** The server went away: the load ends, a message says so and the login screen comes back. */
	private void lost() {
		disconnect();
		// The loading flags are cleared so that the loading screen no longer covers the message.
		// The state is requested, not entered, because this runs off the game thread.
		Loader.loading = false;
		Loader.progress = 100;
		// State 1 is the login screen.
		game.requestState(1);
		game.showMessage(Resources.connectionLost, (byte) 0);
	}

	/** Enters the game with the named role. */
	public void selectName(String role, boolean create) {
		ByteArrayOutputStream packet = createPacket(SELECT_ROLE);
		// Only the role name goes out; create is not written.
		writeString(packet, role);
		send(packet);
	}

	/** Form 35: the role to recharge for. */
	public void selectRole(String role) {
		setName(role);
	}

	/** Form 0 registers the account form's account and password; form 28 resets the account's password to it. */
	public void submitAccount() {
		// connect queues an open first, so the packet queued after it on the same executor goes
		// out on the opened connection.
		connect();
		FormDialog form = game.formDialog;
		// Both forms share the same layout, the first field and then the second field; form 28
		// picks RESET_PASSWORD and every other form REGISTER.
		ByteArrayOutputStream packet = createPacket(form.dialogType == 28 ? RESET_PASSWORD : REGISTER);
		writeString(packet, form.inputField.getString().trim());
		writeString(packet, form.secondField.getString().trim());
		send(packet);
	}

	/** Form 2: account, old password and new password. */
	public void changePassword() {
		connect();
		FormDialog form = game.formDialog;
		ByteArrayOutputStream packet = createPacket(CHANGE_PASSWORD);
		writeString(packet, form.inputField.getString().trim());
		writeString(packet, form.secondField.getString().trim());
		writeString(packet, form.fourthField.getString().trim());
		send(packet);
	}

	/** Form 3: creates the role named Game#roleName with the job and gender chosen on state 8. */
	public void createRole() {
		ByteArrayOutputStream packet = createPacket(CREATE_ROLE);
		writeString(packet, game.roleName);
		// The low 8 bits of the job and gender indexes chosen on state 8, which switchState copies
		// into these defaults on entering state 115.
		writeByte(packet, game.specialUi.defaultSelected);
		writeByte(packet, game.specialUi.defaultSub);
		send(packet);
	}

	/** Form 6: no screen opens that form, so it has nothing to confirm. */
	public void sendConfirm() {
	}

	/** The "S:" commands of forms 10, 11 and 27; the ids are chosen here. */
	static final String NOTICE = "S:12220", ANNOUNCEMENT = "S:12221", CODE = "S:12222";

	/** Form 10: the name (1 to 6 characters) it asks for. */
	public void sendNotice(String text) {
		send(this, NOTICE + "&" + text);
	}

	/** Form 11: the announcement's text. */
	public void sendAnnouncement(String text) {
		send(this, ANNOUNCEMENT + "&" + text);
	}

	/** Form 27: the activation code. */
	public void submitCode(String code) {
		send(this, CODE + "&" + code);
	}

	/**
	 * The world map screen: walk (0), find a path (1) or teleport (2) to the map. The code shows
	 * no command id; 13731 is a plain id chosen here. The server answers with the map's world.
	 */
	public void moveTo(String mapId) {
		// The second field selects the mode: 0 walk, 1 path, 2 teleport.
		send(this, "S:13731&0&" + mapId);
	}

	public void findPath(String mapId) {
		send(this, "S:13731&1&" + mapId);
	}

	public void teleport(String mapId) {
		send(this, "S:13731&2&" + mapId);
	}

	/**
	 * The artifact screen's save: the artifact id and the four allocated points (stats[5],
	 * stats[1..4]). Id 13732 is chosen here; the server answers with the artifact (91).
	 */
	public void saveArtifact() {
		int[] stats = game.stats;
		// The artifact id goes first, then the four points. For example stats {0, 3, 1, 0, 2, 7}
		// send "S:13732&7&3&1&0&2".
		send(this, "S:13732&" + stats[5] + "&" + stats[1] + "&" + stats[2] + "&" + stats[3] + "&" + stats[4]);
	}

	// ---- end SpecialUi and FormDialog ----

	// ---- EquipmentScreen and HudPanel ----

	/** The option that the settings page shows for its fourth row: the connection's mode. */
	public int getOptionIndex() {
		return currentMode;
	}

	/**
	 * Ends the game when the help dialog's countdown runs out: the Activity finishes. The status
	 * is not used (Android has no exit status for an Activity).
	 */
	public void shutdown(int status) {
		// finish ends the Activity that the game holds as midlet.
		Game.midlet.finish();
	}

	/**
	 * Trade page: locks (true) or unlocks this side's offer. The code shows no trade command id;
	 * 13700 is a plain id chosen here.
	 */
	public void sendTradeLock(boolean lock) {
		// 1 locks the offer, 0 unlocks it.
		send(this, "S:13700&" + (lock ? 1 : 0));
	}

	/** Trade page: an action on the trade once both sides are locked (1 = trade). Id 13701 is chosen here. */
	public void sendTradeAction(byte action) {
		send(this, "S:13701&" + action);
	}

	// ---- end EquipmentScreen and HudPanel ----
}
