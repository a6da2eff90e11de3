/*
 * Loads configuration from the MIDlet's application properties into static fields. It falls back
 * to built-in defaults when reading a required property throws. loadConfig has to run first: it
 * fills keyCodes, swaps the direction keys for landscape, then builds a sorted copy of the key
 * codes and a bitmask of press-only keys, and getKeyState reads both. The other static fields are
 * fixed limits that other code reads.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class AppConfig {

    private AppConfig() {
    }

    /**
     * Overwritten by loadOptionalProperties: it becomes false only when the orientation property
     * is "landscape", in any letter case.
     */
    public static boolean portrait = true;

    /**
     * Slots 0 to 12 hold PageUp, PageDown, Left, Right, Up, Down, Select, Back, EndCall,
     * HomeScreen, SendCall, VolDown and VolUp, in that order. Slots 13 and 14 hold SlideOpen and
     * SlideClose. Integer.MIN_VALUE marks an optional slot with no property, and buildKeyFilter
     * leaves such slots out.
     */
    public static final int[] keyCodes = new int[15];
    public static String fileSystemRoot;
    public static String videoPath;
    public static String drmPath;
    public static String screenType;

    public static String userAgent;
    public static int maxSocketCount;
    public static String batteryLevelProperty;
    public static long powerTimerPeriod;
    public static String imsi;
    public static String imei;
    public static String midletVersion;
    public static String swfFile;
    public static String splashFile;

    /**
     * Ascending copy of every keyCodes entry except Integer.MIN_VALUE. It stays null until
     * buildKeyFilter runs.
     */
    private static int[] sortedKeyCodes;
    /**
     * Bit i set means sortedKeyCodes[i] is press-only. Bits are only ever ORed in, so calling
     * loadConfig again adds to the existing mask.
     */
    private static long downOnlyKeyMask;

    // 0: unknown key, 1: regular key, 2: key reported on press only.
    public static int getKeyState(final int code) {
        // Non-negative codes return 1 without a lookup. A negative code is looked up in
        // sortedKeyCodes, so loadConfig must already have run. Example: sortedKeyCodes {-7,-6,-5}
        // with mask bit 1 set gives -6 → index 1 → 2, gives -5 → 1, and gives -9 → 0.
        final int index;
        if (code >= 0) {
            return 1;
        }
        if ((index = IntArrays.binarySearch(sortedKeyCodes, code)) >= 0) {
            return (downOnlyKeyMask & 1L << index) != 0L ? 2 : 1;
        }
        return 0;
    }

    public static boolean loadConfig(final MIDlet midlet) {
        // The non-short-circuit & makes the optional properties load even when the required ones
        // failed. The optional loader always returns true, so the result depends only on the
        // required set.
        final boolean loaded = loadRequiredProperties(midlet) & loadOptionalProperties(midlet);
        if (!portrait) {
            // Landscape: rotate the direction keys.
            final int left = keyCodes[2];
            // After these swaps, Left holds the old Up code, Up holds the old Right, Right holds
            // the old Down, and Down holds the old Left.
            keyCodes[2] = keyCodes[4];
            keyCodes[4] = keyCodes[3];
            keyCodes[3] = keyCodes[5];
            keyCodes[5] = left;
        }
        // Must run after the rotation, so that the filter is built from the final key codes.
        buildKeyFilter(midlet);
        return loaded;

    }

    private static void buildKeyFilter(final MIDlet midlet) {
        int i = 0;
        int count = 0;
        final int length = keyCodes.length;
        // A first pass counts the set slots so that sortedKeyCodes can be sized exactly.
        for (int j = 0; j < length; ++j) {
            if (keyCodes[j] != Integer.MIN_VALUE) {
                ++count;
            }
        }

        sortedKeyCodes = new int[count];

        for (int j = 0; j < length; ++j) {
            if (keyCodes[j] != Integer.MIN_VALUE) {
                sortedKeyCodes[i++] = keyCodes[j];
            }
        }
        // binarySearch stops at the first larger element, so it needs this ascending order.
        IntArrays.sort(sortedKeyCodes);
        final String appProperty;
        // The property is a comma-separated list of key names, such as "Select,Back". Each name is
        // resolved through its own keyCode.<name> property, not through keyCodes. Its code is then
        // located in sortedKeyCodes, and that index's bit is set.
        if ((appProperty = midlet.getAppProperty("keyFilter.DownOnly")) != null) {
            int j = 0;
            for (int end = appProperty.length(); j < end; ) {
                final int comma;
                final String keyName;
                // When no comma is left, the rest of the string is the last name, and moving j to
                // the end stops the loop.
                if ((comma = appProperty.indexOf(',', j)) < 0) {
                    keyName = appProperty.substring(j);
                    j = appProperty.length();
                } else {
                    keyName = appProperty.substring(j, comma);
                    j = comma + 1;
                }
                if (keyName != null) {
                    final String key = "keyCode.".concat(String.valueOf(keyName));
                    try {
                        // Integer.parseInt throws NumberFormatException for a missing property as
                        // well as for a non-numeric one, so that name is skipped.
                        final int code = Integer.parseInt(midlet.getAppProperty(key));
                        final int index = IntArrays.binarySearch(sortedKeyCodes, code);
                        downOnlyKeyMask |= 1L << index;
                    } catch (NumberFormatException ex) {
                    }
                }
            }
        }
    }

    /**
     * Any throw aborts the remaining reads and applies defaults. Examples are a missing
     * screen.type (NullPointerException from toLowerCase) and a missing or non-numeric number
     * (NumberFormatException). swfFile and midletVersion have no default, so they keep whatever
     * they held before the failure.
     */
    private static boolean loadRequiredProperties(MIDlet midlet) {
        boolean result = false;
        try {
            fileSystemRoot = midlet.getAppProperty("filesystem.root");
            videoPath = midlet.getAppProperty("filesystem.video.path");
            drmPath = midlet.getAppProperty("filesystem.drm.path");
            screenType = midlet.getAppProperty("screen.type").toLowerCase();

            keyCodes[0] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.PageUp"));
            keyCodes[1] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.PageDown"));
            keyCodes[2] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.Left"));
            keyCodes[3] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.Right"));
            keyCodes[6] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.Select"));
            keyCodes[4] = Integer.parseInt(midlet.getAppProperty("keyCode.Up"));
            keyCodes[5] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.Down"));
            keyCodes[7] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.Back"));
            keyCodes[8] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.EndCall"));
            keyCodes[9] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.HomeScreen"));
            keyCodes[10] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.SendCall"));
            keyCodes[11] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.VolDown"));
            keyCodes[12] = Integer.parseInt(midlet
                    .getAppProperty("keyCode.VolUp"));

            userAgent = midlet.getAppProperty("httpclient.useragent");
            maxSocketCount = Integer.parseInt(midlet
                    .getAppProperty("httpclient.maxsockets"));

            batteryLevelProperty = midlet
                    .getAppProperty("batterylevel.propname");

            powerTimerPeriod = Long.parseLong(midlet
                    .getAppProperty("power.timerperiod"));

            imsi = midlet.getAppProperty("com.bluestreak.device.property.imsi");
            imei = midlet.getAppProperty("com.bluestreak.device.property.imei");

            swfFile = midlet.getAppProperty("swfFile");
            midletVersion = midlet.getAppProperty("MIDlet-Version");

            // Reached only when every read above succeeded. The return value is true only in that
            // case.
            result = true;

        } catch (Throwable rex) {

            Log.print(AppConfig.class.getName() + " WARNING: loading default config");

            fileSystemRoot = "file:///root1/";
            videoPath = "videos/";
            drmPath = "";
            screenType = "qvga";

            // Default key codes.
            keyCodes[0] = -6;
            keyCodes[1] = -7;
            keyCodes[2] = -3;
            keyCodes[3] = -4;
            keyCodes[6] = -5;
            keyCodes[4] = -1;
            keyCodes[5] = -2;
            keyCodes[7] = 1;
            keyCodes[8] = 2;
            keyCodes[9] = 3;
            keyCodes[10] = 4;
            keyCodes[11] = 5;
            keyCodes[12] = 6;

            userAgent = "WTK";
            maxSocketCount = 5;

            batteryLevelProperty = "batterylevel";
            powerTimerPeriod = 20 * 1000;

            imsi = "com.quadarix.none";
            imei = "com.quadarix.none";
        }

        return result;
    }

    private static boolean loadOptionalProperties(MIDlet midlet) {
        String property;

        try {
            splashFile = midlet.getAppProperty("splashFile");
        } catch (Throwable ex) {
        }

        // A missing property, or any value other than "landscape", leaves portrait true.
        portrait = ((!((property = midlet.getAppProperty("orientation")) != null)) || (property
                .equalsIgnoreCase("landscape") != true));

        // Optional slide open & close key codes.
        loadKeyCode(midlet, "keyCode.SlideOpen", 13);
        loadKeyCode(midlet, "keyCode.SlideClose", 14);

        return true;
    }

    /**
     * A missing property stores Integer.MIN_VALUE, so the key filter skips the slot. A value that
     * does not parse leaves the slot unchanged, which is 0 on a first load, and that 0 then enters
     * the filter.
     */
    private static void loadKeyCode(final MIDlet midlet,
            final String key, final int index) {
        final String appProperty;
        if ((appProperty = midlet.getAppProperty(key)) == null) {
            keyCodes[index] = Integer.MIN_VALUE;
            return;
        }
        try {
            keyCodes[index] = Integer.parseInt(appProperty);
        } catch (NumberFormatException ex) {
        }
    }
    public static int cellPoolLimit = 5;

    public static int timeoutSeconds = 50;

    public static int poolLimit = 20;

    public static int commandPoolLimit = 10;
    public static int rectPoolLimit = 10;
}
