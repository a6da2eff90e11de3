package unnamed;

public final class DrawableItem extends Effect2 {
   public Rect matrix = new Rect();
   public int value;
   public int command;
   public Vector2 position = new Vector2();

   public DrawableItem(Rect matrix, int value, int command, Vector2 position) {
      this.matrix.copyFrom(matrix);
      this.value = value;
      this.command = command;
      this.position.copyFrom(position);
   }

   public final Rect getRect() {
      return new Rect(this.matrix.left, this.matrix.top, this.matrix.right + 20, this.matrix.bottom + 20);
   }

   public final void applyTo(ExecutionVisitor state, Rect bounds) {
      boolean withColor = this.position.width > 0;
      boolean withCommand = this.command != 170;
      Context paramsBuffer = new Context(withColor ? 1 : 0);
      InstructionBuffer cmdBuffer = new InstructionBuffer(withCommand ? 1 : 0);
      if(withColor) {
         paramsBuffer.put(1, this.position.color);
      }

      switch(this.command) {
      case 0:
         cmdBuffer.appendInt(this.value);
         break;
      case 10:
         cmdBuffer.appendByte(this.value);
         break;
      case 204:
         cmdBuffer.appendShort(this.value);
         break;
      default:
         break;
      }

      state.accept(paramsBuffer, cmdBuffer);
      state.checkRange(withColor ? 1 : 0, 0, withCommand ? 1 : 0);
      state.setState(this.matrix);
   }
}
