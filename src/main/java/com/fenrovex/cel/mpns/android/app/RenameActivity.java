package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;

/**
 * Provides UI to rename a file.
 * 
 */
public class RenameActivity extends Activity {

    String currentName;

    // The fileInfo is the original file
    FileInfo fileInfo;
    final PathSanitizer renameHelper = new PathSanitizer();

    private static String newNameKey;

    /**
     * Built once from the runtime class name, for example
     * "com.fenrovex.cel.mpns.android.app.RenameActivity.newName". Because the field is static, the
     * first instance decides the key.
     */
    private synchronized String getNewNameKey() {
        if (newNameKey == null) {
            newNameKey = getClass().getName() + ".newName";
        }
        return newNameKey;
    }

    View confirmButton;
    EditText nameInput;

    /**
     * Builds the new file name from the input and the extension of the original file.
     */
    static String buildNewName(RenameActivity activity) {
        CharSequence text = activity.nameInput.getText();
        String extension = activity.fileInfo.getExtension();
        // Keeps the original extension. Input "report" with extension "pdf" gives "report.pdf". A
        // null extension leaves the input unchanged. The result is then sanitized.
        CharSequence newName = extension != null ? new StringBuffer(text).append('.').append(extension) : text;
        return activity.renameHelper.sanitize(newName).toString();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    
    /**
     * This is called when the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_activity_layout);
        confirmButton = findViewById(R.id.rename_btn);
        nameInput = (EditText) findViewById(R.id.rename_input);
        confirmButton.setOnClickListener(new RenameClickListener(this));
        FileIntent fileIntent = new FileIntent(getIntent());
        File sourceFile = fileIntent.getFile();
        // A missing or nonexistent file shows a message and leaves fileInfo null, which finishes
        // the activity.
        if (sourceFile == null) {
            Toast.makeText(this, R.string.rename_file_is_not_available, Toast.LENGTH_LONG).show();
            sourceFile = null;
        } else if (!sourceFile.exists()) {
            Toast.makeText(this, RenameActivity.this.getString(R.string.rename_invalid_file, sourceFile.getName()),
                Toast.LENGTH_LONG).show();
            sourceFile = null;
        }
        fileInfo = (sourceFile == null) ? null : new FileInfo(sourceFile);
        if (fileInfo == null) {
            finish();
        } else {
            // The watcher is added before setText, so it also sees the initial name.
            nameInput.addTextChangedListener(new RenameTextWatcher(this));
            // A fresh start shows the base name. After recreation, the text the user had typed is
            // restored under the saved key; the name it must differ from stays the file's.
            currentName = fileInfo.getBaseName();
            if (savedInstanceState == null) {
                nameInput.setText(currentName);
            } else {
                nameInput.setText(savedInstanceState.getCharSequence(getNewNameKey()));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(getNewNameKey(), nameInput.getText());
    }
}
