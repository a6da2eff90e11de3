/*
 * Exposes power and backlight controls to scripts: setContext publishes the state constants, and
 * callMethod dispatches on the index of a name in getPropertyNames. Backlight changes all go
 * through setLights. The keep-on mode starts a Timer that reapplies full brightness each period.
 * displayState holds the last state that was applied, and any failure cancels the timer and resets
 * that state to -1.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

public final class PowerService extends ListenerModule {
    /**
     * Shared result of getACState, which returns -1 on every call.
     */
    private static final Integer UNKNOWN_VALUE = new Integer(-1);
    private Timer timer;
    /**
     * -1 until a setLights call succeeds and again after one fails; otherwise 0, 1 or 2, matching
     * OFF, ON and ALWAYS_ON.
     */
    private int displayState = -1;

    public final void setContext(ScriptBridge bridge) {
        bridge.setValue("DISCONNECTED", new Integer(0));
        bridge.setValue("CONNECTED", new Integer(1));
        bridge.setValue("CHARGING", new Integer(2));
        bridge.setValue("ON", new Integer(1));
        bridge.setValue("OFF", new Integer(0));
        bridge.setValue("ALWAYS_ON", new Integer(2));
    }

    public final String[] getPropertyNames() {
        return new String[]{"getACState", "getBatteryLevel", "getDisplayState", "setDisplayState", "addListener", "removeListener"};
    }

    /**
     * id is a position in the getPropertyNames array, so 3 selects setDisplayState; any other id
     * returns UNDEFINED.
     */
    public final Object callMethod(int id, ObjectArray args) {
        switch (id) {
            case 0: {
                return PowerService.getACState();
            }
            case 1: {
                return PowerService.getBatteryLevel();
            }
            case 2: {
                return this.getDisplayState();
            }
            case 3: {
                return this.setDisplayState(args);
            }
            case 4: {
                this.addListener(args);
                return ScriptOps.UNDEFINED;
            }
            case 5: {
                return this.removeListener(args);
            }
        }
        return ScriptOps.UNDEFINED;
    }

    /**
     * Synchronized because the timer thread, through pollOnce and a failing setLights, can reach
     * this while a script call is also replacing the timer.
     */
    private synchronized void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private static Object getACState() {
        return PowerService.UNKNOWN_VALUE;
    }

    private static Object getBatteryLevel() {
        int level;
        try {
            // A missing property makes parseInt throw NumberFormatException, so both absent and
            // non-numeric values report -1.
            String prop = System.getProperty(AppConfig.batteryLevelProperty);
            level = Integer.parseInt(prop);
        }
        catch (NumberFormatException e) {
            level = -1;
        }
        return new Integer(level);
    }

    private Object getDisplayState() {
        return new Integer(this.displayState);
    }

    // OFF (0) and ON (1) set the backlight once; ALWAYS_ON (2), or no state, keeps it on.
    private Object setDisplayState(ObjectArray args) {
        // Any value other than 0 or 2, such as 5, is treated as ON below.
        int state = args.size > 0 ? ScriptOps.toInt32(args.get(0)) : 2;
        if (state == 2) {
            return this.startPolling() ? Boolean.TRUE : Boolean.FALSE;
        }
        // Without this, a running keep-on timer would switch the backlight back to full after OFF.
        this.cancelTimer();
        return this.setLights(state == 0 ? 0 : 100, state == 0 ? 0 : 1) ? Boolean.TRUE : Boolean.FALSE;
    }

    public final String getClassName() {
        return "Power";
    }

    public static boolean pollOnce(PowerService service) {
        return service.setLights(100, 2);
    }

    // Keeps the backlight on by re-applying it on a fixed-rate timer.
    private boolean startPolling() {
        // Cancelling first means repeated ALWAYS_ON calls never leave an older timer running.
        this.cancelTimer();
        this.timer = new Timer();
        TimerTask task = new TimerTask() {
            private final PowerService owner;

            {
                this.owner = PowerService.this;
            }

            public final void run() {
                PowerService.pollOnce(this.owner);
            }
        };
        long period = AppConfig.powerTimerPeriod;
        // The first repeat comes one period later, so the setLights call below covers the start.
        this.timer.scheduleAtFixedRate(task, period, period);
        return this.setLights(100, 2);
    }

    private boolean setLights(int level, int state) {
        try {
            DeviceControl.setLights(0, level);
            this.displayState = state;
            return true;
        }
        catch (Throwable t) {
            // Stops the timer so a failing device call is not retried every period.
            this.cancelTimer();
            this.displayState = -1;
        }
        return false;
    }
}
