import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The game as the player meets it: the MIDlet run by MicroEmulator's Headless host inside the test
 * JVM, driven and read through the display access.
 */
final class Phone {
    private static boolean hostStarted;

    /** Starts a new WordSearch in the host, which shows its splash; the record store is kept. */
    static WordSearch start() throws Exception {
        if (!hostStarted) {
            hostStarted = true;
            File jad = File.createTempFile("WordSearch", ".jad");
            jad.deleteOnExit();
            try (FileWriter out = new FileWriter(jad)) {
                out.write("MIDlet-Version: 1.0.0\n");
            }
            Headless.main(new String[] {"--quiet", "--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", jad.getPath(), "WordSearch"});
        } else {
            Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
            start.setAccessible(true);
            start.invoke(MIDletBridge.getMicroEmulator(), WordSearch.class, MIDletBridge.getMIDletAccess());
        }
        return (WordSearch) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game and ends its splash with a key, which leads to the main menu. */
    static WordSearch menu() throws Exception {
        WordSearch midlet = start();
        await(() -> current() instanceof SplashCanvas);
        display().keyPressed(-5);
        await(() -> current() == midlet.menuList);
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static String text(String key) {
        return WordSearch.strings.get(key);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the events sent so far, and those they sent, have run. */
    static void settle() throws InterruptedException {
        boolean[] done = {false};
        display().getDisplay().callSerially(() -> display().getDisplay().callSerially(() -> done[0] = true));
        await(() -> done[0]);
    }

    static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        settle();
    }

    static void tap(Cell cell) throws InterruptedException {
        display().pointerPressed(cell.x + cell.width / 2, cell.y + cell.height / 2);
        settle();
    }

    /** Chooses the row with this label, as the list's select key does. */
    static void choose(String label) throws InterruptedException {
        await(() -> current() instanceof List);
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The command with this label on the screen, or null. */
    static Command command(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            if (((Command) all.elementAt(i)).getLabel().equals(label)) {
                return (Command) all.elementAt(i);
            }
        }
        return null;
    }

    /** Gives the screen's command with the label of this key of the string table. */
    static void press(Displayable screen, String key) throws Exception {
        Command command = command(screen, text(key));
        assertTrue("no command " + key, command != null);
        display().commandAction(command, screen);
        settle();
    }

    /** The alert on screen, once it has this title. */
    static Alert alert(String titleKey) throws InterruptedException {
        await(() -> current() instanceof Alert && text(titleKey).equals(current().getTitle()));
        return (Alert) current();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
