import javax.microedition.lcdui.Canvas;

public final class Util {
    /**
     * Replaces every occurrence of pattern, left to right. Any null argument returns source
     * unchanged. Inserted text is never searched again, because the search continues in the tail
     * after each match. Example: replace("a%b%", "%", "12") gives "a12b12".
     */
    public static String replace(String source, String pattern,
            String replacement) {
        // Check parameters
        if ((source == null) || (pattern == null) || (replacement == null)) {
            return source;
        }
        // Check whether the search pattern exists
        if (source.indexOf(pattern) == -1) {
            // Not found, so return the source as-is
            return source;
        }
        // Found, so run a few loops
        StringBuffer sb = new StringBuffer(source.length());
        while (true) {
            // Get the index of a match
            int index = source.indexOf(pattern);
            // Did we reach the end?
            if (index == -1) {
                // Yes, so just append the last part
                sb.append(source);
                // Return the modified string
                return sb.toString();
            }
            // Append the line up to the pattern
            sb.append(source.substring(0, index));
            // Append the replacement instead of a pattern
            sb.append(replacement);
            // Cut the tail and move on
            source = source.substring(index + pattern.length());
        }
    }

    /**
     * getKeyName throws for key codes the device doesn't have, and that case counts as no match.
     * isPttKey below follows the same rule.
     */
    public static boolean isSendOrEnterKey(Canvas canvas) {
        try {
            // Device specific key code -14
            return ("Send".equals(canvas.getKeyName(-14)))
                    || ("Enter".equals(canvas.getKeyName(-14)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPttKey(Canvas canvas) {
        try {
            // Device specific key code -50
            return ("PTT".equals(canvas.getKeyName(-50)));
        } catch (Throwable e) {
            return false;
        }
    }
}
