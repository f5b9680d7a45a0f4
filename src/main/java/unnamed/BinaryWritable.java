/*
 * Contract for values that write themselves to a data stream and report a numeric type tag.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract interface BinaryWritable
{
  public abstract void writeTo(DataOutputStream out)
    throws IOException;
 
  public abstract int getTypeTag();
}
