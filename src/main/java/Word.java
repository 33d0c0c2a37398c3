/**
 * A placed word: its text, the two end cells a selection must hit, all of its cells, and a
 * direction code. The codes are 0 horizontal, 1 vertical, 2 diagonal top-left to bottom-right, and
 * 3 diagonal bottom-left to top-right.
 */
public final class Word {
    private Cell endCell, startCell;
    private Cell[] cells;
    private String text;
    private boolean found = false;
    private int direction = -1;

    public Word(String text, Cell startCell, Cell endCell, Cell[] cells,
            int direction) {
        this.text = text;
        this.startCell = startCell;
        this.endCell = endCell;
        this.cells = cells;
        this.direction = direction;
    }

    public String getText() {
        return text;
    }

    public boolean isFound() {
        return found;
    }

    /**
     * Sets this direction's bar flag on every cell and curves the two ends. The flags are set
     * whatever the argument is. For a one-letter word the start cell is also the end cell, so only
     * the start curve is set.
     */
    public void setFound(boolean found) {
        this.found = found;
        // Iterate through the cells bound to this word and indicate them on the
        // grid
        for (int i = 0; i < cells.length; i++) {
            Cell cell = cells[i];
            switch (direction) {
                // Direction is horizontal
                case 0: {
                    // Indicate that the cell has horizontal bars
                    cell.hasHorizontalBars = true;
                    if (cell == startCell) {
                        cell.curvedLeft = true;
                    } else if (cell == endCell) {
                        cell.curvedRight = true;
                    }
                    break;
                }
                // Direction is vertical
                case 1: {
                    // Indicate that the cell has vertical bars
                    cell.hasVerticalBars = true;
                    if (cell == startCell) {
                        cell.curvedTop = true;
                    } else if (cell == endCell) {
                        cell.curvedBottom = true;
                    }
                    break;
                }
                // Direction is diagonal, top-left to bottom-right
                case 2: {
                    // Indicate that the cell has slash bars
                    cell.hasSlashBars = true;
                    if (cell == startCell) {
                        cell.curvedTopLeft = true;
                    } else if (cell == endCell) {
                        cell.curvedBottomRight = true;
                    }
                    break;
                }
                // Direction is diagonal, bottom-left to top-right
                case 3: {
                    // Indicate that the cell has backslash bars
                    cell.hasBackslashBars = true;
                    if (cell == startCell) {
                        cell.curvedBottomLeft = true;
                    } else if (cell == endCell) {
                        cell.curvedTopRight = true;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Either end may be selected first, so the pair is accepted in both orders.
     */
    public boolean matches(Cell startCell, Cell endCell) {
        if (startCell == this.startCell && endCell == this.endCell) {
            return true;
        } else if (startCell == this.endCell && endCell == this.startCell) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return "[Word text=" + text + ", startCell=" + startCell + ", endCell=" +
                endCell + ", direction=" + direction + "]";
    }
}
