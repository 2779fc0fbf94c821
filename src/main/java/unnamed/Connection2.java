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

	// ---- end SpecialUi and FormDialog ----

	// ---- EquipmentScreen and HudPanel ----

	// ---- end EquipmentScreen and HudPanel ----

	// ---- OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- end OptionMenu, PageManager, MenuItem, AutoHangSettings ----

	// ---- the world ----

	// ---- end the world ----
}
