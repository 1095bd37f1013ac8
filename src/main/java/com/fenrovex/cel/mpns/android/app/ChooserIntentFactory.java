package com.fenrovex.cel.mpns.android.app;

import static com.fenrovex.cel.mpns.android.app.ShareDialog.showShareDialog;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.ListView;

import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory of Share chooser intents. <br>
 * <br>
 * This factory is charged to create "share-like" chooser intents. Depending on the applications
 * available, the intent is: <br>
 * 1. either shared through a system chooser, allowing the user to select through the exported
 * applications available; <br>
 * 2. or handled by the share dialog, using a {@link ListView} to propose the choice to the user.<br>
 * <br>
 * Note: The application's own print activity is excluded from the proposed applications.
 */
public final class ChooserIntentFactory {

  /**
   * Creates a chooser for a given intent.
   * 
   * @param intent
   *          Intent to find applications for. This intent needs to reflect to a "file sharing"
   *          request.
   * @param context
   *          Context of the application requesting to share a file.
   * @param fileToShare
   *          info for the file that will be dealt with by the intent.
   * @param parentView
   *          view from which this application was called
   * @return an intent allowing the user to choose an application, or {@code null} if the share
   *         dialog was used instead.
   * @deprecated Use {@link #createChooserIntent(Intent, Context, FileInfo, ListView)} instead
   */
  @Deprecated
  public static Intent createChooser(
    final Intent intent,
    final Context context,
    final FileInfo fileToShare,
    final ListView parentView) {
    // The instance created here carries no state; the work is done by the static method.
    return new ChooserIntentFactory().createChooserIntent(
        intent,
        context,
        fileToShare,
        parentView);
  }

  /**
   * Creates a chooser for a given intent.
   * 
   * @param intent
   *          Intent to find applications for. This intent needs to reflect to a "file sharing"
   *          request.
   * @param context
   *          Context of the application requesting to share a file.
   * @param fileToShare
   *          info for the file that will be dealt with by the intent.
   * @param parentView
   *          view from which this application was called
   * @return an intent allowing the user to choose an application, or {@code null} if the share
   *         dialog was used instead.
   */
  public static Intent createChooserIntent(
      final Intent intent,
      final Context context,
      final FileInfo fileToShare,
      final ListView parentView) {
    // Find all applications that could fit the given intent.
    final PackageManager packageMgr = context.getPackageManager();
    // Only activities supporting the default category are included.
    final List<ResolveInfo> activities = packageMgr.queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);

    // Stays null whenever the share dialog is shown instead, so callers must check it before
    // starting anything.
    Intent chooser = null;
    // No application found: falling back to the share dialog.
    if (activities.isEmpty()) {
      // When no activity matches the intent under the default category, the share dialog takes
      // over.
      showShareDialog(context, fileToShare, intent.getAction(), parentView);
    }
    // 1+ applications : need to display a chooser dialog for the user.
    else {
      final List<Intent> targetedShareIntents = new ArrayList<Intent>();

      // For each application this allows to "share" with generate the right intent to address
      // it.
      for (final ResolveInfo resInfo : activities) {
        final String packageName = resInfo.activityInfo.packageName;

        // Re-create the intent, targeting the current package.
        final Intent targetedShareIntent = new Intent(intent.getAction());

        // Only action, data, type, flags and extras are copied; the original's categories,
        // component and clip data are not.
        targetedShareIntent.setDataAndType(intent.getData(), intent.getType());
        // Pinning the package makes each intent resolve only to activities of that application.
        targetedShareIntent.setPackage(packageName);
        targetedShareIntent.addFlags(intent.getFlags());

        // Check whether we need to grant permission(s) to access the URIs.
        if (intent.getExtras() != null) {
          targetedShareIntent.putExtras(intent.getExtras());
          // Get the URIs that need to be made accessible by the "temporary" application.
          final Uri imageUri = targetedShareIntent
            .getExtras()
            .getParcelable(Intent.EXTRA_STREAM);
          // At least one image Uri exists.
          if (imageUri != null) {
            // Check that the Uri is actually linked to the mPNS one.
            // Where "imageUri" is the URI of the image.
            final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Grants apply only to stream URIs with this authority and a single path segment after
            // help/. Match code 1 is simply the value returned on a hit.
            uriMatcher.addURI("com.fenrovex.cel.mpns.android.app.mpns", "help/*", 1);
            final boolean matches = uriMatcher.match(imageUri) == 1;
            if (matches) {
              // Read access only, granted per package. The grant runs before the exported filter
              // below, so it is made for every resolved package.
              context.grantUriPermission(
                  packageName,
                  imageUri,
                  Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

          }
        }

        // Non-exported activities and the application's own PrintActivity are dropped; the match
        // is on the fully qualified class name.
        if (resInfo.activityInfo.exported) {
          // Excluding the application's own print activity.
          if (PrintActivity.class.getName().equals(resInfo.activityInfo.name)) {
            continue;
          }
        } else {
          continue;
        }

        targetedShareIntents.add(targetedShareIntent);
      }

      // If every match was filtered out, the share dialog is used and the result stays null.
      if (targetedShareIntents.isEmpty()) {
        // No exported application found: falling back to the share dialog.
        showShareDialog(context, fileToShare, intent.getAction(), parentView);
      } else {
        // The title comes from the first kept intent's action. VIEW and SEND map to localized
        // labels, any other action is used verbatim, and the result is lower-cased into the
        // default label.
        String chooserTitleName = targetedShareIntents.get(0).getAction();
        if (0 == chooserTitleName.compareToIgnoreCase(Intent.ACTION_VIEW)) {
          chooserTitleName = context.getResources().getString(R.string.print_activity_preview);
        } else if (0 == chooserTitleName.compareToIgnoreCase(Intent.ACTION_SEND)) {
          chooserTitleName = context.getResources().getString(R.string.print_activity_send);
        }
        // Set the 1st intent to be the main one.
        chooser = Intent.createChooser(
            // Set main Intent by removing it from the array.
            targetedShareIntents.remove(0),
            context.getResources().getString(
                R.string.chooser_default_label,
                chooserTitleName.toLowerCase()));
        // After remove(0) the list holds only the other intents. With three kept applications, the
        // first becomes the chooser target and two go into EXTRA_INITIAL_INTENTS.
        chooser.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            // Specify the other intents, excluding the "main" one still in the array.
            targetedShareIntents.toArray(new Parcelable[0]));
      }
    }

    return chooser;
  }
}
