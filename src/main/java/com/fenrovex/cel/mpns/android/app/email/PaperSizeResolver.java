package com.fenrovex.cel.mpns.android.app.email;

import android.util.Pair;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.PrintOption;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Deduces the Media Name based on printer supported Paper sizes.
 */
public final class PaperSizeResolver {

    /**
     * Encoded widths and heights of several printer-supporting media sizes.
     */
    private static Map<String, Pair<Integer, Integer>> paperSizes;

    /**
     * Get a setting necessary to print to a media that is currently selected
     * on the print settings.
     * 
     * @param settings The list of MFP settings used during a print.
     * @return The current media selection settings.
     */
    @SuppressWarnings("boxing")
    private String findPreferredMedia( Collection< Setting > settings ) {

        // If several PaperSourceChoice settings exist, the last one wins because the loop does not
        // break.
        String preferredMedia = null;

        for ( Setting setting : settings ) {
            if ( setting instanceof PaperSourceChoice ) {
                PaperSourceChoice source = (PaperSourceChoice) setting;

                PrintOption medias = (PrintOption) source.getValue();
                // When the source is on "Auto", the first allowed option with a usable label is
                // used instead. If none qualifies, the label of the Auto option itself is
                // returned.
                if( "Auto".equalsIgnoreCase ( medias.getName() ) ) {
                    for( PrintOption supported : source.getAllowedValues() ) {
                        if ( ! "Auto".equalsIgnoreCase( supported.getName() ) ) {
                            // found a media that is selected
                            String label = supported.getLabel();
                            // A label is usable only when it is non-null, non-empty and not
                            // "Unknown".
                            boolean good = label != null && !label.isEmpty() && ! "Unknown".equalsIgnoreCase(label);
                            if ( good ) {
                                medias = supported;
                                break;
                            }
                        }
                    }
                }
                // May be null when the chosen option has no label.
                preferredMedia = medias.getLabel();
            }
        }

        return preferredMedia;
    }
    public final Pair<Integer, Integer> getPaperDimensions ( String paperName ) {

        NameUtils.checkNotNull( paperName, "Paper media size cannot be null" );

        // Built on first use and shared by all instances. Sizes are in points, 72 per inch, so
        // Letter NA 612x792 is 8.5x11 inches.
        if ( paperSizes == null ) {
            paperSizes = new HashMap<String, Pair<Integer, Integer>>();

            paperSizes.put("A4",       new Pair<Integer,Integer>(595,842) );
            paperSizes.put("A3",       new Pair<Integer,Integer>(842,1191) );
            paperSizes.put("A5",       new Pair<Integer,Integer>(420,595) );

            // North American paper sizes
            paperSizes.put("11x17",     new Pair<Integer,Integer>(792, 1224) );
            paperSizes.put("Legal NA",  new Pair<Integer,Integer>(612, 1008) );
            paperSizes.put("Letter NA", new Pair<Integer,Integer>(612, 792 ) );
            paperSizes.put("Statement", new Pair<Integer,Integer>(396, 612 ) );
            paperSizes.put("Executive", new Pair<Integer,Integer>(522, 756 ) );

            // JIS paper sizes
            paperSizes.put("B5 (JIS)",  new Pair<Integer,Integer>(516, 729 ) );
            paperSizes.put("B4 (JIS)",  new Pair<Integer,Integer>(729, 1032 ) );

            // Envelopes
            paperSizes.put("Envelope Monarch",  new Pair<Integer,Integer>(279, 540 ) );
            paperSizes.put("Envelope C5",       new Pair<Integer,Integer>(459, 649 ) );
            paperSizes.put("Envelope COM10",    new Pair<Integer,Integer>(297, 684 ) );
            paperSizes.put("Envelope B5",       new Pair<Integer,Integer>(499, 709 ) );

            // Special paper formats
            paperSizes.put("SRA3",      new Pair<Integer,Integer>(907, 1276 ) );
            paperSizes.put("12x18",     new Pair<Integer,Integer>(865, 1295 ) );
        }

        // Names must match exactly, including case. Any other name throws
        // IllegalArgumentException.
        Pair<Integer, Integer> dimensions = paperSizes.get(paperName);

        if ( dimensions == null ) {
            throw new IllegalArgumentException("Media size not supported: " + paperName);
        }

        return dimensions;
    }

    /**
     * Get the label of the media selected in the settings, selecting A4
     * when no media is found.
     */
    @SuppressWarnings("boxing")
    public final String getPaperSize( Collection< Setting > settings ) {
        // attempt to find paper size from available media sizes
        String preferredMedia = this.findPreferredMedia ( settings );

        // Side effect: each paper source that offers A4 is switched to A4 in the collection the
        // caller passed in.
        if ( preferredMedia == null ) {
            // attempt to select A4
            for ( Setting setting : settings ) {
                if ( setting instanceof PaperSourceChoice ) {
                    PaperSourceChoice source = (PaperSourceChoice) setting;

                    PrintOption A4 = null;
                    for( PrintOption supported : source.getAllowedValues() ) {

                        String label = supported.getLabel();
                        // Matches the label exactly, not the option name.
                        if ( "A4".equals( label ) ) {
                            A4 = supported;
                            break;
                        }
                    }
                    if ( A4 != null ) {
                        source.setValue( A4 );
                    }
                }
            }
        }
        // Searches again so that an A4 selected above is picked up.
        preferredMedia = this.findPreferredMedia ( settings );

        // "A4" is a key of paperSizes, so this fallback always resolves in getPaperDimensions.
        if ( preferredMedia == null ) {
            // fall back to A4
            preferredMedia = "A4";
        }

        return preferredMedia;
    }
}
