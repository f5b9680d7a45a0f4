package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Images are stored in the "IMAGES" record store under string ids. Record 1 holds the index that
 * maps each id to its record id.
 */
public final class ImageStore
{
	private static RecordStore store = null;

	/**
	 * 
	 * In the IMAGES database, each record is a image, addressable
	 * by an identifier, e.g. the channel id. 
	 * 
	 * The first record is the index, which contains a map with the identiifers
	 * as keys, and the position of the images in the database as values.
	 * 
	 */
	private static Hashtable index = null;
	private static boolean enabled = true, opened = false;

	/**
	 * When disabled, this reports success without opening anything. Any failure returns false and
	 * leaves opened false, so the next call tries again. Callers ignore the result, and a failed
	 * open leaves the later lookups to fall into their catch blocks.
	 */
	private static boolean openStore(boolean create)
	{
		if(!enabled)
			return true;
		if(opened)
			return true;

		try
		{
			store = RecordStore.openRecordStore("IMAGES", create);
			// The index is read from the store only once and kept in memory after that.
			if(index == null)
			{
				index = new Hashtable();

				String key;
				ByteArrayInputStream inBytes;
				DataInputStream dataIn;
				int size, value;
				byte[] data;

				// Read the index, if it's not the first time
				if(store.getNumRecords() != 0)
				{
					// Record 1 is the index, because saveIndex adds it to an empty store before
					// any image is added. Image records therefore start at 2.
					data = store.getRecord(1);

					inBytes = new ByteArrayInputStream(data);
					dataIn = new DataInputStream(inBytes);

					// Layout: an int count, then count pairs of a UTF key and an int record id.
					size = dataIn.readInt();
					for(int i = 0; i < size; i++)
					{
						key = dataIn.readUTF();
						value = dataIn.readInt();
						index.put(key, new Integer(value));
					}
				}
				// Create a new index, if it's the first time
				else
					saveIndex();
			}
			opened = true;
			return true;
		}
		catch(Exception e)
		{
			return false;
		} 
	}

	public static void saveImage(String id, byte[] data)
	{
		if(!enabled)
			return;

		int recid;
		if(!opened)
			openStore(true);
		try
		{
			// A known id overwrites its record in place. A new id gets a new record.
			if(index.containsKey(id))
			{
				recid = ((Integer)index.get(id)).intValue();
				store.setRecord(recid, data, 0, data.length);
			}
			else
			{
				recid = store.addRecord(data, 0, data.length);
				index.put(id, new Integer(recid));
			}

			// Record 1 is rewritten after every save, so it stays in step with the in-memory
			// index.
			saveIndex();
		}
		catch(Throwable e){e.printStackTrace();}
	}

	public static byte[] loadImage(String id)
	{
		if(!enabled)
			return null;

		// Opens without create. If the store does not exist yet, the lookup fails and null is
		// returned.
		if(!opened)
			openStore(false);
		try
		{
			int recordId;
			if(!index.containsKey(id))
				return null;

			recordId = ((Integer)index.get(id)).intValue();
			return store.getRecord(recordId);
		}
		catch(Exception e)
		{
			// either the RecordStore or its index could not be opened,
			// or the record could not be read
			return null;
		}
	}

	private static void saveIndex() throws Exception
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		int intValue;
		String key;

		Enumeration keys = index.keys();

		// Size
		dataOut.writeInt(index.size());
		// Entries: key(UTF)+record id(int)
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			intValue = ((Integer)index.get(key)).intValue();
			dataOut.writeUTF(key);
			dataOut.writeInt(intValue);
		}

		byte[] data = byteOut.toByteArray();
		if(store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
		{
			store.setRecord(1, data, 0, data.length);
		}
	}
}
