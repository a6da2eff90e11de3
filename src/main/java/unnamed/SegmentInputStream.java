/*
 * Streams two segments of one byte array: bytes from position up to limit, then bytes from
 * wrapOffset onward. Only bulk reads work, and available reports the bytes left across both
 * segments.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SegmentInputStream extends InputStream {
   private byte[] buffer;
   private int position;
   private int limit;
   private int wrapOffset;
   private int remaining;

   public SegmentInputStream(byte[] buffer, int position, int firstLength, int wrapOffset, int secondLength) {
      this.buffer = buffer;
      this.position = position;
      // limit marks where the first segment ends and reading must jump to wrapOffset.
      this.limit = this.position + firstLength;
      this.wrapOffset = wrapOffset;
      this.remaining = firstLength + secondLength;
   }

   public final int available() throws IOException {
      return this.remaining;
   }

   public final int read() throws IOException {
      throw new RuntimeException(this.getClass().getName() + ": Should never be used !");
   }

   public final int read(byte[] target, int offset, int length) throws IOException {
      int count;
      // Reads are capped at remaining, and when nothing is left, or length is 0, the method
      // returns -1.
      if((count = Math.min(length, this.remaining)) > 0) {
         if(this.position < this.limit && this.position + count >= this.limit) {
            // the read reaches the end of the first segment and continues at wrapOffset
            int head = this.limit - this.position;
            // Example: position 6, limit 8 and count 5 give head 2, copied from 6 and 7, and tail
            // 3, copied from wrapOffset.
            int tail = count - head;
            System.arraycopy(this.buffer, this.position, target, offset, head);
            System.arraycopy(this.buffer, this.wrapOffset, target, offset + head, tail);
            // A read ending exactly at limit gives tail 0 and still moves position to wrapOffset,
            // so the next read starts in the second segment.
            this.position = this.wrapOffset + tail;
         } else {
            System.arraycopy(this.buffer, this.position, target, offset, count);
            this.position += count;
         }

         this.remaining -= count;
      } else {
         count = -1;
      }

      return count;
   }
}
