package unnamed;

public final class ColorTransform {
   private static ColorTransform instance = new ColorTransform();

   public static void skipColorTransform(BitBuffer buffer) {
      // The colour transform starts on a byte boundary, so leftover bits are dropped first.
      buffer.resetBits();
      boolean hasAddTerms = buffer.readBoolean();
      boolean hasMultTerms = buffer.readBoolean();
      int bits = buffer.readBits(4);
      // The add flag is read first, but the multiply terms come first in the data.
      if(hasMultTerms) {
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
      }

      if(hasAddTerms) {
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
      }

   }

   public static int identity(int value) {
      return value;
   }

   public static ColorTransform getInstance() {
      return instance;
   }
}
