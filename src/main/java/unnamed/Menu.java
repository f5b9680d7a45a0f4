/*
 * Builds an option menu from NamedCode items. Codes 0 to 899 form the first group and 900 to 999
 * the second; each group is sorted by code, and the groups are separated by NamedCode.EMPTY. The
 * static block defines the built-in options in the second range and keeps the exit item for
 * callers.
 */
package unnamed;

import java.util.Vector;

public class Menu {
    private static int DEBUG_CODE = 905;
    public static int VOLUME_CODE = 910;
    public static int HELP_CODE = 920;
    public static int KEY_LOCK_CODE = 930;
    public static int ABOUT_CODE = 940;
    public static int EXIT_CODE = 950;
    public static NamedCode exitItem;
    /**
     * Group ids in display order; filterGroup maps each id to a code range.
     */
    private static int[] groupOrder = new int[]{0, 1};

    static {
        new NamedCode("DEBUG", DEBUG_CODE);
        new NamedCode(Strings.get("SK_VOLUME"), VOLUME_CODE);
        new NamedCode(Strings.get("SK_ABOUT"), ABOUT_CODE);
        new NamedCode(Strings.get("SK_KEY_LOCK"), KEY_LOCK_CODE);
        new NamedCode(Strings.get("SK_HELP"), HELP_CODE);
        exitItem = new NamedCode(Strings.get("SK_EXIT"), EXIT_CODE);
    }

    /**
     * Codes outside both ranges are left out. Example: codes 950, 12 and 920 give 12, EMPTY, 920,
     * 950; with no code below 900, no separator appears.
     */
    public static Vector buildMenu(Vector items) {
        Vector vector = new Vector();
        boolean firstGroup = true;

        for(int g = 0; g < groupOrder.length; ++g) {
            Vector groupItems = filterGroup(items, groupOrder[g]);
            if (groupItems.size() > 0) {
                if (!firstGroup) {
                    vector.addElement(NamedCode.EMPTY);
                }

                for(int j = 0; j < groupItems.size(); ++j) {
                    vector.addElement(groupItems.elementAt(j));
                }

                firstGroup = false;
            }
        }

        return vector;
    }

    /**
     * Collects the items whose code falls in the group's range, keeping input order before
     * sorting.
     */
    private static Vector filterGroup(Vector vector, int group) {
        Vector matches = new Vector();

        for(int i = 0; i < vector.size(); ++i) {
            NamedCode item = (NamedCode)vector.elementAt(i);
            boolean include;
            int groupId = group;
            NamedCode candidate = item;
              switch (groupId) {
                case 0:
                  include = candidate.code >= 0 && candidate.code < 900;
                  break;
                case 1:
                  include = candidate.code >= 900 && candidate.code < 1000;
                  break;
                default:
                  include = true;
              }
            if (include) {
                matches.addElement(vector.elementAt(i));
            }
        }

        // Sorting is skipped for zero or one match.
        if (matches.size() > 1) {
            sortByCode(matches);
        }

        return matches;
    }

    /**
     * Exchange sort, ascending by code and in place; equal codes are never swapped, and the cost
     * grows quadratically with the item count.
     */
    private static void sortByCode(Vector vector) {
        for(int i = 0; i < vector.size() - 1; ++i) {
            for(int j = i + 1; j < vector.size(); ++j) {
                NamedCode left = (NamedCode)vector.elementAt(i);
                NamedCode right = (NamedCode)vector.elementAt(j);
                if (right.code < left.code) {
                    vector.setElementAt(right, i);
                    vector.setElementAt(left, j);
                }
            }
        }

    }
}
