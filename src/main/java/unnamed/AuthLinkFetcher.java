/*
 * Fetches an auth link for the request's first parameter over HTTP and hands the request to the
 * dispatcher, with that parameter replaced by the text of the getAuthLinkResult element. run opens
 * either a redirect target or a URL built from the encoded first parameter and Catalog.clientId,
 * applies the shared headers and user agent, then branches on the response code. A redirect
 * enqueues a new fetcher for the Location header. Other codes and any exception go through retry,
 * which schedules a new fetcher after ten seconds, and ignoreError is called only when retries run
 * out. The finally block always releases the stream and connection.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;

public final class AuthLinkFetcher implements Runnable {

	/**
	 * Starts at 1 and is checked by retry: attempts 1, 2 and 3 each schedule a successor, and
	 * attempt 4 gives up, so there are at most four runs.
	 */
	private int attempt;
	/**
	 * Set only on fetchers created for a redirect; while it is null, run builds the default URL.
	 */
	private String url;

	private RequestDispatcher dispatcher;
	private ValueHolder request;

	private HttpConnection connection;
	private InputStream input;

	public AuthLinkFetcher(RequestDispatcher dispatcher, ValueHolder request) {
		this.attempt = 1;
		this.dispatcher = dispatcher;
		this.request = request;
	}

	public final void run() {
		try {
			this.connection = (HttpConnection) Connector.open(this.url != null ? this.url : "http://203.0.113.10/MobileTVServer/getAuthLink?url=" + UrlEncoder.encode(request.getParams()[0].toString()) + "&clientId=" + Catalog.clientId);

			AppState.applyHeaders(this.connection);

			if (AppState.getUserAgent() != null) {
				this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
			}

			int rcode;
			if ((rcode = this.connection.getResponseCode()) == HttpConnection.HTTP_OK) {

				ByteArrayInputStream in = null;
				
				this.input = this.connection.openInputStream();

				try {
					in = new ByteArrayInputStream(IoUtils.readAll(this.input));
					KXmlParser parser;
					(parser = new KXmlParser()).setInput(in, null);

					XmlDocument document;
					(document = new XmlDocument()).parse(parser);
					// A missing element or parser error jumps to the catch below, so values is
					// never written and the first parameter keeps its old value.
					Object value = (document.findChild(null, "getAuthLinkResult")).textAt(0);

					Object[] values = request.getParams();
					values[0] = value;
					request.setParams(values);
				} catch (Exception e) {
					// a malformed response leaves the request values unchanged
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
				}

				// Reached for every 200 response, including one whose body failed to parse, so the
				// dispatcher may receive the request with its original first parameter.
				this.dispatcher.dispatchAuthLink(this.request);

			} else if (rcode != HttpConnection.HTTP_MOVED_PERM && rcode != HttpConnection.HTTP_MOVED_TEMP && rcode != HttpConnection.HTTP_SEE_OTHER && rcode != HttpConnection.HTTP_TEMP_REDIRECT) {
				if (!this.retry()) {

					this.dispatcher.ignoreError(this.request, new Exception());
				}
			} else {
				String loc;
				if ((loc = this.connection.getHeaderField("Location")) == null) {

					// Thrown inside the outer try, so a redirect with no Location header is
					// handled like any other failure and goes through retry.
					throw new Exception("Error in redirect");
				} else {
					AuthLinkFetcher r;
					(r = new AuthLinkFetcher(this.dispatcher, this.request)).url = loc;
					// The attempt count is copied rather than raised, so following a redirect does
					// not use up a retry.
					r.attempt = this.attempt;
					this.dispatcher.enqueue(r);
				}
			}

		} catch (Exception e) {

			if (!this.retry()) {
				this.dispatcher.ignoreError(this.request, e);
			}
		} finally {
			this.closeResources();
		}

	}

	private void closeResources() {

		if (this.input != null) {
			try {
				this.input.close();
				this.input = null;
			} catch (Exception e2) {
			}
		}

		if (this.connection != null) {
			try {
				this.connection.close();
				this.connection = null;
			} catch (Exception e2) {
			}
		}

		System.gc();
	}

	/**
	 * Example: a fetcher on attempt 3 schedules one on attempt 4 and returns true; that one fails
	 * the check and returns false, so its caller reports the error.
	 */
	private boolean retry() {
		if (this.attempt <= 3) {
			AuthLinkFetcher r;
			(r = new AuthLinkFetcher(this.dispatcher, this.request)).attempt = this.attempt + 1;
			this.dispatcher.scheduleAfter(r, 10000L);
			return true;
		} else {
			return false;
		}
	}

}
