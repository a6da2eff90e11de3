/*
 * Implements the script String constructor. Calling it returns its first argument converted to a
 * string, or "" with no arguments. The fromCharCode slot (id 120) is dispatched through
 * invokeNative to buildString, and every other id goes to ConstructorFunction.
 */
package unnamed;

public final class StringConstructor extends ConstructorFunction {
   private static final HashedLabel[] FUNCTIONS = new HashedLabel[]{
      new HashedLabel("fromCharCode", 120, 48)
   };
   public FunctionTable functionTable;

   public final FunctionTable getSlots() {
      if (this.functionTable == null) {
         this.functionTable = new FunctionTable(FUNCTIONS, super.getSlots(), this);
      }

      return this.functionTable;
   }

   public StringConstructor(ScriptObject functionProto, ScriptObject objectProto) {
      super(functionProto, new StringPrototype(objectProto));
   }

   public final Object callWith(ScriptObject thisObject, ObjectArray args) {
      return args.size != 0 ? ScriptOps.toStr(args.get(0)) : "";
   }

   public final Object invokeNative(int id, ObjectArray args) {
      switch(id) {
         case 120:
            return this.buildString(args);
         default:
            return super.invokeNative(id, args);
      }
   }
   /**
    * Each argument is converted with toInt32 and paired with a width from TextUtils.getModeOne;
    * the array is sized by the sum of the widths, but only the first count slots are filled. For
    * example, two arguments each of width 1 give a 2-char string, while a width of 2 would leave
    * two trailing '\0' chars.
    */
   private Object buildString(ObjectArray args) {
      int count = 0;
      char[] chars;
      if ((count = args.size) < 1) {
         chars = new char[0];
      } else {
    	 
        class CharCode {
            public int width;
            public int charCode;

            public CharCode(int code){

               charCode=code;
               width =TextUtils.getModeOne();

            }
         }
    
         CharCode[] charCodes = new CharCode[count];
         int total = 0;

         for(int index = 0; index < count; ++index) {
            charCodes[index] = new CharCode(ScriptOps.toInt32(args.get(index)));
            total += charCodes[index].width;
         }

         chars = new char[total];

         for(int index = 0; index < count; ++index) {
            chars[index] = TextUtils.toChar(charCodes[index].charCode);
         }
      }

      return new String(chars);
   }
}
