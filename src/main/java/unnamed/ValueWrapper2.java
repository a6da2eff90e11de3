package unnamed;

public final class ValueWrapper2 {
   public static Class stringClass;
   public static Class booleanClass;
   public static Class floatClass;
   public static Class integerClass;

   public static FlaggedItem wrapValue(Object value, short flags) {
      Object placeholder = null;
      return (FlaggedItem)(value.getClass() == (stringClass == null?(stringClass = loadClass("java.lang.String")):stringClass)?new TextTag((String)value, flags):(value.getClass() == (booleanClass == null?(booleanClass = loadClass("java.lang.Boolean")):booleanClass)?new BooleanValue(((Boolean)value).booleanValue(), flags):(value == ScriptOps.NULL?new UndefinedValue(flags):(value == ScriptOps.UNDEFINED?new ShortConstant(flags):(value.getClass() == (floatClass == null?(floatClass = loadClass("java.lang.Float")):floatClass)?new ScriptFloat(((Float)value).floatValue(), flags):(value.getClass() == (integerClass == null?(integerClass = loadClass("java.lang.Integer")):integerClass)?new ScriptInt(((Integer)value).intValue(), flags):(value instanceof ScriptObject?new ValueWrapper((ScriptObject)value, flags):new ShortConstant(flags))))))));
   }

   public static FlaggedItem wrapValueIfNeeded(FlaggedItem item, ScriptObject owner, String name, Object value) {
      return (FlaggedItem)(FlaggedItem.isSkippable()?item:(item = wrapValue(value, item.flags)));
   }

   public static FlaggedItem wrapValueWith(FlaggedItem item, Object value) {
      Object placeholder = null;
      return wrapValue(value, item.flags);
   }

   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
