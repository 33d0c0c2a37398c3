import java.io.IOException;
import java.io.Reader;

/**
 * Reads text one line at a time. A line ends at "\n" or "\r\n", and the line returned holds
 * neither.
 */
public final class LineReader {
    private Reader reader;

    public LineReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Returns the next line, or null when the reader has no more characters. The last line may end
     * without a line break.
     */
    public String readLine() throws IOException {
        int c = reader.read();
        if (c == -1) {
            return null;
        }
        StringBuffer line = new StringBuffer();
        while ((c != -1) && (c != '\n')) {
            line.append((char) c);
            c = reader.read();
        }
        // Drop the carriage return of a "\r\n" line end
        int length = line.length();
        if ((length > 0) && (line.charAt(length - 1) == '\r')) {
            line.setLength(length - 1);
        }
        return line.toString();
    }

    public void close() throws IOException {
        reader.close();
    }
}
