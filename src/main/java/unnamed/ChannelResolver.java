/*
 * Keeps viewer state in one record store: the last watched channel id, per-programme resume
 * positions and per-channel logo modification times. The single instance loads all three into
 * fields when it is built. Each setter changes the in-memory value, then opens the store, rewrites
 * only the record holding that value and closes the store again. Record ids are fixed: 1 holds the
 * channel id bytes, 2 the resume list and 3 the serialized logo table. Load must therefore create
 * any of them that are absent, or later setRecord calls fail.
 */
package unnamed;

import com.lorvozo.mat.BaseMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ChannelResolver {
    /**
     * Four-byte placeholder added so that records 2 and 3 exist before anything real is written to
     * them.
     */
    private static final byte[] EMPTY_RECORD = new byte[]{0, 0, 0, 0};
    private String lastChannelId = "";
    /**
     * Resume entries keyed by ResumeInfo.keyOf; the whole table is rewritten to record 2 on each
     * change.
     */
    private Hashtable resumePoints;
    /**
     * Maps a channel id to its logo modification time string; kept in record 3.
     */
    private Hashtable logoModTimes;
    private static ChannelResolver instance;

    private ChannelResolver() {
        this.load();
    }

    /**
     * Lazily creates the single instance, whose constructor reads the store.
     */
    public static ChannelResolver getInstance() {
        if (instance == null) {
            instance = new ChannelResolver();
        }

        return instance;
    }

    /**
     * Marks the channel's current logo time as stored, then writes the whole table to record 3; on
     * a store error the in-memory table is already updated but the record is not.
     */
    public final void saveLogoModTime(Channel channel) {
        channel.storedLogoModTime = channel.logoModTime;
        this.logoModTimes.put(channel.id, channel.logoModTime);
        ChannelResolver resolver = this;
        RecordStore store = null;
        try {
            store = openStore();
            RecordStore target = store;
            byte[] bs = ValueCodec.serialize(resolver.logoModTimes);
            target.setRecord(3, bs, 0, bs.length);
        } catch (RecordStoreException e) {
            return;
        } finally {
            if (store != null) {
                closeStore(store);
            }

        }

    }

    public final String getLogoModTime(Channel channel) {
        return (String)this.logoModTimes.get(channel.id);
    }

    /**
     * Writes record 1 only when the id changes, so selecting the same channel again costs no store
     * access; a null id throws.
     */
    public final void setLastChannelId(String channelId) {
        if (!channelId.equals(this.lastChannelId)) {
            this.lastChannelId = channelId;
            ChannelResolver resolver = this;
            RecordStore store = null;
            try {
                store = openStore();
                RecordStore target = store;
                byte[] bs = resolver.lastChannelId.getBytes();
                target.setRecord(1, bs, 0, bs.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return;
            } finally {
                if (store != null) {
                    closeStore(store);
                }

            }
        }

    }

    public final String getLastChannelId() {
        return this.lastChannelId;
    }

    public final ResumeInfo findResumePoint(ProgramEntry programme) {
        String key = ResumeInfo.keyOf(programme);
        return (ResumeInfo)this.resumePoints.get(key);
    }

    /**
     * Decides by the programme's own hasResumePoint flag, not by the table. A first call creates,
     * stores and persists an entry; later calls only look it up and return null if that entry is
     * absent from the table.
     */
    public final ResumeInfo getOrAddResumePoint(ProgramEntry programme) {
        if (!programme.hasResumePoint) {
            programme.hasResumePoint = true;
            ResumeInfo item = new ResumeInfo(programme);
            this.resumePoints.put(item.key, item);
            this.persist();
            return item;
        } else {
            return this.findResumePoint(programme);
        }
    }

    /**
     * Persists only when an entry exists and its position actually differs, so an unchanged update
     * causes no store write.
     */
    public final void setResumePosition(ProgramEntry programme, int seconds) {
        ResumeInfo item;
        if ((item = this.findResumePoint(programme)) != null && item.position != seconds) {
            item.position = seconds;
            this.persist();
        }

    }

    public final boolean hasResumePoint(ProgramEntry programme) {
        String key = ResumeInfo.keyOf(programme);
        return this.resumePoints.containsKey(key);
    }

    /**
     * Three cases. An empty store gets records 1 to 3 created in order. An existing store is read
     * record by record, and a placeholder is added for record 2 or 3 when that record is
     * unreadable and the record count shows it was never added. Any other failure leaves all three
     * values empty.
     */
    private void load() {
        RecordStore store = null;
        try {
            boolean dirty = false;
            store = openStore();
            int records;
            if ((records = store.getNumRecords()) > 0) {
                byte[] data = store.getRecord(1);
                this.lastChannelId = data == null ? "" : new String(data);
                this.resumePoints = new Hashtable();
                // Reference time against which each entry's start time is aged.
                long threshold = TimeUtil.nowWithOffset(true);
                DataInputStream dataInputStream = null;
                try {
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
                    // Record 2 layout: an entry count, then per entry three UTF strings and an int
                    // in this order, which ResumeInfo.write must match.
                    int count = dataInputStream.readInt();

                    for (int i = 0; i < count; ++i) {
                        ResumeInfo item = new ResumeInfo();
                        item.key = dataInputStream.readUTF();
                        item.channelId = dataInputStream.readUTF();
                        item.startTime = dataInputStream.readUTF();
                        item.position = dataInputStream.readInt();
                        // entries a week old or older are dropped
                        if (TimeUtil.dayDifference(threshold, TimeUtil.parseDateTime(item.startTime)) < 7) {
                            this.resumePoints.put(item.key, item);
                        } else {
                            // A dropped entry means record 2 is stale, so it is rewritten once
                            // after the loop.
                            dirty = true;
                        }
                    }
                } catch (Throwable e) {
                    // A single record means record 2 was never created; adding it now keeps the
                    // logo table at id 3. Entries read before the failure stay in the table.
                    if (records == 1) {
                        store.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
                    }
                } finally {
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }

                }

                if (dirty) {
                    writeItems(store);
                }

                try {
                    this.logoModTimes = ValueCodec.deserialize(store.getRecord(3), null);
                } catch (Throwable e) {
                    this.logoModTimes = new Hashtable();
                    // Same rule for record 3: it is added only if exactly two records exist.
                    if (store.getNumRecords() == 2) {
                        store.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
                    }
                }
            } else {
                this.resumePoints = new Hashtable();
                this.logoModTimes = new Hashtable();
                // Added in this order so the store assigns ids 1, 2 and 3 to these records.
                byte[] emptyString = "".getBytes();
                store.addRecord(emptyString, 0, emptyString.length);
                store.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
                store.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
            }
        } catch (Throwable e) {
            // Any store failure falls back to empty state instead of failing construction.
            this.resumePoints = new Hashtable();
            this.logoModTimes = new Hashtable();
            this.lastChannelId = "";
        } finally {
            closeStore(store);
        }

    }

    /**
     * Writes the resume entries to record 2; errors opening the store are ignored, so the change
     * then lives only in memory.
     */
    private void persist() {
        RecordStore store = null;
        try {
            store = openStore();
            writeItems(store);
        } catch (RecordStoreException e) {
        } finally {
            if (store != null) {
                closeStore(store);
            }

        }

    }

    /**
     * Serializes the count, then each entry; any failure is swallowed.
     */
    private void writeItems(RecordStore store) {
        ByteArrayOutputStream stream = null;
        DataOutputStream output = null;

        try {
            stream = new ByteArrayOutputStream();
            output = new DataOutputStream(stream);
            output.writeInt(this.resumePoints.size());
            Enumeration e = this.resumePoints.elements();

            while (e.hasMoreElements()) {
                ResumeInfo item = (ResumeInfo) e.nextElement();
                item.write(output);
            }

            byte[] data = stream.toByteArray();
            store.setRecord(2, data, 0, data.length);
        } catch (Throwable e) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }

            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {
            }

        }

    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }

    }

    /**
     * Opens the store named after the application, creating it if absent; each public write opens
     * and closes it around one record update.
     */
    private static RecordStore openStore() throws RecordStoreException {
        return RecordStore.openRecordStore(BaseMidlet.odpAppName + "_appdata", true);
    }
}
