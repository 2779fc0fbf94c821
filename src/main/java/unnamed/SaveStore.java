/*
 * Static store for settings, flags and saved records. cfgBytes holds one small value per setting:
 * applySettings packs them into a long for the client, and unpackSettings rebuilds them from such
 * a long. flags is a short of bit fields that is saved, along with the client's level and mode, as
 * the single CONFIG record. PLAYER and TIME are likewise single records. Each save adds record 1
 * when the store is empty and overwrites it otherwise, and read or write errors are swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveStore
  implements GameConstants
{
  public static boolean rememberPassword;
  public static byte serverIndex;
  public static byte playerSide;
  public static int playerStage;
  public static long startTime;
  public static long endTime;
  public static int timeSlot;
  /**
   * One byte per setting item plus one extra slot. unpackSettings replaces this array, and applySettings
   * and saveConfig read it.
   */
  static byte[] cfgBytes = new byte[Resources.settingItems.length + 1];
  public static String playerName = "";
  public static String playerPassword = "";
  public static String serverName = "";
  public static String roleName = "";
  public static int slotK = 0;
  public static int slotL = 0;
  
  /**
   * For example, with flags 24 (binary 11000), getFlagBit(3) returns 1 + (1 << 1) = 3.
   */
  public static short flags;
  
  // Indices 3..6 hold a two-bit value, all others a single bit
  public static int getFlagBit(int flagIdx)
  {
   if (flagIdx < 3) {
     return flags >> flagIdx & 0x1;
   } else if (flagIdx < 7) {
     return (flags >> flagIdx & 0x1) + ((flags >> flagIdx + 1 & 0x1) << 1);
   }
   return flags >> flagIdx & 0x1;
  }
  
  public static void copySettings() {
   // The whole of cfgBytes is copied into table 3, which must be at least as long as cfgBytes or
   // arraycopy throws.
   System.arraycopy(cfgBytes, 0, ByteTables.byteTables[3], 0, cfgBytes.length);
  }
  
  /**
   * This clears the bit, or the bit pair for indices 3..6, and then adds val shifted into place.
   * val is not masked, so a value wider than its field spills into higher bits. For example, flags
   * 0b111 with setFlagBits(1, 0) gives 0b101.
   */
  public static void setFlagBits(int flagIdx, int val) {
   if ((flagIdx >= 3) && (flagIdx < 7)) {
      flags = (short)(flags & (0xFFFF - (1 << flagIdx) - (1 << flagIdx + 1)));
   } else {
      flags = (short)(flags & (0xFFFF ^ 1 << flagIdx));
   }
   flags = (short)(flags + (val << flagIdx));
  }
  /**
   * The sound state and flag bit 1 are applied and CONFIG is saved every time. Only when
   * applyState is set are the settings packed and sent to the client.
   */
  public static void applySettings(int mode, boolean applyState) {
    int size = cfgBytes.length;
    long state = 0L;
    // Setting 3 holds 0 for sound on, the same convention unpackSettings writes.
    boolean soundOn = cfgBytes[3] == 0;
    if (soundOn != GameState.soundOn)
    {
      GameState.soundOn = soundOn;
      GameState.updateSound(false);
    }
    setFlagBits(1, cfgBytes[17]);
    saveConfig(false);
    if (GameState.settingsView != null)
    {
      GameState.settingsView.applySetting(cfgBytes[16]);
    }
    if (applyState) {
      // Packs two bits per setting, skipping bit pair 2
      int i = 0;
      // cfgBytes[i] goes to bit pair j, and j jumps from 2 to 3. For example, cfgBytes 1, 5, 2
      // gives 1 + (5 << 2) + (2 << 6) = 149. Setting 1 may reach bit 4, inside the skipped pair.
      // Values are added, so any other value above 3 overlaps the next pair.
      for (int j = 0; j < size + 1; j++)
      {
        if (j == 2) {
          j++;
        }
        state += ((long) cfgBytes[i] << j * 2);
        i++;
      }
      
      // A setting-4 value of 2 loads the minimap image from local storage. If it is missing, a
      // request is sent to the client.
      if (cfgBytes[4] == 2)
      {
        GameState.minimapImage = ImageUtil.loadImage(ResourcePaths.minimapPath + GameState.minimapName);
        if (GameState.minimapImage == null) {
          GameState.client.send(GameState.client, "S:14200");
        }
      }
      else {
        GameState.minimapImage = null;
      }
      // Mode 0 only sends the state. Any other mode clears the pending-request flag and commits
      // the state.
      if (mode == 0) {
        GameState.client.sendSettings(state);
      } else {
        GameState.requestPending = false;
        GameState.client.commitSettings(state);
      }
    }
  }
  
  // Unpacks two bits per setting (three for setting 1), skipping bit pair 2
  public static void unpackSettings(long state)
  {
    int len = Resources.settingItems.length + 1;
    // A new array replaces cfgBytes, so references to the old array held elsewhere stop seeing
    // updates.
    cfgBytes = new byte[len];
    int index = 0;
    // Uses the same index-to-bit mapping as applySettings. Setting 1 reads bits 2, 3 and 4, so it
    // holds 0..7.
    for (int i = 0; i < len + 1; i++)
    {
      if (i == 2)
      {
        i++;
      }
      // Setting 1 is built from bits 2, 3 and 4 as 1, 2 and 4. For example, state 149 gives
      // cfgBytes 1, 5 and 2 for settings 0 to 2, the inverse of applySettings.
      if (index == 1) {
        cfgBytes[index] = ((byte)(int)((state >> i * 2 & 1L)));
        cfgBytes[index] = ((((byte)(int)((state >> i * 2 + 1) & 1L) != 0) ? (byte)(cfgBytes[index] + 2) : cfgBytes[index]));
        cfgBytes[index] = ((((byte)(int)((state >> i * 2 + 2) & 1L) != 0) ? (byte)(cfgBytes[index] + 4) : cfgBytes[i]));
      } else {
        cfgBytes[index] = ((byte)(int)((state >> i * 2 & 1L)));
        cfgBytes[index] = ((((byte)(int)((state >> i * 2 + 1) & 1L) != 0) ? (byte)(cfgBytes[index] + 2) : cfgBytes[index]));
      }
      index++;
    }
    // These two settings come from live state, not from the packed long.
    cfgBytes[3] = ((byte)(GameState.soundOn ? 0 : 1));
    cfgBytes[17] = ((byte)getFlagBit(1));
    // An all-zero state is treated as no saved settings, so settings 15, 4 and 9 get default
    // values.
    if (state == 0L)
    {
      cfgBytes[15] = 2;
      cfgBytes[4] = 2;
      cfgBytes[9] = 0;
    }
  }
  
  /**
   * When applyLevel is true, cfgBytes[0] is applied first. 0 resets the level, a positive value sets it,
   * and a negative one sets 0.
   */
  public static void saveConfig(boolean applyLevel)
  {
    // With applyLevel set, cfgBytes[0] is pushed to the client before saving. The record itself
    // stores the client's level, not cfgBytes.
    if (applyLevel)
    {
      if (cfgBytes[0] == 0) {
        GameState.client.resetLevel();
      } else {
        GameState.client.setLevel(cfgBytes[0] > 0 ? (int) cfgBytes[0] : 0);
      }
    }
    if (cfgBytes == null)
    {
      cfgBytes = new byte[1];
      cfgBytes[0] = GameState.client.getLevel();
    }
    try {
      RecordFile store = RecordFile.open("CONFIG", true);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      // The CONFIG layout is level byte, mode byte, then the flags short. loadConfig reads it back
      // in the same order.
      dos.writeByte(GameState.client.getLevel());
      dos.writeByte(GameState.client.getMode());
      dos.writeShort(flags);
      dos.close();
      baos.close();
      byte[] data = baos.toByteArray();
      if (store.recordCount() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
      if (store != null) store.close(); 
    }
    catch (Exception ex) { }
  }
  
  public static void mergeSettings(byte[] other)
  {
    // A -1 entry keeps the current value. other must not be longer than cfgBytes, or the
    // assignment throws.
    for (int i = 0; i < other.length; i++) {
      if (other[i] != -1) {
        cfgBytes[i] = other[i];
      }
    }
  }
  
  private static byte boolToByte(boolean val) {
    // Inverted: true maps to 0 and false to 1, matching the sound setting's convention.
    byte result = (byte)(val ? 0 : 1);
    return result;
  }
  
  public static void loadConfig() {
    DataInputStream dis = null;
    dis = FrameBuilder.openRecord("CONFIG", 1);
    // With no CONFIG record, flag bits 0..2 are each set to 0.
    if (dis == null)
    {
      setFlagBits(0, boolToByte(true));
      setFlagBits(1, boolToByte(true));
      setFlagBits(2, boolToByte(true));
    } else {
      try {
        if (dis != null)
        {
          GameState.client.setLevel(dis.readByte());
        }
        // The stored mode byte goes through toMode before it is kept. If a read fails partway, the
        // values read before the failure stay applied.
        GameState.client.currentMode = (byte)GameState.client.toMode(dis.readByte());
        flags = dis.readShort();
      } catch (IOException e) {
      }
      finally {
        try {
          dis.close();
        } catch (Exception closeError) {
        }
      } } } 
  /**
   * Returns false when the record is missing, the stored name is empty, or any read fails.
   */
  public static boolean loadPlayer() { boolean result;
    try {
      result = true;
      RecordFile store = RecordFile.open("PLAYER", true);
      try {
        byte[] data = store.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        playerName = dis.readUTF();
        if ((!playerName.equals("")) && (playerName != null)) {
          playerPassword = dis.readUTF();
          rememberPassword = dis.readBoolean();
          serverIndex = dis.readByte();
          serverName = dis.readUTF();
          playerSide = dis.readByte();
          roleName = dis.readUTF();
          // This skips the level byte that savePlayer writes in this position.
          dis.readByte();
          playerStage = dis.readByte();

          dis.close();
          bais.close();
        } else {
          result = false;
        }
      } finally {
        store.close();
      }
    } catch (Exception ex) {
      result = false;
    }
    return result; }

	/**
	 * If reading fails partway, fields read before the failure keep their new values, and the rest
	 * keep their old ones.
	 */
	public static void loadTime() {
		try {
			RecordFile store = RecordFile.open("TIME", true);
			try {
				byte[] data = store.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);

				timeSlot = dis.readInt();
				startTime = dis.readLong();
				endTime = dis.readLong();

				dis.close();
				bais.close();
			} finally {
				store.close();
			}
		} catch (Exception ex) {
		}
	}

  	public static void savePlayer() {
  		try {
  			RecordFile store = RecordFile.open("PLAYER", true);
  			ByteArrayOutputStream baos = new ByteArrayOutputStream();
  			DataOutputStream dos = new DataOutputStream(baos);

  			// The field order must match loadPlayer, which reads the name first and stops there
  			// when it is empty.
  			dos.writeUTF(playerName);
  			dos.writeUTF(playerPassword);
  			dos.writeBoolean(rememberPassword);
  			dos.writeByte(serverIndex);
  			dos.writeUTF(serverName);
  			dos.writeByte(playerSide);
  			dos.writeUTF(roleName);
  			dos.writeByte(GameState.client.getLevel());
  			dos.writeByte(playerStage);

  			dos.close();
  			baos.close();
  			byte[] data = baos.toByteArray();
  			if (store.recordCount() == 0) {
  				store.addRecord(data, 0, data.length);
  			} else {
  				store.setRecord(1, data, 0, data.length);
  			}
  			if (store != null) {
  				store.close();
  			}
  		} catch (Exception ex) {
  		}
  	}

  	public static void saveTime() {
  		try {
  			RecordFile store = RecordFile.open("TIME", true);
  			ByteArrayOutputStream baos = new ByteArrayOutputStream();
  			DataOutputStream dos = new DataOutputStream(baos);

  			// The order timeSlot, startTime, endTime matches loadTime.
  			dos.writeInt(timeSlot);
  			dos.writeLong(startTime);
  			dos.writeLong(endTime);

  			dos.close();
  			baos.close();
  			byte[] data = baos.toByteArray();
  			if (store.recordCount() == 0) {
  				store.addRecord(data, 0, data.length);
  			} else {
  				store.setRecord(1, data, 0, data.length);
  			}
  			if (store != null) {
  				store.close();
  			}
  		} catch (Exception ex) {
  		}
  	}
}
