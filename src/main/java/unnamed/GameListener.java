/*
 * Lifecycle, overlay drawing, timed update and key callbacks; five of them return a boolean
 * result.
 */
package unnamed;

public interface GameListener {
   void onPause();

   void onResume();

   void onDestroy();

   boolean paintOverlay(ImageDrawer drawer);

   boolean blocksDrawing();

   boolean update(int elapsed);

   boolean keyPressed(int keyCode);

   boolean keyReleased(int keyCode);
}
