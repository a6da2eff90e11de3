package unnamed;

public final class TimelineFrame {
    /**
     * Reader position of this frame's first display tag; -1 until scanTag records one.
     */
    private int startOffset;
    private ObjectList actions;
    public int frameIndex;

    public TimelineFrame() {
        this.startOffset = -1;
        this.actions = new ObjectList();
    }

    public final boolean hasActions() {
        return this.actions.size() > 0;
    }

    private static void readPlaceObject(SpriteInstance movie, SwfTagReader reader, MovieDefinition parser) {
        int elemRef = reader.readUnsignedShort();
        Element element = parser.getElement(elemRef, true);
        // Depths are stored offset: a stored 0 becomes -16384, and a stored 16384 becomes 0.
        int depth = -16384 + reader.readUnsignedShort();
        Transform transform = new Transform();
        transform.read(reader);
        ColorTransform flags = ColorTransform.getInstance();
        movie.createChild(element, depth, 0, null, transform, flags, true);
    }

    // Reads past a placement record, caching its event handlers on first sight.
    private static void skipPlaceObject2(SwfTagReader reader, MovieDefinition parser) {
        // The position is restored at the end, so scanTag reads the tag body from its start.
        long startPos = reader.getPosition();
        boolean hasListeners = reader.readBoolean();
        boolean hasClipDepth = reader.readBoolean();
        boolean hasName = reader.readBoolean();
        boolean hasRatio = reader.readBoolean();
        boolean hasColorTransform = reader.readBoolean();
        boolean hasTransform = reader.readBoolean();
        boolean hasCharacter = reader.readBoolean();
        reader.readBoolean();
        reader.readUnsignedShort();
        if (hasCharacter) {
            reader.readUnsignedShort();
        }
        if (hasTransform) {
            new Transform().read(reader);
        }
        if (hasColorTransform) {
            ColorTransform.skipColorTransform(reader);
        }
        if (hasRatio) {
            reader.readUnsignedShort();
        }
        if (hasName) {
            reader.readString();
        }
        if (hasClipDepth) {
            reader.readUnsignedShort();
        }
        if (hasCharacter && hasListeners) {
            // Handlers are cached under the position of the handler data. readPlaceObject2 reaches
            // the same position only if it reads exactly the fields skipped here.
            long listenerPos = reader.getPosition();
            ListenerRegistry cached = parser.getCachedValue(reader);
            if (cached == null) {
                ListenerRegistry registry = new ListenerRegistry();
                reader.readUnsignedShort();
                // Version 5 stores event flags in 16 bits; later versions use 32.
                if (reader.version == 5) {
                    reader.readUnsignedShort();
                } else {
                    reader.readInt();
                }
                boolean done = false;
                while (!done) {
                    int eventCode;
                    if (reader.version == 5) {
                        eventCode = reader.readUnsignedShort();
                    } else {
                        eventCode = reader.readInt();
                    }
                    if (eventCode == 0) {
                        done = true;
                        break;
                    }
                    int jumpPos = reader.readInt();
                    ActionBlock handler = parser.readEntry(reader);
                    registry.addListener(eventCode, handler);
                    reader.skip(jumpPos);
                }
                // Rewound so that the cache key is the start of the handler data, not its end.
                reader.setPosition(listenerPos);
                parser.putCachedValue(reader, registry);
            }
        }
        reader.setPosition(startPos);
    }

    /**
     * Applies one placement record to movie. Fields are read in the same order as
     * skipPlaceObject2, so the reader stands at the cached handler data.
     */
    private static void readPlaceObject2(SpriteInstance movie, SwfTagReader reader, MovieDefinition parser) {
        boolean hasListeners = reader.readBoolean();
        boolean hasClipDepth = reader.readBoolean();
        boolean hasName = reader.readBoolean();
        boolean hasRatio = reader.readBoolean();
        boolean hasColorTransform = reader.readBoolean();
        boolean hasTransform = reader.readBoolean();
        boolean hasCharacter = reader.readBoolean();
        boolean move = reader.readBoolean();
        int depth = -16384 + reader.readUnsignedShort();
        Element element = null;
        if (hasCharacter) {
            int elemRef = reader.readUnsignedShort();
            element = parser.getElement(elemRef, true);
        }
        Transform transform = new Transform();
        if (hasTransform) {
            transform.read(reader);
        }
        // The color data is skipped, so a default ColorTransform is passed on.
        ColorTransform flags = new ColorTransform();
        if (hasColorTransform) {
            ColorTransform.skipColorTransform(reader);
        }
        if (hasRatio) {
            reader.readUnsignedShort();
        }
        String name;
        if (hasName) {
            name = reader.readString();
        } else {
            name = "";
        }
        int clipDepth = 0;
        if (hasClipDepth) {
            clipDepth = reader.readUnsignedShort();
        }
        // A move without a character changes the existing child at depth. With a character, a
        // child is created; with neither, the depth is cleared.
        if (move && !hasCharacter) {
            if (hasTransform) {
                movie.moveChild(depth, transform);
            }
            if (hasColorTransform) {
                movie.touchChild(depth, flags);
            }
        } else if (hasCharacter) {
            if (hasListeners) {
                ListenerRegistry registry = parser.getCachedValue(reader);
                movie.createChildWithListener(element, depth, clipDepth, name, registry, transform, flags, hasTransform);
            } else {
                movie.createChild(element, depth, clipDepth, name, transform, flags, hasTransform);
            }
        } else {
            movie.removeChildAt(depth);
        }
    }

    private static void readRemoveObject(SpriteInstance movie, SwfTagReader reader) {
        // The character id is read and dropped; only the depth selects the child.
        reader.readUnsignedShort();
        int depth = -16384 + reader.readUnsignedShort();
        movie.removeChildAt(depth);
    }

    private static void readRemoveObject2(SpriteInstance movie, SwfTagReader reader) {
        int depth = -16384 + reader.readUnsignedShort();
        movie.removeChildAt(depth);
    }

    private static void readStartSound(SpriteInstance movie, MovieDefinition parser, SwfTagReader reader) {
        int elemRef = reader.readUnsignedShort();
        SoundTagHandler handler = (SoundTagHandler)parser.getElement(elemRef, true);
        SoundInfo record = new SoundInfo();
        record.read(reader);
        // Only states 0 and 1 start playback; other states are read and ignored.
        switch (record.state) {
            case 0: {
                movie.sound = handler;
                movie.playSound(true, 0, record.loops);
                break;
            }
            case 1: {
                movie.sound = handler;
                movie.playSound(false, 0, record.loops);
                break;
            }
        }
    }

    /**
     * Records which tags belong to this frame. Returns true when the tag was taken, so the caller
     * does not pass it to the loader.
     */
    public final boolean scanTag(SwfTagReader reader, MovieDefinition parser) {
        boolean accept = false;
        boolean seek = false;
        int numSeeks = -1;
        switch (reader.code) {
            case 1: {
                seek = true;
                break;
            }
            case 4: {
                seek = true;
                numSeeks = 2;
                break;
            }
            case 5: {
                seek = true;
                numSeeks = 2;
                break;
            }
            case 15: {
                seek = true;
                break;
            }
            case 28: {
                seek = true;
                numSeeks = 0;
                break;
            }
            case 26: {
                seek = true;
                numSeeks = 1;
                TimelineFrame.skipPlaceObject2(reader, parser);
                break;
            }
            case 12: {
                // Action blocks are parsed now and kept per frame; they do not set startOffset.
                int size = this.actions.size();
                this.actions.resize(size + 1);
                this.actions.set(size, parser.readEntry(reader));
                accept = true;
                break;
            }
        }
        if (seek) {
            accept = true;
            // Only the first display tag of the frame sets the offset that replay starts from.
            if (this.startOffset == -1) {
                this.startOffset = reader.tagStart;
            }
        }
        // Steps past numSeeks bytes and one 16-bit value, which is read and dropped.
        if (numSeeks != -1) {
            for (int i = 0; i < numSeeks; ++i) {
                reader.skip(1);
            }
            reader.readUnsignedShort();
        }
        return accept;
    }

    /**
     * Needs startOffset set by scanTag. Tags are replayed up to the tag 1 that closes the frame;
     * other codes are skipped.
     */
    public final void replay(SwfTagReader reader, SpriteInstance movie, MovieDefinition parser) {
        reader.setPosition(this.startOffset);
        int tag = reader.readTagCode();
        while (tag != 1) {
            switch (tag) {
                case 4: {
                    TimelineFrame.readPlaceObject(movie, reader, parser);
                    break;
                }
                case 5: {
                    TimelineFrame.readRemoveObject(movie, reader);
                    break;
                }
                case 28: {
                    TimelineFrame.readRemoveObject2(movie, reader);
                    break;
                }
                case 26: {
                    TimelineFrame.readPlaceObject2(movie, reader, parser);
                    break;
                }
                case 15: {
                    TimelineFrame.readStartSound(movie, parser, reader);
                    break;
                }
            }
            tag = reader.readTagEnd();
        }
    }

    /**
     * Queues each non-empty action block, in frame order, to run later rather than now.
     */
    public final void applyAll(SpriteInstance movie) {
        int size = this.actions.size();
        for (int i = 0; i < size; ++i) {
            ActionBlock entry;
            if ((entry = (ActionBlock)this.actions.get(i)).length <= 0) continue;
            DeferredActionsTask task = new DeferredActionsTask(movie, entry);
            CallbackQueue.getInstance().enqueue(task);
        }
    }

    /**
     * Only defines the functions of every block; nothing is executed.
     */
    public final void replayAll(SpriteInstance movie) {
        int size = this.actions.size();
        for (int i = 0; i < size; ++i) {
            ((ActionBlock)this.actions.get(i)).defineFunctions(movie);
        }
    }
}
