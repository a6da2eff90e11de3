/*
 * Merges the target style into an operand's format: type 1 rebuilds a paragraph operand's format
 * reference from the merged paragraph attributes, and type 2 rebuilds a run's style source from
 * the merged character attributes.
 */
package unnamed;

public final class TextFormatApplier {
   public TextStyle target;

   public TextFormatApplier(TextStyle target) {
      this.target = target;
   }

   public final boolean applyTo(Operand operand, int type) {
      switch(type) {
      case 1:
         ParagraphOperand paragraph = (ParagraphOperand)operand;
         ParagraphFormatRef paragraphFormat = paragraph.source;
         paragraph.source = new ParagraphFormatRef(this.target.mergeParaAttributes(paragraphFormat.getFormat()));
         break;
      case 2:
         StyleOperand run = (StyleOperand)operand;
         StyleSource runFormat = run.source;
         run.source = new StyleSource(this.target.mergeCharAttributes(runFormat.getFormat()));
      }

      // Other types are left unchanged, and true is returned in every case.
      return true;
   }
}
