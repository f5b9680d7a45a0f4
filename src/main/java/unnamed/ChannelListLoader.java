/*
 * Fetches the channel list over HTTP as a task run by the dispatcher, parses the body and hands
 * the result, tagged with the originating request, back to the dispatcher. Each attempt is a
 * separate loader queued on the dispatcher. A redirect queues a loader for the Location target
 * with the same attempt count, while a failure queues one with the count raised by one. After the
 * third attempt, dispatchConnectionFailed reports the error. closeStreams releases the connection
 * and stream fields on every exit path.
 */
package unnamed;

import com.lorvozo.mat.BaseMidlet;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads the channel list, retrying up to three attempts, and hands it to the parser.
 */
public final class ChannelListLoader implements Runnable {

    private RequestDispatcher dispatcher;
    private HttpConnection connection;
    private InputStream input;
    /**
     * Attempt number of this loader, starting at 1; retry stops queuing once it reaches 3.
     */
    private int retryCount = 1;
    private String url;
    private ValueHolder request;

    public ChannelListLoader(RequestDispatcher dispatcher, ValueHolder request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    public final void run() {
        // A null url means the default endpoint with the application version appended; only
        // redirect loaders set url.
        String url = this.url != null ? this.url : (new StringBuffer()).append("http://channels.example/mobtv?version=").append(BaseMidlet.version).toString();

        try {
            this.connection = (HttpConnection) Connector.open(url, Connector.READ, true);
            AppState.applyHeaders(this.connection);
            if(AppState.getUserAgent() != null) {
                this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
            }

            int responseCode = this.connection.getResponseCode();
            if(responseCode == HttpConnection.HTTP_OK) {
                this.input = this.connection.openInputStream();
                byte[] data = IoUtils.readAll(this.input);
                // Closing here frees the connection before parsing; the call in finally then finds
                // both fields null.
                this.closeStreams();
                MenuEntry parsed = ChannelListParser.parseChannelList(data);
                parsed.setRequest(this.request);
                this.dispatcher.dispatchChannelList(parsed);
                System.gc();
            } else if(responseCode != HttpConnection.HTTP_MOVED_PERM && responseCode != HttpConnection.HTTP_MOVED_TEMP && responseCode != HttpConnection.HTTP_SEE_OTHER && responseCode != HttpConnection.HTTP_TEMP_REDIRECT) {
                if(!this.retry()) {
                    this.dispatcher.dispatchConnectionFailed(this.request, new Exception("No more attempts"));
                }
            } else {
                String location = this.connection.getHeaderField("Location");
                if(location == null) {
                    // Thrown into the catch below, so a redirect without a Location header is
                    // retried like any other failure.
                    throw new Exception("Error in redirect");
                }

                // The redirect target is requested in the same attempt.
                ChannelListLoader task = new ChannelListLoader(this.dispatcher, this.request);
                task.url = location;
                task.retryCount = this.retryCount;
                this.dispatcher.enqueue(task);
            }
        } catch(Exception ex) {
            System.out.println((new StringBuffer()).append("Error in getChannelList url : ").append(url).toString());
            ex.printStackTrace();
            // Exceptions from the parser or the dispatcher also land here and use up an attempt.
            if(!this.retry()) {
                this.dispatcher.dispatchConnectionFailed(this.request, ex);
            }

            return;
        } finally {
            this.closeStreams();
        }

    }

    private void closeStreams() {
        if(this.input != null) {
            try {
                this.input.close();
                this.input = null;
            } catch(Exception e) {
                ;
            }
        }

        if(this.connection != null) {
            try {
                this.connection.close();
                this.connection = null;
            } catch(Exception e) {
                ;
            }
        }

        Runtime.getRuntime().gc();
    }

    private boolean retry() {
        if(this.retryCount < 3) {
            // The new loader leaves url null, so a retry starts again from the default endpoint
            // even after a redirect. Example: counts 1 and 2 enqueue attempts 2 and 3, and attempt
            // 3 returns false.
            ChannelListLoader next = new ChannelListLoader(this.dispatcher, this.request);
            next.retryCount = this.retryCount + 1;
            this.dispatcher.enqueue(next);
            return true;
        } else {
            return false;
        }
    }
}
