/*
 * Drives the WordSearch MIDlet through the MicroEmulator host the way a player would: Phone.menu
 * gives a MIDlet whose main menu is showing, Phone.choose and Phone.press pick list items and
 * commands by their localized labels, and Phone.key and Phone.tap send key codes and pointer
 * presses to the board. Starting a game is split into loading and shown, so some tests act on the
 * BoardCanvas while its first puzzle is still being made. State is read through Phone.field on
 * fields such as gameCanvas, grid, words, cursor and topRow, so renaming those fields breaks these
 * tests. Two tests change the emulated device, its screen height or its buttons, and undo that in
 * finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** One test for each thing a player can do, through the MIDlet as the host runs it. */
public class WordSearchTest {

    /** Starts a game of the first theme and puts the words alert away. */
    private static BoardCanvas play(WordSearch midlet) throws Exception {
        return shown(loading(midlet));
    }

    /** Chooses the first theme and gives the board at once, while its puzzle is still made. */
    private static BoardCanvas loading(WordSearch midlet) throws Exception {
        // The board is read from the MIDlet before the theme is chosen, so callers hold it while
        // the display still shows other screens.
        BoardCanvas board = Phone.field(midlet, "gameCanvas");
        Phone.choose(Phone.text("menu.newGame"));
        // Sends the list's select command, which picks its selected entry; nothing else was
        // chosen, so that is the first theme.
        Phone.display().commandAction(List.SELECT_COMMAND, Phone.current());
        return board;
    }

    /** Puts the words alert of the new puzzle away. */
    private static BoardCanvas shown(BoardCanvas board) throws Exception {
        // The board becomes current only once the words alert is dismissed; settle lets that
        // display change happen before the check.
        Phone.display().commandAction(Alert.DISMISS_COMMAND, Phone.alert("words.title"));
        Phone.settle();
        assertSame(board, Phone.current());
        return board;
    }

    /** Gives the board's command with this label while the first puzzle is still made. */
    private static void commandWhileFirstLoads(String key) throws Exception {
        WordSearch midlet = Phone.menu();
        BoardCanvas board = Phone.field(midlet, "gameCanvas");
        // The command is looked up before loading starts and fired right after the theme is
        // chosen; no assertion follows, so the caller passes as long as firing it mid-load does
        // not throw.
        Command command = Phone.command(board, Phone.text(key));
        loading(midlet);
        Phone.display().commandAction(command, board);
    }

    private static Cell end(Word word, String name) throws Exception {
        return Phone.field(word, name);
    }

    private static boolean hasBars(Cell cell) {
        // True if any of the four bar orientations is set, the mark that found words leave on
        // their cells.
        return cell.hasHorizontalBars || cell.hasVerticalBars || cell.hasSlashBars || cell.hasBackslashBars;
    }

    @Test
    public void keyOnSplashLeadsToMainMenu() throws Exception {
        WordSearch midlet = Phone.menu();
        List menu = midlet.menuList;
        assertEquals("Word Search", menu.getTitle());
        // A fresh sound setting shows menu.soundOff as the second entry.
        assertEquals(4, menu.size());
        assertEquals(Phone.text("menu.newGame"), menu.getString(0));
        assertEquals(Phone.text("menu.soundOff"), menu.getString(1));
        assertEquals(Phone.text("menu.help"), menu.getString(2));
        assertEquals(Phone.text("menu.about"), menu.getString(3));
    }

    @Test
    public void newGameListsThemesInFileOrderAndBackLeaves() throws Exception {
        WordSearch midlet = Phone.menu();
        Phone.choose(Phone.text("menu.newGame"));
        List themes = (List) Phone.current();
        assertEquals(Phone.text("puzzles.title"), themes.getTitle());
        BufferedReader file = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/puzzles.txt")));
        int row = 0;
        // Each line of the bundled puzzles.txt reads Theme=WORD,...; the name before '=' must sit
        // at the same row, and the row count must equal the list size, so no theme is dropped or
        // added.
        for (String line; (line = file.readLine()) != null; row++) {
            assertEquals(line.substring(0, line.indexOf('=')), themes.getString(row));
        }
        assertEquals(row, themes.size());
        Phone.press(themes, "menu.back");
        // Back returns to the very same menu list instance, not a rebuilt one.
        assertSame(midlet.menuList, Phone.current());
    }

    @Test
    public void themeOpensGridOfItsWordsAndListsThem() throws Exception {
        WordSearch midlet = Phone.menu();
        Phone.choose(Phone.text("menu.newGame"));
        String theme = ((List) Phone.current()).getString(0);
        Phone.choose(theme);
        String text = Phone.alert("words.title").getString();
        BoardCanvas board = Phone.field(midlet, "gameCanvas");
        Cell[][] grid = Phone.field(board, "grid");
        assertEquals(10, grid.length);
        for (Cell[] row : grid) {
            assertEquals(10, row.length);
            for (Cell cell : row) {
                assertTrue(cell.letter >= 'A' && cell.letter <= 'Z');
            }
        }
        // The puzzles field maps each theme name to its word array, used here as the pool the
        // board's words must come from.
        java.util.List<String> themeWords = Arrays.asList(((String[]) ((java.util.Hashtable) Phone.field(midlet, "puzzles")).get(theme)));
        Word[] words = Phone.field(board, "words");
        assertEquals(6, words.length);
        // Six words, all different, each from the chosen theme and each named in the words alert.
        assertEquals(6, Arrays.stream(words).map(Word::getText).distinct().count());
        for (Word word : words) {
            assertTrue(themeWords.contains(word.getText()));
            assertTrue(text.contains(word.getText()));
        }
    }

    @Test
    public void cursorMovesByArrowsAndKeypadAndStaysAtTheEdge() throws Exception {
        BoardCanvas board = loading(Phone.menu());
        // A key before the first puzzle is there moves nothing
        board.keyPressed(board.getKeyCode(Canvas.UP));
        shown(board);
        int up = board.getKeyCode(Canvas.UP), down = board.getKeyCode(Canvas.DOWN);
        int left = board.getKeyCode(Canvas.LEFT), right = board.getKeyCode(Canvas.RIGHT);
        // Each row is a key, then the expected cursor row and column. From (0,0) the first four
        // keys push against the top-left edge and stay put; later 9 goes from (1,1) to (2,2), 3
        // from (2,2) to (1,3), 7 back to (2,2) and 1 to (1,1), so keypad 1, 3, 7, 9 move
        // diagonally and 2, 4, 6, 8 straight.
        int[][] steps = {{up, 0, 0}, {left, 0, 0}, {Canvas.KEY_NUM1, 0, 0}, {Canvas.KEY_NUM7, 0, 0},
            {right, 0, 1}, {down, 1, 1}, {Canvas.KEY_NUM6, 1, 2}, {Canvas.KEY_NUM8, 2, 2}, {Canvas.KEY_NUM4, 2, 1},
            {Canvas.KEY_NUM2, 1, 1}, {Canvas.KEY_NUM9, 2, 2}, {Canvas.KEY_NUM3, 1, 3}, {Canvas.KEY_NUM7, 2, 2},
            {Canvas.KEY_NUM1, 1, 1}};
        for (int[] step : steps) {
            Phone.key(step[0]);
            Cell cursor = Phone.field(board, "cursor");
            assertEquals(step[1] + "," + step[2], cursor.row + "," + cursor.col);
        }
        Cell[][] grid = Phone.field(board, "grid");
        int highlighted = 0;
        for (Cell[] row : grid) {
            for (Cell cell : row) {
                highlighted += cell.highlighted ? 1 : 0;
            }
        }
        // Exactly one highlighted cell means each move clears the cell the cursor left.
        assertEquals(1, highlighted);
    }

    @Test
    public void viewScrollsWhereTheScreenIsSmallerThanTheGrid() throws Exception {
        J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        Rectangle full = screen.getDisplayPaintable();
        // A 100-pixel-high paint area is too short for the whole grid, which forces scrolling.
        screen.setDisplayPaintable(new Rectangle(full.x, full.y, full.width, 100));
        try {
            BoardCanvas board = play(Phone.menu());
            int down = board.getKeyCode(Canvas.DOWN);
            for (int i = 0; i < 9; i++) {
                Phone.key(down);
            }
            // Nine downs take the cursor from row 0 to row 9, and at this height the view's top
            // row is then 2.
            assertEquals(2, (int) (Integer) Phone.field(board, "topRow"));
            for (int i = 0; i < 9; i++) {
                Phone.key(board.getKeyCode(Canvas.UP));
            }
            // Nine ups bring the cursor back to row 0, and the view scrolls back to the top with
            // it.
            assertEquals(0, (int) (Integer) Phone.field(board, "topRow"));
        } finally {
            screen.setDisplayPaintable(full);
        }
    }

    @Test
    public void bothEndsOfAWordMarkIt() throws Exception {
        WordSearch midlet = Phone.menu();
        BoardCanvas board = play(midlet);
        Word[] words = Phone.field(board, "words");
        // Both ends of the first word and one end of the second, for a right pair and a wrong
        // pair.
        Cell start = end(words[0], "startCell"), last = end(words[0], "endCell"), other = end(words[1], "startCell");
        Phone.tap(start);
        assertTrue(start.circled);
        // KEY_NUM5 uncircles the cell and FIRE circles it again, so both select at the cursor,
        // which the tap had moved onto start.
        Phone.key(Canvas.KEY_NUM5);
        assertFalse(start.circled);
        Phone.key(board.getKeyCode(Canvas.FIRE));
        assertTrue(start.circled);
        Phone.tap(other);
        // A second end from another word clears both circles and finds nothing.
        assertFalse(start.circled || other.circled || words[0].isFound() || words[1].isFound());
        Phone.tap(last);
        // The ends in reverse order still find the word, after which both circles go and every
        // cell of the word is barred.
        Phone.tap(start);
        assertTrue(words[0].isFound());
        assertFalse(start.circled || last.circled);
        for (Cell cell : (Cell[]) Phone.field(words[0], "cells")) {
            assertTrue(hasBars(cell));
        }
        // A tap while the next puzzle is made selects nothing
        Phone.press(board, "menu.quit");
        // The quit sends the board back to loading; the pointer press must then fail nothing while
        // the next puzzle is made.
        loading(midlet).pointerPressed(start.x + 1, start.y + 1);
    }

    @Test
    public void findingEveryWordEndsTheGame() throws Exception {
        BoardCanvas board = play(Phone.menu());
        for (Word word : (Word[]) Phone.field(board, "words")) {
            Phone.tap(end(word, "startCell"));
            Phone.tap(end(word, "endCell"));
        }
        // Finding the last word shows the game-over alert.
        Alert over = Phone.alert("gameover.title");
        assertEquals(Phone.text("gameover.message"), over.getString());
        Phone.display().commandAction(Alert.DISMISS_COMMAND, over);
        Phone.settle();
        Cell cell = ((Cell[][]) Phone.field(board, "grid"))[5][5];
        Phone.tap(cell);
        // After the game ends, a tap on the centre cell (5,5) no longer circles anything.
        assertFalse(cell.circled);
    }

    @Test
    public void wordsCommandListsWordsMarkingFoundOnes() throws Exception {
        BoardCanvas board = play(Phone.menu());
        Word[] words = Phone.field(board, "words");
        Phone.tap(end(words[0], "startCell"));
        Phone.tap(end(words[0], "endCell"));
        Phone.press(board, "menu.words");
        String text = Phone.alert("words.title").getString();
        // The list follows the order of the words field; a found word has x after its number and a
        // missing one has a space there.
        assertTrue(text.startsWith(Phone.text("words.text") + "\n1) x " + words[0].getText() + "\n2)   " + words[1].getText()));
        commandWhileFirstLoads("menu.words");
    }

    @Test
    public void solveRevealsEveryWordUntilTheNextGame() throws Exception {
        WordSearch midlet = Phone.menu();
        BoardCanvas board = play(midlet);
        Phone.press(board, "menu.solve");
        for (Word word : (Word[]) Phone.field(board, "words")) {
            // Solve marks every word found and bars it.
            assertTrue(word.isFound() && hasBars(end(word, "startCell")));
        }
        Cell cell = ((Cell[][]) Phone.field(board, "grid"))[5][5];
        Phone.tap(cell);
        assertFalse(cell.circled);
        // Taps are ignored after solving, and the solve command is gone from the board.
        assertNull(Phone.command(board, Phone.text("menu.solve")));
        Phone.press(board, "menu.quit");
        // A new game puts the solve command back.
        assertNotNull(Phone.command(play(midlet), Phone.text("menu.solve")));
        commandWhileFirstLoads("menu.solve");
    }

    @Test
    public void soundSettingSwapsLabelsAndIsKept() throws Exception {
        WordSearch midlet = Phone.menu();
        Phone.choose(Phone.text("menu.soundOff"));
        // Choosing the entry turns the sound off, so it now offers menu.soundOn.
        assertEquals(Phone.text("menu.soundOn"), midlet.menuList.getString(1));
        midlet = Phone.menu();
        // A fresh MIDlet still shows menu.soundOn, so the setting outlives the MIDlet instance.
        assertEquals(Phone.text("menu.soundOn"), midlet.menuList.getString(1));
        BoardCanvas board = Phone.field(midlet, "gameCanvas");
        // The board carries only the command for the other state, and using it updates the main
        // menu label as well.
        assertNull(Phone.command(board, Phone.text("menu.soundOff")));
        Phone.press(board, "menu.soundOn");
        assertEquals(Phone.text("menu.soundOff"), midlet.menuList.getString(1));
        assertNull(Phone.command(board, Phone.text("menu.soundOn")));
    }

    @Test
    public void helpNamesTheKeys() throws Exception {
        WordSearch midlet = Phone.menu();
        Phone.choose(Phone.text("menu.help"));
        String text = Phone.alert("help.title").getString();
        BoardCanvas board = Phone.field(midlet, "gameCanvas");
        for (int action : new int[] {Canvas.FIRE, Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN}) {
            // The help text names the device's actual key for each game action.
            assertTrue(text.contains(board.getKeyName(board.getKeyCode(action))));
        }
        // Escapes and placeholders in the stored text are expanded: a real line break, no literal
        // backslash-n and no leftover brace.
        assertTrue(text.contains("\n") && !text.contains("\\n") && !text.contains("{"));
    }

    @Test
    public void aboutShowsTitleVersionAndLocale() throws Exception {
        Phone.menu();
        Phone.choose(Phone.text("menu.about"));
        String text = Phone.alert("about.title").getString();
        assertTrue(text.startsWith("Word Search\nCopyright"));
        assertTrue(text.contains("\nversion 1.0.0\nlocale "));
    }

    @Test
    public void quitGoesToTheMenuAndExitEndsTheMidlet() throws Exception {
        WordSearch midlet = Phone.menu();
        BoardCanvas board = play(midlet);
        Cell[][] grid = Phone.field(board, "grid");
        Phone.tap(grid[0][0]);
        Phone.press(board, "menu.quit");
        assertSame(midlet.menuList, Phone.current());
        grid = Phone.field(play(midlet), "grid");
        Phone.tap(grid[0][0]);
        // The new game starts with nothing circled, so the first tap on (0,0) circles it rather
        // than clearing the circle left from the quit game.
        assertTrue(grid[0][0].circled);
        Phone.press(board, "menu.quit");
        Phone.press(midlet.menuList, "menu.exit");
        // After exit the host's current MIDlet is no longer this one.
        assertNotEquals(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void resumeShowsTheScreenShownBeforeThePause() throws Exception {
        Phone.menu();
        Phone.choose(Phone.text("menu.newGame"));
        List themes = (List) Phone.current();
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.pauseApp();
        access.startApp();
        Phone.settle();
        // After a pause and restart the theme list is shown again, not the main menu.
        assertSame(themes, Phone.current());
    }

    @Test
    public void sendKeyPhoneShowsSendEntries() throws Exception {
        // Adds a button named Send to the emulated device for this test only.
        J2SEButton send = new J2SEButton(20002, "Send", null, -14, null, null, null, false);
        DeviceFactory.getDevice().getButtons().addElement(send);
        try {
            WordSearch midlet = Phone.menu();
            Phone.choose(Phone.text("menu.help"));
            BoardCanvas board = Phone.field(midlet, "gameCanvas");
            String fire = board.getKeyName(board.getKeyCode(Canvas.FIRE));
            // With a Send button present, help uses the send wording that tells the player to
            // press the fire key.
            assertTrue(Phone.alert("help.title").getString().contains("Press the " + fire + " key"));
        } finally {
            DeviceFactory.getDevice().getButtons().removeElement(send);
        }
    }
}
