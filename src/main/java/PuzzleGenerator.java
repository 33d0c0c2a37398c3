import java.util.Random;

/**
 * Builds a fixed 10x10 grid. Words are placed first, in list order, each in a straight line in one
 * of eight directions. Every cell left empty then gets a random letter A–Z.
 */
public final class PuzzleGenerator {
    private Cell[][] grid;
    private Word[] placements;
    Random random = new Random();
    private final static char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Each word must fit in 10 cells, and there must be room for it: the loop below retries random
     * placements until one succeeds, with no limit. Words never share a cell, even where two words
     * have a letter in common.
     */
    public void generate(String[] wordList, boolean colorScreen) throws Exception {
        // Create an empty grid
        grid = new Cell[10][10];
        placements = new Word[wordList.length];
        // Iterate through the words and try to place them one by one
        for (int i = 0; i < wordList.length; i++) {
            String word = wordList[i];
            while (true) {
                // Select a starting point
                int row = Math.abs(random.nextInt()) % 10;
                int col = Math.abs(random.nextInt()) % 10;
                // Is the point empty?
                if (grid[row][col] != null) {
                    // No, so retry
                    continue;
                }
                // Select a random direction
                int direction = Math.abs(random.nextInt()) % 8;
                // Try to put the word starting from the selected starting
                // point in the selected direction
                boolean ok = true;
                // Each case ends with a break that leaves only this switch; the break after the
                // switch then ends the retry loop. The eight directions fold into the four Word
                // codes, one per pair of opposite directions.
                switch (direction) {
                    // Horizontal from left to right
                    case 0: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun the width and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid width
                            if ((col + j) > 9) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row][col + j] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            // This continue applies to the while loop, so a failed fit picks a new
                            // start and direction.
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row, col + j, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row][col + j] = cell;
                        }
                        // Code 0 for both horizontal cases. The start is always the leftmost cell
                        // and the end the rightmost.
                        placements[i] = new Word(word, grid[row][col],
                                grid[row][col + word.length() - 1], cells, 0);
                        break;
                    }
                    // Horizontal from right to left
                    case 1: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun the width and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid width
                            if ((col - j) < 0) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row][col - j] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row, col - j, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row][col - j] = cell;
                        }
                        // The letters run right to left, but the start is still the leftmost cell.
                        // cells keeps letter order, so here cells[0] is the end cell. Example:
                        // "CAT" at row 4, column 5 puts C, A, T in columns 5, 4, 3, and the start
                        // is grid[4][3], the T.
                        placements[i] = new Word(word, grid[row][col - word.length()
                                + 1], grid[row][col], cells, 0);
                        break;
                    }
                    // Vertical from top to bottom
                    case 2: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun the height and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid height
                            if ((row + j) > 9) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row + j][col] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row + j, col, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row + j][col] = cell;
                        }
                        // Code 1 for both vertical cases. The start is the top cell and the end
                        // the bottom cell.
                        placements[i] = new Word(word, grid[row][col], grid[row
                                + word.length() - 1][col], cells, 1);
                        break;
                    }
                    // Vertical from bottom to top
                    case 3: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun the height and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid height
                            if ((row - j) < 0) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row - j][col] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row - j, col, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row - j][col] = cell;
                        }
                        // The start is again the top cell, even though the letters run upward.
                        placements[i] = new Word(word, grid[row - word.length()
                                + 1][col], grid[row][col], cells, 1);
                        break;
                    }
                    // Diagonal from bottom-left to top-right
                    case 4: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun width/height and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid
                            // dimensions
                            if (((row - j) < 0) || ((col + j) > 9)) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row - j][col + j] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row - j, col + j, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row - j][col + j] = cell;
                        }
                        // Code 3. The start is the bottom-left cell (the first letter) and the end
                        // is the top-right cell.
                        placements[i] = new Word(word, grid[row][col], grid[row
                                - word.length() + 1][col + word.length() - 1],
                                cells, 3);
                        break;
                    }
                    // Diagonal from top-left to bottom-right
                    case 5: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun width/height and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid
                            // dimensions
                            if (((row + j) > 9) || ((col + j) > 9)) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row + j][col + j] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row + j, col + j, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row + j][col + j] = cell;
                        }
                        // Code 2. The start is the top-left cell and the end the bottom-right
                        // cell.
                        placements[i] = new Word(word, grid[row][col], grid[row
                                + word.length() - 1][col + word.length() - 1],
                                cells, 2);
                        break;
                    }
                    // Diagonal from bottom-right to top-left
                    case 6: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun width/height and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid
                            // dimensions
                            if (((row - j) < 0) || ((col - j) < 0)) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row - j][col - j] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row - j, col - j, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row - j][col - j] = cell;
                        }
                        // The letters run up and to the left. The start is still the top-left
                        // cell, which holds the last letter.
                        placements[i] = new Word(word, grid[row - word.length()
                                + 1][col - word.length() + 1], grid[row][col], cells, 2);
                        break;
                    }
                    // Diagonal from top-right to bottom-left
                    case 7: {
                        // It should be possible to put the word starting from
                        // the selected point in the selected direction such
                        // that it doesn't overrun width/height and/or other
                        // words. Test this property.
                        for (int j = 1; j < word.length(); j++) {
                            // Check whether the word overruns the grid
                            // dimensions
                            if (((row + j) > 9) || ((col - j) < 0)) {
                                // Failure
                                ok = false;
                                break;
                            }
                            // Check whether the cell has already been filled
                            // with some other word
                            if (grid[row + j][col - j] != null) {
                                // Failure
                                ok = false;
                                break;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                        // Put the word into the grid and create the
                        // corresponding Word instance
                        Cell[] cells = new Cell[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            Cell cell = new Cell(row + j, col - j, word.charAt(j),
                                    colorScreen);
                            cells[j] = cell;
                            grid[row + j][col - j] = cell;
                        }
                        // The letters run down and to the left. The start is the bottom-left cell
                        // (last letter) and the end the top-right cell (first letter), matching
                        // case 4.
                        placements[i] = new Word(word, grid[row + word.length()
                                - 1][col - word.length() + 1], grid[row][col], cells, 3);
                        break;
                    }
                }
                // Jump to the next word
                break;
            }
        }
        // Iterate through the grid and fill the unfilled cells with random
        // letters
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 10; col++) {
                // Cells that already hold word letters are kept.
                if (grid[row][col] != null) {
                    continue;
                }
                char letter = LETTERS[Math.abs(random.nextInt()) % LETTERS.length];
                // After this loop no cell is null, which BoardCanvas relies on for the starting
                // cursor and for drawing.
                grid[row][col] = new Cell(row, col, letter, colorScreen);
            }
        }
    }

    public Cell[][] getGrid() {
        return grid;
    }

    public Word[] getPlacements() {
        return placements;
    }
}
