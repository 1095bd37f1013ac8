/*
 * Shows an error screen whose title and message come from the ERROR_MSG_TITLE and ERROR_MSG intent
 * extras, with an OK button handled by FinishClickListener.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ErrorMessageActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error);
        final TextView errorTitle = (TextView) findViewById(R.id.errorTitle);
        errorTitle.setText(getIntent().getStringExtra("ERROR_MSG_TITLE"));
        final TextView errorMsg = (TextView) findViewById(R.id.errorMsg);
        errorMsg.setText(getIntent().getStringExtra("ERROR_MSG"));
        boolean isNeedToShowDetailedError = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.preferenceKeyDetailedError), false);
        final String detailedErrorMsg = getIntent().getStringExtra("DETAILED_ERROR_MSG");
        final TextView detailedErrorMessage = ((TextView) findViewById(R.id.detailedErrorMessage));
        // The detailed message is hidden unless the detailed-error preference is on (off by
        // default) and DETAILED_ERROR_MSG is neither null nor empty.
        if (!isNeedToShowDetailedError || detailedErrorMsg == null || "".equals(detailedErrorMsg)) {
            detailedErrorMessage.setVisibility(View.GONE);
        } else {
            detailedErrorMessage.setText(detailedErrorMsg);
        }

        ((Button) findViewById(R.id.ok)).setOnClickListener(new FinishClickListener(this));
    }

}
