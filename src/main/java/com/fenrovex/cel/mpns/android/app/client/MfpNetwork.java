/*
 * Wraps one ResourceService so that each MFP resource becomes a typed call, with a per-resource
 * Marshaller from MarshallerFactory encoding the request body and decoding the reply. Reads go
 * through readResource, updates through updateResource (put), and creations through createResource
 * (post), which reports the new location in a ResourceLocation. Releases go through
 * deleteResource. sendSignedRequest adds a SessionFactory signing step before the put and a
 * verification after it. disconnect deletes a resource and then clears cookies from the
 * process-wide CookieManager installed in the constructor. A missing resource, or a put that
 * reports no update, comes back as null rather than as an error.
 */
package com.fenrovex.cel.mpns.android.app.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenrovex.cel.NameUtils;
import com.fenrovex.cel.mpns.android.app.entity.ByteArrayEntity;
import com.fenrovex.cel.mpns.android.app.entity.ByteArrayTarget;
import com.fenrovex.cel.mpns.android.app.entity.StreamEntity;
import com.fenrovex.cel.mpns.android.app.http.ConnectionFactory;
import com.fenrovex.cel.mpns.android.app.e.http.HttpResourceService;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceException;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceService;
import com.fenrovex.cel.mpns.android.app.e.http.ResourceStream;
import com.fenrovex.cel.mpns.android.app.e.session.SessionFactory;
import com.fenrovex.cel.mpns.android.app.e.session.SessionSignatureException;
import com.fenrovex.cel.mpns.android.app.e.session.SessionSigner;
import com.fenrovex.cel.mpns.android.app.api.codec.Marshaller;
import com.fenrovex.cel.mpns.android.app.api.codec.MarshalException;
import com.fenrovex.cel.mpns.android.app.api.codec.MarshallerFactory;
import com.fenrovex.cel.mpns.android.app.api.codec.PrintJobData;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaType;
import com.fenrovex.cel.mpns.android.app.media.MediaTypeList;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Flag;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.PreferenceStartPoint;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Client for the MFP's HTTP resources. Transport, marshalling and signing failures surface as
 * ClientException.
 */
public class MfpNetwork
{

	/**
	 * Performs every HTTP exchange. Each ResourceException it throws is wrapped in ClientException
	 * by the methods below.
	 */
	private ResourceService transport;
	/**
	 * Supplies a new signer for each outgoing request and a new verifier for each reply.
	 */
	private SessionFactory signer;
	private CookieConfigurer cookieConfigurer;
	/**
	 * Supplies one Marshaller per resource kind. getFormat is the type of the body that is sent,
	 * and getSpec lists the types accepted in reply.
	 */
	private MarshallerFactory formats;

	public MfpNetwork( Context context )
	{
		super();
		this.transport = new HttpResourceService( new ConnectionFactory() );
		// Constructing this replaces the process-wide default cookie handler with a CookieManager.
		// disconnect depends on that to find the cookie store.
		this.cookieConfigurer = new CookieConfigurer();
		this.signer = new SessionFactory( context );
		this.formats = new MarshallerFactory();
	}

	/**
	 * Turns a reply body into an object, wrapping MarshalException so that callers see only
	 * ClientException.
	 */
	private static Object unmarshal( Marshaller marshaller, byte[] data ) throws ClientException
	{
		Object out;
		try
		{
			out = marshaller.unmarshal( data );
		}
		catch( MarshalException exception )
		{
			throw new ClientException( "Could not unmarshal the data", exception );
		}
		return out;
	}

	/**
	 * Convenience method to marshal an object.
	 * 
	 * @return The marshalled data.
	 */
	private static byte[] marshal( Marshaller marshaller, Object in )
	{
		byte[] data;
		try
		{
			data = marshaller.marshal( in );
		}
		catch( MarshalException exception )
		{
			// ClientException is checked but escapes undeclared, so callers of marshal may throw
			// it without declaring it.
			throw MfpNetwork.<RuntimeException> sneakyThrow( new ClientException( "Could not marshal the data", exception ) );
		}
		return data;
	}

	/**
	 * Throws the given exception even when it is checked, without declaring it.
	 */
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The cast to T is unchecked and erased, so any Throwable passes through unwrapped. The
		// return type lets callers write "throw".
		throw (T)thrown;
	}

	private Configuration buildSignedRequest( URL url, PreferenceStartPoint startPoint,
			String clientHostName ) throws ClientException
	{
		Configuration raw = new Configuration();
		raw.setStartPoint( startPoint );
		raw.setEndPoint( new EndPoint( "", clientHostName ) );
		raw.setUrl( url );
		// Each request gets a fresh random description, and signing happens only after every field
		// is set.
		raw.setDescription( UUID.randomUUID().toString() );
		// A new signer is created on every call. A SessionSignatureException from sign is wrapped,
		// and no partly built request is returned.
		SessionSigner out = this.signer.createSigner();
		try
		{
			out.sign( raw );
		}
		catch( SessionSignatureException exception )
		{
			throw new ClientException( "Something went wrong trying to sign the out going session", exception );
		}
		return raw;
	}

	/**
	 * Fetches the image of a page.
	 */
	public Bitmap fetchPageBitmap( URL pageUrl, MediaTypeList formats, int scaleFactor, Compression compression )
			throws ClientException
	{
		Bitmap bitmap = null;
		try
		{
			// the requested scale is always 10
			String urlString = MessageFormat.format( "{0}?scale={1}&comp={2}", pageUrl
				.toString(), 10, compression.toString() );
			// For MMR the URL becomes "<page>?scale=10&comp=mmr", whatever scaleFactor is.
			URL request = new URL( urlString );
			// Null when the page resource does not exist.
			bitmap = (Bitmap)readResource( request, this.formats.createTiff( formats ) );
		}
		catch( MalformedURLException exception )
		{
			throw new ClientException( "Could not create the page data url", exception );
		}
		return bitmap;
	}

	/**
	 * Signed round trip: builds and signs a Configuration, puts it marshalled to url, then checks
	 * the MFP's reply against the signature. The returned object is the local request carrying the
	 * reply's values, not the unmarshalled reply itself.
	 */
	public Configuration sendSignedRequest( URL url, PreferenceStartPoint startPoint,
			String clientHostName ) throws ClientException
	{
		Configuration out = buildSignedRequest( url, startPoint, clientHostName );
		Marshaller marshaller = this.formats.createConfiguration();
		// Null when the put reports no update. In that case the method returns null and skips
		// verification.
		Configuration in = (Configuration)updateResource( url, marshal( marshaller, out ), marshaller
			.getFormat(), marshaller );
		if( in != null )
		{
			// The reply's endpoint, label, enabled and visible values are copied onto the signed
			// request before it is verified.
			out.setEndPoint( in.getEndPoint() );
			out.setLabel( in.getLabel() );
			out.setEnabled( in.isEnabled() );
			out.setVisible( in.isVisible() );
			try
			{
				// The verifier checks the request as signed, together with the four values copied
				// from the reply.
				if( !this.signer.createVerifier().verify( out ) )
				{
					// A failed verification becomes a ClientException wrapping
					// MfpIdentityException.
					throw new MfpIdentityException();
				}
			}
			catch( SessionSignatureException exception )
			{
				throw new ClientException(
					"Somthing went wrong trying to verify the mfp's signature. It may be valid.", exception );
			}
			catch( MfpIdentityException exception )
			{
				throw new ClientException( "The mfp's signature is not valid.", exception );
			}
		}
		else
		{
			out = null;
		}
		return out;
	}

	/**
	 * Returns the raw response stream with no buffering or unmarshalling. formats lists the
	 * accepted response types.
	 */
	public ResourceStream openStream( URL url, MediaTypeList formats ) throws ClientException
	{
		try
		{
			return this.transport.openResource( url, formats );
		}
		catch( ResourceException exception )
		{
			throw new ClientException( "Could not get a stream to the response", exception );
		}
	}

	/**
	 * Shared read path of the get and list methods, which buffers the whole body in memory. Those
	 * methods pass a null result through their casts, so an absent resource reads as null rather
	 * than as an error.
	 */
	protected Object readResource( URL url, Marshaller marshaller ) throws ClientException
	{
		ByteArrayTarget response = new ByteArrayTarget();
		boolean exists = false;
		try
		{
			exists = this.transport.exists( url, marshaller.getSpec(), response );
		}
		catch( ResourceException exception )
		{
			throw new ClientException( "Could not read the resource", exception );
		}
		// The body is unmarshalled only when the resource exists; otherwise the result is null.
		return exists ? unmarshal( marshaller, response.toByteArray() ) : null;
	}

	/**
	 * Returns null when the put reports no update. Failures leave as an undeclared
	 * ClientException.
	 */
	protected Object updateResource( URL url, byte[] out, KnownMediaType spec,
			Marshaller marshaller )
	{
		try
		{
			Object in = null;
			// The body goes out typed as spec, while marshaller.getSpec lists what the reply may
			// be.
			ByteArrayEntity entity = new ByteArrayEntity( out, spec );
			ByteArrayTarget response = new ByteArrayTarget();
			boolean updated = false;
			try
			{
				updated = this.transport.put( url, entity, marshaller.getSpec(), response );
			}
			catch( ResourceException exception )
			{
				throw new ClientException( "Could not update the resource", exception );
			}
			// An unmarshal failure here is also a ClientException, so it too leaves through the
			// outer catch undeclared.
			if( updated )
			{
				in = unmarshal( marshaller, response.toByteArray() );
			}
			return in;
		}
		catch( ClientException exception )
		{
			// rethrown undeclared, callers do not declare it
			throw MfpNetwork.<RuntimeException> sneakyThrow( exception );
		}
	}

	/**
	 * Posts the body, and the transport returns the created URL, which reaches the caller through
	 * location. The return value is the unmarshalled reply, or null when no URL came back.
	 */
	protected Object createResource( URL url, byte[] out, KnownMediaType spec, Marshaller marshaller,
			ResourceLocation location ) throws ClientException
	{
		Object in = null;
		ByteArrayEntity entity = new ByteArrayEntity( out, spec );
		ByteArrayTarget response = new ByteArrayTarget();
		URL result = null;
		try
		{
			result = this.transport.post( url, entity, marshaller.getSpec(), response );
			Log.i( AndroidUtils.getClassName( this ), "Resource created at: " + result );
			// The location is set even when it is null, and before the reply is unmarshalled.
			location.setLocation( result );
		}
		catch( ResourceException exception )
		{
			throw new ClientException( "Could not create the resource.", exception );
		}
		if( result != null )
		{
			in = unmarshal( marshaller, response.toByteArray() );
		}
		return in;
	}

	public URL postSettings( URL url, Collection collection ) throws ClientException
	{
		Marshaller marshaller = this.formats.createSettingsMarshaller();
		byte[] bytes = marshal( marshaller, collection );
		ResourceLocation location = new ResourceLocation();
		// The unmarshalled reply is discarded. Only the created location is returned, and it may
		// be null.
		createResource( url, bytes, marshaller.getFormat(), marshaller, location );
		return location.getLocation();
	}

	public URL postDocument( URL url, Collection items, Collection options ) throws ClientException
	{
		// Pages and settings travel together as one PrintJobData body.
		PrintJobData data = new PrintJobData();
		data.setPages( items );
		data.setSettings( options );
		Marshaller marshaller = this.formats.createPrintJob();
		byte[] bytes = marshal( marshaller, data );
		ResourceLocation location = new ResourceLocation();
		createResource( url, bytes, marshaller.getFormat(), marshaller, location );
		return location.getLocation();
	}

	/**
	 * Puts the job back to its own URL. Any reply is discarded, and failures arrive as an
	 * undeclared ClientException from updateResource.
	 */
	public void putJob( Job document ) throws ClientException
	{
		Marshaller marshaller = this.formats.createJob();
		byte[] bytes = marshal( marshaller, document );
		updateResource( document.getUrl(), bytes, marshaller.getFormat(), marshaller );
	}

	/**
	 * releases the current resource and after that cleans up the cookies held for its location
	 */
	public void disconnect( URL location ) throws ClientException
	{
		// The resource is deleted first. If that throws, the cookies stay.
		releaseResource( location );
		try
		{
			// The configurer is used only as the tag for the warning log.
			CookieConfigurer configurer = this.cookieConfigurer;
			// toURI throws URISyntaxException for a URL that is not a valid URI, such as one
			// containing a space. By that point the release has already happened.
			URI uri = location.toURI();
			CookieHandler handler = CookieHandler.getDefault();
			// Only a CookieManager exposes a store. Any other default handler leaves cookies
			// untouched.
			if( handler instanceof CookieManager )
			{
				CookieStore cookieStore = ( (CookieManager)handler ).getCookieStore();
				// copied first so the store is not changed while its cookies are iterated
				List<HttpCookie> cookies = new ArrayList<HttpCookie>();
				for( HttpCookie cookie : cookieStore.getCookies() )
				{
					cookies.add( cookie );
				}
				for( HttpCookie cookie : cookies )
				{
					// Each removal is keyed to the location's URI. A failed removal is logged, not
					// thrown.
					if( !cookieStore.remove( uri, cookie ) )
					{
						Log.d( AndroidUtils.getClassName( configurer ), "Warning: cookie could not be removed" );
					}
				}
			}
		}
		catch( URISyntaxException exception )
		{
			throw new ClientException( "Could not clean up the cookies on disconnect", exception );
		}
	}

	/**
	 * Sends print data from a stream to a resource.
	 */
	public void sendPrintData( URL url, InputStream source, KnownMediaType type ) throws ClientException
	{
		// The only accepted response type is the type being sent. Any response body is collected
		// and dropped.
		MediaTypeList list = new MediaTypeList( type );
		// The stream is sent as is, without marshalling, and the URL that post returns is ignored.
		StreamEntity entity = new StreamEntity( source, type );
		ByteArrayTarget response = new ByteArrayTarget();
		try
		{
			this.transport.post( url, entity, list, response );
		}
		catch( ResourceException exception )
		{
			throw new ClientException( "Could not send the print data", exception );
		}
		return;
	}

	public URL postPages( URL url, Collection entries ) throws ClientException
	{
		Marshaller marshaller = this.formats.createPages();
		// Same pattern as postSettings and postDocument: marshal, post, and return only the
		// created location.
		byte[] bytes = marshal( marshaller, entries );
		ResourceLocation location = new ResourceLocation();
		createResource( url, bytes, marshaller.getFormat(), marshaller, location );
		return location.getLocation();
	}

	/**
	 * These readers differ only in the marshaller and the cast. Each yields null when the resource
	 * does not exist.
	 */
	public Collection listSettings( URL url ) throws ClientException
	{
		return (Collection)readResource( url, this.formats.createSettingsList() );
	}

	public Job getJob( URL resource ) throws ClientException
	{
		return (Job)readResource( resource, this.formats.createJob() );
	}

	public Collection listJobs( URL url ) throws ClientException
	{
		return (Collection)readResource( url, this.formats.createJobList() );
	}

	public Flag getFeederStatus( URL url ) throws ClientException
	{
		// The createManuscript marshaller decodes the reply into the Flag returned here.
		return (Flag)readResource( url, this.formats.createManuscript() );
	}

	public Collection listPages( URL url ) throws ClientException
	{
		return (Collection)readResource( url, this.formats.createPageList() );
	}

	public void releaseResource( URL resource ) throws ClientException
	{
		// Release is a DELETE on the resource.
		deleteResource( resource );
	}

	public Collection listEmails( URL url ) throws ClientException
	{
		NameUtils.checkNotNull( url, "emails url cannot be null" );
		// Same read path as listSettings, using the createRecipients marshaller. The null check
		// runs before any request is made.
		return (Collection)readResource( url, this.formats.createRecipients() );
	}

	public ResourceStream openEmailStream( URL url ) throws ClientException
	{
		NameUtils.checkNotNull( url, "email url cannot be null" );
		// Only HTML or plain text responses are accepted.
		MediaTypeList formats = new MediaTypeList( KnownMediaType.HTML );
		formats.add( new MediaType( KnownMediaType.TEXT ) );
		try
		{
			return this.transport.openResource( url, formats );
		}
		catch( ResourceException exception )
		{
			throw new ClientException( "Could not get a stream to the response", exception );
		}
	}

	protected void deleteResource( URL url ) throws ClientException
	{
		try
		{
			this.transport.delete( url );
		}
		catch( ResourceException exception )
		{
			throw new ClientException( "Could not delete the resource", exception );
		}
	}

}
