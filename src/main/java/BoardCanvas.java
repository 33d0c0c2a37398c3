/*
 * Runs a word-search game screen. startGame stores the word list, clears the grid so paint shows a
 * loading message, and starts run on a new thread. run builds the puzzle through PuzzleGenerator,
 * sizes the layout, and then waits until the canvas is shown before listing the words. Painting
 * goes through an offscreen image: first the background, then the visible window of cells starting
 * at topRow and leftCol. Keys and taps move the highlighted cursor, and a pair of selections is
 * checked against every Word; a null grid means a puzzle is still being made, and finished stops
 * further selections.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so puzzle generation runs on its own thread instead of the thread that calls
 * startGame.
 */
public final class BoardCanvas extends Canvas implements Runnable {
    private Display display;
    /**
     * Set by showGameOver and revealAll and cleared by run. While it is true, taps are ignored and
     * FIRE no longer selects, though keys can still move the cursor.
     */
    protected boolean finished;
    /**
     * Reset to 13 by run for each game, because computeLayout may have shrunk them by one in the
     * previous game.
     */
    private int cellWidth, cellHeight;
    private int visibleRows, visibleCols;
    private int gridPixelWidth, gridPixelHeight;
    private int gridX, gridY;
    /**
     * Grid row and column shown at the top-left of the screen; handleKey scrolls them when the
     * grid is larger than the visible window.
     */
    private int topRow, leftCol;
    /**
     * cursor is the highlighted cell. selected is the circled first end of a pending selection, or
     * null when none is pending.
     */
    private Cell cursor, selected;
    private Cell[][] grid;
    private Word[] words;
    private int rowCount, columnCount;
    private String[] wordList;
    private Font font;
    /**
     * Pixels kept free below the grid: 9 when Util.isPttKey(this) holds, otherwise 2.
     */
    private int bottomReserve;
    private boolean colorScreen;
    private boolean soundEnabled = true;
    /**
     * Sized to the canvas at construction; paint draws each frame into it and then copies it to
     * the screen in one drawImage.
     */
    Image offscreen;
    private Image background;
    private WordSearch midlet;

    public BoardCanvas(WordSearch midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        colorScreen = display.isColor();
        bottomReserve = (Util.isPttKey(this)) ? 9 : 2;
        offscreen = Image.createImage(getWidth(), getHeight());
        // If bg.png is missing or unreadable, background stays null and drawBackground only fills
        // the plain colour.
        try {
            background = Image.createImage("/bg.png");
        } catch (Exception e) {
        }
    }

    public boolean getSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean enable) {
        soundEnabled = enable;
    }

    public void startGame(final String[] wordList) {
        this.wordList = wordList;
        // Clearing grid makes paint show the loading text, and makes input, revealAll and
        // showResults return early until run installs the new puzzle.
        grid = null;
        repaint();
        new Thread(this).start();
    }

    public void run() {
        try {
            // Repaint the "loading"
            repaint();
            PuzzleGenerator generator = new PuzzleGenerator();
            generator.generate(wordList, colorScreen);
            grid = generator.getGrid();
            words = generator.getPlacements();
            generator = null;
            // PuzzleGenerator always builds a 10 by 10 grid, so both counts come out as 10.
            rowCount = grid.length;
            columnCount = grid[0].length;
            cellWidth = 13;
            cellHeight = 13;
            cursor = grid[0][0];
            cursor.highlighted = true;
            // Check whether the grid fits to the screen
            computeLayout();
            topRow = 0;
            leftCol = 0;
            finished = false;
            // A cell circled in the previous game is no end of this game's words
            selected = null;
            repaint();
            // Polls isShown every 50 ms, and once this canvas is visible puts the word-list alert
            // over it.
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (isShown()) {
                            break;
                        }
                        try {
                            Thread.currentThread().sleep(50);
                        } catch (Exception e) {
                        }
                    }
                    showResults();
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Example: a 128 by 128 canvas with bottomReserve 2 gives a width of 124 and a height of 126.
     * At 13 pixels only 9 cells fit each way, so cells shrink to 12 and 10 fit. The grid is then
     * 120 pixels square, and gridX and gridY both come out as 3.
     */
    private void computeLayout() {
        int width = getWidth() - 4;
        int height = getHeight() - bottomReserve;
        visibleRows = Math.min(height / cellHeight, rowCount);
        visibleCols = Math.min(width / cellWidth, columnCount);
        // Try to fit the grid to the screen
        if ((visibleRows < rowCount) || (visibleCols < columnCount)) {
            // Shrinks by only one pixel. If the grid still does not fit, the visible counts stay
            // below the grid size and the view scrolls instead.
            cellWidth--;
            cellHeight--;
            visibleRows = Math.min(height / cellHeight, rowCount);
            visibleCols = Math.min(width / cellWidth, columnCount);
        }
        gridPixelWidth = cellWidth * visibleCols;
        gridPixelHeight = cellHeight * visibleRows;
        // Centres the grid in the area left after the side margin and bottomReserve, shifted one
        // pixel right.
        gridX = (width / 2) - (gridPixelWidth / 2) + 1;
        gridY = (height / 2) - (gridPixelHeight / 2);
    }

    /**
     * The small font is derived once from the current font's face and style, then reused on every
     * paint.
     */
    public void paint(Graphics dest) {
        Graphics original = dest;
        if (offscreen != null) {
            dest = offscreen.getGraphics();
        }
        if (font == null) {
            font = dest.getFont();
            font = Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL);
        }
        dest.setFont(font);
        drawBackground(dest);
        drawGrid(dest);
        if (offscreen != null) {
            original.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawBackground(Graphics g) {
        // Clear the display
        if (colorScreen) {
            g.setColor(0xFEF2AF);
        } else {
            g.setColor(0xFFFFFF);
        }
        // The whole canvas is filled first, so the screen is cleared even when there is no tile
        // image or it does not cover the canvas.
        g.fillRect(0, 0, getWidth(), getHeight());
        if (colorScreen) {
            if (background != null) {
                // Paint background image to the screen
                for (int x = 0; x < getWidth(); x += background.getWidth()) {
                    for (int y = 0; y < getHeight(); y += background.getHeight()) {
                        g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Repaints the grid area in the plain colour over the tiles so the letters sit on
                // a flat background. The fill reaches one pixel past the last cell on each axis.
                g.setColor(0xFEF2AF);
                g.fillRect(gridX, gridY, gridPixelWidth + 1, gridPixelHeight + 1);
            }
            // The border is drawn only when the whole grid at the current cell size is smaller
            // than the canvas both ways; for example 130 pixels on a 176 by 208 screen.
            if ((getWidth() > (cellWidth * columnCount)) && (getHeight() > (cellHeight * rowCount))) {
                // Draw a border around the screen
                g.setColor(0x000000);
                g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
        }
    }

    private void drawGrid(Graphics g) {
        if (grid != null) {
            // Clips from one pixel before the grid to two pixels past its end, so cell drawing
            // cannot spill onto the rest of the screen.
            g.setClip(gridX - 1, gridY - 1, gridPixelWidth + 3, gridPixelHeight + 3);
            for (int y = 0; y < visibleRows; y++) {
                // These bounds checks keep the indexing in range when topRow plus visibleRows, or
                // leftCol plus visibleCols, would pass the grid edge.
                if ((topRow + y) >= rowCount) {
                    break;
                }
                for (int x = 0; x < visibleCols; x++) {
                    if ((leftCol + x) >= columnCount) {
                        break;
                    }
                    Cell cell = grid[topRow + y][leftCol + x];
                    cell.draw(g, gridX + (x * cellWidth), gridY + (y * cellHeight),
                            cellWidth, cellHeight, rowCount, columnCount);
                }
            }
        } else {
            g.setColor(0x000000);
            // While grid is null, the loading text is centred slightly left of and above the
            // middle of the area above bottomReserve.
            g.drawString(WordSearch.strings.get("loading"),
                    (getWidth() / 2) - 5, ((getHeight() - bottomReserve) / 2) - (5),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void pointerPressed(int pointerX, int pointerY) {
        // Taps are ignored while a puzzle is made, and once the game is over or the words have
        // been revealed.
        if (finished || (grid == null)) {
            return;
        }
        Cell pressedCell = null;
        // Hit-tests only the cells in the visible window, using Cell.contains against the tap
        // position.
        for (int y = 0; y < visibleRows; y++) {
            if ((topRow + y) >= rowCount) {
                break;
            }
            for (int x = 0; x < visibleCols; x++) {
                if ((leftCol + x) >= columnCount) {
                    break;
                }
                Cell cell = grid[topRow + y][leftCol + x];
                if (cell.contains(pointerX, pointerY)) {
                    pressedCell = cell;
                    break;
                }
            }
        }
        // Proceed only if some cell has been pressed
        if (pressedCell != null) {
            // A tap moves the cursor and then selects with it, so one tap does what a key move
            // plus FIRE does.
            cursor.highlighted = false;
            cursor = pressedCell;
            cursor.highlighted = true;
            checkSelection();
        }
        // Repaint this screen
        repaint();
    }

    protected void keyPressed(int keyCode) {
        // Keys are ignored until the puzzle and its cursor are there
        if ((grid == null) || (cursor == null)) {
            return;
        }
        // getGameAction maps device keys to directions and FIRE; the keypad 5 code is also checked
        // directly.
        int gameAction = getGameAction(keyCode);
        // Check whether the key was FIRE; keypad 5 acts the same
        if ((gameAction == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM5)) {
            if (!finished) {
                checkSelection();
            }
        } else {
            // Handle any other key code
            handleKey(keyCode, gameAction);
        }
        // Repaint this screen
        repaint();
    }

    /**
     * If the cursor is the circled cell, it is uncircled and the pending end is dropped. With no
     * pending end, the cursor becomes the circled first end. Otherwise the pair from selected to
     * cursor is tested against each Word in order, the first match is marked found, and a miss
     * plays a warning; either way the pending end is cleared.
     */
    private void checkSelection() {
        // Check whether the cursor was already selected
        if (cursor.circled) {
            // Unselect the cursor
            cursor.circled = false;
            selected = null;
        } else {
            // Check whether some cell is already selected
            if (selected != null) {
                // Check whether the new selection matches any word
                Word match = null;
                for (int i = 0; i < words.length; i++) {
                    if (words[i].matches(selected, cursor)) {
                        // Yes, a match
                        match = words[i];
                        match.setFound(true);
                        break;
                    }
                }
                if (match == null) {
                    // Reset the selected cell
                    selected.circled = false;
                    selected = null;
                    // Play a sound
                    if (soundEnabled) {
                        AlertType.WARNING.playSound(display);
                    }
                    return;
                }
                // Reset the selected cell
                selected.circled = false;
                selected = null;
                repaint();
                // Check whether all words have been found
                if (countWords(false) == 0) {
                    showGameOver();
                }
            } else {
                // How about circling the cursor
                cursor.circled = true;
                selected = cursor;
            }
        }
    }

    /**
     * Returns whether the cursor moved, though keyPressed ignores the value. A straight move steps
     * one cell and scrolls the window when the new cursor reaches its edge row or column. Keys 1,
     * 3, 7 and 9 are done as two recursive calls, each with one direction game action.
     */
    private boolean handleKey(int keyCode, int gameAction) {
        boolean needRepaint = false;
        // Check whether the cursor can be moved to the desired direction
        if (cursor.canMove(keyCode, gameAction, rowCount, columnCount)) {
            needRepaint = true;
            Cell oldCursor = cursor;
            if ((gameAction == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
                // Move the cursor up
                cursor = grid[oldCursor.row - 1][oldCursor.col];
                // Scrolls up once the cursor is on the top visible row, keeping one row above it
                // in view while topRow is above 0.
                if ((topRow > 0) && ((cursor.row - 1) < topRow)) {
                    topRow--;
                }
            } else if ((gameAction == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
                // Move the cursor down
                cursor = grid[oldCursor.row + 1][oldCursor.col];
                // Example: with rowCount 10, visibleRows 8 and topRow 0, moving down to row 7
                // gives 9 > 8, so topRow becomes 1 and row 8 is visible. Scrolling stops once
                // topRow reaches 2.
                if (((topRow + visibleRows) < rowCount) && ((cursor.row + 2) > (topRow + visibleRows))) {
                    topRow++;
                }
            } else if ((gameAction == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM6)) {
                // Move the cursor right
                cursor = grid[oldCursor.row][oldCursor.col + 1];
                if (((leftCol + visibleCols) < columnCount) && ((cursor.col + 2) > (leftCol + visibleCols))) {
                    leftCol++;
                }
            } else if ((gameAction == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
                // Move the cursor left
                cursor = grid[oldCursor.row][oldCursor.col - 1];
                if ((leftCol > 0) && ((cursor.col - 1) < leftCol)) {
                    leftCol--;
                }
            } else {
                // Check more complex moves
                // The 1 = LEFT-UP
                if (keyCode == Canvas.KEY_NUM1) {
                    // Handle the 2 = UP and 4 = LEFT in two parts
                    if (cursor.canMove(keyCode, Canvas.UP, rowCount, columnCount)
                            && cursor.canMove(keyCode, Canvas.LEFT, rowCount, columnCount)) {
                        // A keyCode of -1 matches none of the keypad constants, whose values are
                        // the character codes of the digits, so each inner call is steered only by
                        // its game action.
                        handleKey(-1, Canvas.UP);
                        handleKey(-1, Canvas.LEFT);
                    } else {
                        needRepaint = false;
                        if (soundEnabled) {
                            AlertType.WARNING.playSound(display);
                        }
                    }
                    // The 3 = RIGHT-UP
                } else if (keyCode == Canvas.KEY_NUM3) {
                    // Handle the 2 = UP and 6 = RIGHT in two parts
                    if (cursor.canMove(keyCode, Canvas.UP, rowCount, columnCount)
                            && cursor.canMove(keyCode, Canvas.RIGHT, rowCount, columnCount)) {
                        handleKey(-1, Canvas.UP);
                        handleKey(-1, Canvas.RIGHT);
                    } else {
                        needRepaint = false;
                        if (soundEnabled) {
                            AlertType.WARNING.playSound(display);
                        }
                    }
                    // The 7 = LEFT-DOWN
                } else if (keyCode == Canvas.KEY_NUM7) {
                    // Handle the 8 = DOWN and 4 = LEFT in two parts
                    if (cursor.canMove(keyCode, Canvas.DOWN, rowCount, columnCount)
                            && cursor.canMove(keyCode, Canvas.LEFT, rowCount, columnCount)) {
                        handleKey(-1, Canvas.DOWN);
                        handleKey(-1, Canvas.LEFT);
                    } else {
                        needRepaint = false;
                        if (soundEnabled) {
                            AlertType.WARNING.playSound(display);
                        }
                    }
                    // The 9 = RIGHT-DOWN
                } else if (keyCode == Canvas.KEY_NUM9) {
                    // Handle the 8 = DOWN and 6 = RIGHT in two parts
                    if (cursor.canMove(keyCode, Canvas.DOWN, rowCount, columnCount)
                            && cursor.canMove(keyCode, Canvas.RIGHT, rowCount, columnCount)) {
                        handleKey(-1, Canvas.DOWN);
                        handleKey(-1, Canvas.RIGHT);
                    } else {
                        needRepaint = false;
                        if (soundEnabled) {
                            AlertType.WARNING.playSound(display);
                        }
                    }
                } else {
                    // Keys that canMove accepted but that are not a direction leave the cursor
                    // where it is, so the lines below change nothing.
                    needRepaint = false;
                }
            }
            // For diagonal moves the inner calls have already moved and rehighlighted the cursor;
            // these lines set the original cell and the final cell once more.
            oldCursor.highlighted = false;
            cursor.highlighted = true;
        } else {
            // Play a sound
            if (soundEnabled) {
                AlertType.WARNING.playSound(display);
            }
        }
        return needRepaint;
    }

    /**
     * Counts found words when found is true, and unfound words otherwise.
     */
    private int countWords(boolean found) {
        int count = 0;
        for (int i = 0; i < words.length; i++) {
            // Count the words based on requested type
            if (found) {
                if (words[i].isFound()) {
                    count++;
                }
            } else {
                if (!words[i].isFound()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void revealAll() {
        // Nothing to reveal while a puzzle is made
        if (grid == null) {
            return;
        }
        // Sets finished so no further selections count; no game-over alert is shown here.
        finished = true;
        for (int i = 0; i < words.length; i++) {
            words[i].setFound(true);
        }
        repaint();
    }

    /**
     * The alert text is the header followed by one numbered line per word, such as "2) x CAT" for
     * a found word or "3)   DOG" for one not yet found.
     */
    public void showResults() {
        // The words are listed once the puzzle is there
        if (grid == null) {
            return;
        }
        Alert alert = new Alert(WordSearch.strings.get("words.title"));
        // Alert.FOREVER keeps the list up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        // Create the search result text
        StringBuffer text = new StringBuffer(50);
        text.append(WordSearch.strings.get("words.text"));
        for (int i = 0; i < words.length; i++) {
            Word word = words[i];
            text.append('\n').append(i + 1).append(") ");
            if (word.isFound()) {
                text.append("x ");
            } else {
                text.append("  ");
            }
            text.append(word.getText());
        }
        alert.setString(text.toString());
        display.setCurrent(alert);
    }

    private void showGameOver() {
        // finished is set before the alert appears, so later taps and FIRE presses cannot select
        // in the solved puzzle.
        finished = true;
        Alert alert = new Alert(WordSearch.strings.get("gameover.title"));
        alert.setTimeout(Alert.FOREVER);
        alert.setString(WordSearch.strings.get("gameover.message"));
        // Show the alert
        display.setCurrent(alert);
        // Play a sound
        if (soundEnabled) {
            // The game-over sound is played only when sound is enabled, the same as every other
            // warning in this class.
            AlertType.WARNING.playSound(display);
        }
    }
}
