/*
 * Stand-in for the MIDP layer on Android: a record store kept as one file in the app's files
 * directory, each record as its length followed by its bytes.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class RecordStore {
    private final File file;

    private RecordStore(File file) {
        this.file = file;
    }

    private static File fileOf(String name) {
        return new File(MIDlet.getActivity().getFilesDir(), "rms_" + name);
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        File file = fileOf(name);
        try {
            if (!file.exists() && !(createIfNecessary && file.createNewFile())) {
                // MIDP throws the subclass RecordStoreNotFoundException here.
                throw new RecordStoreException("no record store " + name);
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        return new RecordStore(file);
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        if (!fileOf(name).delete()) {
            throw new RecordStoreException("no record store " + name);
        }
    }

    /** The callers pass no filter and no comparator: records come in the order they were added. */
    public RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated)
            throws RecordStoreException {
        Vector<byte[]> records = new Vector<byte[]>();
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                while (true) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    records.addElement(record);
                }
            } catch (EOFException end) {
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        return new RecordEnumeration(records);
    }

    /** Appends a record; the callers do not use its id, so none is given. */
    public void addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true));
            try {
                out.writeInt(numBytes);
                out.write(data, offset, numBytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }

    /**
     * An empty body, unlike MIDP; each read or append opens and closes the file itself.
     */
    public void closeRecordStore() {
    }
}
