package com.fenrovex.cel.mpns.android.app.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HelpAssetsProvider extends ContentProvider
{
	private final UriMatcher uriMatcher;
	
	public static final Uri CONTENT_URI = new Uri.Builder()
	.scheme(ContentResolver.SCHEME_CONTENT)
	.authority("com.fenrovex.cel.mpns.android.app.mpns")
	.path("help").build();
	

	public HelpAssetsProvider()
	{
		// The matcher starts with no patterns and returns NO_MATCH for everything until onCreate
		// adds the help pattern.
		this.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}
	

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		Log.v(AndroidUtils.getClassName(this), "> delete");
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		Log.v(AndroidUtils.getClassName(this), "> getType");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Log.v(AndroidUtils.getClassName(this), "> insert");
		return null;
	}

	@Override
	public boolean onCreate()
	{
		Log.v(AndroidUtils.getClassName(this), "> onCreate");
		// UriMatcher's "*" matches exactly one path segment, so help/intro.html gets code 1, while
		// help/a/b and plain help fall to the default branch.
		uriMatcher.addURI("com.fenrovex.cel.mpns.android.app.mpns", "help/*", 1);
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		Log.v(AndroidUtils.getClassName(this), "> openAssetFile");
		
		final AssetManager assetManager = getContext().getAssets();
		
		AssetFileDescriptor result = null;
		
		switch (uriMatcher.match(uri))
		{
		case 1:
			String fileName = uri.getPath();
			if (fileName == null)
			{
				throw new FileNotFoundException(uri + " does not exist.");
			}
			
			// The path starts with "/", and dropping that one character gives an asset-relative
			// name: "/help/intro.html" becomes "help/intro.html", so served files live under the
			// assets folder "help".
			fileName = fileName.substring(1);
			
            try
			{
				// openFd throws IOException when the named asset is missing or cannot be opened as
				// a descriptor.
				result = assetManager.openFd(fileName);
			}
            catch (final IOException exception)
			{
				final String message = "Could not open an asset file descriptor for " + uri;
				
				Log.w(AndroidUtils.getClassName(this), message, exception);
				
				// openAssetFile may only declare FileNotFoundException, so the IOException is
				// logged with its cause and replaced by that exception.
				throw new FileNotFoundException(message);
			}
			break;
		default:
			throw new SecurityException("You dont have access to view our files.");
		}
		
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Log.v(AndroidUtils.getClassName(this), "> query");
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		Log.v(AndroidUtils.getClassName(this), "> update");
		return 0;
	}

}
