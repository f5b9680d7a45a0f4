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

public final class AppData {
    private static final byte[] EMPTY_RECORD = new byte[]{0, 0, 0, 0};
    private String text = "";
    private Hashtable items;
    private Hashtable values;
    private static AppData instance;

    private AppData() {
        this.load();
    }

    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }

        return instance;
    }

    public final void remember(Channel channel) {
        channel.channelKey = channel.dayLabel;
        this.values.put(channel.channelName, channel.dayLabel);
        AppData resolver = this;
        RecordStore record = null;
        try {
            record = openStore();
            RecordStore target = record;
            byte[] bs = ValueCodec.serialize(resolver.values);
            target.setRecord(3, bs, 0, bs.length);
        } catch (RecordStoreException e) {
            return;
        } finally {
            if (record != null) {
                closeStore(record);
            }

        }

    }

    public final String lookup(Channel channel) {
        return (String)this.values.get(channel.channelName);
    }

    public final void setText(String text) {
        if (!text.equals(this.text)) {
            this.text = text;
            AppData resolver = this;
            RecordStore record = null;
            try {
                record = openStore();
                RecordStore target = record;
                byte[] bs = resolver.text.getBytes();
                target.setRecord(1, bs, 0, bs.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return;
            } finally {
                if (record != null) {
                    closeStore(record);
                }

            }
        }

    }

    public final String getText() {
        return this.text;
    }

    public final ResumePoint find(ProgramEntry snippet) {
        String key = ResumePoint.keyOf(snippet);
        return (ResumePoint)this.items.get(key);
    }

    public final ResumePoint track(ProgramEntry snippet) {
        if (!snippet.favourite) {
            snippet.favourite = true;
            ResumePoint item = new ResumePoint(snippet);
            this.items.put(item.key, item);
            this.persist();
            return item;
        } else {
            return this.find(snippet);
        }
    }

    public final void setState(ProgramEntry snippet, int newState) {
        ResumePoint item;
        if ((item = this.find(snippet)) != null && item.state != newState) {
            item.state = newState;
            this.persist();
        }

    }

    public final boolean isStored(ProgramEntry snippet) {
        String key = ResumePoint.keyOf(snippet);
        return this.items.containsKey(key);
    }

    private void load() {
        RecordStore record = null;
        try {
            boolean dirty = false;
            record = openStore();
            int records;
            if ((records = record.getNumRecords()) > 0) {
                byte[] data = record.getRecord(1);
                this.text = data == null ? "" : new String(data);
                this.items = new Hashtable();
                long threshold = TimeUtil.nowWithOffset(true);
                DataInputStream dataInputStream = null;
                try {
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(record.getRecord(2)));
                    int count = dataInputStream.readInt();

                    for (int i = 0; i < count; ++i) {
                        ResumePoint item = new ResumePoint();
                        item.key = dataInputStream.readUTF();
                        item.channel = dataInputStream.readUTF();
                        item.startTime = dataInputStream.readUTF();
                        item.state = dataInputStream.readInt();
                        // entries a week old or older are dropped
                        if (TimeUtil.dayDifference(threshold, TimeUtil.parseDateTime(item.startTime)) < 7) {
                            this.items.put(item.key, item);
                        } else {
                            dirty = true;
                        }
                    }
                } catch (Throwable e) {
                    if (records == 1) {
                        record.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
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
                    writeItems(record);
                }

                try {
                    this.values = ValueCodec.deserialize(record.getRecord(3), null);
                } catch (Throwable e) {
                    this.values = new Hashtable();
                    if (record.getNumRecords() == 2) {
                        record.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
                    }
                }
            } else {
                this.items = new Hashtable();
                this.values = new Hashtable();
                byte[] emptyString = "".getBytes();
                record.addRecord(emptyString, 0, emptyString.length);
                record.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
                record.addRecord(EMPTY_RECORD, 0, EMPTY_RECORD.length);
            }
        } catch (Throwable e) {
            this.items = new Hashtable();
            this.values = new Hashtable();
            this.text = "";
        } finally {
            closeStore(record);
        }

    }

    private void persist() {
        RecordStore record = null;
        try {
            record = openStore();
            writeItems(record);
        } catch (RecordStoreException e) {
        } finally {
            if (record != null) {
                closeStore(record);
            }

        }

    }

    private void writeItems(RecordStore record) {
        ByteArrayOutputStream stream = null;
        DataOutputStream output = null;

        try {
            stream = new ByteArrayOutputStream();
            output = new DataOutputStream(stream);
            output.writeInt(this.items.size());
            Enumeration e = this.items.elements();

            while (e.hasMoreElements()) {
                ResumePoint item = (ResumePoint) e.nextElement();
                item.write(output);
            }

            byte[] data = stream.toByteArray();
            record.setRecord(2, data, 0, data.length);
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

    private static void closeStore(RecordStore record) {
        if (record != null) {
            try {
                record.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }

    }

    private static RecordStore openStore() throws RecordStoreException {
        return RecordStore.openRecordStore(BaseMidlet.odpAppName + "_appdata", true);
    }
}
