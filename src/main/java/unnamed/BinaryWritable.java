package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract interface BinaryWritable
{
  public abstract void writeTo(DataOutputStream paramDataOutputStream)
    throws IOException;
 
  public abstract int getSize();
}
