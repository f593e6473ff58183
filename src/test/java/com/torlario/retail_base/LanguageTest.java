package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Captions in another language while the licensed 'Multi Language' setting is on. */
class LanguageTest {

    @Test
    void loginDialogCaptionsComeFromTheDictionary() throws Exception {
        TestSupport.license();
        // Set before start so the login dialog is built with translated captions.
        retail.setting.put("Multi Language", "ya");
        Flogin login = TestSupport.start();
        // Label texts are read on the event thread.
        List<String> labels = TestSupport.onEdt(() -> TestSupport.findAll(login, JLabel.class, l -> l.getText() != null).stream().map(JLabel::getText).toList());
        assertTrue(labels.contains("User Name"), labels.toString());
        assertTrue(labels.contains("Password"), labels.toString());
        assertEquals("Settings", TestSupport.button(login, "settings").getText());
        assertEquals("Esc - exit", TestSupport.button(login, "esc").getText());
        AbstractButton loginButton = TestSupport.button(login, "login");
        assertEquals("Please click to login!", loginButton.getToolTipText());
    }

    /**
     * The rules the callers rest on: Indonesian stays as it is while the setting is off; a caption
     * translated again stays the same (stored names are compared with their translation); blanks,
     * line breaks and signs around the words are kept; no translation holds a quote (some go into
     * SQL).
     */
    @Test
    void translationFollowsTheCallersRules() throws Exception {
        retail.setting.put("Multi Language", "tidak");
        // With the setting off, the caption comes back unchanged, blanks and line breaks included.
        assertEquals("\n Nama User: ", retail.translate_title_exact("\n Nama User: "));
        retail.setting.put("Multi Language", "ya");
        // Passing the English caption through again leaves it unchanged, so translating twice is
        // harmless.
        assertEquals("\n User Name: ", retail.translate_title_exact("\n User Name: "));
        assertEquals("\n User Name: ", retail.translate_title_exact("\n Nama User: "));
        assertEquals("  sorry, item \"x\" not found!\n", retail.translate_plain("  maaf, barang \"x\" tidak ditemukan!\n"));
        // Reads the dictionary from the working directory; lines starting with # and lines without
        // '=' are skipped.
        for (String line : Files.readAllLines(new File("languages").toPath())) {
            if (line.startsWith("#") || !line.contains("=")) continue;
            // The key is everything before the first '=', trimmed.
            String once = retail.translate_lower_title_exact(line.substring(0, line.indexOf('=')).trim());
            assertFalse(once.contains("'"), line);
            assertEquals(once, retail.translate_lower_title_exact(once), line);
            assertEquals(once, retail.translate_plain(once), line);
            // translate_title applied twice must give the same result as applying it once.
            assertEquals(retail.translate_title(once), retail.translate_title(retail.translate_title(once)), line);
        }
    }
}
