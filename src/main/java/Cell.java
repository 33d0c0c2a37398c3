/*
 * Holds one grid letter with its fixed row and column, the on-screen bounds from its most recent
 * draw, and flags that other code sets to mark it highlighted, circled or crossed by word bars.
 * draw paints the circle, bars, highlight square, outer board walls and letter in that order, and
 * stores the bounds it was given so that contains can hit-test pointer coordinates afterwards.
 * canMove checks a one-cell cursor step against the board edges given by maxRow and maxCol.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Cell.java
 * 
 * Represents one letter within a multi-row, multi-column game
 * board (e.g. Word Search).
 */
public final class Cell {
	
	/**
	 * Grid position, set once by the constructor and compared against maxRow and maxCol in draw
	 * and canMove.
	 */
	protected int row;
	protected int col;
	/**
	 * Pixel bounds, all zero until the first draw; contains returns false for any point until
	 * then, because width 0 leaves no x in range.
	 */
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected char letter;
	protected boolean highlighted = false;
	protected boolean circled = false;
	/**
	 * Each bar flag draws a pair of parallel lines through the cell; the curved flags after them
	 * only matter when the matching bar flag is set, and the first curved flag tested wins, so
	 * curvedLeft beats curvedRight.
	 */
	protected boolean hasHorizontalBars;
	protected boolean hasVerticalBars;
	protected boolean hasSlashBars;
	protected boolean hasBackslashBars;
	protected boolean curvedLeft;
	protected boolean curvedTop;
	protected boolean curvedTopLeft;
	protected boolean curvedBottomLeft;
	protected boolean curvedRight;
	protected boolean curvedBottom;
	protected boolean curvedBottomRight;
	protected boolean curvedTopRight;
	/**
	 * Picks dark blue instead of black for the circle, bars, highlight and walls; the letter
	 * itself is always drawn in black.
	 */
	private boolean blue;
	
	
	/**
	 * Cell constructor
	 */
	public Cell(int row, int col, char letter, boolean blue){
		this.row = row;
		this.col = col;
		this.letter = letter;
		this.blue = blue;
	}
	
	
	/**
	 * Draw the cell on screen.
	 */
	public void draw(Graphics g, int x, int y, int width, int height, int maxRow, int maxCol){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		if(blue){
			g.setColor(0, 0, 160);
		}else{
			g.setColor(0);
		}
		
		//  Draw circle
		if(circled){
			// Both span angles are in degrees, so 0 to 360 gives a full ellipse inscribed in the
			// cell box.
			g.drawArc(x, y, width, height, 0, 360);
		}
		
		//  Draw open alcoves
		if(hasHorizontalBars){
			if(curvedLeft){
				// A half ellipse opening rightward closes the left end, and the two lines begin at
				// the half-width point so they meet the arc's top and bottom.
				g.drawArc(x, y, width, height, 90, 180);
				g.drawLine(x + width / 2, y, x + width, y);
				g.drawLine(x + width / 2, y + height, x + width, y + height);
			}else if(curvedRight){
				g.drawArc(x, y, width, height, 270, 180);
				g.drawLine(x, y, x + width / 2, y);
				g.drawLine(x, y + height, x + width / 2, y + height);
			}else{
				g.drawLine(x, y, x + width, y);
				g.drawLine(x, y + height, x + width, y + height);
			}
		}
		if(hasVerticalBars){
			if(curvedTop){
				g.drawArc(x, y, width, height, 0, 180);
				g.drawLine(x, y + height / 2, x, y + height);
				g.drawLine(x + width, y + height / 2, x + width, y + height);
			}else if(curvedBottom){
				g.drawArc(x, y, width, height, 180, 180);
				g.drawLine(x, y, x, y + height / 2);
				g.drawLine(x + width, y, x + width, y + height / 2);
			}else{
				g.drawLine(x, y, x, y + height);
				g.drawLine(x + width, y, x + width, y + height);
			}
		}
		if(hasSlashBars){
			if(curvedTopLeft){
				// The arc box is 2*(width/4)+2 wide and height-2*(height/4)+2 tall; for a 20x20
				// cell both come to 12.
				g.drawArc(x, y, width / 4 + width / 4 + 2, height - height / 4 - height / 4 + 2, 45, 180);
				g.drawLine(x + width / 4 + width / 4, y, x + width, y + height - height / 4 - height / 4);
				g.drawLine(x, y + height - height / 4 - height / 4, x + width, y + height + height - height / 4 - height / 4);
			}else if(curvedBottomRight){
				g.drawArc(x + width - (width / 4 + width / 4 + 2),
						  y + height - (height - height / 4 - height / 4 + 2),
						  width / 4 + width / 4 + 2, height - height / 4 - height / 4 + 2,
						  225, 180);
				g.drawLine(x, y - height / 4 - height / 4, x + width, y + height / 4 + height / 4);
				g.drawLine(x, y + height - height / 4 - height / 4, x + width / 4 + width / 4, y + height);
			}else{
				// The two diagonals start 2*(height/4) above and below the cell's top edge and run
				// the full width, so they spill into neighbouring cells; for a 20x20 cell at y=0
				// they run from (0,-10) to (20,10) and from (0,10) to (20,30).
				g.drawLine(x, y - height / 4 - height / 4, x + width, y + height - height / 4 - height / 4);
				g.drawLine(x, y + height - height / 4 - height / 4, x + width, y + height + height - height / 4 - height / 4);
			}
		}
		if(hasBackslashBars){
			if(curvedBottomLeft){
				g.drawArc(x, y + height / 4 + height / 4 - 2,
						  width / 4 + width / 4 + 2, height - height / 4 - height / 4 + 2,
						  135, 180);
				g.drawLine(x, y + height / 4 + height / 4, x + width, y - height + height / 4 + height / 4);
				g.drawLine(x + width / 4 + width / 4, y + height, x + width, y + height / 4 + height / 4);
			}else if(curvedTopRight){
				g.drawArc(x + width - (width / 4 + width / 4 + 2),
						  y,
						  width / 4 + width / 4 + 2, height - height / 4 - height / 4 + 2,
						  315, 180);
				g.drawLine(x, y + height / 4 + height / 4, x + width / 4 + width / 4, y);
				g.drawLine(x, y + (height / 4) + (height / 4) + height, x + width, y + height - height / 4 - height / 4);
			}else{
				// Mirror of the slash case: for a 20x20 cell at y=0 the lines run from (0,10) up
				// to (20,-10) and from (0,30) up to (20,10).
				g.drawLine(x, y + height / 4 + height / 4, x + width, y - height + height / 4 + height / 4);
				g.drawLine(x, y + (height / 4) + (height / 4) + height, x + width, y + height / 4 + height / 4);
			}
		}
		
		//  Draw highlight square
		if(highlighted){
			g.drawRect(x, y, width, height);
			// A second rectangle one pixel outside the first makes the highlight two pixels thick.
			g.drawRect(x - 1, y - 1, width + 2, height + 2);
		}
		
		//  Draw walls
		if(row == 0) g.drawLine(x, y, x + width, y);
		if(col == 0) g.drawLine(x, y, x, y + height);
		// The bottom wall sits one pixel below the cell's lower edge.
		if(row == maxRow - 1) g.drawLine(x, y + height + 1, x + width, y + height + 1);
		if(col == maxCol - 1) g.drawLine(x + width, y, x + width, y + height);
		
		//  Draw letter
		g.setColor(0);
		// Centres the glyph by lifting half the font baseline from the vertical middle: with y=0,
		// height 20 and baseline 12 this gives 10-6=4; if the font is taller than the cell the
		// result is clamped to y+1.
		int textY = (y + height / 2) - (g.getFont().getBaselinePosition() / 2);
		if(textY <= y) textY = y + 1;
		g.drawChar(letter, x + width / 2, textY, Graphics.HCENTER | Graphics.TOP);
	}
	
	
	/**
	 * Verify that moving from this cell by the given key code or
	 * game action stays within the board.
	 */
	public boolean canMove(int keyCode, int action, int maxRow, int maxCol){
		// Game actions and the number keys 2, 6, 8 and 4 map to the same four directions; any
		// other key is allowed and returns true.
		if(action == Canvas.UP || keyCode == Canvas.KEY_NUM2){
			if(row == 0) return false;
		}else if(action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6){
			if(col + 1 == maxCol) return false;
		}else if(action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8){
			if(row + 1 == maxRow) return false;
		}else if(action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4){
			if(col == 0) return false;
		}
		return true;
	}
	
	
	/**
	 * Return true if x, y fall within this cell's bounds.
	 */
	public boolean contains(int x, int y){
		// Half-open test: a cell at x=10 with width 20 contains x from 10 to 29, so adjacent cells
		// never both claim a point.
		return x >= this.x && x - this.x < this.width && y >= this.y && y - this.y < this.height;
	}
	
	
	/**
	 * Return cell's string representation.
	 */
	public String toString(){
		return "[Cell row=" + row + ", col=" + col + "]";
	}
	
}
