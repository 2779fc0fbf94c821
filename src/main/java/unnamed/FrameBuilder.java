package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Helpers that build images and streams from stored bytes.
 */
public class FrameBuilder {

	/**
	 * The record as a stream, or null when the store or the record is absent.
	 */
	public static DataInputStream openRecord(String name, int id) {
		try {
			RecordFile store = RecordFile.open(name, false);
			byte[] data = store.getRecord(id);
			store.close();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}
}
