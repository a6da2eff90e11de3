package unnamed;

public final class FlagCodec {
   private static FlagCodec instance = new FlagCodec();

   public static void decodeFlags(BitBuffer buffer) {
      buffer.resetBits();
      boolean hasTrailingValues = buffer.readBoolean();
      boolean hasLeadingValues = buffer.readBoolean();
      int bits = buffer.readBits(4);
      if(hasLeadingValues) {
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
      }

      if(hasTrailingValues) {
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
         buffer.readSignedBits(bits);
      }

   }

   public static int identity(int value) {
      return value;
   }

   public static FlagCodec getInstance() {
      return instance;
   }
}
