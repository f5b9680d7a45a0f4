/*
 * Label and integer code pair that prints as its label; EMPTY is a shared instance with code -1,
 * for which isNone returns true.
 */
package unnamed;

public final class NamedCode {
   public String label;
   public int code;
   private static int noneCode = -1;
   public static NamedCode EMPTY;

   public NamedCode(String label, int code) {
      this.label = label;
      this.code = code;
   }

   public final boolean isNone() {
      return this.code == noneCode;
   }

   public final String toString() {
      return this.label;
   }

   static {
      EMPTY = new NamedCode("", noneCode);
   }
}
