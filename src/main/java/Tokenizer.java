/**
 * Splits a string into the pieces that lie between delimiter characters. Consecutive delimiters
 * give no empty piece. Example: "A,B,,C" with "," gives "A", "B" and "C".
 */
public final class Tokenizer {
    private String text;
    private String delimiters;
    private int position;

    /**
     * Starts over on new text; any character of delimiters separates two pieces.
     */
    public void setString(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
        position = 0;
    }

    /**
     * Counts the pieces that nextToken has not returned yet.
     */
    public int countTokens() {
        int count = 0;
        boolean inToken = false;
        for (int i = position; i < text.length(); i++) {
            boolean delimiter = isDelimiter(i);
            if (!delimiter && !inToken) {
                count++;
            }
            inToken = !delimiter;
        }
        return count;
    }

    public boolean hasMoreTokens() {
        return skipDelimiters() < text.length();
    }

    public String nextToken() {
        int start = skipDelimiters();
        position = start;
        while ((position < text.length()) && !isDelimiter(position)) {
            position++;
        }
        return text.substring(start, position);
    }

    private int skipDelimiters() {
        int i = position;
        while ((i < text.length()) && isDelimiter(i)) {
            i++;
        }
        return i;
    }

    private boolean isDelimiter(int index) {
        return delimiters.indexOf(text.charAt(index)) != -1;
    }
}
