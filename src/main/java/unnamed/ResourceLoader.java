/*
 * Loads a named resource's bytes, first looking it up in the shared ObjectCache by name: a hit is
 * either copied to a caller's output stream or adopted as this loader's data, and a miss runs the
 * subclass's parseData and then finishLoad. An optional TextCodec chunk source can stand in for
 * the raw bytes; feedChunk hands it the data and, once it no longer reports denied, takes its
 * decoded bytes instead. finishLoad then stores the result in the cache, after which data and
 * length point at the cached copy. Bit 2 of flags marks completion, and markDone also drops the
 * chunk source.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ResourceLoader {
   public int flags;
   public String name;
   public byte[] data;
   public int length;
   public Validator validator;
   public TextCodec chunkSource;
   public OutputStream output;
   public CacheEntry cacheEntry;

   public ResourceLoader(String name, byte[] data, int length, TextCodec chunkSource) {
      this.name = name;
      this.data = data;
      this.length = length;
      this.chunkSource = chunkSource;
      // A chunk source passed in at construction is reset with clearReady before any data is fed
      // to it.
      if (this.chunkSource != null) {
         this.chunkSource.clearReady();
      }

   }

   public void onDispose() {
   }

   public final void load() {
      this.loadInto((OutputStream)null);
   }

   /**
    * A cache hit ends with markDone whether the bytes went to the stream or into data; a miss
    * never calls markDone here. HttpLoader instances skip finishLoad on this path.
    */
   public final void loadInto(OutputStream out) {
      this.output = out;
      this.cacheEntry = ObjectCache.getInstance().get(this.name);
      if (null != this.cacheEntry) {
         if (null != this.output) {
            ByteArrayInputStream stream = new ByteArrayInputStream((byte[])this.cacheEntry.data);

            try {
               // Exactly cacheEntry.length bytes are copied, so any bytes in the cached array past
               // that length are not written.
               StreamUtil.copy(stream, this.output, this.cacheEntry.length, null);
            } catch (IOException e) {
               // a failed copy still marks the resource as done
            } finally {
               try {
                  stream.close();
               } catch (IOException e) {
               }

            }
         } else {
            // With no output stream, the cached array and length become this loader's data.
            this.loadFromCache();
         }

         this.markDone();
      } else {
         this.parseData();
         if (!(this instanceof HttpLoader)) {
            this.finishLoad();
         }

      }
   }

   public void onCompleted() {
   }

   public void onFailed() {
   }

   public void onCancelled() {
   }

   /**
    * While a chunk source is attached, only its decoded data counts: null until it reports loaded,
    * the raw data is never returned.
    */
   public byte[] getBytes() {
      if (this.chunkSource != null) {
         return this.chunkSource.isLoaded() ? this.chunkSource.getKeyData() : null;
      } else {
         return this.data;
      }
   }

   public int getLength() {
      if (this.chunkSource != null) {
         // Mirrors getBytes: 0 until the chunk source reports loaded, then its decoded length.
         return this.chunkSource.isLoaded() ? this.chunkSource.getDataLength() : 0;
      } else {
         return this.length;
      }
   }

   public final String getName() {
      return this.name;
   }

   public final boolean isDone() {
      // Bit 2 is set only by markDone.
      return (this.flags & 2) != 0;
   }

   public void dispose() {
      this.onDispose();
   }

   // drops this loader's hold on the loaded bytes (the cached copy stays)
   public final void close() {
      this.data = null;
      this.length = 0;
      this.cacheEntry = null;
   }

   public abstract void parseData();

   public final void setStreaming(boolean streaming) {
      // Sets or clears bit 1; isStreaming does not read this bit but asks the chunk source.
      this.flags = BitMask.mergeBits(this.flags, 1, streaming);
   }

   public boolean isReady() {
      return true;
   }

   public final boolean isStreaming() {
      return this.chunkSource != null && this.chunkSource.isDenied();
   }

   public final void markDone() {
      this.flags |= 2;
      this.chunkSource = null;
   }

   public final void feedChunk() {
      // With no chunk source or no bytes this does nothing. If the source still reports denied
      // after load, data, length and the source are left as they were so a later call can retry.
      if (this.chunkSource != null && this.length > 0) {
         this.chunkSource.load(this.data);
         if (!this.chunkSource.isDenied()) {
            // The chunk source is still attached here, so getBytes and getLength return its
            // decoded output, or null and 0 if it is not loaded.
            this.data = this.getBytes();
            this.length = this.getLength();
            this.chunkSource = null;
         }
      }

   }

   public void loadFromCache() {
      if (null != this.cacheEntry) {
         this.data = (byte[])this.cacheEntry.data;
         this.length = this.cacheEntry.length;
      }

   }

   public final void finishLoad() {
      this.feedChunk();
      // Only non-empty data is cached; null or zero-length results leave the cache untouched.
      if (this.data != null && this.getLength() > 0) {
         this.saveToCache();
      }

   }

   public final void saveToCache() {
      if (null != this.data) {
         this.cacheEntry = ObjectCache.getInstance().put(this.name, this.data, this.length, this.validator, null);
         // If the cache refuses the entry, the loader keeps its own bytes.
         if (null == this.cacheEntry) {
            return;
         }

         // On success the loader's own bytes are dropped and replaced by the cache entry's data
         // and length via loadFromCache.
         this.data = null;
         this.length = 0;
         this.loadFromCache();
      }

   }
}
