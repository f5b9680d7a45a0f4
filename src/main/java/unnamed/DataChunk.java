/*
 * Serializes a byte payload as a four-byte big-endian length followed by the raw bytes; the type
 * tag is kept separately and is not written.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class DataChunk implements BinaryWritable {
   private int type;
   public byte[] data;

   public DataChunk(int type) {
      this.type = type;
   }

   public final int getTypeTag() {
      return this.type;
   }

   public final void writeTo(DataOutputStream out) throws IOException {
      out.writeInt(this.data.length);
      out.write(this.data);
   }
}
