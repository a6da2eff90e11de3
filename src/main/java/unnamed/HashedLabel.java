package unnamed;

public final class HashedLabel {
   public String label;
   public int kind;
   public int size;
   public int hash;

   public HashedLabel(String label, int kind, int size) {
      this.label = label;
      this.kind = kind;
      this.hash = HashKey.hash(label);
      this.size = size;
   }
}
