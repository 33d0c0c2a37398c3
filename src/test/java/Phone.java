import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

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
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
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

    /** Chooses the row with this label, as the list's select key does. */
    static void choose(String label) throws InterruptedException {
        await(() -> current() instanceof List);
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The command with this label on the current screen, or null. */
    static Command command(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(current());
        for (int i = 0; i < all.size(); i++) {
            if (((Command) all.elementAt(i)).getLabel().equals(label)) {
                return (Command) all.elementAt(i);
            }
        }
        return null;
    }

    static void press(String label) throws Exception {
        Command command = command(label);
        assertTrue("no command " + label, command != null);
        display().commandAction(command, current());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
