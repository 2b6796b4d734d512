/*
 * Works as the MIDlet entry point. The first startApp call sets a static flag and passes a config
 * table to VservManager.showAtStart. Each later call goes to startMainApp, which builds, shows and
 * starts the ClimbCanvas.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VMIDlet extends MIDlet {

    private ClimbCanvas gameCanvas;
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    protected void pauseApp() {
    }

    // Creates and shows the game canvas once.
    protected void startMainApp() {

        // The null check builds the canvas only once, so repeated startApp calls reuse it;
        // startThread also returns early when a thread already exists.
        if (gameCanvas == null) {
            gameCanvas = new ClimbCanvas(this);
            Display display = Display.getDisplay(this);
            display.setCurrent(gameCanvas);
            gameCanvas.startThread();
        }
    }

    public void constructorMainApp() {
    }

    /**
     * Carries out the startup processing required for the first screen of the midlet.
     */
    protected void startApp() {

            // The flag stays true from the first call onward.
            if (isStartInstanceRunning) {
                startMainApp();
                return;
            }

            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("showAt", "both");
            configHashTable.put("appId","YOUR_APP_ID");
            configHashTable.put("viewMandatory", "true");
            VservManager vservManager = new VservManager(this, configHashTable);
            vservManager.showAtStart();
        }
}
