/*
 * Checks the rules of PrintOptionRules, PdfOptionRules and PaperOptionRules through Rows, a plain
 * list that stands in for the settings screen. Rows records inserts and removals in order and
 * sorts with the given comparator; refresh and setSorted do nothing. Each test passes its settings
 * to setSettings and then changes values on the objects getSettings returns, because setValue is
 * what sets the rules off. It then reads back which rows show and which values the rules forced.
 * The last test checks that a cloned ListSetting keeps its listeners apart from the original's.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** The rules of PrintOptionRules, PdfOptionRules and PaperOptionRules on a list-backed store. */
public class SettingRulesTest {

    /** The rows a settings list would show. */
    static final class Rows implements SettingStore {
        /**
         * The order of this list is the order names() reports, and so the order the tests compare.
         */
        final List<Setting> shown = new ArrayList<Setting>();

        public void refresh() {
        }

        public void removeSetting(Setting setting) {
            // Removal goes by Setting's equals, the same as indexOf below.
            shown.remove(setting);
        }

        public void sortSettings(Comparator<Setting> comparator) {
            shown.sort(comparator);
        }

        public void setSorted(boolean sorted) {
        }

        public void insert(Setting setting) {
            shown.add(setting);
        }

        public int indexOf(Setting setting) {
            return shown.indexOf(setting);
        }

        List<String> names() {
            List<String> names = new ArrayList<String>();
            for (Setting setting : shown) {
                names.add(setting.getName());
            }
            return names;
        }
    }

    private static ListSetting list(String name, String value, String... values) {
        // The allowed values are copied into a mutable list, since the rules may change them;
        // "Any" disappears from Scan size below.
        return new ListSetting(name, new ArrayList<String>(Arrays.asList(values)), value);
    }

    /**
     * Takes a raw Collection like getSettings returns; a missing name fails the test with that
     * name.
     */
    private static Setting find(Collection settings, String name) {
        for (Object setting : settings) {
            if (((Setting) setting).getName().equals(name)) {
                return (Setting) setting;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Copies starts at 3 in 1 to 99, and Start and End page at 2 and 5 in 1 to 10; Job name is
     * given but never shows as a row.
     */
    private static Collection<Setting> printSettings() {
        return new ArrayList<Setting>(Arrays.asList(new RangeSetting("Copies", 3, 1, 99),
                list("Colour printing", "Auto", "Auto", "Color"),
                list("Two sided printing", "Long edge", "One sided", "Long edge", "Booklet"),
                list("Stapling", "None", "None", "Left"), new BooleanSetting("Hole punch", true),
                new BooleanSetting("Collate", false), new BooleanSetting("Print page range", false),
                new RangeSetting("Start page", 2, 1, 10), new RangeSetting("End page", 5, 1, 10),
                new StringSetting("Job name", "x")));
    }

    @Test
    public void stapling_forcesCollateAndHidesPageRange_untilItIsNone() {
        Rows rows = new Rows();
        PrintOptionRules rules = new PrintOptionRules(rows);
        rules.setSettings(printSettings());
        Collection all = rules.getSettings();
        // While Print page range is false its start and end rows stay hidden; the rows keep the
        // input order.
        assertEquals(Arrays.asList("Copies", "Colour printing", "Two sided printing", "Stapling", "Hole punch",
                "Collate", "Print page range"), rows.names());

        // Any stapling other than None forces Collate true and removes both Collate and Print page
        // range, while Copies keeps its 3.
        find(all, "Stapling").setValue("Left");
        assertEquals(Boolean.TRUE, find(all, "Collate").getValue());
        assertFalse(rows.names().contains("Collate"));
        assertFalse(rows.names().contains("Print page range"));
        assertEquals(3, find(all, "Copies").getValue());

        // Back to None, the rows return in their original places, but Collate stays true instead
        // of going back to false.
        find(all, "Stapling").setValue("None");
        assertEquals(Arrays.asList("Copies", "Colour printing", "Two sided printing", "Stapling", "Hole punch",
                "Collate", "Print page range"), rows.names());
        assertEquals(Boolean.TRUE, find(all, "Collate").getValue());
    }

    @Test
    public void pageRange_forcesOneCopyAndKeepsStartBeforeEnd() {
        Rows rows = new Rows();
        PrintOptionRules rules = new PrintOptionRules(rows);
        rules.setSettings(printSettings());
        Collection all = rules.getSettings();

        // A page range hides Copies and forces it to 1, and shows the start and end rows.
        find(all, "Print page range").setValue(Boolean.TRUE);
        assertFalse(rows.names().contains("Copies"));
        assertEquals(1, find(all, "Copies").getValue());
        assertTrue(rows.names().containsAll(Arrays.asList("Start page", "End page")));

        // Start 8 is past End 5, so End moves up to 8; End 3 then falls below Start 8, so Start
        // moves down to 3.
        find(all, "Start page").setValue(8);
        assertEquals(8, find(all, "End page").getValue());
        find(all, "End page").setValue(3);
        assertEquals(3, find(all, "Start page").getValue());
    }

    @Test
    public void booklet_withdrawsStaplingHolePunchCollateAndRange() {
        Rows rows = new Rows();
        PrintOptionRules rules = new PrintOptionRules(rows);
        rules.setSettings(printSettings());
        Collection all = rules.getSettings();
        find(all, "Stapling").setValue("Left");

        // Booklet leaves only the first three rows, resets Stapling from Left to None and turns
        // Hole punch off.
        find(all, "Two sided printing").setValue("Booklet");
        assertEquals(Arrays.asList("Copies", "Colour printing", "Two sided printing"), rows.names());
        assertEquals("None", find(all, "Stapling").getValue());
        assertEquals(Boolean.FALSE, find(all, "Hole punch").getValue());

        // Leaving Booklet brings all four withdrawn rows back.
        find(all, "Two sided printing").setValue("Long edge");
        assertTrue(rows.names().containsAll(Arrays.asList("Stapling", "Hole punch", "Collate", "Print page range")));
    }

    private static Collection<Setting> documentSettings() {
        // No "Document name" setting is given, yet one shows as the first row below, so
        // PdfOptionRules adds it.
        return new ArrayList<Setting>(Arrays.asList(list("File format", "Pdf", "Pdf", "Jpeg", "Xps"),
                list("Pdf format", "Compact", "Compact", "Searchable"), new BooleanSetting("PDF/A", true),
                new BooleanSetting("Pdf Device signature", false),
                new BooleanSetting("Device signature visible", false),
                list("Device signature location", "Top left", "Top left", "Bottom right"),
                list("PDF encryption", "None", "None", "Low", "High"),
                new StringSetting("Password to open document", ""),
                new BooleanSetting("Accessibility on encrypted PDF", true),
                new BooleanSetting("Xps Device signature", false)));
    }

    @Test
    public void fileFormat_offersOnlyItsOptions_andEncryptionRulesFollow() {
        Rows rows = new Rows();
        PdfOptionRules rules = new PdfOptionRules(rows);
        rules.setSettings(documentSettings());
        Collection all = rules.getSettings();
        // At first only the Pdf rows show; the signature details, password, accessibility and Xps
        // rows are hidden.
        assertEquals(Arrays.asList("Document name", "File format", "Pdf format", "PDF/A", "Pdf Device signature",
                "PDF encryption"), rows.names());

        // Low encryption shows the password, keeps the accessibility row hidden, and hides PDF/A
        // while forcing it off.
        find(all, "PDF encryption").setValue("Low");
        assertTrue(rows.names().contains("Password to open document"));
        assertFalse(rows.names().contains("Accessibility on encrypted PDF"));
        assertFalse(rows.names().contains("PDF/A"));
        assertEquals(Boolean.FALSE, find(all, "PDF/A").getValue());

        // Each signature row appears only after the one before it is turned on: signature, then
        // visible, then location.
        find(all, "Pdf Device signature").setValue(Boolean.TRUE);
        assertTrue(rows.names().contains("Device signature visible"));
        find(all, "Device signature visible").setValue(Boolean.TRUE);
        assertTrue(rows.names().contains("Device signature location"));

        // Xps offers only its signature row, and Jpeg offers no options at all.
        find(all, "File format").setValue("Xps");
        assertEquals(Arrays.asList("Document name", "File format", "Xps Device signature"), rows.names());
        find(all, "File format").setValue("Jpeg");
        assertEquals(Arrays.asList("Document name", "File format"), rows.names());
    }

    @Test
    public void shortEdgeSizes_hideOrientation_andOtherSizesOfferItAgain() {
        Rows rows = new Rows();
        // PaperOptionRules reaches the rows through a SettingCollection and takes its own
        // SettingRegistry.
        PaperOptionRules rules = new PaperOptionRules(new SettingCollection(rows), new SettingRegistry());
        rules.setSettings(new ArrayList<Setting>(Arrays.asList(list("Scan size", "Any", "Any", "ISO_A4", "ISO_A3"),
                list("Scan orientation", "Short edge feed", "Long edge feed", "Short edge feed"),
                list("Content orientation", "Portrait", "Portrait", "Landscape"))));
        Collection all = rules.getSettings();
        ListSetting size = (ListSetting) find(all, "Scan size");
        // "Any" is dropped from the allowed values, and the value moves to the first one left,
        // ISO_A4.
        assertFalse(size.getAllowedValues().contains("Any"));
        assertEquals("ISO_A4", size.getValue());
        assertEquals(Arrays.asList("Scan size", "Scan orientation", "Content orientation"), rows.names());

        // A3 hides Scan orientation and fixes it at Short edge feed; A4 shows it again with Long
        // edge feed.
        size.setValue("ISO_A3");
        assertFalse(rows.names().contains("Scan orientation"));
        assertEquals("Short edge feed", find(all, "Scan orientation").getValue());

        size.setValue("ISO_A4");
        assertEquals(Arrays.asList("Scan size", "Scan orientation", "Content orientation"), rows.names());
        assertEquals("Long edge feed", find(all, "Scan orientation").getValue());
    }

    @Test
    public void clone_reportsItsChangesToItsOwnListenersOnly() throws Exception {
        ListSetting size = list("Scan size", "ISO_A4", "ISO_A4", "ISO_A3");
        List<Object> sources = new ArrayList<Object>();
        // The original's listener would record the original, so any shared listener would show up
        // in the result.
        size.addListener(event -> sources.add(size));
        ListSetting copy = (ListSetting) size.clone();
        copy.addListener(event -> sources.add(event.getSource()));
        copy.setValue("ISO_A3");
        // Only the clone's own listener fired.
        assertEquals(Arrays.asList(copy), sources);
    }
}
