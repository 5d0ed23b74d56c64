// The portal stand-in's data, read from stubs/server/portal.data ([section] then "key = value" lines).
package stub.portal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sections per area ([core.version], [core.users], ...). A value may hold fields "NAME=value; NAME=value".
 * Tests may change values in memory (put) to drive other answers; reload() reads the file again.
 */
public final class PortalData {

    private static PortalData instance;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public static synchronized PortalData get() {
        if (instance == null) {
            instance = new PortalData(new File(PortalServer.baseDir(), "stubs/server/portal.data"));
        }
        return instance;
    }

    public static synchronized PortalData reload() {
        instance = null;
        return get();
    }

    private PortalData(File file) {
        try {
            Map<String, String> current = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                if (t.startsWith("[") && t.endsWith("]")) {
                    current = section(t.substring(1, t.length() - 1).trim());
                } else if (current != null && t.contains("=")) {
                    int i = t.indexOf('=');
                    current.put(t.substring(0, i).trim(), t.substring(i + 1).trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("portal data " + file, e);
        }
    }

    public synchronized Map<String, String> section(String name) {
        Map<String, String> s = sections.get(name);
        if (s == null) {
            s = new LinkedHashMap<>();
            sections.put(name, s);
        }
        return s;
    }

    public synchronized String value(String section, String key) {
        return section(section).get(key);
    }

    public synchronized void put(String section, String key, String value) {
        section(section).put(key, value);
    }

    /** The fields of a row "NAME=value; NAME=value", or null when the row is missing. */
    public synchronized Map<String, String> row(String section, String key) {
        String v = value(section, key);
        if (v == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        for (String f : v.split(";")) {
            int i = f.indexOf('=');
            if (i > 0) {
                m.put(f.substring(0, i).trim(), f.substring(i + 1).trim());
            }
        }
        return m;
    }
}
