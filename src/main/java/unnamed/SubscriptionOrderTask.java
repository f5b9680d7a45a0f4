/*
 * Runs one HTTP attempt to order a subscription option, with the option id and client id from the
 * request params. On HTTP 200 it parses the XML reply: a "KO" status reports failure with the
 * optional error description, and anything else adds the subscription. Other statuses and
 * exceptions schedule a single retry after three seconds, and when that also fails, the order is
 * reported as failed. A redirect queues a fresh task for the same request.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;

public final class SubscriptionOrderTask implements Runnable {
   private RequestDispatcher dispatcher;
   private ValueHolder request;
   private HttpConnection connection;
   /**
    * retryLater schedules a new task only while this is 1, so a retry chain makes at most two
    * attempts; a redirect task starts again at 1.
    */
   private int attempts = 1;

   public SubscriptionOrderTask(RequestDispatcher dispatcher, ValueHolder request) {
      this.dispatcher = dispatcher;
      this.request = request;
   }

   public final void run() {
      try {
         // params[0] is the option id and params[1] the client id, as built by requestPurchase.
         this.connection = (HttpConnection)Connector.open("http://203.0.113.10/MobileTVServer/orderSubscription?subOptionId=" + this.request.getParams()[0].toString() + "&clientId=" + this.request.getParams()[1].toString() + "&base=true");
         AppState.applyHeaders(this.connection);
         if(AppState.getUserAgent() != null) {
            this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
         }

         int responseCode;
         if((responseCode = this.connection.getResponseCode()) == HttpConnection.HTTP_OK) {
            InputStream stream = this.connection.openInputStream();
            byte[] data = IoUtils.readAll(stream);
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            KXmlParser reader;
            (reader = new KXmlParser()).setInput(input, null);
            XmlDocument document;
            (document = new XmlDocument()).parse(reader);
            XmlElement root = document.findChild(null, "orderSubscription");
            XmlElement status = null;

            // A lookup failure is ignored, and a missing "status" element falls back to "result".
            try {
               status = root.findChild(null, "status");
            } catch (Exception e) {
               ;
            }

            if(status == null) {
               status = root.findChild(null, "result");
            }

            String result;
            // Compared case-insensitively, so "ko" also fails; any other text, such as "OK",
            // counts as success.
            if((result = status.textAt(0)).toUpperCase().equals("KO")) {
               String message = null;

               // The description is optional; without it a null message goes on, and the
               // controller uses its generic text.
               try {
                  status = root.findChild(null, "errorDescription");
                  message = status.textAt(0);
               } catch (Throwable e) {
                  ;
               }

               this.dispatcher.dispatchOrderFailed(this.request, message);
            } else {
               this.dispatcher.dispatchAddSubscription(this.request);
            }
         } else if(responseCode != HttpConnection.HTTP_MOVED_PERM && responseCode != HttpConnection.HTTP_MOVED_TEMP && responseCode != HttpConnection.HTTP_SEE_OTHER && responseCode != HttpConnection.HTTP_TEMP_REDIRECT) {
            // Non-redirect error status: retry once, then report failure.
            if(!this.retryLater()) {
               this.dispatcher.dispatchOrderFailed(this.request, null);
            }
         } else {
            String location;
            if((location = this.connection.getHeaderField("Location")) == null) {
               // A redirect without Location is thrown so the catch block treats it like any other
               // failure.
               throw new Exception("Error in redirect");
            }

            SubscriptionOrderTask redirect = new SubscriptionOrderTask(this.dispatcher, this.request);
            this.dispatcher.enqueue(redirect);
         }
      } catch (Exception e) {
         if(!this.retryLater()) {
            this.dispatcher.dispatchOrderFailed(this.request, null);
         }
      } finally {
         this.closeConnection();
      }

   }

   /**
    * The field is cleared only when close succeeds; a garbage collection is requested on every
    * call.
    */
   private void closeConnection() {
      if(this.connection != null) {
         try {
            this.connection.close();
            this.connection = null;
         } catch (Exception e) {
            ;
         }
      }

      Runtime.getRuntime().gc();
   }

   /**
    * A first task with attempts 1 schedules a copy with attempts 2 after 3000 ms and returns true.
    * When that copy fails, it returns false, and the caller reports the failure.
    */
   private boolean retryLater() {
      if(this.attempts <= 1) {
         SubscriptionOrderTask retry;
         (retry = new SubscriptionOrderTask(this.dispatcher, this.request)).attempts = this.attempts + 1;
         this.dispatcher.scheduleAfter(retry, 3000L);
         return true;
      } else {
         return false;
      }
   }
}
