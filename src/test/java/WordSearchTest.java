import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** One test for each job the game offers, through the MIDlet as the host runs it. */
public class WordSearchTest {

    @Test
    public void keyOnSplashLeadsToMainMenu() throws Exception {
        WordSearch midlet = Phone.menu();
        List menu = midlet.menuList;
        assertEquals("Word Search", menu.getTitle());
        assertEquals(4, menu.size());
        assertEquals(Phone.text("menu.newGame"), menu.getString(0));
        assertEquals(Phone.text("menu.soundOff"), menu.getString(1));
        assertEquals(Phone.text("menu.help"), menu.getString(2));
        assertEquals(Phone.text("menu.about"), menu.getString(3));
    }
}
