/*
 * Downloads a channel's program guide and passes it to the dispatcher. The guide is parsed with
 * EpgParser against the request's channel and tagged with the request before it is sent. The
 * request parameters supply the channel id, the client id and, optionally, a date. The redirect
 * pattern matches the auth-link fetcher: a redirect enqueues a new fetcher at the same attempt
 * count. Other codes and exceptions go through retry, which here allows only one delayed second
 * try before dispatchEpgFailed is called.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class EpgFetcher implements Runnable {

	private int attempt;
	private String url;

	private RequestDispatcher dispatcher;
	private ValueHolder request;

	private HttpConnection connection;
	private InputStream input;

	public EpgFetcher(RequestDispatcher dispatcher, ValueHolder request) {
		this.attempt = 1;
		this.dispatcher = dispatcher;
		this.request = request;
	}

	public final void run() {

		String requestUrl = null;

		try {

			Object[] values = request.getParams();

			String date = null;

			// The date is appended only when there are exactly three parameters; with two, the URL
			// has no date argument.
			if (values.length == 3) {
				date = values[2].toString();
			}

			requestUrl = this.url != null ? this.url : "http://203.0.113.10/MobileTVServer/getChannelEPG?channelId=" + values[0].toString() + "&clientId=" + values[1].toString() + (date == null ? "" : ("&date=" + date));

			this.connection = (HttpConnection) Connector.open(requestUrl);

			AppState.applyHeaders(this.connection);

			if (AppState.getUserAgent() != null) {
				this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
			}

			int rcode = this.connection.getResponseCode();

			if (rcode == HttpConnection.HTTP_OK) {

				this.input = this.connection.openInputStream();

				byte[] resp = IoUtils.readAll(this.input);

				// Releases the connection before parsing so it is not held while the guide is
				// built. closeResources nulls each field it closes successfully, so the call in
				// finally then skips them.
				this.closeResources();

				ProgramGuide epg;
				(epg = EpgParser.parseEpg(resp, (Channel) (request.getChannel()))).setRequest(this.request);

				this.dispatcher.dispatchEpg(epg);

				System.gc();

			} else if (rcode != HttpConnection.HTTP_MOVED_PERM && rcode != HttpConnection.HTTP_MOVED_TEMP && rcode != HttpConnection.HTTP_SEE_OTHER && rcode != HttpConnection.HTTP_TEMP_REDIRECT) {
				if (!this.retry()) {

					this.dispatcher.dispatchEpgFailed(this.request, new Exception("No more attempts"));
				}
			} else {
				String loc;
				if ((loc = this.connection.getHeaderField("Location")) == null) {
					throw new Exception("Error in redirect");
				} else {
					EpgFetcher r;
					(r = new EpgFetcher(this.dispatcher, this.request)).url = loc;
					r.attempt = this.attempt;
					this.dispatcher.enqueue(r);
				}
			}

		} catch (Exception e) {
			// requestUrl is still null here when the failure came before the URL was built, for
			// example when there are fewer than two parameters.
			System.out.println("Error connecting to url :" + requestUrl);
			e.printStackTrace();
			if (!this.retry()) {
				this.dispatcher.dispatchEpgFailed(this.request, e);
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

	private boolean retry() {
		// Only attempt 1 passes, so a failing guide request runs twice in total before the failure
		// is dispatched.
		if (this.attempt <= 1) {
			EpgFetcher r;
			(r = new EpgFetcher(this.dispatcher, this.request)).attempt = this.attempt + 1;
			this.dispatcher.scheduleAfter(r, 10000L);
			return true;
		} else {
			return false;
		}
	}
}
