/*
 * Keeps a list of byte-array records in memory and mirrors it to one private file per store name.
 * open builds the file path and either requires the file to exist or accepts a new one. The
 * constructor loads every record at once, and each addRecord or setRecord rewrites the whole file,
 * so after a successful change the file matches the list. Record ids are list positions plus one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A record store kept as one file per name in the app's files; record ids start at 1.
 */
public class RecordFile {

	private final File file;

	private final ArrayList records = new ArrayList();

	/**
	 * The file holds a big-endian int count, then an int length and that many bytes for each
	 * record. A truncated file makes readInt or readFully throw, and the exception passes out of
	 * open.
	 */
	private RecordFile(File file) throws IOException {
		this.file = file;
		if (file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.add(data);
				}
			} finally {
				in.close();
			}
		}
	}

	public static RecordFile open(String name, boolean create) throws IOException {
		File file = new File(ActivityHolder.getContext().getFilesDir(), "rms_" + name);
		if (!create && !file.exists()) {
			throw new IOException("no record store " + name);
		}
		return new RecordFile(file);
	}

	public int recordCount() {
		return records.size();
	}

	public byte[] getRecord(int id) throws IOException {
		if (id < 1 || id > records.size()) {
			throw new IOException("no record " + id);
		}
		return (byte[]) records.get(id - 1);
	}

	/**
	 * The new id is the new size: with three records stored, the next add returns 4.
	 */
	public int addRecord(byte[] data, int offset, int length) throws IOException {
		records.add(copy(data, offset, length));
		write();
		return records.size();
	}

	public void setRecord(int id, byte[] data, int offset, int length) throws IOException {
		// Called only for its range check, so a bad id throws before anything changes.
		getRecord(id);
		records.set(id - 1, copy(data, offset, length));
		write();
	}

	public void close() {
	}

	/**
	 * Copying keeps later changes to the caller's array out of the stored record.
	 */
	private static byte[] copy(byte[] data, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(data, offset, result, 0, length);
		return result;
	}

	private void write() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (int i = 0; i < records.size(); i++) {
				byte[] data = (byte[]) records.get(i);
				out.writeInt(data.length);
				out.write(data);
			}
		} finally {
			out.close();
		}
	}
}
