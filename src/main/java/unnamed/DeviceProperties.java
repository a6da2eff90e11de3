/*
 * Exposes fixed device capabilities to scripts as read-only properties. The static label table
 * binds each property name to a numeric id, and getSlots wraps it in a lazily built function table
 * chained to the parent's slots. getNativeValue maps each id to a private getter and passes
 * unknown ids to the superclass. Most values are constants; language, platform version and oem are
 * read from system properties or app configuration on each access.
 */
package unnamed;

public final class DeviceProperties extends ScriptObject {

    /**
     * Built on the first getSlots call and reused afterwards.
     */
    public FunctionTable table;
    /**
     * Name-to-id table; the ids must match the cases in getNativeValue.
     */
    private static final HashedLabel[] PROPERTIES;

    @Override
    public final int getTypeId() {
        return 0x1a;
    }

    public DeviceProperties() {
    }

    public DeviceProperties(final ScriptObject scriptObject) {
    }

    private static Object getHasAudioEncoder() {
        return Boolean.FALSE;
    }

    private static Object getHasAccessibility() {
        return Boolean.FALSE;
    }

    private static Object getHasAudio() {
        // Audio is the only capability reported as true.
        return Boolean.TRUE;
    }

    private static Object getHasMP3() {
        return Boolean.FALSE;
    }

    private static Object getLanguage() {
        final String locale = System.getProperty("microedition.locale");
        // Keeps the first two characters of the locale, so "en-US" becomes "en"; with no locale
        // property the script sees undefined.
        return locale != null ? locale.substring(0, 2) : ScriptOps.UNDEFINED;
    }

    private static Object getManufacturer() {
        return "Sample Vendor Inc";
    }

    private static Object getOs() {
        return "JVM";
    }

    private static Object getPixelAspectRatio() {
        return ScriptValues.ONE;
    }

    private static Object getScreenColor() {
        return "color";
    }

    private static Object getScreenDPI() {
        return new Integer(72);
    }

    private static Object getScreenResolutionX() {
        // The reported resolution, 640 by 480, is fixed and does not query the real screen.
        return new Integer(640);
    }

    private static Object getScreenResolutionY() {
        return new Integer(480);
    }

    private static Object getServerString() {
        return Boolean.FALSE;
    }

    private static Object getVersion() {
        return "6.6";
    }

    private static Object getHasVideoEncoder() {
        return Boolean.FALSE;
    }

    private static Object getPlatformVersion() {
        return AppConfig.midletVersion;
    }

    private static Object getOem() {
        // System.getProperty returns null when the property is not defined, so scripts can receive
        // null here rather than undefined.
        return System.getProperty("microedition.platform");
    }

    @Override
    public final FunctionTable getSlots() {
        // Creating the table lazily means the superclass slots are fetched only once, at first
        // use.
        if (this.table == null) {
            this.table = new FunctionTable(DeviceProperties.PROPERTIES, super.getSlots(), this);
        }

        return this.table;
    }

    @Override
    public final Object getNativeValue(final int id) {
        Object value;

        // Each case id is one registered in the static block: 339 to 353, plus 358 and 359.
        switch (id) {
            case 342: {
                value = getHasMP3();
                break;
            }
            case 350: {
                value = getScreenResolutionY();
                break;
            }
            case 353: {
                value = getHasVideoEncoder();
                break;
            }
            case 340: {
                value = getHasAccessibility();
                break;
            }
            case 346: {
                value = getPixelAspectRatio();
                break;
            }
            case 347: {
                value = getScreenColor();
                break;
            }
            case 344: {
                value = getManufacturer();
                break;
            }
            case 343: {
                value = getLanguage();
                break;
            }
            case 349: {
                value = getScreenResolutionX();
                break;
            }
            case 352: {
                value = getVersion();
                break;
            }
            case 341: {
                value = getHasAudio();
                break;
            }
            case 359: {
                value = getOem();
                break;
            }
            case 351: {
                value = getServerString();
                break;
            }
            case 345: {
                value = getOs();
                break;
            }
            case 358: {
                value = getPlatformVersion();
                break;
            }
            case 348: {
                value = getScreenDPI();
                break;
            }
            case 339: {
                value = getHasAudioEncoder();
                break;
            }

            default: {
                // Ids not listed here belong to inherited properties.
                value = super.getNativeValue(id);
                break;
            }
        }

        return value;
    }

    static {
        // Seventeen labels, one per getter; every entry carries the same third argument, 266.
        final HashedLabel[] labels = new HashedLabel[17];
        labels[0] = new HashedLabel("hasAudioEncoder", 339, 266);
        labels[1] = new HashedLabel("hasAccessibility", 340, 266);
        labels[2] = new HashedLabel("hasAudio", 341, 266);
        labels[3] = new HashedLabel("hasMP3", 342, 266);
        labels[4] = new HashedLabel("language", 343, 266);
        labels[5] = new HashedLabel("manufacturer", 344, 266);
        labels[6] = new HashedLabel("os", 345, 266);
        labels[7] = new HashedLabel("pixelAspectRatio", 346, 266);
        labels[8] = new HashedLabel("screenColor", 347, 266);
        labels[9] = new HashedLabel("screenDPI", 348, 266);
        labels[10] = new HashedLabel("screenResolutionX", 349, 266);
        labels[11] = new HashedLabel("screenResolutionY", 350, 266);
        labels[12] = new HashedLabel("serverString", 351, 266);
        labels[13] = new HashedLabel("version", 352, 266);
        labels[14] = new HashedLabel("hasVideoEncoder", 353, 266);
        labels[15] = new HashedLabel("platformVersion", 358, 266);
        labels[16] = new HashedLabel("oem", 359, 266);
        PROPERTIES = labels;
    }
}
