/*
 * Selects stored names that sit directly under a path prefix, with no further '/' after it.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

public final class PrefixRecordFilter implements RecordFilter {
  private String prefix;

  public PrefixRecordFilter(RecordStorage storage, String prefix) {
    this.prefix = prefix;
  }
  
  public final boolean matches(byte[] candidate) {
    String string = new String(candidate);
    // For prefix "a/b/", "a/b/kx" passes but "a/b/c/kx" fails.
    return string.lastIndexOf('/') == prefix.length() - 1 &&
            string.startsWith(prefix); 
  }
}
