import java.util.Hashtable;

/**
 * Stand-in for the VservManager ad SDK, which is not available here. It shows no ad: at start it
 * hands control straight back to the MIDlet, and at the end it closes the MIDlet.
 */
public class VservManager {

    private VMIDlet midlet;

    public VservManager(VMIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    // Where the ad would end, startApp runs again and goes on to the game canvas.
    public void showAtStart() {
        midlet.startApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
