package unnamed;

public final class PageRoot extends NamedValue {
    private OpcodeReader[] entries;
    public int entryCount;
    private HashKey index = new HashKey(0, false);
    public ScriptParser context;
    private ResourceEntry layout;
    private ResourceLoader host;
    private static boolean busy = false;
    private ActionHeaderReader reader;

    public PageRoot() {
    }

    public final void attach(ResourceLoader box) {
        this.host = box;
        ActionHeaderReader headerReader;
        ActionHeaderReader tagReader = headerReader = new ActionHeaderReader(this.host.getBytes(), false, true);
        this.entryCount = headerReader.frameCount;
        tagReader.readTagCode();
        this.readFrom(tagReader, new ScriptParser(new BitBuffer(this.host.getBytes())));
    }

    public final MovieClip createView(String name, int depth, int id, Transform bounds, FlagCodec zIndex) {
        return new MovieClip2(this.getStage(), this, depth, id, name, null, bounds, zIndex, false);
    }

    public final MovieClip2 createItem(String name, int key, int id, ListenerRegistry listeners, Transform matrix, FlagCodec color) {
        return new MovieClip2(this.getStage(), this, key, id, name, listeners, matrix, color, false);
    }

    // runs the constructor of the class registered for this symbol (Object.registerClass) on a new instance
    public final void registerClip(MovieClip2 clip) {
        FunctionObject constructor = Kernel.getSession().findClass(this.name, this);
        if (constructor != this.getValue()) {
            constructor.callWith(clip, ObjectArray.EMPTY);
        }
    }

    public final MovieClip findItem(String scope, String name, int index) {
        NamedValue namedValue;
        return (namedValue = this.lookupContext(scope, false)) != null ? namedValue.createView(name, index, 0, Transform.IDENTITY, FlagCodec.getInstance()) : null;
    }

    public final MovieClip createLabel(String name, int depth, Transform matrix, FlagCodec color, int width, int height, String text, TextStyle format) {
        return new LabelItem(Kernel.getSession().textFieldPrototype, name, depth, matrix, color, width, height, text, format, this.context);
    }

    public final Element readFrom(ActionHeaderReader reader, ScriptParser loader) {
        this.reader = reader;
        int index = 0;
        int tag = reader.code;
        this.context = loader;
        if (tag == 39) {
            super.readFrom(reader, loader);
            this.entryCount = reader.readUnsignedShort();
            tag = reader.readTagEnd();
        }

        if (this.entryCount != 0) {
            this.entries = new OpcodeReader[this.entryCount];
            for (int i = 0; i < this.entryCount; ++i) {
                this.entries[i] = new OpcodeReader();
            }
        }


        for (boolean flag = false; tag != 0; tag = reader.readTagEnd()) {

            if (tag == 43) {
                String name = reader.readString();
                if (!flag) {
                    this.index.allocate(7);
                    flag = true;
                }
                this.index.put(name, this.entries[index]);
            } else if (!this.entries[index].scanOpcode(reader, loader)) {
                loader.processTag(reader);
            }

            if (tag == 1) {
                this.entries[index].count = index++;
            }
        }

        return this;
    }

    public final void refresh(boolean removing, boolean hasChildren) {
        if (!busy) {
            busy = true;
            if (this.host != null) {
                this.context.applyAll(removing, hasChildren);
            }
            busy = false;
        }
    }

    public final void loadLayout(ActionHeaderReader reader, ScriptParser loader) {
        this.layout = loader.readEntry(reader);
        if (this.layout != null) {
            this.layout.writeChildren(Kernel.getScene());
            if (this.layout.flags > 0) {
                (new ActionExecutor(Kernel.getScene(), this.layout)).execute();
            }
        }

    }

    public final void attachEntry(MovieClip2 self, int index) {
        if (index < this.entryCount) {
            this.entries[index].replay(this.reader, self, this.context);
        }
    }

    public final void detachEntry(MovieClip2 self, int index) {
        if (index < this.entryCount) {
            this.entries[index].applyAll(self);
        }
    }

    public final int indexOf(String name) {
        int result = -1;
        OpcodeReader obj;
        if ((obj = (OpcodeReader) this.index.get(name)) != null) {
            result = obj.count;
        }

        return result;
    }

    public final void attachAll(MovieClip2 parent) {
        for (int index = 0; index < this.entryCount; ++index) {
            this.entries[index].replayAll(parent);
        }
    }

    public final boolean isContext(ScriptParser loader) {
        return loader == this.context;
    }

    public final int getPriority() {
        return 3;
    }

    private NamedValue lookupContext(String scope, boolean usePlaceholder) {
        return this.context.getNamedValue(scope, usePlaceholder);
    }

    public final String title() {
        return this.host != null ? this.host.getName2() : null;
    }

    public final int getIndex() {
        return this.host != null ? this.host.getLength() : -1;
    }

    public final FunctionObject getValue() {
        return Kernel.getSession().getMovieClipClass();
    }

    public final PageRoot getParent() {
        return this.context != null ? this.context.rootScope : null;
    }

    public final boolean isVisible(int i) {
        return i < this.entryCount ? this.entries[i].hasEntries() : false;
    }
}
