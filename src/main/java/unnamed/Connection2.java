package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client end of the game server connection. Every frame on the wire is an int length and
 * that many bytes: a short packet id, then the packet's body. An "S:" command is packet 0 with
 * the command as its one UTF string.
 */
public class Connection2 {

	public byte level;

	public byte currentMode;

	DataOutputStream out;

	public static void send(Connection2 connection, String command) {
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
		packet.write(value >> 8);
		packet.write(value);
	}

	public void writeInt(ByteArrayOutputStream packet, int value) {
		writeShort(packet, value >> 16);
		writeShort(packet, value);
	}

	public void writeLong(ByteArrayOutputStream packet, long value) {
		writeInt(packet, (int) (value >> 32));
		writeInt(packet, (int) value);
	}

	public void writeString(ByteArrayOutputStream packet, String value) {
		try {
			new DataOutputStream(packet).writeUTF(value == null ? "" : value);
		} catch (IOException e) {
		}
	}

	/**
	 * Sends the packet; without a connection it is dropped.
	 */
	public synchronized void send(ByteArrayOutputStream packet) {
		if (out == null) {
			return;
		}
		try {
			out.writeInt(packet.size());
			packet.writeTo(out);
			out.flush();
		} catch (IOException e) {
			out = null;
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

	public void sendSettings(long state) {
	}

	public void commitSettings(long state) {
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
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** Closes the connection; packets are dropped until it opens again. */
	public void disconnect() {
		if (out != null) {
			try {
				out.close();
			} catch (java.io.IOException e) {
			}
		}
		out = null;
	}

	public void reconnect() {
		connect();
	}

	/** Opens the connection to the game server (issue 5: the server stand-in and its address). */
	public void connect() {
	}

	/** Enters the game with the named role (issue 5: login and roles). */
	public void selectName(String role, boolean create) {
	}

	/** Form 35: the role to recharge for (issue 5: login and roles). */
	public void selectRole(String role) {
	}

	/** Form 0 and 28: sends the account form (issue 5: login and roles). */
	public void submitAccount() {
	}

	/** Form 2 (issue 5: login and roles). */
	public void changePassword() {
	}

	/** Form 3: creates the role named Game#roleName (issue 5: login and roles). */
	public void createRole() {
	}

	/** Form 6 (issue 10: forms). */
	public void sendConfirm() {
	}

	/** Form 10 (issue 10: forms). */
	public void sendNotice(String text) {
	}

	/** Form 11 (issue 10: forms). */
	public void sendAnnouncement(String text) {
	}

	/** Form 27 (issue 10: forms). */
	public void submitCode(String code) {
	}

	/** The world map screen: walk, find a path or teleport to the map (world issue). */
	public void moveTo(String mapId) {
	}

	public void findPath(String mapId) {
	}

	public void teleport(String mapId) {
	}

	/** The artifact screen's save (a later issue: artifact screens). */
	public void saveGame() {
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
		Game.midlet.finish();
	}

	/**
	 * Trade page: locks (true) or unlocks this side's offer. The code shows no trade command id;
	 * 13700 is a plain id chosen here.
	 */
	public void sendTradeLock(boolean lock) {
		send(this, "S:13700&" + (lock ? 1 : 0));
	}

	/** Trade page: an action on the trade once both sides are locked (1 = trade). Id 13701 is chosen here. */
	public void sendTradeAction(byte action) {
		send(this, "S:13701&" + action);
	}

	// ---- end EquipmentScreen and HudPanel ----

	// ---- OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- the world ----

	// ---- end the world ----
}
