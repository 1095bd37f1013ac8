package com.fenrovex.cel.mpns.android.app;

import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.e.http.ForbiddenException;

/**
 * Utility to handle the display of error messages.
 */
public final class ErrorMessages {
    /**
     * Constructor.
     */
    private ErrorMessages() {}

    /**
     * Extracts a possible detailed message from the passed throwable.
     * 
     * @param context
     *            the context of the application for default messages
     * @param t
     *            - the throwable to extract the message from
     * @return the detailed error message, or {@code null} if none applies
     */
    private static String getDetailedMessage(final Context context, final Throwable t) {
        // Only a ForbiddenException yields a detail; any other throwable, and null, gives null.
        if (t instanceof ForbiddenException) {
            return context.getString(R.string.connectionrefused);
        } else {
            return null;
        }
    }

    /**
     * Display an error.
     * 
     * @param currentContext
     *            the current context
     * @param titleResourceId
     *            the string resources id for the error message title
     * @param messageResourceId
     *            the string resources id for the error message content
     */
    public static void showError(
        final Context currentContext,
        final int titleResourceId,
        final int messageResourceId) {
        final String title = currentContext.getString(titleResourceId);
        final String message = currentContext.getString(messageResourceId);

        // No throwable is involved, so no detailed message is passed.
        startErrorActivity(currentContext, title, message, null, 0);
    }

    /**
     * Display an error.
     * 
     * @param currentContext
     *            the current context
     * @param titleResourceId
     *            the string resources id for the error message title
     * @param messageResourceId
     *            the string resources id for the error message content
     * @param t
     *            the throwable to log
     */
    public static void showErrorAndLog(
        final Context currentContext,
        final int titleResourceId,
        final int messageResourceId,
        final Throwable t) {
        final String currentClassName = getClassName(ErrorMessages.class);

        // Do we need to log something?
        if (Log.isLoggable(currentClassName, android.util.Log.ERROR)) {
            // Logging happens only when the tag is loggable at ERROR and a throwable is given.
            if (t != null) {
                Log.e(currentClassName, "Error/Exception occured: ", t);
            }
        }

        // Failures while resolving strings or starting the activity, such as an unknown resource
        // id, are logged instead of reaching the caller.
        try {
            final String title = currentContext.getString(titleResourceId);
            final String message = currentContext.getString(messageResourceId);
            final String detailedMessage = getDetailedMessage(currentContext, t);

            // Display the message
            startErrorActivity(currentContext, title, message, detailedMessage, 0);
        } catch (final RuntimeException e) {
            // A too bad one.
            Log.wtf(currentClassName, "Internal error", e);
        }
    }

    /**
     * Display an error in a new task.
     * 
     * @param currentContext
     *            the current context
     * @param titleResourceId
     *            ignored (a generic title is used)
     * @param messageResourceId
     *            ignored (a generic message is used)
     * @param t
     *            the throwable to extract details from
     * @param flags
     *            ignored (a new task creation is necessary)
     */
    public static void showErrorInNewTask(
        final Context currentContext,
        final int titleResourceId,
        final int messageResourceId,
        final Throwable t,
        final int flags) {
        // The resource ids passed in are not used; a fixed title and description are shown
        // whatever the caller asks for.
        final String title = currentContext.getString(R.string.error_application_bad_failure);
        final String message = currentContext.getString(R.string.error_application_bad_failure_desc);
        final String detailledMessage = getDetailedMessage(currentContext, t);

        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        startErrorActivity(currentContext, title, message, detailledMessage,
            Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Display an error in the current task.
     * 
     * @param currentContext
     *            the current context
     * @param title
     *            the title of the error message to display
     * @param message
     *            the content of the error message to display
     * @param detailledMessage
     *            the extra detailed message to display
     */
    public static void showErrorMessage(
        final Context currentContext,
        final String title,
        final String message,
        final String detailledMessage) {
        // The detailed message is shown as given rather than derived from an exception.
        startErrorActivity(currentContext, title, message, detailledMessage, 0);
    }

    /**
     * Starts the error message activity.
     * 
     * @param currentContext
     *            the current context
     * @param title
     *            the title of the error message
     * @param message
     *            the content of the error message
     * @param detailedMessage
     *            detailled description.
     * @param flags
     *            if non-zero, the activity is started in a new task
     */
    private static void startErrorActivity(
        final Context currentContext,
        final String title,
        final String message,
        final String detailedMessage,
        final int flags) {
        final Intent displayErrorIntent = new Intent(currentContext, ErrorMessageActivity.class);

        // These extra names are what the error activity receives; the detailed message may be
        // null.
        displayErrorIntent.putExtra("ERROR_MSG_TITLE", title);
        displayErrorIntent.putExtra("ERROR_MSG", message);
        displayErrorIntent.putExtra("DETAILED_ERROR_MSG", detailedMessage);

        // flags is only tested for non-zero. Its own bits are never added; only
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (flags != 0) {
            displayErrorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        currentContext.startActivity(displayErrorIntent);
    }

    /**
     * Display an error using an Exception as the message-to-send holder.
     * 
     * @param currentContext
     *            the current context
     * @param message
     *            to be displayed
     * @param title
     *            to be displayed
     * @param cause
     *            detailed information for a more ambitious user
     */
    public static void showErrorWithException(
        final Context currentContext,
        final String title,
        final String message,
        final Throwable cause) {
        // The cause only feeds the detailed message; it is not logged here.
        startErrorActivity(currentContext, title, message, getDetailedMessage(currentContext, cause), 0);
    }
}
