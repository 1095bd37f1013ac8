/*
 * Template for editors opened by a click. onClick runs attachView first, so the popup it creates
 * already exists when the label, value and editor setup steps run.
 */
package com.fenrovex.cel.mpns.android.app.settings.editors;

import android.view.View;

public abstract class EditorClickHandler
	implements View.OnClickListener {
	@Override public void onClick(final View view) {
		attachView(view);

		showLabel();
		showValue();

		setupView(getEditor());
	}

	protected abstract void attachView(View view);

	protected abstract void showValue();

	protected abstract void setupView(View view);

	protected abstract void showLabel();

	protected abstract View getEditor();
}
