/*
 * Maps the text of print and scan options, job states and paper sizes to string resource ids, and
 * hands the four tables to ResourceStringResolver. The tables are static and filled once in the
 * static block when the class loads, so every instance shares them. optionNames maps an option key
 * to its label resource. optionValues maps the same key to a nested map from each value text to
 * its resource, so resolving a value needs its option key first. stateNames is keyed by
 * PrintJobState constants and paperSizeNames by size text.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;

import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.PrintJobState;

import java.util.HashMap;
import java.util.Map;

public final class PrintLabelTable extends ResourceStringResolver {
    /**
     * Option key to label resource; keys must match the optionValues keys exactly, including case,
     * as with "Scan Mixed Size".
     */
    private static final Map optionNames = new HashMap();
    /**
     * Option key to a map from value text to resource; options such as "Copies", "Collate" or
     * "Start page" have a label but no value map.
     */
    private static final Map optionValues = new HashMap();
    /**
     * PrintJobState constant to state label resource.
     */
    private static final Map stateNames = new HashMap();
    /**
     * Paper size text to name resource.
     */
    private static final Map paperSizeNames = new HashMap();
    static {
        // Reused for each nested map; every block assigns a fresh HashMap first, so one option's
        // values never end up in another's map. The maps are raw, and each R.string int is boxed
        // to Integer when put.
        Map value;
        //Print job option keys.
        optionNames.put("Two sided printing", R.string.twoSidesLabel);
        optionNames.put("Collate", R.string.collateLabel);
        optionNames.put("Stapling", R.string.staplingLabel);
        optionNames.put("Copies", R.string.copiesLabel);
        optionNames.put("Print page range", R.string.printPageRangeLabel);
        optionNames.put("Start page", R.string.startPageLabel);
        optionNames.put("End page", R.string.endPageLabel);
        optionNames.put("Paper source", R.string.paperSourceLabel);
        optionNames.put("Colour printing", R.string.colorPrintingLabel);
        optionNames.put("Hole punch", R.string.holePunchLabel);
        //Two sides option values.
        value = new HashMap();
        value.put("Single sided", R.string.twoSidesSingleSided);
        value.put("Double sided - long edge binding", R.string.twoSidesDoubleSidedLongEdgeBinding);
        value.put("Double sided - short edge binding", R.string.twoSidesDoubleSidedShortEdgeBinding);
        value.put("Booklet", R.string.twoSidesBooklet);
        value.put("Booklet - saddle stitched", R.string.twoSidesBookletSaddleStitched);
        optionValues.put("Two sided printing", value);
        //Stapling option values.
        value = new HashMap();
        value.put("None", R.string.staplingNone);
        value.put("Left", R.string.staplingLeft);
        value.put("Right", R.string.staplingRight);
        value.put("Upper left", R.string.staplingUpperLeft);
        value.put("Upper right", R.string.staplingUpperRight);
        value.put("Lower left", R.string.staplingLowerLeft);
        value.put("Lower right", R.string.staplingLowerRight);
        optionValues.put("Stapling", value);
        //Paper source option values.
        value = new HashMap();
        // "Auto" also appears in the colour printing and scan colour maps, but each option has its
        // own nested map: under "Paper source" it gives paperSourceAuto, and under "Colour
        // printing" it gives colorPrintingAuto.
        value.put("Auto", R.string.paperSourceAuto);
        value.put("Deck 1", R.string.paperSourceDeck1);
        value.put("Deck 2", R.string.paperSourceDeck2);
        value.put("Deck 3", R.string.paperSourceDeck3);
        value.put("Deck 4", R.string.paperSourceDeck4);
        value.put("Deck 5", R.string.paperSourceDeck5);
        value.put("Option deck 1", R.string.paperSourceOptionDeck1);
        value.put("Option deck 2", R.string.paperSourceOptionDeck2);
        value.put("Option deck 3", R.string.paperSourceOptionDeck3);
        value.put("Option deck 4", R.string.paperSourceOptionDeck4);
        value.put("Option deck 5", R.string.paperSourceOptionDeck5);
        value.put("Option deck 6", R.string.paperSourceOptionDeck6);
        value.put("Option deck 7", R.string.paperSourceOptionDeck7);
        value.put("Option deck 8", R.string.paperSourceOptionDeck8);
        value.put("Option deck 9", R.string.paperSourceOptionDeck9);
        value.put("Cassette 1", R.string.paperSourceCassette1);
        value.put("Cassette 2", R.string.paperSourceCassette2);
        value.put("Cassette 3", R.string.paperSourceCassette3);
        value.put("Cassette 4", R.string.paperSourceCassette4);
        value.put("Cassette 5", R.string.paperSourceCassette5);
        value.put("Cassette 6", R.string.paperSourceCassette6);
        value.put("Cassette 7", R.string.paperSourceCassette7);
        value.put("Cassette 8", R.string.paperSourceCassette8);
        value.put("Cassette 9", R.string.paperSourceCassette9);
        value.put("Manual", R.string.paperSourceManual);
        value.put("Option cassette 1", R.string.paperSourceOptionCassette1);
        value.put("Option cassette 2", R.string.paperSourceOptionCassette2);
        value.put("Option cassette 3", R.string.paperSourceOptionCassette3);
        value.put("Option cassette 4", R.string.paperSourceOptionCassette4);
        value.put("Option cassette 5", R.string.paperSourceOptionCassette5);
        optionValues.put("Paper source", value);
        //Colour printing option values.
        value = new HashMap();
        value.put("Auto", R.string.colorPrintingAuto);
        value.put("Grey scale", R.string.colorPrintingGreyScale);
        value.put("Colour", R.string.colorPrintingColor);
        optionValues.put("Colour printing", value);
        //Scan option keys.
        optionNames.put("Colour scanning", R.string.scanColor);
        optionNames.put("Two sided scanning", R.string.scanTwoSided);
        optionNames.put("Scan density", R.string.scanDensity);
        optionNames.put("Image type", R.string.scanImageType);
        optionNames.put("Scan Mixed Size", R.string.scanMixedSize);
        optionNames.put("Scan resolution", R.string.scanResolution);
        optionNames.put("Scan orientation", R.string.scanOrientation);
        optionNames.put("Content orientation", R.string.scanContentOrientation);
        optionNames.put("Scan size", R.string.scanSize);
        //Scan Sizes.
        value = new HashMap();
        // Scan sizes use names such as "ISO_A4", unlike the plain "A4" used in paperSizeNames, so
        // the two tables cannot be looked up with the same text.
        value.put("Any", R.string.scanSizeAny);
        value.put("ISO_A3", R.string.scanSizeIsoA3);
        value.put("ISO_A4", R.string.scanSizeIsoA4);
        value.put("ISO_A5", R.string.scanSizeIsoA5);
        value.put("ISO_A6", R.string.scanSizeIsoA6);
        value.put("HAGAKI", R.string.scanSizeHagaki);
        value.put("INCH12x18", R.string.scanSizeInch12x18);
        value.put("ISO_SRA3", R.string.scanSizeIsoSra3);
        value.put("JIS_B4", R.string.scanSizeJisB4);
        value.put("JIS_B5", R.string.scanSizeJisB5);
        value.put("K8", R.string.scanSizeK8);
        value.put("K16", R.string.scanSizeK16);
        value.put("LEDGER", R.string.scanSizeLedger);
        value.put("NA_LEGAL", R.string.scanSizeNaLegal);
        value.put("NA_LETTER", R.string.scanSizeNaLetter);
        value.put("STATEMENT", R.string.scanSizeStatement);
        optionValues.put("Scan size", value);
        // colour options.
        value = new HashMap();
        // Same texts as colour printing ("Auto", "Grey scale", "Colour") but resolved to scan
        // resources through the separate "Colour scanning" map; "Black and white" exists only
        // here.
        value.put("Auto", R.string.scanColorAuto);
        value.put("Black and white", R.string.scanColorBnw);
        value.put("Grey scale", R.string.scanColorGs);
        value.put("Colour", R.string.scanColorColor);
        optionValues.put("Colour scanning", value);
        // sides options.
        value = new HashMap();
        // Scanning offers only two side values, while printing also lists binding edges and
        // booklets.
        value.put("Single sided", R.string.scanTwoSidedSingle);
        value.put("Double sided", R.string.scanTwoSidedDouble);
        optionValues.put("Two sided scanning", value);
        // image types.
        value = new HashMap();
        value.put("Text", R.string.scanImageTypeText);
        value.put("Photo", R.string.scanImageTypePhoto);
        value.put("Image", R.string.scanImageTypeImage);
        value.put("Text/Photo", R.string.scanImageTypeTextPhoto);
        value.put("Text/Image", R.string.scanImageTypeTextImage);
        value.put("Text/Map/Photo", R.string.scanImageTypeTextMapPhoto);
        value.put("Map", R.string.scanImageTypeMap);
        value.put("Second Copy", R.string.scanImageTypeSecondCopy);
        optionValues.put("Image type", value);
        // resolutions.
        value = new HashMap();
        // "Low" here and "Low" under "PDF encryption" are separate entries in separate maps.
        value.put("Low", R.string.scanResolutionLow);
        value.put("Medium", R.string.scanResolutionMedium);
        value.put("High", R.string.scanResolutionHigh);
        optionValues.put("Scan resolution", value);
        // mixed sizes.
        value = new HashMap();
        value.put("None", R.string.scanMixedSizeNone);
        value.put("Same Carrying Edge", R.string.scanMixedSizeSameCarryingEdge);
        value.put("Varied Carrying Edge", R.string.scanMixedSizeVariedCarryingEdge);
        optionValues.put("Scan Mixed Size", value);
        // scan orientation.
        value = new HashMap();
        value.put("Long edge feed", R.string.scanOrientationLongEdge);
        value.put("Short edge feed", R.string.scanOrientationShortEdge);
        optionValues.put("Scan orientation", value);
        // content orientation.
        value = new HashMap();
        value.put("Portrait", R.string.scanOrientationPortrait);
        value.put("Landscape", R.string.scanOrientationLandscape);
        optionValues.put("Content orientation", value);
        //Scan PDF params.
        optionNames.put("Document name", R.string.docName);
        optionNames.put("File format", R.string.fileFormat);
        optionNames.put("Pdf format", R.string.pdfFormat);
        optionNames.put("Xps format", R.string.xpsFormat);
        optionNames.put("Linearised Pdf", R.string.linearisedPdf);
        optionNames.put("PDF encryption", R.string.securedPdfSettings);
        optionNames.put("PDF/A", R.string.pdfaCompliance);
        optionNames.put("Password to open document", R.string.documentOpenPassword);
        optionNames.put("Password to change document", R.string.documentSettingsPassword);
        optionNames.put("Allow changes on encrypted PDF", R.string.allowedChanges);
        optionNames.put("Allow printing on encrypted PDF", R.string.allowPrinting);
        optionNames.put("Allow copy images on encrypted PDF", R.string.allowCopyImages);
        optionNames.put("Accessibility on encrypted PDF", R.string.allowAccessibility);
        optionNames.put("Reader extensions", R.string.readerExtensions);
        optionNames.put("Pdf Device signature", R.string.deviceSignaturePdf);
        optionNames.put("Xps Device signature", R.string.deviceSignatureXps);
        optionNames.put("Device signature visible", R.string.deviceSignatureVisible);
        optionNames.put("Device signature location", R.string.deviceSignatureLocation);
        //File formats.
        value = new HashMap();
        value.put("Pdf", R.string.pdfDoc);
        value.put("Xps", R.string.xpsDoc);
        value.put("OOXml", R.string.doxDoc);
        value.put("Jpeg", R.string.jpgDoc);
        value.put("Tiff", R.string.tifDoc);
        optionValues.put("File format", value);
        //Pdf formats.
        value = new HashMap();
        // Values for "Pdf format".
        value.put("Default", R.string.pdfdefaultdoc);
        value.put("Compressed", R.string.pdfcompresseddoc);
        value.put("Searchable", R.string.pdfsearchableexactdoc);
        value.put("Outline searchable", R.string.pdfsearchablenormaldoc);
        value.put("Searchable OpenOrg", R.string.pdfsearchableopenorgdoc);
        optionValues.put("Pdf format", value);
        // "Searchable OpenOrg" is also registered as an option name, reusing the resource of the
        // Pdf format value, so it resolves as a label too.
        optionNames.put("Searchable OpenOrg", R.string.pdfsearchableopenorgdoc);
        //Xps formats.
        value = new HashMap();
        // The Xps map reuses the Pdf resources for its three values; "Outline searchable" and
        // "Searchable OpenOrg" are not offered for Xps.
        value.put("Default", R.string.pdfdefaultdoc);
        value.put("Compressed", R.string.pdfcompresseddoc);
        value.put("Searchable", R.string.pdfsearchableexactdoc);
        optionValues.put("Xps format", value);
        //Device signature locations.
        value = new HashMap();
        // Stored under "Device signature location", the only device signature option here with a
        // value map.
        value.put("Bottom Left", R.string.deviceSignatureBottomLeft);
        value.put("Bottom Right", R.string.deviceSignatureBottomRight);
        value.put("Top Left", R.string.deviceSignatureTopLeft);
        value.put("Top Right", R.string.deviceSignatureTopRight);
        optionValues.put("Device signature location", value);
        //PDF edit modes.
        value = new HashMap();
        // Values for "Allow changes on encrypted PDF"; the other encrypted-PDF permissions have
        // labels only.
        value.put("None", R.string.pdfEditNone);
        value.put("Commenting", R.string.pdfEditCommenting);
        value.put("Pages", R.string.pdfEditPages);
        value.put("Any", R.string.pdfEditAny);
        optionValues.put("Allow changes on encrypted PDF", value);
        //PDF encryption techniques.
        value = new HashMap();
        // Values for "PDF encryption", the key whose label is securedPdfSettings.
        value.put("None", R.string.securedPdfSettingsNone);
        value.put("Low", R.string.securedPdfSettingsLow);
        value.put("High", R.string.securedPdfSettingsHigh);
        optionValues.put("PDF encryption", value);
        //Device states.
        stateNames.put(PrintJobState.STATE_UNKNOWN, R.string.state_unknown);
        stateNames.put(PrintJobState.STATE_EXECUTING, R.string.state_executing);
        stateNames.put(PrintJobState.STATE_COMPLETE, R.string.state_complete);
        stateNames.put(PrintJobState.STATE_CANCELLING, R.string.state_cancelling);
        stateNames.put(PrintJobState.STATE_CANCELLING_UPPER_LIMIT, R.string.state_cancellingUpperLimit);
        stateNames.put(PrintJobState.STATE_CANCELLED, R.string.state_cancelled);
        stateNames.put(PrintJobState.STATE_WAITING, R.string.state_waiting);
        stateNames.put(PrintJobState.STATE_PROCESSING, R.string.state_processing);
        stateNames.put(PrintJobState.STATE_ERROR, R.string.state_error);
        stateNames.put(PrintJobState.STATE_OUT_OF_PAPER, R.string.state_outOfPaper);
        stateNames.put(PrintJobState.STATE_OUT_OF_MEMORY, R.string.state_outOfMemory);
        stateNames.put(PrintJobState.STATE_CONTINUING, R.string.state_continuing);
        stateNames.put(PrintJobState.STATE_PAUSED, R.string.state_paused);
        stateNames.put(PrintJobState.STATE_SUBMITTING, R.string.state_submitting);
        stateNames.put(PrintJobState.STATE_NOT_SET, R.string.state_not_set);
        //Paper size names.
        paperSizeNames.put("Unknown", R.string.pageSize0UnknownName);
        paperSizeNames.put("Auto", R.string.pageSize1AutoName);
        paperSizeNames.put("A4", R.string.pageSize2A4Name);
        paperSizeNames.put("A3", R.string.pageSize3A3Name);
        paperSizeNames.put("A5", R.string.pageSize4A5Name);
        paperSizeNames.put("11x17", R.string.pageSize5IN1117Name);
        paperSizeNames.put("Legal NA", R.string.pageSize7LEGALNAName);
        paperSizeNames.put("Letter NA", R.string.pageSize6LETTERNAName);
        paperSizeNames.put("Statement", R.string.pageSize8STATEMENTName);
        paperSizeNames.put("Executive", R.string.pageSize9EXECUTIVEName);
        paperSizeNames.put("B5 (JIS)", R.string.pageSize10B5JISName);
        paperSizeNames.put("B4 (JIS)", R.string.pageSize11B4JISName);
        paperSizeNames.put("Envelope Monarch", R.string.pageSize12EnvelopeMonarchName);
        paperSizeNames.put("Envelope COM10", R.string.pageSize13EnvelopeCom10Name);
        paperSizeNames.put("Envelope C5", R.string.pageSize14EnvelopeC5Name);
        paperSizeNames.put("Envelope B5", R.string.pageSize15EnvelopeB5Name);
        paperSizeNames.put("SRA3", R.string.pageSize16SRA3Name);
        paperSizeNames.put("12x18", R.string.pageSize17InChName);
        paperSizeNames.put("Free Size", R.string.pageSize18FreeSizeName);
        paperSizeNames.put("Custom Size", R.string.pageSize19CustomSizeName);
    }

    /**
     * Every instance passes the same static tables to ResourceStringResolver together with its
     * context.
     */
    public PrintLabelTable(final Context context) {
        super(context, optionNames, optionValues, stateNames, paperSizeNames);
    }
}
