/*
 * Keeps the player's progress in one record-store record holding a version int, four key codes,
 * the current level and a star count per level. The constructor loads it at once and creates a
 * default record on first run, and save writes the fields back over record 1. Every operation
 * opens the store and closes it afterwards, so no handle stays open between calls.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveData {
    /**
     * Captured at construction, so MainApp.instance and its levelNames must be set before a
     * SaveData is made.
     */
    private MainApp app = MainApp.instance;
    private static RecordStore store;
    private static final String storeName = "CCSkate";
    public int version;
    public int level;

    public int[] levelStars;
    public int[] controls = new int[4];

    public SaveData() throws RecordStoreException {
        load();
    }

    private void load() throws RecordStoreException {

        // One star slot for each entry of the level list read at startup.
        levelStars = new int[app.levelNames.length];
        openStore();
        if (store.getNumRecords() == 0) { // 第一次运行
            version = 1;
            level = 1;
            // Bytes 0-3 hold version, 4-7 one key code each, 8-11 level, then 4 bytes per level
            // from offset 12; with 5 levels that is (3 + 5) * 4 = 32 bytes.
            byte[] sData = new byte[(3 + levelStars.length) * 4];
            System.arraycopy(ByteTextUtil.intToBytes(version), 0, sData, 0, 4);
            // Each default key code is stored both as a record byte and in controls.
            controls[0] = sData[4] = -1;
            controls[1] = sData[5] = -2;
            controls[2] = sData[6] = -3;
            controls[3] = sData[7] = -4;
            System.arraycopy(ByteTextUtil.intToBytes(level), 0, sData, 8, 4);
            for (int i = 0; i < levelStars.length; i++) {
                System.arraycopy(ByteTextUtil.intToBytes(levelStars[i]), 0, sData, (3 + i) * 4, 4);
            }
            // The first record added to an empty store gets id 1, which later reads and save use.
            store.addRecord(sData, 0, sData.length);
            store.closeRecordStore();
            store = null;

        } else {
            byte[] sData = readRecord(1);
            byte[] buffer = new byte[4];
            System.arraycopy(sData, 0, buffer, 0, 4);

            version = ByteTextUtil.bytesToInt(buffer);
            controls = new int[4];
            // Key codes come back as signed bytes, so only values from -128 to 127 survive a save.
            controls[0] = sData[4];
            controls[1] = sData[5];
            controls[2] = sData[6];
            controls[3] = sData[7];
            System.arraycopy(sData, 8, buffer, 0, 4);

            level = ByteTextUtil.bytesToInt(buffer);
            for (int i = 0; i < levelStars.length; i++) {
                System.arraycopy(sData, (3 + i) * 4, buffer, 0, 4);

                levelStars[i] = ByteTextUtil.bytesToInt(buffer);
            }
            // Goes up by one on every load after the first run, and save writes the new value.
            version += 1;
            store.closeRecordStore();
            store = null;
        }
    }

    public void save() throws RecordStoreException {
        openStore();
        byte[] sData = new byte[(3 + levelStars.length) * 4];
        System.arraycopy(ByteTextUtil.intToBytes(version), 0, sData, 0, 4);
        sData[4] = (byte) controls[0];
        sData[5] = (byte) controls[1];
        sData[6] = (byte) controls[2];
        sData[7] = (byte) controls[3];
        System.arraycopy(ByteTextUtil.intToBytes(level), 0, sData, 8, 4);
        for (int i = 0; i < levelStars.length; i++) {
            System.arraycopy(ByteTextUtil.intToBytes(levelStars[i]), 0, sData, (3 + i) * 4, 4);
        }
        writeRecord(1, sData);
        store.closeRecordStore();
        store = null;
    }

    /**
     * Closes any handle left open, then opens the named store, creating it if absent.
     */
    private static void openStore() throws RecordStoreException {
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
        store = RecordStore.openRecordStore(storeName, true);
    }

    private static void writeRecord(int id, byte[] sData) throws RecordStoreException {
        if (store == null) {
            openStore();
        }
        store.setRecord(id, sData, 0, sData.length);
    }

    private static byte[] readRecord(int id) throws RecordStoreException {
        if (store == null) {
            openStore();
        }
        return store.getRecord(id);
    }

}
