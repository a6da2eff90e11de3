package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import harness.Actions;
import harness.Emulator;
import harness.Swf;

/** Job 21: the device modules a script reaches (Vibration, Power, Network, VM) and the timer they rest on. */
public class DeviceModulesTest {
    /**
     * Holds everything printed to System.out since this class loaded. It is never cleared, so
     * checks on it also see earlier tests' output.
     */
    static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        // Copies each byte to CONSOLE and still to the real output. Autoflush passes each println
        // through at once.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                CONSOLE.write(b);
                out.write(b);
            }
        }, true));
    }

    static boolean printed(final String line) throws Exception {
        // The trailing newline makes the match end with the line, so a longer line that starts the
        // same way does not count.
        return Emulator.waitFor(() -> CONSOLE.toString().contains(line + "\n"));
    }

    /** trace(label + module.method(args)). */
    private static void show(Actions s, String label, String module, String method, Object... args) {
        s.push(label).method(module, method, args).op(Actions.ADD2).trace();
    }

    private static int count(Vector<Integer> events, int event) {
        int n = 0;
        // toArray copies under the Vector's lock, so timer threads adding events meanwhile cannot
        // disturb the count.
        for (Integer e : events.toArray(new Integer[0])) {
            n += e == event ? 1 : 0;
        }
        return n;
    }

    @Test
    public void scriptsVibrateKeepTheLightOnReadBatteryAgentLanguageAndHearTheCanvasHiddenAndShown() throws Exception {
        // The player reads these properties: they give "battery 64" and "language fr" below.
        System.setProperty("batterylevel", "64");
        System.setProperty("microedition.locale", "fr-FR");
        Map<String, String> props = Emulator.descriptor();
        // The light is set again every 50 ms; the last check of the test counts those repeats.
        props.put("power.timerperiod", "50");
        Actions s = new Actions();
        show(s, "battery ", "Power", "getBatteryLevel");
        show(s, "light ", "Power", "setDisplayState");
        show(s, "agent ", "Network", "getUserAgent");
        // The result is popped. After this call, getUserAgent returns the other form checked
        // below.
        s.method("Network", "setUserAgent", 1).op(Actions.POP);
        show(s, "wap ", "Network", "getUserAgent");
        show(s, "language ", "VM", "getLanguage");
        s.push("l", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        // Runs when the canvas is hidden. start(100, 1) vibrates for 100 ms, and getStatus then
        // reports 1.
        Actions suspend = new Actions().method("Vibration", "start", 100, 1).op(Actions.POP);
        show(suspend, "suspended ", "Vibration", "getStatus");
        Actions resume = new Actions();
        show(resume, "resumed ", "Vibration", "getStatus");
        s.get("l").push("onAppletSuspend").function("", new String[0], suspend).op(Actions.SET_MEMBER);
        s.get("l").push("onAppletResume").function("", new String[0], resume).op(Actions.SET_MEMBER);
        s.get("l").push(1).get("VM").push("addListener").op(Actions.CALL_METHOD).op(Actions.POP);
        s.push("ready").trace();
        Emulator.installMovie(Swf.container(new Swf(176, 208, 12).doAction(s.bytes()).showFrame().bytes()));
        MIDlet player = Emulator.start(props, "com.quadarix.hosts.cldc.JswfStudio");
        assertTrue(printed("JSWF: ready"));
        String text = CONSOLE.toString();
        assertTrue(text, text.contains("JSWF: battery 64\nDeviceControl.setLights(0, 100)\nJSWF: light true\n"
                + "JSWF: agent MachBlue/1.40 (JSWF/6.5; MicroEmulator-2.0)\n"
                + "JSWF: wap MicroEmulator-2.0 MachBlue/1.40 (JSWF/6.5)\nJSWF: language fr\n"));

        // MicroEmulator's phone has no vibrator (vibrate returns false): give it one that records its calls.
        final Device phone = DeviceFactory.getDevice();
        final Vector<Integer> vibrations = new Vector<Integer>();
        // Proxy works here because Device is an interface. Every call but vibrate goes on to the
        // original device.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("vibrate")) {
                        return method.invoke(phone, args);
                    }
                    vibrations.add((Integer) args[0]);
                    return Boolean.TRUE;
                }));
        Display display = Display.getDisplay(player);
        Displayable canvas = display.getCurrent();
        // Covering the canvas with a form calls onAppletSuspend; showing the canvas again calls
        // onAppletResume.
        display.setCurrent(new Form("incoming call"));
        assertTrue(printed("JSWF: suspended 1"));
        assertTrue("the vibration stops after its 100 ms", Emulator.waitFor(() -> vibrations.size() == 2));
        // start vibrates with Integer.MAX_VALUE and stops with vibrate(0) once its 100 ms are
        // over.
        assertEquals(Arrays.asList(Integer.MAX_VALUE, 0), vibrations);
        display.setCurrent(canvas);
        assertTrue(printed("JSWF: resumed 0"));
        // split gives one more piece than there are matches, so more than 4 pieces means at least
        // 4 setLights(0, 100) calls.
        assertTrue("the light is set again every 50 ms", Emulator.waitFor(
                () -> CONSOLE.toString().split("DeviceControl.setLights\\(0, 100\\)").length > 4));
    }

    @Test
    public void aRepeatedEventComesUntilCancelledARescheduledOneOnceACancelledOneNever() throws Exception {
        final Vector<Integer> events = new Vector<Integer>();
        // Only onEvent matters. The timer passes it the id the event was scheduled with.
        NativeClassBase target = new NativeClassBase() {
            public Object callMethod(int id, ObjectArray args) {
                return null;
            }

            public String getClassName() {
                return "Target";
            }

            public void onEvent(int event) {
                events.add(event);
            }
        };
        TimerScheduler timer = new TimerScheduler();
        // schedule(id, ms, target, repeat): id 1 repeats every 20 ms.
        timer.schedule(1, 20, target, true);
        timer.schedule(2, 10, target, false);
        // Scheduling id 2 again replaces its 10 ms event, so it comes only once, after 150 ms.
        timer.schedule(2, 150, target, false);
        timer.schedule(3, 30, target, false);
        // Cancelled before its 30 ms are up, id 3 never fires.
        timer.cancel(3);
        assertTrue(Emulator.waitFor(() -> events.contains(2)));
        timer.cancel(1);
        // Lets a firing of id 1 already under way land before counting.
        Thread.sleep(30);
        int ones = count(events, 1);
        Thread.sleep(100);
        // Id 1 fired several times at 20 ms before id 2 came. Over the next 100 ms, five periods,
        // it must not fire again.
        assertTrue(events.toString(), ones > 3 && count(events, 1) == ones);
        assertEquals(events.toString(), 1, count(events, 2));
        assertEquals(0, count(events, 3));
    }

    @Test
    public void setDisplayStateTurnsTheLightOffAndOnAsAsked() throws Exception {
        Actions s = new Actions();
        // setDisplayState(0) prints setLights(0, 0) and setDisplayState(1) prints setLights(0,
        // 100). getDisplayState returns the state last set.
        show(s, "off ", "Power", "setDisplayState", 0);
        show(s, "state ", "Power", "getDisplayState");
        show(s, "on ", "Power", "setDisplayState", 1);
        show(s, "state ", "Power", "getDisplayState");
        s.push("ready").trace();
        Emulator.installMovie(Swf.container(new Swf(176, 208, 12).doAction(s.bytes()).showFrame().bytes()));
        Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
        assertTrue(printed("JSWF: ready"));
        String text = CONSOLE.toString();
        assertTrue(text, text.contains("DeviceControl.setLights(0, 0)\nJSWF: off true\nJSWF: state 0\n"
                + "DeviceControl.setLights(0, 100)\nJSWF: on true\nJSWF: state 1\n"));
    }
}
