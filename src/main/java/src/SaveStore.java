/*
 * Keeps one named RMS record store for its caller. openStore must run first, because every other
 * call goes through the store field, which stays null until a successful open. On a
 * RecordStoreException each method prints the trace and either does nothing or returns 0 or null.
 */
package src;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store, opened by name. Errors are printed and the caller goes on.
 */
final class SaveStore {
    private String name;
    private RecordStore store;

    public SaveStore(String name) {
        this.name = name;
    }

    final void openStore() {
        try {
            // The true argument creates the store if it does not exist, so a first run gets an
            // empty store.
            this.store = RecordStore.openRecordStore(this.name, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    final void closeStore() {
        try {
            this.store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    final int recordCount() {
        try {
            return this.store.getNumRecords();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            // TitleMenu reads this 0 as "no save".
            return 0;
        }
    }

    final void addRecord(byte[] data) {
        try {
            this.store.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    final byte[] readRecord(int recordId) {
        try {
            return this.store.getRecord(recordId);
        } catch (RecordStoreException e) {
            e.printStackTrace();
            // An id that is not in the store throws InvalidRecordIDException, a
            // RecordStoreException, and so ends here.
            return null;
        }
    }

    final void writeRecord(int recordId, byte[] data) {
        try {
            // setRecord replaces the whole record, so the id must already exist.
            this.store.setRecord(recordId, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
