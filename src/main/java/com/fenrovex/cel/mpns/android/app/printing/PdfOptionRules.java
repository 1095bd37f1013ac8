/*
 * Decides which output settings are offered for the chosen File format, and keeps PDF encryption,
 * PDF/A and the device signature settings consistent with each other. refresh gathers the found
 * settings into per-format lists and an encryption list, marks each with addChanged, and ends by
 * passing File format to handleChange. accepts then reacts to a changed setting by its name. A
 * File format change swaps the offered per-format list. Changes to encryption, signature or reader
 * extensions rerun only the apply methods that depend on them. The apply methods share
 * activeFormatOptions, optionsByFormat and encryptionOptions, which only refresh fills, so refresh
 * has to run before accepts handles an encryption change.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PdfOptionRules extends SettingsManager {

    private final List<Setting> commonOptions = new ArrayList<Setting>();

    /**
     * Per-format settings keyed by the exact File format value. Each refresh puts new lists under
     * "Pdf", "Xps" and "OOXml", replacing the lists from any earlier refresh. A format value with
     * no key offers no extra settings.
     */
    private final Map<String, List<Setting>> optionsByFormat = new HashMap<String, List<Setting>>();

    /**
     * The list for the current format; it goes to removeFromStore before the next format's list is
     * offered. It is null before the first File format change.
     */
    private List<Setting> activeFormatOptions;

    /**
     * Settings that sit under PDF encryption. refresh sets this only when it finds PDF encryption.
     * applyEncryptionRules reads it and offers the settings only for the Pdf format with
     * encryption other than "None".
     */
    private List<Setting> encryptionOptions;

    public PdfOptionRules(SettingStore pStore) {
        super(new SettingCollection(pStore));
    }

    /**
     * Offers or withdraws the whole encryption group in one pass and leaves the values of
     * withdrawn settings unchanged. For example, with File format "Xps" and encryption "Low",
     * active is false and every sub-setting goes to removeFromStore. With "Pdf" and "Low", all but
     * accessibility get addIfAbsent.
     */
    private void applyEncryptionRules() {
        // PDF encryption
        ListSetting encryption = (ListSetting) findSetting("PDF encryption");
        if (encryption != null) {
            // File format
            ListSetting fileFormat = (ListSetting) findSetting("File format");
            String encryptionValue = (String) encryption.getValue();
            boolean active = ("Pdf".equals(fileFormat.getValue())
                    && !"None".equals(encryptionValue));
            for (Setting setting : encryptionOptions) {
                // With "Low" encryption, accessibility goes to removeFromStore while the other
                // encryption settings are offered.
                if (active && "Low".equals(encryptionValue)
                        && "Accessibility on encrypted PDF".equals(setting.getName())) {
                    removeFromStore(setting);
                } else if (active) {
                    addIfAbsent(setting);
                } else {
                    removeFromStore(setting);
                }
            }
        }
    }

    /**
     * PDF/A is withheld and reset to false while a device signature or reader extensions is on, or
     * while encryption is anything but "None". Otherwise it gets addIfAbsent. File format is not
     * checked here.
     */
    private void applyPdfARules() {
        // PDF/A
        BooleanSetting pdfA = (BooleanSetting) findSetting("PDF/A");
        if (pdfA != null) {
            // Pdf Device signature
            BooleanSetting pdfDeviceSignature = (BooleanSetting) findSetting("Pdf Device signature");
            // PDF encryption
            ListSetting encryption = (ListSetting) findSetting("PDF encryption");
            // Reader extensions
            BooleanSetting readerExtensions = (BooleanSetting) findSetting("Reader extensions");
            if ((pdfDeviceSignature != null
                    && (boolean) pdfDeviceSignature.getValue() == true)
                    || (encryption != null && !"None".equals(encryption.getValue()))
                    || (readerExtensions != null && (boolean) readerExtensions.getValue() == true)) {
                removeFromStore(pdfA);
                pdfA.setValue(false);
            } else {
                addIfAbsent(pdfA);
            }
        }
    }

    /**
     * The visible flag is offered only for the Pdf format with Pdf Device signature on. In every
     * other case, including a missing File format or signature setting, it is withdrawn and reset
     * to false.
     */
    private void applyDeviceSignatureVisibility() {
        // Device signature visible
        BooleanSetting deviceSignatureVisible =
                (BooleanSetting) findSetting("Device signature visible");
        if (deviceSignatureVisible != null) {
            // File format
            ListSetting fileFormat = (ListSetting) findSetting("File format");
            // Pdf Device signature
            BooleanSetting pdfDeviceSignature = (BooleanSetting) findSetting("Pdf Device signature");
            if (fileFormat != null && "Pdf".equals(fileFormat.getValue())
                    && pdfDeviceSignature != null
                    && (boolean) pdfDeviceSignature.getValue() == true) {
                addIfAbsent(deviceSignatureVisible);
            } else {
                removeFromStore(deviceSignatureVisible);
                deviceSignatureVisible.setValue(false);
            }
        }
    }

    /**
     * The location follows the visible flag and the Pdf format, but unlike the visible flag its
     * value is kept when it is withdrawn. It reads the visible value, so it has to run after
     * applyDeviceSignatureVisibility, which may have just reset that flag.
     */
    private void applyDeviceSignatureLocation() {
        // Device signature location
        ListSetting deviceSignatureLocation = (ListSetting) findSetting("Device signature location");
        if (deviceSignatureLocation != null) {
            // File format
            ListSetting fileFormat = (ListSetting) findSetting("File format");
            // Device signature visible
            BooleanSetting deviceSignatureVisible =
                    (BooleanSetting) findSetting("Device signature visible");
            if (fileFormat != null && "Pdf".equals(fileFormat.getValue())
                    && deviceSignatureVisible != null
                    && (boolean) deviceSignatureVisible.getValue() == true) {
                addIfAbsent(deviceSignatureLocation);
            } else {
                removeFromStore(deviceSignatureLocation);
            }
        }
    }

    /**
     * Rebuilds the format lists from what findSetting returns now, skipping absent settings, and
     * marks each found setting with addChanged. Only Document name and File format get addIfAbsent
     * here. The format-specific settings are offered later, through the File format handling in
     * accepts.
     */
    @Override
    public void refresh() {
        // Document name
        Setting setting = findSetting("Document name");
        // When findSetting finds no Document name, one is created with a blank value and
        // registered, so the calls that follow receive a setting.
        if (setting == null) {
            setting = new Setting("Document name");
            setting.setValue("");
            registerSetting(setting);
        }
        addChanged(setting);
        addIfAbsent(setting);
        // File format
        setting = findSetting("File format");
        addChanged(setting);
        addIfAbsent(setting);
        Setting fileFormat = setting;
        List<Setting> options = new ArrayList<Setting>();
        // Pdf format
        setting = findSetting("Pdf format");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Linearised Pdf
        setting = findSetting("Linearised Pdf");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // PDF/A
        setting = findSetting("PDF/A");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Reader extensions
        setting = findSetting("Reader extensions");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Pdf Device signature
        setting = findSetting("Pdf Device signature");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Device signature visible
        setting = findSetting("Device signature visible");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Device signature location
        setting = findSetting("Device signature location");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // pdfOptions holds the same list object, so PDF encryption, added next, becomes part of
        // the Pdf list. Its sub-settings go into a fresh list that becomes encryptionOptions.
        List<Setting> pdfOptions = options;
        // PDF encryption
        setting = findSetting("PDF encryption");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
            options = new ArrayList<Setting>();
            // Password to change document
            setting = findSetting("Password to change document");
            if (setting != null) {
                options.add(setting);
                addChanged(setting);
            }
            // Password to open document
            setting = findSetting("Password to open document");
            if (setting != null) {
                options.add(setting);
                addChanged(setting);
            }
            // Allow changes on encrypted PDF
            setting = findSetting("Allow changes on encrypted PDF");
            if (setting != null) {
                options.add(setting);
                addChanged(setting);
            }
            // Allow copy images on encrypted PDF
            setting = findSetting("Allow copy images on encrypted PDF");
            if (setting != null) {
                options.add(setting);
                addChanged(setting);
            }
            // Allow printing on encrypted PDF
            setting = findSetting("Allow printing on encrypted PDF");
            if (setting != null) {
                options.add(setting);
                addChanged(setting);
            }
            // Accessibility on encrypted PDF
            setting = findSetting("Accessibility on encrypted PDF");
            if (setting != null) {
                options.add(setting);
                addChanged(setting);
            }
            encryptionOptions = options;
        }
        // The Pdf entry is stored even when no PDF encryption setting was found.
        optionsByFormat.put("Pdf", pdfOptions);
        options = new ArrayList<Setting>();
        // Xps format
        setting = findSetting("Xps format");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Xps Device signature
        setting = findSetting("Xps Device signature");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        optionsByFormat.put("Xps", options);
        options = new ArrayList<Setting>();
        // Searchable OpenOrg
        setting = findSetting("Searchable OpenOrg");
        if (setting != null) {
            options.add(setting);
            addChanged(setting);
        }
        // Like the other lists, the OOXml list is empty when the store lacks its only candidate
        // setting.
        optionsByFormat.put("OOXml", options);
        // Force a change notification
        handleChange(fileFormat);
    }

    /**
     * Builds a new collection with commonOptions first and the caller's settings after. A null
     * argument passes just commonOptions to the superclass.
     */
    @Override
    public void setSettings(Collection pSettings) {
        Collection<Setting> settingsToSet = new ArrayList<Setting>();
        settingsToSet.addAll(commonOptions);
        if (pSettings != null) {
            settingsToSet.addAll(pSettings);
        }
        super.setSettings(settingsToSet);
    }

    /**
     * Returns true for the five setting names handled below and false for any other name. It
     * returns only after running the rules that depend on the changed setting.
     */
    @Override
    protected boolean accepts(Setting pChange) {
        boolean result = true;
        String settingName = pChange.getName();
        if ("File format".equals(settingName)) {
            // File format
            ListSetting fileFormat = (ListSetting) findSetting("File format");
            if (fileFormat != null) {
                String format = (String) fileFormat.getValue();
                // Settings of the previous format go to removeFromStore before the next list is
                // offered.
                if (activeFormatOptions != null) {
                    for (Setting setting : activeFormatOptions) {
                        removeFromStore(setting);
                    }
                }
                // A format with no entry leaves activeFormatOptions null, so the next switch sends
                // nothing to removeFromStore.
                activeFormatOptions = optionsByFormat.get(format);
                // The new format's whole list is offered first, and the rule methods below then
                // withdraw whatever their conditions forbid.
                if (activeFormatOptions != null) {
                    for (Setting setting : activeFormatOptions) {
                        addIfAbsent(setting);
                    }
                }
                // The Pdf list holds PDF/A, which the signature rules may withhold again.
                if ("Pdf".equals(format)) {
                    // The PDF/A rules run at once because addIfAbsent has just offered PDF/A with
                    // the rest of the Pdf list. An active encryption, reader extensions or
                    // signature withdraws it again.
                    applyPdfARules();
                }
            }
            // These three rules run for every format. Switching away from Pdf therefore withdraws
            // the encryption group, the visible flag (reset to false) and the location. Visibility
            // runs before location because location reads the flag that visibility may reset.
            applyEncryptionRules();
            applyDeviceSignatureVisibility();
            applyDeviceSignatureLocation();
        } else if ("PDF encryption".equals(settingName)) {
            // The encryption group is offered or withdrawn first. PDF/A is then rechecked, since
            // any encryption other than "None" withholds it and sets it to false.
            applyEncryptionRules();
            applyPdfARules();
        } else if ("Pdf Device signature".equals(settingName)) {
            // A signature change can withhold PDF/A and decides whether the visible flag is
            // offered. Location comes last because it depends on that flag.
            applyPdfARules();
            applyDeviceSignatureVisibility();
            applyDeviceSignatureLocation();
        } else if ("Device signature visible".equals(settingName)) {
            applyDeviceSignatureLocation();
        } else if ("Reader extensions".equals(settingName)) {
            // Of the rules here, only PDF/A depends on reader extensions.
            applyPdfARules();
        } else {
            result = false;
        }
        return result;
    }
}
