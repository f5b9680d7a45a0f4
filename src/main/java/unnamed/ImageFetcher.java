/*
 * Downloads a channel's logo images over HTTP on a worker thread and hands the result to the
 * dispatcher. run opens the connection and handles a redirect by enqueuing a fresh fetcher aimed
 * at the Location URL. On other failures it schedules a delayed copy of itself through retry until
 * the attempt limit is reached, then reports failure. On success readParts splits the multipart
 * body into four logos stored on a ChannelData. The connection field is shared between run and
 * closeConnection, which the finally block always calls.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This class binds together image fetching mechanisms.
 */
public final class ImageFetcher implements Runnable {

	/**
	 * Starts at 1; a redirect copies it unchanged, while each retry adds one.
	 */
	private int attempts = 1;
	private String url;
	private HttpConnection connection;
	private RequestDispatcher dispatcher;
	private ValueHolder request;

	public ImageFetcher(RequestDispatcher dispatcher, ValueHolder request) {
		this.dispatcher = dispatcher;
		this.request = request;
	}

	public final void run() {
		try {
			// A redirect target set on this instance takes precedence; otherwise the URL is built
			// from the request's first two parameters, channel id then client id.
			String url = this.url != null ? this.url : "http://203.0.113.10/MobileTVServer/getChannelImage?channelId="+ request.getParams()[0].toString() +"&clientId="+request.getParams()[1].toString();

			connection = (HttpConnection) Connector.open(url);
			AppState.applyHeaders(connection);

			if(AppState.getUserAgent() != null) {
				connection.setRequestProperty("User-Agent", AppState.getUserAgent());
			}

			int responseCode = connection.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK) {
				if (responseCode == HttpConnection.HTTP_MOVED_PERM ||
						responseCode == HttpConnection.HTTP_MOVED_TEMP ||
						responseCode == HttpConnection.HTTP_SEE_OTHER ||
						responseCode == HttpConnection.HTTP_TEMP_REDIRECT) {
					String location = connection.getHeaderField("Location");
					if (location != null) {
						// The follow-up request runs as a new fetcher on the dispatcher's queue,
						// so this instance just falls through to closing its own connection.
						ImageFetcher newFetcher = new ImageFetcher(dispatcher, request);
						newFetcher.url = location;
						newFetcher.attempts = this.attempts;
						dispatcher.enqueue(newFetcher);
					} else {
						// It was a redirect, but had no location.
						throw new Exception("Error in redirect");
					}
				} else {
					// Any other status besides 200 is treated as a failed attempt.
					if(!retry()) {
						dispatcher.dispatchLogosFailed(request, new Exception());
					}
				}
			} else {
				Channel chan = (Channel) request.getChannel();
				ChannelData data = new ChannelData();
				data.setChannel(chan);
				readParts(data, connection);
				data.setRequest(request);
				dispatcher.dispatchLogos(data);
			}

		} catch (Exception e) {
			// A redirect with no Location, a parse error and an I/O failure all land here and take
			// the same retry-or-fail path.
			e.printStackTrace();
			if(!retry()) {
				dispatcher.dispatchLogosFailed(request, e);
			}
		} finally {
			closeConnection();
		}
	}

	private static void readParts(ChannelData data, HttpConnection connection) throws Exception {
		String boundary;
		InputStream in = null;
		byte[] body;
		try {
			String contentType = connection.getHeaderField("Content-Type");
			// A missing Content-Type header fails at this call and is rethrown below as a generic
			// error.
			int i = contentType.indexOf("boundary=\"");
			if (i == -1) {
				throw new Exception("No multipart boundary");
			}
			// Skips the ten characters of boundary=" so that the substring runs up to the closing
			// quote.
			i += 10;
			int j = contentType.indexOf("\"", i);
			boundary = contentType.substring(i, j);

			// FIXME: Not memory friendly
			body = IoUtils.readAll(in = connection.openDataInputStream());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception("Error reading logos");
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				connection.close();
			} catch (Exception e) {
			}
		}

		// FIXME: Not memory friendly
		try {
			int i, j;
			StringBuffer sb = new StringBuffer();
			// Mapping one char per byte keeps string indexes equal to byte offsets, which the len
			// + i arithmetic below depends on.
			for (i = 0; i < body.length; i++) {
				sb.append((char) body[i]);
			}
			String test = sb.toString();
			Vector parts = StringUtil.splitString(test, "--" + boundary);
			int len = 0;
			// Skip 0
			for (int p = 0; p < parts.size(); p++) {
				String part = parts.elementAt(p).toString();
				// Part 0 is the text before the first boundary. Parts 1 to 4 hold the small, big,
				// now-showing enabled and now-showing disabled logos, and any later part only adds
				// to len.
				if (p == 1 || p == 2 || p == 3 || p == 4) {
					i = part.indexOf("Content-Length: ");
					i += 16;
					j = part.indexOf("\r\n", i);
					int contentLength = Integer.parseInt(part.substring(i, j));
					i = part.indexOf("\r\n\r\n");
					if (p == 1) {
						i += 5;
						byte[] bytes = IoUtils.copyRange(body, len + i, contentLength);
						data.setSmallLogo(bytes);
					} else if (p == 2) {
						i += 6;
						byte[] bytes = IoUtils.copyRange(body, len + i, contentLength);
						data.setBigLogo(bytes);
					} else if (p == 3) {
						i += 7;
						byte[] bytes = IoUtils.copyRange(body, len + i, contentLength);
						data.setNowShowingEnabledLogo(bytes);
					} else if (p == 4) {
						i += 8;
						byte[] bytes = IoUtils.copyRange(body, len + i, contentLength);
						data.setNowShowingDisabledLogo(bytes);
					}
				}
				if (part != null) {
					len += part.length();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception("Error in logo parts");
		}
	}

	private void closeConnection() {
		if (connection != null) {
			try {
				connection.close();
				connection = null;
			} catch (Exception e) {
			}
		}

		Runtime.getRuntime().gc();
	}

	private boolean retry() {
		// Because attempts starts at 1, retries are scheduled as attempts 2, 3 and 4, so at most
		// four requests run before failure is dispatched.
		if(attempts <= 3) {
			ImageFetcher newFetcher = new ImageFetcher(dispatcher, request);
			newFetcher.attempts = this.attempts + 1;
			// Schedule ourselves for retry
			dispatcher.scheduleAfter(newFetcher, 10000L);	// 10 seconds
			return true;
		} else {
			return false;
		}
	}
}
