/*
 * Checks the rules under the game one piece at a time: puzzle placement, the caps drawn on a found
 * word's ends, end matching, cursor bounds, string replacement, line reading, string-table lookup
 * and theme-file loading. Most tests build a fresh PuzzleGenerator from the fixed word list and
 * inspect the resulting Word and Cell objects through Phone.field, so they depend on the field
 * names cells, startCell, endCell and direction. The last test writes its own puzzles.txt and
 * deletes it in a finally block so the file does not outlive the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** The game rules that the player's moves rest on. */
public class RulesTest {
    /**
     * Six words of four to six letters; the tests below read cells[1], which needs every word to
     * have at least two letters.
     */
    private static final String[] WORDS = {"COMET", "EARTH", "GALAXY", "MARS", "MOON", "NEBULA"};

    @Test
    public void generatorPlacesEveryWordInALineOfItsOwnCellsAndFillsTheRest() throws Exception {
        // One layout may miss a placement case, so 100 fresh generators are checked.
        for (int run = 0; run < 100; run++) {
            PuzzleGenerator generator = new PuzzleGenerator();
            generator.generate(WORDS, true);
            Cell[][] grid = generator.getGrid();
            Set<Cell> used = new HashSet<>();
            for (Word word : generator.getPlacements()) {
                Cell[] cells = Phone.field(word, "cells");
                assertEquals(word.getText().length(), cells.length);
                // The step between the first two cells gives the direction, e.g. cells at (2,3)
                // then (3,4) give (1,1), a down-right diagonal, and cell i must then lie i steps
                // along it.
                int rowStep = cells[1].row - cells[0].row, colStep = cells[1].col - cells[0].col;
                // A step of (0,0) would pass this check but repeats cells[0], which the used set
                // rejects.
                assertTrue(Math.abs(rowStep) <= 1 && Math.abs(colStep) <= 1);
                for (int i = 0; i < cells.length; i++) {
                    assertEquals(word.getText().charAt(i), cells[i].letter);
                    assertEquals(cells[0].row + i * rowStep, cells[i].row);
                    assertEquals(cells[0].col + i * colStep, cells[i].col);
                    assertSame(cells[i], grid[cells[i].row][cells[i].col]);
                    // Set.add returns false for a cell equal to one already added, so a cell held
                    // twice, by two words or by one, fails with its description.
                    assertTrue("shared " + cells[i], used.add(cells[i]));
                }
            }
            // Cells outside the words must be filled too: no slot of the grid may be null.
            for (Cell[] row : grid) {
                for (Cell cell : row) {
                    assertTrue(cell != null);
                }
            }
        }
    }

    /** Each end of a found word gets the cap of its own side, in all four directions. */
    @Test
    public void foundWordsAreCappedAtTheirOwnEnds() throws Exception {
        Set<Integer> seen = new HashSet<>();
        // Loops until placements in all four directions 0 to 3 have turned up; caps has one entry
        // per direction.
        while (seen.size() < 4) {
            PuzzleGenerator generator = new PuzzleGenerator();
            generator.generate(WORDS, true);
            for (Word word : generator.getPlacements()) {
                Cell start = Phone.field(word, "startCell"), end = Phone.field(word, "endCell");
                int direction = Phone.field(word, "direction");
                seen.add(direction);
                word.setFound(true);
                // Entry d holds only when both the curved flags and the relative end positions fit
                // direction d: 0 along a row rightwards, 1 down a column, 2 down-right, 3
                // up-right; e.g. a direction-3 word from (5,1) to (2,4) needs curvedBottomLeft at
                // its start and curvedTopRight at its end.
                boolean[] caps = {
                    start.curvedLeft && end.curvedRight && start.row == end.row && start.col < end.col,
                    start.curvedTop && end.curvedBottom && start.row < end.row && start.col == end.col,
                    start.curvedTopLeft && end.curvedBottomRight && start.row < end.row && start.col < end.col,
                    start.curvedBottomLeft && end.curvedTopRight && start.row > end.row && start.col < end.col};
                assertTrue(word.toString(), caps[direction]);
            }
        }
    }

    @Test
    public void wordMatchesItsTwoEndsInEitherOrderOnly() throws Exception {
        PuzzleGenerator generator = new PuzzleGenerator();
        generator.generate(WORDS, true);
        Word word = generator.getPlacements()[0];
        Cell start = Phone.field(word, "startCell"), end = Phone.field(word, "endCell");
        // With at least four letters, cells[1] is never an end, so pairing it with either end must
        // not match.
        Cell middle = ((Cell[]) Phone.field(word, "cells"))[1];
        assertTrue(word.matches(start, end) && word.matches(end, start));
        assertFalse(word.matches(start, middle) || word.matches(middle, end));
    }

    @Test
    public void cellCannotMoveOffAnyEdge() {
        // The last two canMove arguments give a 10 by 10 grid, so (0,0) and (9,9) are opposite
        // corners and each may move only inward.
        Cell topLeft = new Cell(0, 0, 'A', true), bottomRight = new Cell(9, 9, 'A', true);
        assertFalse(topLeft.canMove(0, Canvas.UP, 10, 10) || topLeft.canMove(0, Canvas.LEFT, 10, 10));
        assertFalse(bottomRight.canMove(0, Canvas.DOWN, 10, 10) || bottomRight.canMove(0, Canvas.RIGHT, 10, 10));
        assertTrue(topLeft.canMove(0, Canvas.DOWN, 10, 10) && topLeft.canMove(0, Canvas.RIGHT, 10, 10));
        assertTrue(bottomRight.canMove(0, Canvas.UP, 10, 10) && bottomRight.canMove(0, Canvas.LEFT, 10, 10));
    }

    @Test
    public void replaceChangesEveryOccurrenceAndLeavesNullAlone() {
        assertEquals("a12b12c", Util.replace("a%b%c", "%", "12"));
        // A null target leaves the string unchanged, while a null source gives null back.
        assertEquals("abc", Util.replace("abc", null, "x"));
        assertNull(Util.replace(null, "a", "x"));
    }

    @Test
    public void lineReaderEndsLinesAtCrLfAndAtTheEnd() throws Exception {
        // Mixes a CRLF ending, a bare LF and a last line with no ending; after that line readLine
        // gives null.
        LineReader reader = new LineReader(new StringReader("one\r\ntwo\nthree"));
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertEquals("three", reader.readLine());
        assertNull(reader.readLine());
    }

    @Test
    public void stringTableGivesNullForMissingKeysAndSendEntriesWithTheFlag() {
        // With the true flag, a key that has a .send variant reads that variant, while a key
        // without one, such as title, reads the same as in the plain table.
        StringTable plain = StringTable.load("WordSearchStrings", false);
        StringTable send = StringTable.load("WordSearchStrings", true);
        assertNull(plain.get("about.preamble"));
        assertEquals(plain.get("help.text.send"), send.get("help.text"));
        assertFalse(plain.get("help.text").equals(send.get("help.text")));
        assertEquals(plain.get("title"), send.get("title"));
    }

    /** A line with no '=' ends loading; the themes read before it stay. */
    @Test
    public void loadingStopsAtALineWithoutEquals() throws Exception {
        File puzzles = new File(RulesTest.class.getResource("/").toURI().getPath(), "puzzles.txt");
        try (FileWriter out = new FileWriter(puzzles)) {
            // The third line has no '=', so only One and Two should become themes and Three is
            // never read.
            out.write("One=ABC,DEF,GHI,JKL,MNO,PQR\nTwo=ABC,DEF,GHI,JKL,MNO,PQR\nbroken\nThree=ABC,DEF,GHI,JKL,MNO,PQR\n");
        }
        try {
            Phone.menu();
            Phone.choose(Phone.text("menu.newGame"));
            List themes = (List) Phone.current();
            // Themes fill the list after it is shown, so the test waits for both, then sleeps 200
            // ms so that anything loaded past the broken line would appear before the count.
            Phone.await(() -> themes.size() == 2 && themes.getString(1).equals("Two"));
            Thread.sleep(200);
            assertEquals(2, themes.size());
            assertEquals("One", themes.getString(0));
        } finally {
            puzzles.delete();
        }
    }
}
