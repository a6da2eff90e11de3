package unnamed;

/**
 * A button character (DefineButton, DefineButton2): its records (the
 * characters shown in each state), its actions keyed by button condition,
 * and the sounds of DefineButtonSound.
 */
public final class ButtonTagHandler extends Element {

    // button conditions (BUTTONCONDACTION: transitions in 0x01FF, key codes in 0xFE00)
    public static final int PRESS = 4;
    public static final int RELEASE = 8;

    // record state: up (over 2, down 4, hit test 8)
    public static final int UP = 1;

    public ObjectList records = new ObjectList();
    public int recordCount;
    public ListenerRegistry actions = new ListenerRegistry();
    public SoundTagHandler[] sounds = new SoundTagHandler[4];
    public ButtonRecord[] soundInfo = new ButtonRecord[4];

    public ButtonTagHandler() {
    }

    public final Element readFrom(ActionHeaderReader reader, ScriptParser parser) {
        super.readFrom(reader, parser);
        boolean withConditions = reader.code == 34;
        int actionStart = -1;
        if (withConditions) {
            // TrackAsMenu
            reader.readUnsignedByte();
            int start = reader.position;
            int actionOffset = reader.readUnsignedShort();
            if (actionOffset != 0) {
                actionStart = start + actionOffset;
            }
        }
        int states;
        while ((states = reader.readUnsignedByte()) != 0) {
            Record record = new Record();
            record.states = states & 15;
            record.element = parser.getElement(reader.readUnsignedShort(), true);
            // PlaceDepth: the records are drawn in their order
            reader.readUnsignedShort();
            record.transform.read(reader);
            if (withConditions) {
                FlagCodec.decodeFlags(reader);
            }
            if ((record.states & UP) != 0) {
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
    public final MovieClip createView(String name, int depth, int index, Transform transform, FlagCodec codec) {
        return new FocusableWidget(Kernel.getSession().objectScope, this, name, depth, index, transform, codec);
    }

    /** Draws the characters of the up state, each at its place. */
    public final void onBind(Canvas2 canvas, PooledState state) {
        for (int i = 0; i < this.recordCount; ++i) {
            Record record = (Record) this.records.get(i);
            if ((record.states & UP) != 0) {
                PooledState local = Factories.pushStateFrom(state);
                local.intersectRegion(record.transform);
                record.element.onBind(canvas, local);
                local.recycle();
            }
        }
    }

    /**
     * DefineButtonSound: the sounds of the transitions to idle, over-up,
     * over-down and back to over-up.
     */
    public final void readSoundInfo(ActionHeaderReader reader, ScriptParser parser) {
        for (int i = 0; i < 4; ++i) {
            int soundId = reader.readUnsignedShort();
            if (soundId != 0) {
                this.sounds[i] = (SoundTagHandler) parser.getElement(soundId, true);
                this.soundInfo[i] = new ButtonRecord();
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
