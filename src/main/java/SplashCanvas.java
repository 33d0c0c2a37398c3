import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows an image on a solid colour until a key, a tap or the delay ends it. It then switches to
 * nextScreen once the midlet reports appReady.
 */
public final class SplashCanvas extends Canvas implements Runnable {
    private Display display;
    private Displayable nextScreen;
    private Image image;
    /**
     * -1 means no timer, or already dismissed. dismiss and run both rely on this value.
     */
    private int delay = -1;
    private int color;
    private WordSearch midlet;

    public SplashCanvas(Display display, Displayable nextScreen, Image image,
            String[] text, int delay, int color, WordSearch midlet) {
        this.display = display;
        this.nextScreen = nextScreen;
        this.image = image;
        this.delay = delay;
        this.color = color;
        this.midlet = midlet;
    }

    protected void paint(Graphics dest) {
        // Clear the display
        dest.setColor(color);
        dest.fillRect(0, 0, getWidth(), getHeight());
        // Draw the image at the center of display
        dest.drawImage(image, getWidth() / 2, getHeight() / 2,
            Graphics.HCENTER | Graphics.VCENTER);
    }

    protected void showNotify() {
        // Was a delay specified?
        if (delay > 0) {
            // A timer thread starts each time the canvas is shown while a delay is still pending.
            new Thread(this).start();
        }
    }

    private void dismiss() {
        // Ignore the event if already disabled
        if (delay == -1) {
            return;
        }
        // Disable the delay
        delay = -1;
        // Wait until the application is ready
        while(true) {
            // Polls every 250 ms. When reached from a key or a tap, that handler does not return
            // until the app is ready.
            if(midlet.appReady == true) {
                break;
            }
            // Short nap
            try {
                Thread.currentThread().sleep(250);
            } catch (Throwable t) { }
        }
        // Move to the next screen
        display.setCurrent(nextScreen);
        // Call the onIdle()
        if (midlet != null) {
            // onIdle runs on its own thread after a 100 ms pause, once the switch to nextScreen
            // has been requested.
            new Thread() {
                public void run() {
                    // Short nap
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (Exception ignored) {
                    }
                    midlet.onIdle();
                }
            }.start();
        }
    }

    protected void keyPressed(int keyCode) {
        // User has pressed a key
        dismiss();
    }

    protected void pointerPressed(int pointerX, int pointerY) {
        // User has pressed the touch screen
        dismiss();
    }

    public void run() {
        // Is the delay still active?
        if (delay > 0) {
            // Yes, so take a nap
            try {
                // The delay is in milliseconds. A key or tap during the sleep sets delay to -1, so
                // the timer then does nothing.
                Thread.currentThread().sleep(delay);
            } catch (Exception ignored) {
            }
            // Have we been dismissed?
            if (delay > 0) {
                // If not then move to the next screen
                dismiss();
            }
        }
    }
}
