package unnamed;

public final class PropertyItems {
   /**
    * String, Boolean, NULL and UNDEFINED are tested before numbers; other types such as Double
    * become UndefinedItem; a null value throws NullPointerException.
    */
   public static FlaggedItem wrapValue(Object value, short flags) {
      return value.getClass() == String.class?new StringValue((String)value, flags):(value.getClass() == Boolean.class?new BooleanValue(((Boolean)value).booleanValue(), flags):(value == ScriptOps.NULL?new NullItem(flags):(value == ScriptOps.UNDEFINED?new UndefinedItem(flags):(value.getClass() == Float.class?new ScriptFloat(((Float)value).floatValue(), flags):(value.getClass() == Integer.class?new ScriptInt(((Integer)value).intValue(), flags):(value instanceof ScriptObject?new ValueWrapper((ScriptObject)value, flags):new UndefinedItem(flags)))))));
   }

   public static FlaggedItem wrapValueIfNeeded(FlaggedItem item, ScriptObject owner, String name, Object value) {
      // When skippable, the existing item is returned unchanged.
      return FlaggedItem.isSkippable()?item:wrapValue(value, item.flags);
   }

   public static FlaggedItem wrapValueWith(FlaggedItem item, Object value) {
      return wrapValue(value, item.flags);
   }
}
