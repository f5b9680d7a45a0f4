/*
 * Sends one status request built from three request parameters and reports either
 * dispatchFastSwitchDone or dispatchFcsFailed, with no retry. Success needs an OK status and a
 * status element whose text is not KO in any letter case.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;

/**
 * Fast channel switch (CheckStatus): asks the server to switch the running stream to another channel.
 */
public final class UrgentCheckTask implements Runnable {
   private RequestDispatcher dispatcher;
   private ValueHolder request;
   private HttpConnection connection;
   private InputStream input;

   public UrgentCheckTask(RequestDispatcher dispatcher, ValueHolder request) {
      this.dispatcher = dispatcher;
      this.request = request;
   }

   public final void run() {
      try {
         Object[] values = this.request.getParams();
         // Parameters are positional: [0] is the path, [1] is seq and [2] is clientId, each
         // appended through its toString.
         this.connection = (HttpConnection)Connector.open("http://203.0.113.10/MobileTVServer/" + values[0] + "?seq=" + values[1] + "&clientId=" + values[2]);
         AppState.applyHeaders(this.connection);
         if(AppState.getUserAgent() != null) {
            this.connection.setRequestProperty("User-Agent", AppState.getUserAgent());
         }

         if(this.connection.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new Exception("CheckStatus failed");
         }

         KXmlParser reader;
         (reader = new KXmlParser()).setInput(this.input = this.connection.openInputStream(), null);
         XmlDocument document;
         (document = new XmlDocument()).parse(reader);
         // Any status text other than KO counts as success. A missing CheckStatus or status
         // element, or a status with no text child, throws and so reports failure.
         if(document.findChild(null, "CheckStatus").findChild(null, "status").textAt(0).toUpperCase().equals("KO")) {
            throw new Exception("CheckStatus KO");
         }

         this.dispatcher.dispatchFastSwitchDone(this.request);
      } catch (Exception e) {
         // Every error, including a non-OK status, goes to dispatchFcsFailed together with the
         // exception.
         this.dispatcher.dispatchFcsFailed(this.request, e);
      } finally {
         // The input stream is closed before its connection, and both fields are cleared.
         if(this.input != null) {
            try {
               this.input.close();
            } catch (Exception e) {
               ;
            }
            this.input = null;
         }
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
}
