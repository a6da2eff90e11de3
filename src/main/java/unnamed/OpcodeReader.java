package unnamed;

public final class OpcodeReader {
    private int startOffset;
    private ObjectList entries;
    public int count;

    public OpcodeReader() {
        this.startOffset = -1;
        this.entries = new ObjectList();
    }

    public final boolean hasEntries() {
        return this.entries.size() > 0;
    }

    private static void readInlineEntry(MovieClip2 movie, ActionHeaderReader reader, ScriptParser parser) {
        int elemRef = reader.readUnsignedShort();
        Element element = parser.getElement(elemRef, true);
        int depth = -16384 + reader.readUnsignedShort();
        Transform transform = new Transform();
        transform.read(reader);
        FlagCodec flags = FlagCodec.getInstance();
        movie.createChild(element, depth, 0, null, transform, flags, true);
    }

    // Reads past a placement record, caching its event handlers on first sight.
    private static void skipFlaggedEntry(ActionHeaderReader reader, ScriptParser parser) {
        long endPos = reader.getPosition();
        boolean hasListeners = reader.readBoolean();
        boolean hasMorph = reader.readBoolean();
        boolean hasName = reader.readBoolean();
        boolean hasCharId = reader.readBoolean();
        boolean hasFlags = reader.readBoolean();
        boolean hasTransform = reader.readBoolean();
        boolean hasClip = reader.readBoolean();
        reader.readBoolean();
        reader.readUnsignedShort();
        if (hasClip) {
            reader.readUnsignedShort();
        }
        if (hasTransform) {
            new Transform().read(reader);
        }
        if (hasFlags) {
            new FlagCodec();
            FlagCodec.decodeFlags(reader);
        }
        if (hasCharId) {
            reader.readUnsignedShort();
        }
        if (hasName) {
            reader.readString();
        }
        if (hasMorph) {
            reader.readUnsignedShort();
        }
        if (hasClip && hasListeners) {
            long listenerPos = reader.getPosition();
            ListenerRegistry listener = parser.getCachedValue((BitBuffer)reader);
            if (listener == null) {
                ListenerRegistry listener2 = new ListenerRegistry();
                reader.readUnsignedShort();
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
                    ResourceEntry handler = parser.readEntry(reader);
                    listener2.addListener(eventCode, handler);
                    reader.skip(jumpPos);
                }
                reader.setPosition(listenerPos);
                parser.putCachedValue(reader, listener2);
            }
        }
        reader.setPosition(endPos);
    }

    private static void readFlaggedEntry(MovieClip2 movie, ActionHeaderReader reader, ScriptParser parser) {
        boolean hasListeners = reader.readBoolean();
        boolean hasMorph = reader.readBoolean();
        boolean hasName = reader.readBoolean();
        boolean hasCharId = reader.readBoolean();
        boolean hasFlags = reader.readBoolean();
        boolean hasTransform = reader.readBoolean();
        boolean hasClip = reader.readBoolean();
        boolean move = reader.readBoolean();
        int depth = -16384 + reader.readUnsignedShort();
        Element element = null;
        if (hasClip) {
            int elemRef = reader.readUnsignedShort();
            element = parser.getElement(elemRef, true);
        }
        Transform transform = new Transform();
        if (hasTransform) {
            transform.read(reader);
        }
        FlagCodec flags = new FlagCodec();
        if (hasFlags) {
            FlagCodec.decodeFlags(reader);
        }
        if (hasCharId) {
            reader.readUnsignedShort();
        }
        String name;
        if (hasName) {
            name = reader.readString();
        } else {
            name = "";
        }
        int morph = 0;
        if (hasMorph) {
            morph = reader.readUnsignedShort();
        }
        if (move && !hasClip) {
            if (hasTransform) {
                movie.moveChild(depth, transform);
            }
            if (hasFlags) {
                movie.touchChild(depth, flags);
            }
        } else if (hasClip) {
            if (hasListeners) {
                ListenerRegistry registry = parser.getCachedValue((BitBuffer)reader);
                movie.createChildWithListener(element, depth, morph, name, registry, transform, flags, hasTransform);
            } else {
                movie.createChild(element, depth, morph, name, transform, flags, hasTransform);
            }
        } else {
            movie.placeChildAt(depth);
        }
    }

    private static void readSkipEntry(MovieClip2 movie, ActionHeaderReader reader) {
        reader.readUnsignedShort();
        int depth = -16384 + reader.readUnsignedShort();
        movie.placeChildAt(depth);
    }

    private static void readJumpEntry(MovieClip2 movie, ActionHeaderReader reader) {
        int depth = -16384 + reader.readUnsignedShort();
        movie.placeChildAt(depth);
    }

    private static void readTypedEntry(MovieClip2 movie, ScriptParser parser, ActionHeaderReader reader) {
        int elemRef = reader.readUnsignedShort();
        SoundTagHandler handler = (SoundTagHandler)parser.getElement(elemRef, true);
        ButtonRecord record = new ButtonRecord();
        record.read(reader);
        switch (record.state) {
            case 0: {
                movie.accessibility = handler;
                movie.handleMouse(true, 0, record.value);
                break;
            }
            case 1: {
                movie.accessibility = handler;
                movie.handleMouse(false, 0, record.value);
                break;
            }
        }
    }

    public final boolean scanOpcode(ActionHeaderReader reader, ScriptParser parser) {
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
                OpcodeReader.skipFlaggedEntry(reader, parser);
                break;
            }
            case 12: {
                int size = this.entries.size();
                this.entries.ensureCapacity(size + 1);
                this.entries.set(size, parser.readEntry(reader));
                accept = true;
                break;
            }
        }
        if (seek) {
            accept = true;
            if (this.startOffset == -1) {
                this.startOffset = reader.tagStart;
            }
        }
        if (numSeeks != -1) {
            for (int i = 0; i < numSeeks; ++i) {
                reader.skip(1);
            }
            reader.readUnsignedShort();
        }
        return accept;
    }

    public final void replay(ActionHeaderReader reader, MovieClip2 movie, ScriptParser parser) {
        reader.setPosition(this.startOffset);
        int tag = reader.readTagCode();
        while (tag != 1) {
            switch (tag) {
                case 4: {
                    OpcodeReader.readInlineEntry(movie, reader, parser);
                    break;
                }
                case 5: {
                    OpcodeReader.readSkipEntry(movie, reader);
                    break;
                }
                case 28: {
                    OpcodeReader.readJumpEntry(movie, reader);
                    break;
                }
                case 26: {
                    OpcodeReader.readFlaggedEntry(movie, reader, parser);
                    break;
                }
                case 15: {
                    OpcodeReader.readTypedEntry(movie, parser, reader);
                    break;
                }
            }
            tag = reader.readTagEnd();
        }
    }

    public final void applyAll(MovieClip2 movie) {
        int size = this.entries.size();
        for (int i = 0; i < size; ++i) {
            ResourceEntry entry;
            if ((entry = (ResourceEntry)this.entries.get(i)).flags <= 0) continue;
            DeferredLayoutTask task = new DeferredLayoutTask(movie, entry);
            CallbackQueue.getInstance().enqueue(task);
        }
    }

    public final void replayAll(MovieClip2 movie) {
        int size = this.entries.size();
        for (int i = 0; i < size; ++i) {
            ((ResourceEntry)this.entries.get(i)).writeChildren(movie);
        }
    }
}
