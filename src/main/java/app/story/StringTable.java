/*
 * Parses a text resource of entries that each start with '#': the key runs to the next ':',
 * newline or '#', and the value runs to the next '#' with newlines dropped. Keys are stored
 * lowercased and trimmed, and values trimmed, in two vectors kept at matching positions, which
 * lookup searches after lowercasing its argument.
 */
package app.story;

import java.io.DataInputStream;
import java.util.Vector;

public final class StringTable {
    private Vector keys = new Vector();
    private Vector values = new Vector();

    /**
     * A missing resource or a read error stops parsing and keeps the entries read so far.
     */
    public StringTable(String resourceName) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(this.getClass().getResourceAsStream(resourceName));
            byte b = (byte) in.read();
            char c = 0;
            String key = "";
            String value = "";
            while (b != -1) {
                key = "";
                value = "";

                while (b != -1) {
                    if (b == 35) //#
                        break;
                    b = (byte) in.read();
                }
                while ((b = (byte) in.read()) != -1) {
                    if (b == 58 || b == 10 || b == 35) //: \n #
                        break;
                    key = key + (char) b;
                }
                // An entry with a blank key is skipped, and scanning resumes for the next '#'.
                if (key.trim().length() > 0) {
                    c = (char) in.read();
                    while (c != (char) -1) {
                        if (c == 35)
                            break; //#
                        if (c != 10)
                            value = value + c; //\n
                        c = (char) in.read();
                    }
                    // The '#' that ends a value is the next entry's marker.
                    b = (byte) c;

                    keys.addElement(key.toLowerCase().trim());
                    values.addElement(value.trim());
                }
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                in.close();
            }
            catch (Exception e) {
            }
        }
    }

    public final String lookup(String key) {
        try {
            // An unknown or null key makes the lookup throw and returns null; with duplicate keys
            // the first one read wins.
            return (String) values.elementAt(keys.indexOf(key.toLowerCase()));
        }
        catch (Exception e) {
        }
        return null;
    }
}
