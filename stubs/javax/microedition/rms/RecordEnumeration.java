/*
 * Stand-in for the MIDP layer on Android: the records of a store, read in the order they were
 * added.
 */
package javax.microedition.rms;

import java.util.Vector;

public class RecordEnumeration {
    private final Vector<byte[]> records;
    private int next;

    RecordEnumeration(Vector<byte[]> records) {
        this.records = records;
    }

    public boolean hasNextElement() {
        return next < records.size();
    }

    public byte[] nextRecord() throws RecordStoreException {
        if (next >= records.size()) {
            // MIDP throws the subclass InvalidRecordIDException here.
            throw new RecordStoreException("no next record");
        }
        return records.elementAt(next++);
    }
}
