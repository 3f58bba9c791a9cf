/*
 * Starts the game once: the first startApp builds the canvas, shows it and runs it on its own
 * thread. Later calls do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ShootMIDlet extends MIDlet {

	ShootCanvas canvas = null;

	protected void startApp() {
		if (canvas == null) {
			canvas = new ShootCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
