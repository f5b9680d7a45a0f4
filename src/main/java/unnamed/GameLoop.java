package unnamed;

import com.lorvozo.mat.BaseMidlet;
import com.lorvozo.mat.ConfigLoader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Frame loop for the single engine instance, running input, updates and painting on its own thread
 * about every 80 ms. Updaters, drawables, controls, key queues and dirty regions each hold at most
 * 100 entries.
 */
public final class GameLoop implements Runnable {
   private byte[] lock;
   private boolean stopped;
   private boolean firstStart;
   private boolean resumePending;
   private int updaterCount;
   private Updater[] updaters;
   private int drawableCount;
   private Drawable[] drawables;
   private int controlCount;
   private BaseScreen[] controls;
   private Vector controlList;
   private int pressCount;
   private int[] pressCodes;
   private int releaseCount;
   private int[] releaseCodes;
   private int repeatCount;
   private int[] repeatCodes;
   private Object[] slots;
   private int[] extraCodes;
   private int frameCounter;
   private Rect[] dirtyRegions;
   private int dirtyRegionCount;
   private volatile boolean regionAdded;
   private Thread thread;
   private GameCanvas canvas;
   private GameListener listener;
   private ImageDrawer bufferContext;
   private ImageDrawer screenContext;
   private static GameLoop instance;
   private int elapsedSinceGc;
   private boolean batchingInput;
   private boolean repaintRequested;
   private boolean fullRepaintRequested;
   private int maxFrameStep;
   private int gcInterval;
   private Rect[] fullScreenRegions;
   private Rect lastVideoBounds;
   private Rect[] freeRegions;

   public static final GameLoop getInstance() {
      return instance;
   }

   public GameLoop(BaseMidlet midlet) {
      // A zero-length array used only as a monitor.
      this.lock = new byte[0];
      this.firstStart = true;
      this.controlList = new Vector();
      this.dirtyRegionCount = 0;
      // Updates never see more than 240 ms per frame, and garbage collection is requested about
      // every 30000 ms of loop time.
      this.maxFrameStep = 240;
      this.gcInterval = 30000;
      this.lastVideoBounds = new Rect();
      this.freeRegions = new Rect[4];
      // Only the first instance becomes the singleton and gets its arrays; later instances keep
      // null arrays.
      if (instance == null) {
         instance = this;
         this.updaterCount = 0;
         this.updaters = new Updater[100];
         this.drawableCount = 0;
         this.drawables = new Drawable[100];
         this.controlCount = 0;
         this.controls = new BaseScreen[100];
         this.frameCounter = 0;
         this.slots = new Object[100];
         this.extraCodes = new int[100];
         this.controlList.removeAllElements();
         this.pressCount = 0;
         this.pressCodes = new int[100];
         this.releaseCount = 0;
         this.releaseCodes = new int[100];
         this.repeatCount = 0;
         this.repeatCodes = new int[100];
         this.dirtyRegionCount = 0;
         this.dirtyRegions = new Rect[100];
      }
   }

   public final void requestRepaint() {
      this.repaintRequested = true;
   }

   public final void requestFullRepaint() {
      this.fullRepaintRequested = true;
   }

   /**
    * Must be called before start, which takes the back-buffer graphics from this canvas.
    */
   public final void setScreen(GameCanvas screen) {
      this.canvas = screen;
      this.canvas.setEngine(this);
   }

   public final GameCanvas getScreen() {
      return this.canvas;
   }

   public final void setListener(GameListener listener) {
      this.listener = listener;
   }

   public final boolean isStopped() {
      return this.stopped;
   }

   /**
    * The flag flips under the lock, so onPause runs once however often stop is called. Clearing
    * thread ends the loop at its next check.
    */
   public final void stop() {
      boolean changed = false;
      synchronized(this.lock) {
         if(!this.stopped) {
            this.stopped = true;
            changed = true;
         }
      }

      if(changed) {
         this.thread = null;
         if(this.listener != null) {
            this.listener.onPause();
         }
      }

   }

   /**
    * Each step is guarded so that one failure does not skip the rest. controlList is null
    * afterwards, so addControl on this instance then fails.
    */
   public final void destroy() {
      try {
         VideoPlayer.getInstance().release();
      } catch (Throwable e) {
         ;
      }

      if(this.listener != null) {
         try {
            this.listener.onDestroy();
         } catch (Throwable e) {
            ;
         }
      }

      try {
         this.thread.interrupt();
      } catch (Throwable e) {
         ;
      }

      this.thread = null;
      this.dirtyRegionCount = 0;
      this.drawableCount = 0;
      this.controlCount = 0;
      this.frameCounter = 0;
      this.pressCount = 0;
      this.releaseCount = 0;
      this.repeatCount = 0;
      this.updaterCount = 0;
      this.controlList = null;
   }

   /**
    * The first call always starts the loop; later calls start it only after stop, and then
    * onResume runs on the new loop thread. A call while running starts nothing but still marks the
    * screen dirty.
    */
   public final void start() {
      boolean changed = false;
      synchronized(this.lock) {
         if(this.stopped || this.firstStart) {
            this.firstStart = false;
            changed = true;
            if(this.stopped) {
               this.stopped = false;
               this.resumePending = true;
            }
         }
      }

      if(changed) {
         if(this.bufferContext == null) {
            this.bufferContext = new ImageDrawer(this.canvas.getBackGraphics());
            this.fullScreenRegions = new Rect[]{new Rect(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight)};
         }

         this.thread = new Thread(this);
         this.thread.start();
      }

      this.markAllDirty();
   }

   public final void run() {
      try {
         Thread current = Thread.currentThread();
         long lastUpdate = System.currentTimeMillis();

         // A loop whose thread is no longer this.thread exits, so a thread left over from before a
         // stop and start ends itself.
         while(this.thread != null && this.thread == current) {
            try {
               long frameStart = System.currentTimeMillis();
               if(this.resumePending) {
                  this.resumePending = false;
                  if(this.listener != null) {
                     try {
                        this.listener.onResume();
                     } catch (Throwable e) {
                        e.printStackTrace();
                     }
                  }
               }

               // Queued keys replay each frame grouped as presses, then repeats, then releases,
               // not in arrival order.
               if(this.batchingInput) {
                  for(int i = 0; i < this.pressCount; ++i) {
                     int keyCode = this.pressCodes[i];
                     this.dispatchPress(keyCode, this.canvas.getGameAction(keyCode));
                  }

                  this.pressCount = 0;

                  for(int i = 0; i < this.repeatCount; ++i) {
                     int keyCode = this.repeatCodes[i];
                     this.dispatchRepeat(keyCode, this.canvas.getGameAction(keyCode));
                  }

                  this.repeatCount = 0;

                  for(int i = 0; i < this.releaseCount; ++i) {
                     int keyCode = this.releaseCodes[i];
                     this.dispatchRelease(keyCode, this.canvas.getGameAction(keyCode));
                  }

                  this.releaseCount = 0;
               }

               this.frameCounter = 0;

               try {
                  // Measured from the end of the last update, so it includes painting and sleep.
                  // After a 1 s stall, updates get 240 ms while the GC counter adds the full 1000.
                  int elapsed = (int)(System.currentTimeMillis() - lastUpdate);
                  this.elapsedSinceGc += elapsed;
                  if(elapsed > this.maxFrameStep) {
                     elapsed = this.maxFrameStep;
                  }

                  if(this.listener != null) {
                     this.listener.update(elapsed);
                  }

                  for(int i = 0; i < this.updaterCount; ++i) {
                     try {
                        this.updaters[i].tick(elapsed);
                     } catch (Throwable e) {
                        e.printStackTrace();
                     }
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }

               lastUpdate = System.currentTimeMillis();
               ImageDrawer drawer = this.bufferContext;
               int clipWidth = ConfigLoader.displayWidth;
               int clipHeight = ConfigLoader.displayHeight;
               int clipX = 0;
               int clipY = 0;
               // The back-buffer clip is reset to the full display each frame.
               drawer.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
               boolean videoShown = VideoPlayer.getInstance().isVideoFullScreen();
               this.regionAdded = false;
               // While a full-screen video shows, dirty regions are not painted, but an explicit
               // repaint request still paints the back buffer.
               boolean hasDirty = !videoShown && this.dirtyRegionCount > 0;
               boolean doPaint;
               if(!hasDirty && !this.repaintRequested) {
                  doPaint = false;
               } else {
                  doPaint = true;
               }

               this.repaintRequested = false;

               try {
                  if(doPaint) {
                     if(this.listener != null) {
                        this.listener.paintOverlay(this.bufferContext);
                     }

                     this.paintDrawables(this.bufferContext);
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }

               // The canvas is repainted for dirty regions. Under full-screen video, only a full
               // request or a drawable needing repaint forces it.
               if(hasDirty) {
                  this.canvas.requestRepaint();
               } else if(this.needsRedraw() && videoShown) {
                  this.canvas.forceRepaint();
               }

               // A full repaint request lasts exactly one frame.
               this.fullRepaintRequested = false;
               synchronized(this.lock) {
                  // a region added while this frame was painted waits for the next frame
                  if(!this.regionAdded) {
                     this.dirtyRegionCount = 0;
                  }
               }
               if(this.elapsedSinceGc > this.gcInterval) {
                  this.elapsedSinceGc = 0;
                  System.gc();
               }

               // aim for an 80 ms frame, but always sleep at least 10 ms
               long delay;
               // A 30 ms frame then sleeps 50 ms; a 75 ms frame sleeps 10 ms.
               if((delay = 80L - (System.currentTimeMillis() - frameStart)) < 10L) {
                  delay = 10L;
               }

               try {
                  Thread.sleep(delay);
               } catch (Throwable e) {
                  ;
               }
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   /**
    * Only opaque drawables draw into the back buffer.
    */
   private void paintDrawables(ImageDrawer drawer) {
      for(int i = 0; i < this.drawableCount; ++i) {
         Drawable drawable;
         if((drawable = this.drawables[i]).isOpaque()) {
            try {
               drawable.draw(drawer);
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * True for a pending full repaint or for any drawable reporting needsRepaint.
    */
   final boolean needsRedraw() {
      if(this.fullRepaintRequested) {
         return true;
      } else {
         for(int i = 0; i < this.drawableCount; ++i) {
            Drawable drawable;
            if((drawable = this.drawables[i]) != null && drawable.needsRepaint()) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Returns the shared array, which may hold null slots where a larger region replaced a smaller
    * one. Read only getDirtyRegionCount entries.
    */
   final Rect[] getDirtyRegions() {
      return this.dirtyRegionCount > 0?this.dirtyRegions:null;
   }

   final int getDirtyRegionCount() {
      return this.dirtyRegionCount;
   }

   /**
    * The wrapper is rebuilt only when the platform hands over a different Graphics.
    */
   final void paint(Graphics graphics) {
      if(this.screenContext == null || this.screenContext.graphics != graphics) {
         this.screenContext = new ImageDrawer(graphics);
      }

      // A listener whose blocksDrawing is true stops all drawables from painting to the screen.
      if(this.listener == null || !this.listener.blocksDrawing()) {
         for(int i = 0; i < this.drawableCount; ++i) {
            Drawable drawable;
            if((drawable = this.drawables[i]) != null && drawable.needsRepaint()) {
               drawable.paint(this.screenContext);
            }
         }
      }

   }

   public final void addUpdater(Updater updater) {
      this.updaters[this.updaterCount++] = updater;
   }

   public final void removeUpdater(Updater updater) {
      if(removeFromArray(this.updaters, this.updaterCount, updater)) {
         --this.updaterCount;
      }

   }

   public final void addDrawable(Drawable drawable) {
      this.drawables[this.drawableCount++] = drawable;
   }

   public final void removeDrawable(Drawable drawable) {
      if(removeFromArray(this.drawables, this.drawableCount, drawable)) {
         --this.drawableCount;
      }

   }

   // shifts the entries after the removed one down by one place
   private static boolean removeFromArray(Object[] array, int count, Object item) {
      // Compares by identity and removes at most one entry per call; the caller decrements its
      // count. Slot 99 takes null because it has no successor.
      boolean found = false;

      for(int i = 0; i < count; ++i) {
         if(item == array[i]) {
            found = true;
         }

         if(found) {
            array[i] = i != 99?array[i + 1]:null;
         }
      }

      return found;
   }

   /**
    * A control is also drawn and ticked, and the newest control gets keys first.
    */
   public final void addControl(BaseScreen control) {
      this.addDrawable(control);
      this.addUpdater(control);
      this.controls[this.controlCount++] = control;
      this.controlList.addElement(control);
      BaseScreen.manager.markAllDirty();
   }

   /**
    * While batching, codes wait for the next frame; otherwise they go out at once on the caller's
    * thread.
    */
   final void keyPressed(int keyCode) {
      if(this.batchingInput) {
         this.pressCodes[this.pressCount++] = keyCode;
      } else {
         this.dispatchPress(keyCode, this.canvas.getGameAction(keyCode));
      }
   }

   final void keyReleased(int keyCode) {
      if(this.batchingInput) {
         this.releaseCodes[this.releaseCount++] = keyCode;
      } else {
         this.dispatchRelease(keyCode, this.canvas.getGameAction(keyCode));
      }
   }

   final void keyRepeated(int keyCode) {
      if(this.batchingInput) {
         this.repeatCodes[this.repeatCount++] = keyCode;
      } else {
         this.dispatchRepeat(keyCode, this.canvas.getGameAction(keyCode));
      }
   }

   /**
    * The listener sees every press, then controls from newest to oldest until one returns true. An
    * exception in one control passes the key to the next.
    */
   private void dispatchPress(int keyCode, int gameAction) {
      try {
         if(this.listener != null) {
            this.listener.keyPressed(keyCode);
         }

         for(int i = this.controlCount - 1; i >= 0; --i) {
            try {
               if(this.controls[i].handleKey(gameAction)) {
                  break;
               }
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   /**
    * When a listener is set, only the listener receives the release.
    */
   private void dispatchRelease(int keyCode, int gameAction) {
      try {
         if(this.listener != null) {
            this.listener.keyReleased(keyCode);
            return;
         }

         for(int i = this.controlCount - 1; i >= 0; --i) {
         }

      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   private void dispatchRepeat(int keyCode, int gameAction) {
      try {
         for(int i = this.controlCount - 1; i >= 0; --i) {
         }

      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public final void addDirtyRegion(int x, int y, int width, int height) {
      this.mergeRegion(new Rect(x, y, width, height));
   }

   public final void addDirtyRegion(Rect region) {
      this.mergeRegion(region);
   }

   /**
    * Regions inside an existing one are dropped, and existing regions inside the new one are
    * nulled but still counted. regionAdded keeps the list from being cleared at the end of the
    * frame being painted.
    */
   private void mergeRegion(Rect region) {
      if(region != null) synchronized(this.lock) {
         this.regionAdded = true;
         boolean add = true;

         for(int i = 0; add && i < this.dirtyRegionCount; ++i) {
            Rect existing;
            if((existing = this.dirtyRegions[i]) != null) {
               if(existing.contains(region)) {
                  add = false;
               } else if(region.contains(existing)) {
                  this.dirtyRegions[i] = null;
               }
            }
         }

         if(add) {
            this.dirtyRegions[this.dirtyRegionCount++] = region;
         }

      }
   }

   // the screen areas left free around a visible video view
   final Rect[] getClipRegions(boolean skipFullScreen) {
      if(this.fullScreenRegions == null) {
         this.fullScreenRegions = new Rect[]{new Rect(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight)};
      }

      VideoControlWrapper video;
      if((video = VideoPlayer.getInstance().getVideoControl()) != null && video.isVisible()) {
         // Full-screen video leaves no free area, so callers asking to skip it get null.
         if(skipFullScreen && video.isFullScreen()) {
            return null;
         } else {
            Rect bounds;
            // The four strips are recomputed only when the video bounds change: right, left,
            // full-width top, full-width bottom. On a 240×320 display with video at (0, 40, 240,
            // 180), right and left are 0 px wide, top is 240×40 and bottom is 240×100.
            boolean changed = (bounds = video.getBounds()).x != this.lastVideoBounds.x || bounds.y != this.lastVideoBounds.y || bounds.width != this.lastVideoBounds.width || bounds.height != this.lastVideoBounds.height;
            if(changed) {
               this.lastVideoBounds.copyFrom(bounds);
               this.freeRegions[0] = new Rect(bounds.x + bounds.width, bounds.y, ConfigLoader.displayWidth - bounds.x - bounds.width, bounds.height);
               this.freeRegions[1] = new Rect(0, bounds.y, bounds.x, bounds.height);
               this.freeRegions[2] = new Rect(0, 0, ConfigLoader.displayWidth, bounds.y);
               this.freeRegions[3] = new Rect(0, bounds.y + bounds.height, ConfigLoader.displayWidth, ConfigLoader.displayHeight - bounds.y - bounds.height);
            }

            // Falls back to the whole screen until the strips have been computed.
            return this.freeRegions[0] != null?this.freeRegions:this.fullScreenRegions;
         }
      } else {
         return this.fullScreenRegions;
      }
   }

   /**
    * Starts a fresh list from the free screen areas. Passing false means getClipRegions never
    * returns null here.
    */
   public final void markAllDirty() {
      this.dirtyRegionCount = 0;
      Rect[] regions = this.getClipRegions(false);

      for(int i = 0; i < regions.length; ++i) {
         Rect region;
         if((region = regions[i]) != null) {
            this.mergeRegion(region);
         }
      }

   }

   /**
    * Queued keys drain only while batching is on. Turning it off leaves queued codes waiting until
    * it is turned on again.
    */
   public final void setInputBatching(boolean enabled) {
      this.batchingInput = enabled;
   }
}
