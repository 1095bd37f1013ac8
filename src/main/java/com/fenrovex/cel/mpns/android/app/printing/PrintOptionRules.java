/*
 * Applies finishing rules to print settings as they change, with accepts dispatching on the
 * changed setting's name. Stapling and Two sided printing rerun the collate, page range and copies
 * rules, and Print page range offers or hides the page bounds. Start page and End page pull the
 * other bound into line. A booklet layout or any stapling value other than "None" forces collate
 * on and page range off, and an active page range forces a single copy. refresh marks the settings
 * with addChanged and offers all of them except the two page bounds.
 */
package com.fenrovex.cel.mpns.android.app.printing;

/**
 * Keeps print settings consistent. A change to stapling, two-sided printing, page range or page
 * bounds forces or releases dependent settings. Forced values are written after removeFromStore;
 * unforced settings only get addIfAbsent and keep their value.
 */
public final class PrintOptionRules extends SettingsManager {

    public PrintOptionRules(SettingStore pStore) {
        super(new SettingCollection(pStore));
    }

    /**
     * Collate is forced on when Two sided printing is "Booklet" or "Booklet - saddle stitched", or
     * when Stapling holds anything but "None". A Stapling value of null also counts as stapled.
     * Stapling is read only when the booklet check has not already forced collate.
     */
    private void applyCollateRules() {
        // Collate
        BooleanSetting collate = (BooleanSetting) findSetting("Collate");
        if (collate != null) {
            // Two sided printing
            ListSetting twoSidedPrinting = (ListSetting) findSetting("Two sided printing");
            // Stapling
            ListSetting stapling = (ListSetting) findSetting("Stapling");
            boolean forced = false;
            if (twoSidedPrinting != null) {
                String twoSidedValue = (String) twoSidedPrinting.getValue();
                if ("Booklet".equals(twoSidedValue)
                        || "Booklet - saddle stitched".equals(twoSidedValue)) {
                    forced = true;
                }
            }
            if (!forced) {
                if (stapling != null) {
                    String staplingValue = (String) stapling.getValue();
                    if (!"None".equals(staplingValue)) {
                        forced = true;
                    }
                }
            }
            if (forced) {
                removeFromStore(collate);
                collate.setValue(true);
            } else {
                addIfAbsent(collate);
            }
        }
    }

    /**
     * Uses the same booklet-or-stapling test as collate. When forced, the range is switched off
     * and both bounds are set to 1. When not forced, the bounds are offered only while the range
     * is on. Bounds of a range that is off are left untouched here, because the Print page range
     * branch of accepts is where they get withdrawn.
     */
    private void applyPageRangeRules() {
        // Print page range
        BooleanSetting printPageRange = (BooleanSetting) findSetting("Print page range");
        if (printPageRange != null) {
            // Start page
            RangeSetting startPage = (RangeSetting) findSetting("Start page");
            // End page
            RangeSetting endPage = (RangeSetting) findSetting("End page");
            // Two sided printing
            ListSetting twoSidedPrinting = (ListSetting) findSetting("Two sided printing");
            // Stapling
            ListSetting stapling = (ListSetting) findSetting("Stapling");
            boolean forced = false;
            if (twoSidedPrinting != null) {
                String twoSidedValue = (String) twoSidedPrinting.getValue();
                if ("Booklet".equals(twoSidedValue)
                        || "Booklet - saddle stitched".equals(twoSidedValue)) {
                    forced = true;
                }
            }
            if (!forced) {
                if (stapling != null) {
                    String staplingValue = (String) stapling.getValue();
                    if (!"None".equals(staplingValue)) {
                        forced = true;
                    }
                }
            }
            if (forced) {
                removeFromStore(printPageRange);
                removeFromStore(startPage);
                removeFromStore(endPage);
                printPageRange.setValue(false);
                startPage.setValue(1);
                endPage.setValue(1);
            } else {
                addIfAbsent(printPageRange);
                if ((Boolean) printPageRange.getValue()) {
                    addIfAbsent(startPage);
                    addIfAbsent(endPage);
                }
            }
        }
    }

    /**
     * While Print page range is on, Copies is withdrawn and forced to 1. A missing or inactive
     * page range lets Copies be offered with its value kept. Because it reads the page range
     * value, it runs after applyPageRangeRules in every branch.
     */
    private void applyCopiesRules() {
        // Copies
        RangeSetting copies = (RangeSetting) findSetting("Copies");
        if (copies != null) {
            // Print page range
            BooleanSetting printPageRange = (BooleanSetting) findSetting("Print page range");
            if ((printPageRange != null) && ((boolean) printPageRange.getValue() == true)) {
                removeFromStore(copies);
                copies.setValue(1);
            } else {
                addIfAbsent(copies);
            }
        }
    }

    /**
     * Marks each known print setting with addChanged and offers it, in a fixed order. Start page
     * and End page are only marked, because whether they are offered depends on Print page range.
     */
    @Override
    public void refresh() {
        // Copies
        Setting setting = findSetting("Copies");
        addChanged(setting);
        addIfAbsent(setting);
        // Colour printing
        setting = findSetting("Colour printing");
        addChanged(setting);
        addIfAbsent(setting);
        // Two sided printing
        setting = findSetting("Two sided printing");
        addChanged(setting);
        addIfAbsent(setting);
        // Stapling
        setting = findSetting("Stapling");
        addChanged(setting);
        addIfAbsent(setting);
        // Hole punch
        setting = findSetting("Hole punch");
        addChanged(setting);
        addIfAbsent(setting);
        // Collate
        setting = findSetting("Collate");
        addChanged(setting);
        addIfAbsent(setting);
        // Paper source
        setting = findSetting("Paper source");
        addChanged(setting);
        addIfAbsent(setting);
        // Print page range
        setting = findSetting("Print page range");
        addChanged(setting);
        addIfAbsent(setting);
        // Start page
        setting = findSetting("Start page");
        addChanged(setting);
        // End page
        setting = findSetting("End page");
        addChanged(setting);
    }

    /**
     * Returns true for the five setting names handled below and false for any other name.
     */
    @Override
    protected boolean accepts(Setting pChange) {
        boolean result = true;
        String settingName = pChange.getName();
        // The order matters, because the page range rules may switch the range off and the copies
        // rules read that value. For example, choosing a staple while the range is on sets the
        // range to false, and Copies is then offered again instead of staying forced to 1.
        if ("Stapling".equals(settingName)) {
            applyCollateRules();
            applyPageRangeRules();
            applyCopiesRules();
        } else if ("Two sided printing".equals(settingName)) {
            // Stapling
            ListSetting stapling = (ListSetting) findSetting("Stapling");
            if (stapling != null) {
                // Two sided printing
                ListSetting twoSidedPrinting = (ListSetting) findSetting("Two sided printing");
                if (twoSidedPrinting != null) {
                    String twoSidedValue = (String) twoSidedPrinting.getValue();
                    // A booklet layout withdraws Stapling and sets it to "None" before
                    // applyCollateRules reads it. Collate therefore stays forced by the booklet
                    // test alone.
                    if ("Booklet".equals(twoSidedValue)
                            || "Booklet - saddle stitched".equals(twoSidedValue)) {
                        removeFromStore(stapling);
                        stapling.setValue("None");
                    } else {
                        addIfAbsent(stapling);
                    }
                }
            }
            applyCollateRules();
            // Hole punch
            BooleanSetting holePunch = (BooleanSetting) findSetting("Hole punch");
            if (holePunch != null) {
                // Two sided printing
                ListSetting twoSidedPrinting = (ListSetting) findSetting("Two sided printing");
                if (twoSidedPrinting != null) {
                    String twoSidedValue = (String) twoSidedPrinting.getValue();
                    // Hole punch follows the same booklet test: it is withdrawn and set to false
                    // under a booklet and offered otherwise.
                    if ("Booklet".equals(twoSidedValue)
                            || "Booklet - saddle stitched".equals(twoSidedValue)) {
                        removeFromStore(holePunch);
                        holePunch.setValue(false);
                    } else {
                        addIfAbsent(holePunch);
                    }
                }
            }
            // The page range rules come before the copies rules so that Copies sees whether the
            // booklet test has just switched the range off.
            applyPageRangeRules();
            applyCopiesRules();
        } else if ("Print page range".equals(settingName)) {
            // Print page range
            BooleanSetting printPageRange = (BooleanSetting) findSetting("Print page range");
            if (printPageRange != null) {
                // Start page
                RangeSetting startPage = (RangeSetting) findSetting("Start page");
                // End page
                RangeSetting endPage = (RangeSetting) findSetting("End page");
                if ((boolean) printPageRange.getValue() == true) {
                    addIfAbsent(startPage);
                    addIfAbsent(endPage);
                } else {
                    // When page range is off, the bounds go to removeFromStore with their values
                    // unchanged.
                    removeFromStore(startPage);
                    removeFromStore(endPage);
                }
            }
            // Copies is rechecked because it is forced to 1 only while the range is on.
            applyCopiesRules();
        } else if ("Start page".equals(settingName)) {
            // Start page
            RangeSetting startPage = (RangeSetting) findSetting("Start page");
            // End page
            RangeSetting endPage = (RangeSetting) findSetting("End page");
            // Pulls End page up to at least Start page, then clamps it to End page's own min and
            // max. For example, with start 5, end 3 and a range of 1 to 10, max gives 5, min with
            // 10 keeps 5 and max with 1 keeps 5, so the end becomes 5. With start 12 and a max of
            // 10, the end becomes 10, which is below the start.
            if ((startPage != null) && (endPage != null)) {
                int aStart = (Integer) startPage.getValue();
                int aEnd = (Integer) endPage.getValue();
                int newMin = endPage.getMin();
                int newMax = endPage.getMax();
                int newEndValue = Math.max(aStart, aEnd);
                newEndValue = Math.min(newEndValue, newMax);
                newEndValue = Math.max(newEndValue, newMin);
                // End page is written even when its value does not change.
                endPage.setValue(newEndValue);
            }
        } else if ("End page".equals(settingName)) {
            // Start page
            RangeSetting startPage = (RangeSetting) findSetting("Start page");
            // End page
            RangeSetting endPage = (RangeSetting) findSetting("End page");
            // Pulls Start page down to at most End page and clamps it to Start page's own range.
            // For start 7, end 4 and a range of 1 to 10, the start becomes 4. The new value is
            // written only when it differs from the current one.
            if ((startPage != null) && (endPage != null)) {
                int aStart = (Integer) startPage.getValue();
                int aEnd = (Integer) endPage.getValue();
                int newMin = startPage.getMin();
                int newMax = startPage.getMax();
                int newStartValue = Math.min(aStart, aEnd);
                newStartValue = Math.min(newStartValue, newMax);
                newStartValue = Math.max(newStartValue, newMin);
                if (newStartValue != aStart) {
                    startPage.setValue(newStartValue);
                }
            }
        } else {
            result = false;
        }
        return result;
    }
}
