/*
 * Painting contract for game-loop objects: opacity, repaint need and drawing.
 */
package unnamed;

public interface Drawable {
    boolean isOpaque();

    void paint(ImageDrawer g);

    boolean needsRepaint();

    void draw(ImageDrawer g);
}
