package unnamed;

public final class Timeline extends ExportableCharacter {
    private TimelineFrame[] frames;
    public int frameCount;
    private BucketMap labels = new BucketMap(0, false);
    public MovieDefinition context;
    private ActionBlock initActions;
    private ResourceLoader host;
    /**
     * Static, so one guard covers every Timeline: a nested refresh anywhere is skipped while one
     * runs.
     */
    private static boolean busy = false;
    /**
     * Kept so replay can seek to the frame offsets recorded while reading; those offsets index
     * this reader's data.
     */
    private SwfTagReader reader;

    public Timeline() {
    }

    public final void attach(ResourceLoader loader) {
        this.host = loader;
        SwfTagReader tagReader = new SwfTagReader(this.host.getBytes(), false, true);
        this.frameCount = tagReader.frameCount;
        // Reads the first tag code so that readFrom finds it in reader.code.
        tagReader.readTagCode();
        this.readFrom(tagReader, new MovieDefinition(new BitBuffer(this.host.getBytes())));
    }

    public final DisplayObject createView(String name, int depth, int clipDepth, Transform matrix, ColorTransform color) {
        return new SpriteInstance(this.getPrototype(), this, depth, clipDepth, name, null, matrix, color, false);
    }

    public final SpriteInstance createItem(String name, int depth, int clipDepth, ListenerRegistry listeners, Transform matrix, ColorTransform color) {
        return new SpriteInstance(this.getPrototype(), this, depth, clipDepth, name, listeners, matrix, color, false);
    }

    // runs the constructor of the class registered for this symbol (Object.registerClass) on a new instance
    public final void registerClip(SpriteInstance clip) {
        FunctionObject constructor = Kernel.getSession().findClass(this.name, this);
        // The default movie clip class is not run again; only a registered class's constructor is
        // called, with no arguments.
        if (constructor != this.getDefaultClass()) {
            constructor.callWith(clip, ObjectArray.EMPTY);
        }
    }

    public final DisplayObject findItem(String exportName, String name, int depth) {
        ExportableCharacter character;
        return (character = this.lookupExported(exportName, false)) != null ? character.createView(name, depth, 0, Transform.IDENTITY, ColorTransform.getInstance()) : null;
    }

    public final DisplayObject createLabel(String name, int depth, Transform matrix, ColorTransform color, int width, int height, String text, TextStyle format) {
        return new LabelItem(Kernel.getSession().textFieldPrototype, name, depth, matrix, color, width, height, text, format, this.context);
    }

    public final Element readFrom(SwfTagReader reader, MovieDefinition loader) {
        this.reader = reader;
        int frame = 0;
        int tag = reader.code;
        this.context = loader;
        // When tag 39 is current, the base fields and a 16-bit frame count come before the frame
        // tags.
        if (tag == 39) {
            super.readFrom(reader, loader);
            this.frameCount = reader.readUnsignedShort();
            tag = reader.readTagEnd();
        }

        if (this.frameCount != 0) {
            this.frames = new TimelineFrame[this.frameCount];
            for (int i = 0; i < this.frameCount; ++i) {
                this.frames[i] = new TimelineFrame();
            }
        }


        for (boolean labelsAllocated = false; tag != 0; tag = reader.readTagEnd()) {

            if (tag == 43) {
                String name = reader.readString();
                // The label map is sized only once a label appears.
                if (!labelsAllocated) {
                    this.labels.allocate(7);
                    labelsAllocated = true;
                }
                // A label names the frame being read, so it maps to that frame object rather than
                // to an index.
                this.labels.put(name, this.frames[frame]);
            } else if (!this.frames[frame].scanTag(reader, loader)) {
                loader.processTag(reader);
            }

            // Tag 1 closes the frame: its index is fixed, and later tags go to the next frame.
            if (tag == 1) {
                this.frames[frame].frameIndex = frame++;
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

    public final void loadInitActions(SwfTagReader reader, MovieDefinition loader) {
        this.initActions = loader.readEntry(reader);
        if (this.initActions != null) {
            this.initActions.defineFunctions(Kernel.getScene());
            // Functions are defined before any action runs; an empty block is not executed.
            if (this.initActions.length > 0) {
                (new ActionExecutor(Kernel.getScene(), this.initActions)).execute();
            }
        }

    }

    public final void attachEntry(SpriteInstance self, int index) {
        // Out-of-range indexes are ignored, here and in detachEntry and hasActions.
        if (index < this.frameCount) {
            this.frames[index].replay(this.reader, self, this.context);
        }
    }

    public final void detachEntry(SpriteInstance self, int index) {
        if (index < this.frameCount) {
            this.frames[index].applyAll(self);
        }
    }

    /**
     * Returns -1 when no frame carries this label.
     */
    public final int indexOf(String name) {
        int result = -1;
        TimelineFrame frame;
        if ((frame = (TimelineFrame) this.labels.get(name)) != null) {
            result = frame.frameIndex;
        }

        return result;
    }

    public final void attachAll(SpriteInstance parent) {
        for (int frame = 0; frame < this.frameCount; ++frame) {
            this.frames[frame].replayAll(parent);
        }
    }

    public final boolean isContext(MovieDefinition loader) {
        return loader == this.context;
    }

    public final int getKind() {
        return 3;
    }

    private ExportableCharacter lookupExported(String exportName, boolean usePlaceholder) {
        return this.context.getExport(exportName, usePlaceholder);
    }

    public final String title() {
        return this.host != null ? this.host.getName() : null;
    }

    /**
     * -1 when no loader is attached; title returns null in that case.
     */
    public final int getLength() {
        return this.host != null ? this.host.getLength() : -1;
    }

    public final FunctionObject getDefaultClass() {
        return Kernel.getSession().getMovieClipClass();
    }

    public final Timeline getParent() {
        return this.context != null ? this.context.root : null;
    }

    public final boolean hasActions(int frame) {
        return frame < this.frameCount ? this.frames[frame].hasActions() : false;
    }
}
