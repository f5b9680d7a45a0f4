/*
 * Animates a transition inside a clipped area by drawing an outgoing and an incoming image side by
 * side and shifting both by a growing offset. The caller calls start, then feeds elapsed time to
 * advance, calls markDirty to have the area repainted, and calls paint to draw the current frame.
 * advance consumes time in fixed 20 ms steps and calls finish once the offset covers the image
 * width or height. finish notifies the listener at most once, since it then drops the reference.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Slides one image out of an area while the next one slides in.
 */
public final class SlideAnimation {

    private Point clipOrigin = null;
    private Point clipSize = null;
    private Rect area = null;
    private Point startPoint = null;
    private Point endPoint = null;
    private int direction = 0;
    private int areaWidth = 0;
    private int areaHeight = 0;
    private int stepSize = 0;
    private Navigator target = null;
    private Image outgoingImage = null;
    private Image incomingImage = null;
    private int offsetX = 0;
    private int offsetY = 0;
    private int speed = 0;
    private NowShowingScreen listener;
    private boolean moved;
    private int accumulator;
    /**
     * Starts true, so advance does nothing until start is called.
     */
    public boolean finished = true;

    public final void setListener(NowShowingScreen listener) {
        this.listener = listener;
    }

    public final boolean hasMoved() {
        return this.moved;
    }

    public SlideAnimation(int stepMs, int speed, int direction, Image left, Image right, Rect area, Navigator target) {
        this.direction = direction;
        this.speed = speed;
        this.areaWidth = left.getWidth();
        this.areaHeight = left.getHeight();
        this.stepSize = 20;
        this.outgoingImage = left;
        this.incomingImage = right;
        this.clipOrigin = new Point(area.x, area.y);
        this.clipSize = new Point(area.width, area.height);
        this.area = area;
        this.target = target;
        this.startPoint = new Point(area.x, area.y);
        // Directions 1 and 3 place the incoming image before the area on the x or y axis, and 2
        // and 4 place it after; any other value leaves endPoint null.
        switch(direction) {
        case 1:
            this.endPoint = new Point(area.x - right.getWidth(), area.y);
            break;
        case 2:
            this.endPoint = new Point(area.x + left.getWidth(), area.y);
            break;
        case 3:
            this.endPoint = new Point(area.x, area.y - right.getHeight());
            break;
        case 4:
            this.endPoint = new Point(area.x, area.y + left.getHeight());
        }

    }

    public final void advance(int delta) {
        if(!this.finished) {
            this.accumulator += delta;
            this.moved = false;
            // Example: speed 10 and delta 45 run two steps (offsetX -20 for direction 1) and carry
            // 5 ms to the next call. With a 100-pixel image, direction 1 finishes after ten steps.
            while(this.accumulator >= this.stepSize) {
                if(this.finished) {
                    return;
                }
                
                this.accumulator -= this.stepSize;
                if(this.direction == 1) {
                    this.offsetX -= this.speed;
                } else if(this.direction == 2) {
                    this.offsetX += this.speed;
                } else if(this.direction == 3) {
                    this.offsetY -= this.speed;
                } else {
                    this.offsetY += this.speed;
                }

                if((this.direction == 2 && this.offsetX >= this.areaWidth) || (this.direction == 1 && this.offsetX <= -this.areaWidth)) {
                    this.finish();
                } else if((this.direction == 4 && this.offsetY >= this.areaHeight) || (this.direction == 3 && this.offsetY <= -this.areaHeight)) {
                    this.finish();
                }
                this.moved = true;
            }
        }

    }

    public final void markDirty() {
        if(this.target != null) {
            // The repaint rectangle is the area captured at construction.
            this.target.repaint(new Rect(this.clipOrigin.x, this.clipOrigin.y, this.clipSize.x, this.clipSize.y));
        } else {
            GameLoop.getInstance().addDirtyRegion(this.area);
        }

    }

    public final void start() {
        this.finished = false;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public final void finish() {
        this.finished = true;
        if(this.listener != null) {
            this.listener.resetIdle();
        }

        this.listener = null;
    }

    public final void paint(Graphics g) {
        try {
            g.setClip(this.clipOrigin.x, this.clipOrigin.y, this.clipSize.x, this.clipSize.y);
            // Directions 1 and 2 shift horizontally by offsetX and all others vertically by
            // offsetY. Both images move together because each is drawn at its own start point
            // minus the same offset.
            if(this.direction != 1 && this.direction != 2) {
                g.drawImage(this.outgoingImage, this.startPoint.x, this.startPoint.y - this.offsetY, 0);
                g.drawImage(this.incomingImage, this.endPoint.x, this.endPoint.y - this.offsetY, 0);
            } else {
                g.drawImage(this.outgoingImage, this.startPoint.x - this.offsetX, this.startPoint.y, 0);
                g.drawImage(this.incomingImage, this.endPoint.x - this.offsetX, this.endPoint.y, 0);
            }

            // Restores a full-screen clip for later drawing; an exception from drawImage skips
            // this reset.
            g.setClip(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
