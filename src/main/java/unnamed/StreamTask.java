/*
 * Each run makes one HTTP request, parses an OK body with SubscriptionParser and hands the result,
 * tagged with its request, to the dispatcher. A redirect enqueues a new task for the Location URL.
 * Any other failure schedules a new task ten seconds later, up to three attempts, after which
 * dispatchConnectionFailed gets the exception, or null for a bad status. No task object is rerun:
 * every retry or redirect is a new object that carries the attempt count.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Loads the subscription options (getSubscriptionAlternatives).
 */
public final class StreamTask implements Runnable {
   private RequestDispatcher dispatcher;
   private ValueHolder request;
   private HttpConnection connection;
   /**
    * Attempt number, starting at 1. Redirects keep it and retries add one.
    */
   private int attempts = 1;
   private String url;

   public StreamTask(RequestDispatcher dispatcher, ValueHolder request) {
      this.dispatcher = dispatcher;
      this.request = request;
   }

   public final void run() {
      try {
         // url is set only on tasks made for a redirect. Otherwise the first request parameter is
         // sent as the clientId.
         this.connection = (HttpConnection)Connector.open(this.url != null ? this.url : "http://203.0.113.10/MobileTVServer/getSubscriptionAlternatives?clientId=" + this.request.getParams()[0].toString());
         AppState.applyHeaders(this.connection);
         if(AppState.getUserAgent() != null) {
            this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
         }

         int responseCode;
         if((responseCode = this.connection.getResponseCode()) == HttpConnection.HTTP_OK) {
            InputStream stream = this.connection.openInputStream();
            ConfigResult config = SubscriptionParser.parse(IoUtils.readAll(stream));
            config.setRequest(this.request);
            this.dispatcher.dispatchSubscriptionOptions(config);
         } else if(responseCode != HttpConnection.HTTP_MOVED_PERM && responseCode != HttpConnection.HTTP_MOVED_TEMP && responseCode != HttpConnection.HTTP_SEE_OTHER && responseCode != HttpConnection.HTTP_TEMP_REDIRECT) {
            this.retryLater(null);
         } else {
            String location;
            if((location = this.connection.getHeaderField("Location")) == null) {
               // A redirect without Location is thrown to the catch below, so it also becomes a
               // retry.
               throw new Exception("Error in redirect");
            }

            StreamTask task;
            (task = new StreamTask(this.dispatcher, this.request)).url = location;
            // The redirect task keeps the same attempt count, so following a redirect uses up no
            // attempt.
            task.attempts = this.attempts;
            this.dispatcher.enqueue(task);
         }
      } catch (Exception e) {
         this.retryLater(e);
      } finally {
         // The connection is closed on every path, including after the result has been dispatched.
         if(this.connection != null) {
            try {
               this.connection.close();
            } catch (Exception e) {
               ;
            }
            this.connection = null;
         }
      }

   }

   private void retryLater(Exception error) {
      // Trace: attempt 1 fails, attempt 2 runs after 10000 ms, then attempt 3, and after that the
      // failure is dispatched, so there are three requests in all.
      if(this.attempts < 3) {
         StreamTask retry;
         (retry = new StreamTask(this.dispatcher, this.request)).attempts = this.attempts + 1;
         this.dispatcher.scheduleAfter(retry, 10000L);
      } else {
         this.dispatcher.dispatchConnectionFailed(this.request, error);
      }
   }
}
