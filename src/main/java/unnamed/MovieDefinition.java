package unnamed;

/**
 * Holds one movie's characters by id, its exported names and its cached listener registries.
 * processTag fills them from the movie's tags.
 */
public final class MovieDefinition {

    private IndexedSlots elements;

    private int maxElementId;

    private BucketMap exports;

    private BucketMap cachedValues;

    public int jpegTablesPosition;

    public int jpegTablesLength;

    private ScriptEntryReader entryReader;

    public Timeline root;

    /**
     * The signature is skipped before the entry reader is made, so later reads from input start
     * after it.
     */
    public MovieDefinition(BitBuffer input) {
        super();
        this.elements = new IndexedSlots(100);
        this.exports = new BucketMap(17,false);
        this.cachedValues = new BucketMap(17,true);
        SwfTagReader.skipSignature(input);
        this.entryReader = new ScriptEntryReader(input,ReferenceCache.getInstance());
        this.root = new Timeline();
        this.root.context = this;
        ReferenceCache.getInstance().acquire(input);
    }

    public final boolean processTag(SwfTagReader reader) {
        Element element = null;
        boolean handled = false;
        // Defining tags make a new element whose type depends on the tag code. Tags that only add
        // to an existing element fall through to the second switch.
        switch(reader.code) {
            case 2: 
            case 22: 
            case 32: {
                element = new ShapeCharacter();
                break;
            }
            case 6: 
            case 21: 
            case 35: 
            case 518: {
                element = new ImageReader();
                break;
            }
            case 7: 
            case 34: {
                element = new ButtonTagHandler();
                break;
            }
            case 10: 
            case 48: {
                element = new FontCharacter();
                break;
            }
            case 11: 
            case 33: {
                element = new StaticText();
                break;
            }
            case 14: {
                element = new SoundTagHandler();
                break;
            }
            case 20: 
            case 36: 
            case 519: 
            case 523: {
                element = new TextureReader();
                break;
            }
            case 37: {
                element = new EditTextCharacter();
                break;
            }
            case 38: {
                element = new Element();
                break;
            }
            case 39: {
                element = new Timeline();
                break;
            }
            case 46: {
                element = new Element();
                break;
            }
            default: {
                break;
            }
        }

        if(element != null) {
            // readFrom may return a different object from the one it was called on. The returned
            // one is stored under the id that the new element read.
            Element loaded = element.readFrom(reader,this);
            this.putElement(element.characterId,loaded);
            handled = true;
        }

        // Codes handled by neither switch return false, so the caller can deal with the tag.
        if(!handled) {
            switch(reader.code) {
                case 8: {
                    // Only where the tables lie is recorded here. No bytes are copied.
                    this.jpegTablesPosition = reader.position;
                    this.jpegTablesLength = reader.remainingLength();
                    break;
                }
                case 13: 
                case 62: {
                    // Expects the font id to have been defined by an earlier tag.
                    FontCharacter font = (FontCharacter)this.getElement(reader.readUnsignedShort(),true);
                    font.readHeader(reader);
                    break;
                }
                case 17: {
                    ButtonTagHandler button = (ButtonTagHandler)this.getElement(reader.readUnsignedShort(),true);
                    button.readSoundInfo(reader,this);
                    break;
                }
                case 56: {
                    // The leading 16-bit field is read and discarded. Only one id and name pair is
                    // read per tag.
                    reader.readUnsignedShort();
                    int id = reader.readUnsignedShort();
                    String name = reader.readString();
                    Element exported;
                    // Kind 4 elements get no name. Kind 6 goes to the kernel font registry instead
                    // of the export table.
                    if((exported = (Element)this.elements.get(id)).getKind() != 4) {
                        ExportableCharacter named = (ExportableCharacter)exported;
                        if(exported.getKind() != 6) {
                            this.putExport(name,named);
                        }
                        else {
                            Kernel.registerFont(name,(FontCharacter)named,this);
                        }

                        // The name is set in both cases.
                        named.name = name;
                    }
                    break;
                }
                case 59: {
                    Timeline sprite = (Timeline)this.getElement(reader.readUnsignedShort(),true);
                    sprite.loadInitActions(reader,this);
                    break;
                }
                default: {
                    return handled;
                }
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Walks ids from the highest down to 0, skipping unused ids. maxElementId bounds the walk.
     */
    public final void applyAll(boolean active,boolean deep) {
        int id;
        for(id = this.maxElementId; id >= 0; --id) {
            Element element = (Element)this.elements.get(id);
            if(element == null) {
                continue;
            }

            element.onStateChanged(active,deep);
        }
    }

    public final void putCachedValue(BitBuffer buffer,ListenerRegistry registry) {
        // The key is only the sum buffer.hashCode() + position. For example, hash 1000 at position
        // 24 gives the key 1024. getCachedValue must build the key the same way.
        Integer key = new Integer(buffer.hashCode() + buffer.position);
        this.cachedValues.put(key,registry);
    }

    private void putExport(String name,ExportableCharacter exported) {
        this.exports.put(name,exported);
    }

    /**
     * With create set, a missing id gets a plain Element placeholder. The placeholder is stored
     * and raises maxElementId. A later defining tag replaces it through putElement.
     */
    public final Element getElement(int id,boolean create) {
        Element element = (Element)this.elements.get(id);
        if(element == null && create) {
            element = new Element();
            this.putElement(id,element);
        }

        return element;
    }

    public final ExportableCharacter getExport(String name,boolean create) {
        ExportableCharacter exported = ((ExportableCharacter)this.exports.get(name));
        // A created export gets its name, so it can be found and named before its character is
        // defined.
        if(exported == null && create) {
            exported = new ExportableCharacter();
            this.exports.put(name,exported);
            exported.name = name;
        }

        return exported;
    }

    public final ListenerRegistry getCachedValue(BitBuffer buffer) {
        Integer key = new Integer(buffer.hashCode() + buffer.position);
        return ((ListenerRegistry)this.cachedValues.get(key));
    }

    public final ActionBlock readEntry(BitBuffer buffer) {
        return this.entryReader.read(buffer);
    }

    /**
     * maxElementId only grows. applyAll relies on it as its upper bound.
     */
    private void putElement(int id,Element element) {
        this.elements.set(id,element);
        if(this.maxElementId < id) {
            this.maxElementId = id;
        }
    }
} // class MovieDefinition end
