/*
 * Pairs a label with an id and flags. The hash is computed once with BucketMap.hash in the
 * constructor and is not recomputed here.
 */
package unnamed;

public final class HashedLabel {
   public String label;
   public int id;
   public int flags;
   public int hash;

   public HashedLabel(String label, int id, int flags) {
      this.label = label;
      this.id = id;
      this.hash = BucketMap.hash(label);
      this.flags = flags;
   }
}
