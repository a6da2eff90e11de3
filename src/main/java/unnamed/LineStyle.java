package unnamed;

public final class LineStyle {
   public int width;
   public int color;

   /**
    * Width is an unsigned 16-bit value. The colour includes alpha only when hasAlpha is set.
    */
   public final void readFrom(BitBuffer buffer, boolean hasAlpha) {
      this.width = buffer.readUnsignedShort();
      this.color = ColorUtil.readColor(buffer, hasAlpha);
   }

   public final void copyFrom(LineStyle other) {
      if(other != null) {
         this.width = other.width;
         this.color = other.color;
      } else {
         // A null source resets both fields to zero.
         this.width = this.color = 0;
      }
   }
}
