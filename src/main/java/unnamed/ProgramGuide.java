package unnamed;

import java.util.Vector;

public final class ProgramGuide extends BaseEntry {
    public ProgramGuide2 channel;
    public String name;
    public Vector entries;
}
