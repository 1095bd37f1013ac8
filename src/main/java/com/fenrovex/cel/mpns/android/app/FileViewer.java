package com.fenrovex.cel.mpns.android.app;

import static com.fenrovex.cel.NameUtils.checkNotNull;
import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ListView;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;

/**
 * Utility class related to conveniently view files.
 */
public final class FileViewer {

  /**
   * Context of the main activity.
   */
  private final Context context;

  private final ChooserIntentFactory chooser;

  /**
   * Default constructor.
   * 
   * @param context
   *          Context of the application that will deal with opened files.
   * @param chooser
   *          Chooser to, if necessary, be able to deal with the opening of a file.
   */
  public FileViewer(
      final Context context,
      final ChooserIntentFactory chooser) {
    // Only the context is checked. The chooser may be null and is stored, but openFile does not
    // use it.
    checkNotNull(context, "context cannot be null");
    this.context = context;
    this.chooser = chooser;
  }

  /**
   * Opens a given {@link FileInfo}.
   * 
   * @param fileInfo
   *          Information about the file to open with the client's application
   * @param parentListView
   *          not null - list view containing the selected file
   */
  public final void openFile(final FileInfo fileInfo, final ListView parentListView) {
    // fileInfo is not checked and must be non-null.
    checkNotNull(parentListView, "parentView cannot be null");
    final File file = fileInfo.getFile();

    final String msg = "File to be viewed is: " + file.getAbsolutePath();
    Log.d(getClassName(this), msg);

    if (file.exists()) {
      final String mimeType = fileInfo.getMimeType();
      final Uri uri = Uri.fromFile(file);
      final Intent intent = new Intent(Intent.ACTION_VIEW);

      // Without a MIME type only the data is set, leaving type resolution to the system.
      if (mimeType != null) {
        intent.setDataAndType(uri, mimeType);
      } else {
        intent.setData(uri);
      }

      // The chooser factory copies this flag into every targeted intent it builds.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // Build the chooser.
      final Intent chooser = ChooserIntentFactory.createChooserIntent(
          intent,
          this.context,
          fileInfo,
          parentListView);
      // Did we manage to allow the user choosing an app?
      if (chooser != null) {
        // A null chooser means the share dialog was shown instead, so nothing is started here.
        context.startActivity(chooser);
      }
    } else {
      // A missing file is only logged; the user gets no message.
      Log.w(getClassName(this), "Cannot open a non-existing file: " + file);
    }
  }
}
