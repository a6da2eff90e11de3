package unnamed;

public final class Vector2 {
   public int x;
   public int y;

   public final void readFrom(BitBuffer buffer, boolean flag) {
      this.x = buffer.readUnsignedShort();
      this.y = ColorUtil.readColor(buffer, flag);
   }

   public final void copyFrom(Vector2 other) {
      if(other != null) {
         this.x = other.x;
         this.y = other.y;
      } else {
         this.x = this.y = 0;
      }
   }
}
