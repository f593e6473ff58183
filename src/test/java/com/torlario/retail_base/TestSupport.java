package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the program against the test database (retail_test, made by db/setup.sh) and finds and
 * drives its windows. Each test class runs in a JVM of its own (see pom.xml).
 */
final class TestSupport {
    /**
     * The system property test.db overrides the database name.
     */
    static final String DB = System.getProperty("test.db", "retail_test");
    /**
     * allowMultiQueries lets a single update() run several statements. Zero dates come back as
     * null rather than as an error.
     */
    static final String URL = "jdbc:mysql://localhost:3306/" + DB + "?allowMultiQueries=true&zeroDateTimeBehavior=CONVERT_TO_NULL&connectionCollation=utf8_general_ci";

    private TestSupport() {
    }

    /** Loads db/schema.sql afresh into the test database. */
    static void resetDatabase() throws Exception {
        // The paths are relative, so tests must run from the project root. The user and password
        // are the same ones jdbc() uses.
        Process p = new ProcessBuilder("bash", "-c", "mariadb -uretail -pretail " + DB + " < db/schema.sql").redirectErrorStream(true).start();
        // Output is read before waitFor, so a full pipe cannot stall the client. Because stderr is
        // merged in, the client's errors end up in the failure message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("schema load failed: " + out);
    }

    /** A copy of the shipped konfigurasi.txt that points at the test database. */
    static File testConfig() throws Exception {
        File f = new File("target/test-konfigurasi.txt");
        // Only the first line that starts with Database and a colon is rewritten; every other
        // setting stays as shipped.
        String cfg = Files.readString(new File("konfigurasi.txt").toPath(), StandardCharsets.UTF_8).replaceFirst("(?m)^Database\\s*:.*$", "Database : " + DB);
        Files.writeString(f.toPath(), cfg, StandardCharsets.UTF_8);
        // The program reads the file named here, so this must be set before retail.main runs.
        db_connection.cfg.put("file_konfigurasi", f.getPath());
        return f;
    }

    /** A fresh database, the test configuration, and the program started as main starts it; returns the login dialog. */
    static Flogin start() throws Exception {
        resetDatabase();
        // table layouts saved by an earlier test class
        for (File f : new File(".").listFiles((d, n) -> n.startsWith("layout_"))) f.delete();
        testConfig();
        retail.main(new String[0]);
        return (Flogin) waitForWindow(w -> w instanceof Flogin && w.isShowing());
    }

    /**
     * Behind the licence check: a test's own call puts licensed values into retail.setting before
     * the login reads the rest from the database.
     */
    static void license() {
        retail.setting.put("Versi", "2.0");
        retail.setting.put("Expired Date", "2999-12-31");
        retail.setting.put("Maximum Transaction", "1000000000");
    }

    /** Types user and password into the login dialog and presses its login button. */
    static void submitLogin(Flogin login, String user, String password) {
        onEdt(() -> {
            List<JTextComponent> fields = findAll(login, JTextComponent.class, c -> c.isShowing());
            for (JTextComponent f : fields) f.setText(f instanceof JPasswordField ? password : user);
        });
        clickLater(button(login, "login"));
    }

    /** Starts the program and logs in; an expiry notice (no licence) is closed. Returns the main frame once shown. */
    static JFrame login(String user, String password) throws Exception {
        Flogin login = start();
        submitLogin(login, user, password);
        // The main frame gets 20 seconds to show before the test fails with the windows that are
        // showing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (retail.main_frame != null && onEdt(() -> retail.main_frame.isShowing())) {
                // the font check (KartikaFontCheckTask) says so where kartika.ttf is missing, just after the window shows
                JDialog font = null;
                // This waits up to 5 seconds for the font notice, and only when kartika.ttf is
                // absent from the working directory.
                for (long t = System.currentTimeMillis() + 5000; font == null && !new File("kartika.ttf").exists() && System.currentTimeMillis() < t; Thread.sleep(50))
                    font = findDialog(d -> d.getTitle() != null && d.getTitle().contains("kartika"));
                if (font != null) { JDialog f = font; onEdt(() -> f.dispose()); }
                return retail.main_frame;
            }
            // The expiry notice is closed on every pass, because the main frame shows only after
            // it goes.
            JDialog notice = findDialog(d -> d.getTitle() != null && d.getTitle().contains("Masa Aktif"));
            if (notice != null) onEdt(() -> notice.dispose());
            Thread.sleep(100);
        }
        throw new AssertionError("main window not shown after login; windows: " + describeWindows());
    }

    // ---- windows and components ----------------------------------------------------------

    static Window waitForWindow(Predicate<Window> p) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Window w = onEdt(() -> {
                for (Window x : Window.getWindows()) if (x.isShowing() && p.test(x)) return x;
                return null;
            });
            if (w != null) return w;
            Thread.sleep(100);
        }
        throw new AssertionError("window not found; windows: " + describeWindows());
    }

    /** Waits for a showing dialog whose title contains titlePart. */
    static JDialog waitForDialog(String titlePart) throws InterruptedException {
        return (JDialog) waitForWindow(w -> w instanceof JDialog && ((JDialog) w).getTitle() != null && ((JDialog) w).getTitle().contains(titlePart));
    }

    static JDialog findDialog(Predicate<JDialog> p) {
        return onEdt(() -> {
            for (Window x : Window.getWindows()) if (x.isShowing() && x instanceof JDialog && p.test((JDialog) x)) return (JDialog) x;
            return null;
        });
    }

    /** The text of the JOptionPane shown in dialog d. */
    static String message(JDialog d) {
        return onEdt(() -> {
            JOptionPane pane = find(d, JOptionPane.class, x -> true);
            // A dialog without an option pane gives null. Any other message object is given as its
            // string form.
            return pane == null ? null : String.valueOf(pane.getMessage());
        });
    }

    /** Waits for an option pane whose title contains titlePart, returns its message and closes it with the button whose text starts with answer (or just closes it). */
    static String answer(String titlePart, String answer) throws InterruptedException {
        JDialog d = waitForDialog(titlePart);
        String msg = message(d);
        // A null answer closes the dialog without pressing any of its buttons.
        if (answer == null) onEdt(() -> d.dispose());
        else clickLater(onEdt(() -> find(d, AbstractButton.class, b -> b.getText() != null && b.getText().trim().startsWith(answer))));
        return msg;
    }

    static String describeWindows() {
        return onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (Window x : Window.getWindows())
                if (x.isShowing()) sb.append("[").append(x.getClass().getSimpleName()).append(": ")
                        .append(x instanceof JDialog ? ((JDialog) x).getTitle() : x instanceof JFrame ? ((JFrame) x).getTitle() : "").append("] ");
            return sb.toString();
        });
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        List<T> all = findAll(root, type, p);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> p) {
        List<T> list = new ArrayList<T>();
        collect(root, type, p, list);
        return list;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> p, List<T> list) {
        // The predicate only ever sees components of the requested type.
        if (type.isInstance(c) && p.test(type.cast(c))) list.add(type.cast(c));
        if (c instanceof Container) for (Component x : ((Container) c).getComponents()) collect(x, type, p, list);
        // A menu's items are not among its children, so they are reached through
        // getMenuComponents.
        if (c instanceof javax.swing.JMenu) for (Component x : ((javax.swing.JMenu) c).getMenuComponents()) collect(x, type, p, list);
    }

    /** The first button under root whose text contains textPart, ignoring case. */
    static AbstractButton button(Container root, String textPart) {
        AbstractButton b = onEdt(() -> find(root, AbstractButton.class, x -> x.getText() != null && x.getText().toLowerCase().contains(textPart.toLowerCase())));
        if (b == null) throw new AssertionError("no button '" + textPart + "' in " + root);
        return b;
    }

    // ---- event thread --------------------------------------------------------------------

    static void onEdt(Runnable r) {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> c) {
        // invokeAndWait may not be called on the event thread, so there the call is run directly.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // Checked exceptions are caught here and rethrown after the wait. Unchecked
                    // ones leave invokeAndWait wrapped and are rethrown below.
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) throw new RuntimeException(error.get());
        return result.get();
    }

    /** Clicks without waiting, for buttons that open a modal dialog. */
    static void clickLater(AbstractButton b) {
        // doClick runs on the event thread but is not waited for, so a modal dialog it opens does
        // not block the test.
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /** Clicks and waits until the click's own work is done. */
    static void click(AbstractButton b) {
        onEdt(() -> b.doClick());
    }

    /** Lets the event queue drain. */
    static void idle() {
        // This returns once every event queued before it has run. Events those events post may
        // still be pending.
        onEdt(() -> {
        });
    }

    // ---- database ------------------------------------------------------------------------

    static Connection jdbc() throws Exception {
        // Every call opens a new connection, which the caller must close.
        return DriverManager.getConnection(URL, "retail", "retail");
    }

    /** The first column of the first row, or null. */
    static String value(String sql) throws Exception {
        try (Connection c = jdbc(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            // Any further columns or rows are ignored.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static List<String[]> rows(String sql) throws Exception {
        List<String[]> list = new ArrayList<String[]>();
        try (Connection c = jdbc(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] r = new String[n];
                for (int i = 0; i < n; i++) r[i] = rs.getString(i + 1);
                list.add(r);
            }
        }
        return list;
    }

    static void update(String sql) throws Exception {
        try (Connection c = jdbc(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }
}
