package unnamed;

/**
 * Reads resource entries from a source that is either compressed or plain
 * 
 */

public final class ScriptEntryReader {
    private BitBuffer source;
    private ChunkList store;
    private ReferenceCache streamFactory;

		   public ScriptEntryReader() {
		
				streamFactory = ReferenceCache.getInstance();
		   }

		   public ScriptEntryReader(BitBuffer buffer, ReferenceCache streamFactory) {
				source = SwfTagReader.skipSignature(buffer);
				this.streamFactory = streamFactory;
		   }

		   /**
		    * Takes the compressed path when the source starts with the signature. Otherwise it
		    * decodes a block from the buffer's header and returns it, or null when decoding yields
		    * none.
		    */
		   public final ActionBlock read(BitBuffer buffer) {
				ActionBlock definition;

				if (hasCompressedSignature()) {
						definition = readCompressed(buffer);
						
				} else {
							 SwfTagReader reader = new SwfTagReader(source, false, true);
       SwfTagReader header = new SwfTagReader(buffer, true, true);
       
						// The store is created on the first plain read and is kept for later
						// reads.
						if (store == null)
								store = new ChunkList();
       
       
						// The flag is true only when the source header has flags -1 and a version
						// above 5.
						FrameDecoder decoder = new FrameDecoder(header,
                                (reader.flags == -1 && reader.version > 5));
       definition = decoder.decode();
							if (definition != null) {
								ScriptReader scriptReader = new ScriptReader(source, definition);
								// Only a script that reads successfully is appended to the store.
								if (scriptReader.read())
										store.append(scriptReader);
							}
				}
				return definition;
		   }

		   // Checks whether the source starts with the "PWS" signature
		   private boolean hasCompressedSignature() {
				char firstLetter = (char) source.peekUnsignedByte(0);
				char secondLetter = (char) source.peekUnsignedByte(1);
				char thirdLetter = (char) source.peekUnsignedByte(2);

				if (firstLetter == 'P' && secondLetter == 'W'
							 && thirdLetter == 'S') {
						return true;
				} else {
						return false;
				}
		   }

		   /**
		    * Returns null unless the tag code is 520 and the index is empty. The record is
		    * searched at the buffer's offset from the source position.
		    */
		   private ActionBlock readCompressed(BitBuffer buffer) {
				ActionBlock entry = null;
				BitBuffer stream = streamFactory.getValue(source);
				// Reads through a copy, so the shared stream's own position is untouched apart
				// from the restore below.
				BitBuffer derivedStream = new BitBuffer(stream);
				long savePosition = stream.getPosition();
				
       SwfTagReader tag = new SwfTagReader(derivedStream, true, true);
       tag.readTagCode();
       
       if (tag.code == 520) { 
         if (IndexReader.isEmpty(tag)) {
								derivedStream.skip(IndexReader.recordSize());
           
           BitBuffer recordStream = ChunkList.findRecord(derivedStream, buffer.position
													- source.position);
     
           if (recordStream != null) {
								entry = ScriptReader.readScript(source, recordStream);
							}
         }
       }
				// Restores the position so the next user of the cached stream starts where it did
				// before.
				stream.setPosition(savePosition);
				return entry;
		   }
}
