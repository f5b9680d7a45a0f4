/*
 * Mutable pair of integer coordinates with public x and y.
 */
package unnamed;

public final class Point {
   public int x;
   public int y;

   public Point() {
   }

   public Point(int x, int y) {
      int yValue = y;
      int xValue = x;
      Point point = this;
      this.x = xValue;
      point.y = yValue;
   }
}
