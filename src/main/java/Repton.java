/*
 * Passes the MIDlet lifecycle to Engine, storing this instance in Engine.midlet before Engine.init
 * runs.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Repton extends MIDlet {

    public void startApp() {
        Engine.midlet = this;
        Engine.init();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // A conditional destroy is refused, so only an unconditional one reaches Engine.onExit.
        if (!unconditional) {
            throw new MIDletStateChangeException();
        }
        Engine.onExit();
        notifyDestroyed();
        Engine.midlet = null;
    }

}
