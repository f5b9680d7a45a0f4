package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class EpgFetcher implements Runnable {

	private int attempt;
	private String url;

	private RequestDispatcher callback;
	private Request request;

	private HttpConnection connection;
	private InputStream input;

	public EpgFetcher(RequestDispatcher client, Request r) {
		this.attempt = 1;
		this.callback = client;
		this.request = r;
	}

	public final void run() {

		String listname = null;

		try {

			Object[] values = request.getParams();

			String params = null;

			if (values.length == 3) {
				params = values[2].toString();
			}

			listname = this.url != null ? this.url : "http://203.0.113.10/MobileTVServer/getChannelEPG?channelId=" + values[0].toString() + "&clientId=" + values[1].toString() + (params == null ? "" : ("&date=" + params));

			this.connection = (HttpConnection) Connector.open(listname);

			AppState.applyHeaders(this.connection);

			if (AppState.getUserAgent() != null) {
				this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
			}

			int rcode = this.connection.getResponseCode();

			if (rcode == HttpConnection.HTTP_OK) {

				this.input = this.connection.openInputStream();

				byte[] resp = IoUtils.readAll(this.input);

				this.closeResources();

				ProgramGuide epg;
				(epg = EpgParser.parseEpg(resp, (Channel) (request.getChannel()))).setRequest(this.request);

				this.callback.dispatchEpg(epg);

				System.gc();

			} else if (rcode != HttpConnection.HTTP_MOVED_PERM && rcode != HttpConnection.HTTP_MOVED_TEMP && rcode != HttpConnection.HTTP_SEE_OTHER && rcode != HttpConnection.HTTP_TEMP_REDIRECT) {
				if (!this.retry()) {

					this.callback.dispatchEpgFailed(this.request, new Exception("No more attempts"));
				}
			} else {
				String loc;
				if ((loc = this.connection.getHeaderField("Location")) == null) {
					throw new Exception("Error in redirect");
				} else {
					EpgFetcher r;
					(r = new EpgFetcher(this.callback, this.request)).url = loc;
					r.attempt = this.attempt;
					this.callback.enqueue(r);
				}
			}

		} catch (Exception e) {
			System.out.println("Error connecting to url :" + listname);
			e.printStackTrace();
			if (!this.retry()) {
				this.callback.dispatchEpgFailed(this.request, e);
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
		if (this.attempt <= 1) {
			EpgFetcher r;
			(r = new EpgFetcher(this.callback, this.request)).attempt = this.attempt + 1;
			this.callback.scheduleAfter(r, 10000L);
			return true;
		} else {
			return false;
		}
	}
}
