/*
 * A choice setting named Paper source, holding PrintOption values and a default.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.util.List;

public class PaperSourceChoice extends ChoiceSetting<PrintOption> {

    public PaperSourceChoice(List<PrintOption> values, PrintOption defaultValue){
	super("Paper source", values, defaultValue);
    }
}
