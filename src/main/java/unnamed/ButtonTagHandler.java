package unnamed;

/**
 * A button character (DefineButton, DefineButton2): its records (the
 * characters shown in each state), its actions keyed by button condition,
 * and the sounds of DefineButtonSound.
 */
public final class ButtonTagHandler extends Element {

    // button conditions (BUTTONCONDACTION: transitions in 0x01FF, key codes in 0xFE00)
    public static final int ROLL_OVER = 1;
    public static final int ROLL_OUT = 2;
    public static final int PRESS = 4;
    public static final int RELEASE = 8;

    // record state: up, over, down (hit test 8)
    public static final int UP = 1;
    public static final int OVER = 2;
    public static final int DOWN = 4;

    // the Flash key codes with a key code of their own in on(keyPress): <Left>, <Right>, <Home>, <End>,
    // <Insert>, <Delete>, <Enter>, <Up>, <Down>, <PageUp>, <PageDown>, <Tab>, <Escape>; the soft keys
    // are <PageUp> and <PageDown> as in Flash Lite 1.1; any other key is its character
    private static final int[] KEYS = {37, 1, 39, 2, 36, 3, 35, 4, 45, 5, 46, 6, 13, 13, 38, 14, 40, 15,
        33, 16, 34, 17, 9, 18, 27, 19, 256, 16, 512, 17};

    public ObjectList records = new ObjectList();
    public int recordCount;
    public ListenerRegistry actions = new ListenerRegistry();
    public SoundTagHandler[] sounds = new SoundTagHandler[4];
    public SoundInfo[] soundInfo = new SoundInfo[4];
    // the state drawn by onBind: set by the instance being drawn
    public int shown = UP;

    public ButtonTagHandler() {
    }

    public final Element readFrom(SwfTagReader reader, MovieDefinition parser) {
        super.readFrom(reader, parser);
        // Tag code 34 is DefineButton2; any other code is read as DefineButton.
        boolean withConditions = reader.code == 34;
        int actionStart = -1;
        if (withConditions) {
            // TrackAsMenu
            reader.readUnsignedByte();
            // ActionOffset counts from the start of its own field; 0 means there are no condition
            // actions.
            int start = reader.position;
            int actionOffset = reader.readUnsignedShort();
            if (actionOffset != 0) {
                actionStart = start + actionOffset;
            }
        }
        int states;
        // A zero flags byte ends the record list.
        while ((states = reader.readUnsignedByte()) != 0) {
            Record record = new Record();
            // Only the low four bits are kept: up, over, down and hit test.
            record.states = states & 15;
            record.element = parser.getElement(reader.readUnsignedShort(), true);
            // PlaceDepth: the records are drawn in their order
            reader.readUnsignedShort();
            record.transform.read(reader);
            if (withConditions) {
                // DefineButton2 records carry a colour transform; it is read past and not applied.
                ColorTransform.skipColorTransform(reader);
            }
            // Records used only for hit testing do not grow the bounds.
            if ((record.states & (UP | OVER | DOWN)) != 0) {
                this.attributes.expandToInclude(record.transform.mapRect(record.element.attributes));
            }
            this.records.insert(this.recordCount++, record);
        }
        if (!withConditions) {
            // DefineButton: one action list, run on release
            this.actions.addListener(RELEASE, parser.readEntry(reader));
        } else if (actionStart != -1) {
            reader.position = actionStart;
            int size;
            // Each record gives its size and the next one starts at start + size. A size of 0
            // marks the last record, which is still read.
            do {
                int start = reader.position;
                size = reader.readUnsignedShort();
                int conditions = reader.readUnsignedShort();
                this.actions.addExclusiveListener(conditions, parser.readEntry(reader));
                reader.position = start + size;
            } while (size != 0);
        }
        return this;
    }

    /** A button instance is a focusable clip; Scene runs its actions on select. */
    public final DisplayObject createView(String name, int depth, int clipDepth, Transform transform, ColorTransform colorTransform) {
        return new ButtonInstance(Kernel.getSession().objectPrototype, this, name, depth, clipDepth, transform, colorTransform);
    }

    /** The condition of on(keyPress) for a Flash key code: the key code in bits 9-15. */
    public static int keyCondition(int keyCode) {
        int code = keyCode;
        // There is no break, so a later matching pair wins.
        for (int i = 0; i < KEYS.length; i += 2) {
            if (KEYS[i] == keyCode) {
                code = KEYS[i + 1];
            }
        }
        // Example: 37 maps to 1, giving 1 << 9 = 512. The character 'A' (65) gives 33280. Codes of
        // 128 or more give 0.
        return code < 128 ? code << 9 : 0;
    }

    /** Draws the characters of the state shown, each at its place. */
    public final void onBind(RenderSink sink, PooledState state) {
        for (int i = 0; i < this.recordCount; ++i) {
            Record record = (Record) this.records.get(i);
            if ((record.states & this.shown) != 0) {
                // Each record gets its own state so its transform does not carry over to the next;
                // the state is recycled afterwards.
                PooledState local = Factories.pushStateFrom(state);
                local.concatMatrix(record.transform);
                record.element.onBind(sink, local);
                local.recycle();
            }
        }
    }

    /**
     * DefineButtonSound: the sounds of the transitions to idle, over-up,
     * over-down and back to over-up.
     */
    public final void readSoundInfo(SwfTagReader reader, MovieDefinition parser) {
        // There are always four slots. A sound id of 0 leaves that slot empty and reads no
        // SoundInfo.
        for (int i = 0; i < 4; ++i) {
            int soundId = reader.readUnsignedShort();
            if (soundId != 0) {
                this.sounds[i] = (SoundTagHandler) parser.getElement(soundId, true);
                this.soundInfo[i] = new SoundInfo();
                this.soundInfo[i].read(reader);
            }
        }
    }

    /** One BUTTONRECORD: the character shown in some states. */
    public static final class Record {
        public int states;
        public Element element;
        public Transform transform = new Transform();
    }
}
