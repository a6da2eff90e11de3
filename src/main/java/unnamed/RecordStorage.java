package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RecordStorage is a wrapper around RecordStore that stores named values.
 * Names and values are kept in two record stores under the same record ids.
 */

public final class RecordStorage {
  /**
   * The prefix for the names of the currently accessed store.
   */

  private String namePrefix;
  
  /**
   * The record store holding the names.
   */

  private RecordStore names;
  
  /**
   * The record store holding the values.
   */

  private RecordStore values;
  
  /**
   * Opens the record stores and makes all accesses relative to the
   * specified path.
   */
  
  public final boolean open(String absolutePath) {
    boolean success = false;
    
    try {
      if (names == null) {
        // The stores are opened once and created if missing. Later calls only change the prefix.
        names = RecordStore.openRecordStore("QuadarixNames", true);
        values = RecordStore.openRecordStore("QuadarixValues", true);
      }
      
      // Every key is stored as namePrefix + key, so changing the prefix switches namespaces.
      namePrefix = absolutePath;
      success = true;
    } catch (RecordStoreException rse) {
    } catch (IllegalArgumentException iae) {
    }

    return success;
  }

  /**
   * Removes the specified key.
   * @param key the key name
   */
  
  public final boolean remove(final String key) {
    boolean success = false;

    if (names != null && isValidName(key)) {
      try {
        // Record ids are shared by both stores, so the name and the value
        // are deleted together.
  
        RecordEnumeration records = names.enumerateRecords(new RecordFilter() {
          private String prefixedKey = new StringBuffer().append(namePrefix).append(key).toString();

          public final boolean matches(byte[] candidate) {
            // The last byte of a stored name is its type, so it is dropped before comparing. The
            // same holds in read and findRecordId.
            String stored = new String(candidate, 0, candidate.length - 1);
            return stored.equals(prefixedKey);
          }
        }, null, false);
        
        if (records.hasNextElement()) {
          int recId = records.nextRecordId();
          // Both stores share the id, so the name and its value go together.
          names.deleteRecord(recId);
          values.deleteRecord(recId);
          success = true;
        }
      } catch (RecordStoreException rse) {
      }
    }

    return success;
  }

  /**
   * Passes each key under the current prefix to the visitor until
   * the visitor returns true.
   * 
   * @return false if the record store could not be read
   */

  public final boolean forEachName(KeyVisitor visitor, Object context) {
    boolean success = true;

    try {
      // This requires a successful open, since names is not null-checked here.
      RecordEnumeration records = names.enumerateRecords(new PrefixRecordFilter(this, namePrefix), null, false);
      String key;
      int start;
      
      while (records.hasNextElement()) {
          // The key is the text after the last '/' without the trailing type byte, e.g. "P/k" plus
          // type gives "k".
          start = (key = new String(records.nextRecord())).lastIndexOf('/') + 1;

          if (visitor.visit(key.substring(start, key.length() - 1), context)) {
            break;
        }
      }
    } catch (RecordStoreException rse) {
      success = false;
    }

    return success;
  }

  /**
   * Opens the store for the specified application.
   * 
   * @param appName the application name
   * @param create not used
   * @return true if the store could be opened
   */

  public final boolean openSoftwareStore(String appName, boolean create) {
    // E.g. appName "Game" gives the prefix "SOFTWARE/QUADARIX/Game/".
    return open(new StringBuffer().append("SOFTWARE/QUADARIX/").append(appName).append('/').toString());
  }

  /**
   * Gets the contents of the specified key, if possible. The result is returned
   * within a ResultHolder block, and false if the key could not be found.
   * Note that if no key exists, the value is not set to null.
   * 
   * @param key the key to query
   * @param result the holder for the return values
   * @return true if the key was found
   */

  public final boolean read(String key, ResultHolder result) {
    boolean success = false;

    if (names != null && isValidName(key)) {
      try {
        RecordEnumeration records = names.enumerateRecords(new RecordFilter() {
          private String prefixedKey = new StringBuffer().append(namePrefix).append(key).toString();

          public final boolean matches(byte[] candidate) {
            String stored = new String(candidate, 0, candidate.length - 1);
            return stored.equals(prefixedKey);
          }
        }, null, false);

        // If several records match, the last one read sets the result.
        while (records.hasNextElement()) {
          int recId = records.nextRecordId();

          byte[] keyData = names.getRecord(recId);
          // The type byte is returned in result.count, e.g. 1 for an integer value.
          byte type = keyData[keyData.length - 1];
          
          byte[] value = values.getRecord(recId);

          // A record stored with no data is returned as a zero-length array rather than null.
          if (value == null) {
            value = new byte[0];
          }

          result.value = value;
          result.count = type;
          success = true;
        }
      } catch (RecordStoreException rse) {
      }
    }

    return success;
  }

  /**
   * Stores a value under the specified key. The type is stored as the
   * last character of the name; an existing key is only updated when
   * its type matches.
   * 
   * @param key the key to store under
   * @param type the encoding type (0 bytes, 1 integer, 2 string)
   * @param value the value to store
   * @return <em>true</em> if the value could be saved
   */

  public final boolean write(String key, int type, Object value) {
    boolean success = false;

    if (isValidName(key)) {
      byte[] data = null;

      switch (type) {
      case 0:
        data = (byte[])value;
        break;
      case 1:
        data = new byte[4];
        // Integers are stored as 4 bytes written by ByteReader.writeInt.
        ByteReader.writeInt(((Integer)value).intValue(), data, 0);
        break;
      case 2:
        data = ((String)value).getBytes();
        break;
      }

      // This one-element array receives the found id.
      int[] recordId = new int[1];

      if (findRecordId(key, recordId)) {
        try {
          byte[] keyData = names.getRecord(recordId[0]);

          // A key stored with a different type is left unchanged, and false is returned.
          if (type == keyData[keyData.length - 1]) {
            values.setRecord(recordId[0], data, 0, data.length);
            success = true;
          }
        } catch (RecordStoreException rse) {
        }
      } else {
        // The type is appended as one char, e.g. key "k" of type 2 under "P/" is stored as "P/k"
        // followed by char 2.
        String name = new StringBuffer().append(namePrefix).append(key).append((char)type).toString();
        byte[] typedKey = name.getBytes();

        try {
          // The name must be added before the value, so both stores issue the same id for the
          // pair.
          int recId = names.addRecord(typedKey, 0, typedKey.length);
          
          try {
            values.addRecord(data, 0, data.length);
            success = true;
          } catch (RecordStoreException rse) {
            // no value for the name: drop the name and spend the value id too, so both stores keep the same ids
            names.deleteRecord(recId);
            values.deleteRecord(values.addRecord(null, 0, 0));
          }
        } catch (RecordStoreException rse) {
        }
      }
    }

    return success;
  }

  /**
   * Finds the record id of the specified key.
   * 
   * @param  key  the key to find.
   * @param  recordId receives the record id
   * @return true if the key was found
   */

  private boolean findRecordId(String key, int[] recordId) {
    boolean success = false;
    
    try {
      RecordEnumeration records = names.enumerateRecords(new RecordFilter() {
          private String prefixedKey = new StringBuffer().append(namePrefix).append(key).toString();
  
          public final boolean matches(byte[] candidate) {
              String stored = new String(candidate, 0, candidate.length - 1);
              return stored.equals(prefixedKey);
          }
        }, null, false);
     
      // Only the first matching id is used.
      if (records.numRecords() > 0) {
        recordId[0] = records.nextRecordId();
        success = true;
      }
    } catch (RecordStoreException rse) {
    }
    
    return success;
  }

  /**
   * Returns false if the specified name contains "/" or "\" or is
   * longer than 32 characters.
   * 
   * @param path the simple file name
   * @return true if the name is valid
   */

  private static boolean isValidName(String path) {
    boolean validity = true;
    
    // A '/' in the key would move its last '/' and hide it from forEachName. 32 characters is the
    // key limit.
    if (path.indexOf("/") != -1 || 
        path.indexOf("\\") != -1 || 
        path.length() > 32) { // limited to key length
      validity = false;
    }
    
    return validity;
  }
}
