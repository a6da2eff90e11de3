/*
 * Stand-in for MicroEmulator 2.0.4's own org.microemu.util.JadProperties (the application descriptor reader).
 * MicroEmulator's reads the JAD with java.util.jar.Manifest, which refuses property names with a dot
 * ("filesystem.root", "keyCode.Left", ...), so no such property ever reached MIDlet.getAppProperty. This one
 * reads the descriptor line by line ("name: value", MIDP 2.0) and keeps every property; it goes ahead of
 * MicroEmulator on the classpath. Only the members MicroEmulator calls.
 */
package org.microemu.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class JadProperties extends Manifest {
    private static final String MIDLET_PREFIX = "MIDlet-";

    private final Hashtable properties = new Hashtable();
    private Vector midletEntries;
    private String correctedJarURL;

    public void read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        String name = null;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith(" ") && name != null) {
                put(name, (String) properties.get(name) + line.substring(1));
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                name = line.substring(0, colon).trim();
                put(name, line.substring(colon + 1).trim());
            }
        }
    }

    private void put(String name, String value) {
        properties.put(name, value);
        try {
            // Attributes refuses names with a dot such as "filesystem.root" by
            // IllegalArgumentException; those stay only in properties, which every getter reads.
            getMainAttributes().putValue(name, value);
        } catch (IllegalArgumentException notAManifestName) {
        }
    }

    public void clear() {
        super.clear();
        properties.clear();
        midletEntries = null;
        correctedJarURL = null;
    }

    public String getSuiteName() {
        return getProperty("MIDlet-Name");
    }

    public String getVersion() {
        return getProperty("MIDlet-Version");
    }

    public String getVendor() {
        return getProperty("MIDlet-Vendor");
    }

    public String getProfile() {
        return getProperty("MicroEdition-Profile");
    }

    public String getConfiguration() {
        return getProperty("MicroEdition-Configuration");
    }

    public String getJarURL() {
        return correctedJarURL != null ? correctedJarURL : getProperty("MIDlet-Jar-URL");
    }

    public void setCorrectedJarURL(String url) {
        correctedJarURL = url;
    }

    public int getJarSize() {
        return Integer.parseInt(getProperty("MIDlet-Jar-Size"));
    }

    /** The "MIDlet-<n>: name, icon, class" entries, in number order. */
    public Vector getMidletEntries() {
        if (midletEntries == null) {
            midletEntries = new Vector();
            String entry;
            for (int n = 1; (entry = getProperty(MIDLET_PREFIX + n)) != null; n++) {
                int first = entry.indexOf(',');
                int second = entry.indexOf(',', first + 1);
                midletEntries.addElement(new JadMidletEntry(entry.substring(0, first).trim(),
                        entry.substring(first + 1, second).trim(), entry.substring(second + 1).trim()));
            }
        }
        return midletEntries;
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }
}
