import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The user interface texts, read from a resource with one "key=value" line each. Values are kept
 * as written, so a "\n" in them is still the two characters backslash and n.
 */
public final class StringTable {
    private Hashtable entries = new Hashtable();
    private boolean sendOrEnterKey;

    /**
     * Reads the resource "/" + name + ".txt". When sendOrEnterKey is true, an entry whose key ends
     * in ".send" takes the place of the entry with the same key less that suffix.
     */
    public static StringTable load(String name, boolean sendOrEnterKey) {
        StringTable table = new StringTable();
        table.sendOrEnterKey = sendOrEnterKey;
        LineReader reader = null;
        try {
            reader = new LineReader(new InputStreamReader(
                    StringTable.class.getResourceAsStream("/" + name + ".txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('=');
                if (split != -1) {
                    table.entries.put(line.substring(0, split), line.substring(split + 1));
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        return table;
    }

    /**
     * Returns the text for key, or null where the table lacks it.
     */
    public String get(String key) {
        if (sendOrEnterKey && entries.containsKey(key + ".send")) {
            key = key + ".send";
        }
        return (String) entries.get(key);
    }
}
