package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ValueCodec
{
    /**
     * Each tag must match the payload that writeValue writes for it. Tag 0 gives null, so
     * deserialize drops that entry. A tag with no case is read as an int length followed by that
     * many raw bytes.
     */
    private static Object readValue(final int n, final DataInputStream dataInputStream, final ObjectFactory objectFactory) throws IOException {
        Object value = null;
        switch (n) {
            default: {
                if (objectFactory != null) {
                    value = objectFactory.create();
                }
                if (value == null) {
                    final DataChunk dataChunk = new DataChunk(n);
                    // A negative length makes the array allocation throw. deserialize catches this
                    // and returns the entries read so far.
                    dataChunk.data = new byte[dataInputStream.readInt()];
                    dataInputStream.readFully(dataChunk.data);
                    value = dataChunk;
                    break;
                }
                break;
            }
            case 0: {
                break;
            }
            case 1: {
                final NamedKey namedKey = new NamedKey();
                namedKey.name = dataInputStream.readUTF();
                namedKey.value = dataInputStream.readInt();
                namedKey.count = dataInputStream.readInt();
                value = namedKey;
                break;
            }
            case 10: {
                value = dataInputStream.readUTF();
                break;
            }
            case 11: {
                value = new Integer(dataInputStream.readInt());
                break;
            }
            case 12: {
                value = new Boolean(dataInputStream.readBoolean());
                break;
            }
            case 13: {
                value = new Long(dataInputStream.readLong());
                break;
            }
            case 20: {
                final String[] array = new String[dataInputStream.readInt()];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = dataInputStream.readUTF();
                }
                value = array;
                break;
            }
            case 3002: {
                value = new Rect(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt());
                break;
            }
            case 3001: {
                final Point point = new Point(dataInputStream.readInt(), dataInputStream.readInt());
                value = point;
                break;
            }
        }
        return value;
    }
    
    /**
     * Each value is written as an int tag followed by its payload, in the order readValue expects.
     * Rect is x, y, width, height.
     */
    private static void writeValue(final Object o, final DataOutputStream dataOutputStream) throws IOException {
        if (o instanceof String) {
            dataOutputStream.writeInt(10);
            dataOutputStream.writeUTF((String)o);
        }
        else if (o instanceof String[]) {
            final String[] array = (String[])o;
            final int length = array.length;
            dataOutputStream.writeInt(20);
            dataOutputStream.writeInt(length);
            for (int i = 0; i < length; ++i) {
                dataOutputStream.writeUTF(array[i]);
            }
        }
        else if (o instanceof Integer) {
            dataOutputStream.writeInt(11);
            dataOutputStream.writeInt((Integer)o);
        }
        else if (o instanceof Long) {
            dataOutputStream.writeInt(13);
            dataOutputStream.writeLong((Long)o);
        }
        else if (o instanceof Boolean) {
            dataOutputStream.writeInt(12);
            dataOutputStream.writeBoolean((Boolean)o);
        }
        else if (o instanceof Point) {
            dataOutputStream.writeInt(3001);
            final Point point = (Point)o;
            dataOutputStream.writeInt(point.x);
            dataOutputStream.writeInt(point.y);
        }
        else if (o instanceof Rect) {
            dataOutputStream.writeInt(3002);
            final Rect rect = (Rect)o;
            dataOutputStream.writeInt(rect.x);
            dataOutputStream.writeInt(rect.y);
            dataOutputStream.writeInt(rect.width);
            dataOutputStream.writeInt(rect.height);
        }
        else if (o instanceof BinaryWritable) {
            // The object supplies its own tag. On reading, tags that readValue does not know are
            // handled as a length-prefixed DataChunk, so writeTo must keep that layout to
            // round-trip.
            final BinaryWritable binaryWritable = (BinaryWritable)o;
            dataOutputStream.writeInt(binaryWritable.getTypeTag());
            binaryWritable.writeTo(dataOutputStream);
        }
    }
    
    public static final byte[] serialize(final Hashtable hashtable) {
        byte[] byteArray = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            final Enumeration keys = hashtable.keys();
            // The layout is an int entry count, then for each entry a UTF key, an int tag and the
            // payload.
            dataOutputStream.writeInt(hashtable.size());
            while (keys.hasMoreElements()) {
                final String key = (String)keys.nextElement();
                try {
                    dataOutputStream.writeUTF(key);
                    final Object value = hashtable.get(key);
                    writeValue(value, dataOutputStream);
                }
                catch (Exception ex) {}
            }
            dataOutputStream.flush();
            // If an exception escapes the loop, this line is skipped and null is returned.
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                }
                catch (IOException ex4) {
                    ex4.printStackTrace();
                }
            }
        }
        return byteArray;
    }
    
    /**
     * Any read error stops the loop. The table is returned with the entries decoded before the
     * error, and it is empty for an empty or truncated array.
     */
    public static final Hashtable deserialize(final byte[] array, final ObjectFactory objectFactory) {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        final Hashtable hashtable = new Hashtable();
        try {
            byteArrayInputStream = new ByteArrayInputStream(array);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            for (int count = dataInputStream.readInt(), i = 0; i < count; ++i) {
                final String key = dataInputStream.readUTF();
                final Object value = readValue(dataInputStream.readInt(), dataInputStream, null);
                if (value != null) {
                    hashtable.put(key, value);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
        return hashtable;
    }
}
