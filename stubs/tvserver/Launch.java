// Starts the TV service's stand-in server (TvServer) on 127.0.0.1, then MicroEmulator with the MIDlet on a 240x320 device,
// the JVM's HTTP proxy pointing at the server. Port: system property http.proxyPort (default 8765; 0 = any free port).
package tvserver;

public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("http.proxyHost", "127.0.0.1");
        if (!host.equals("127.0.0.1")) {
            throw new IllegalArgumentException("http.proxyHost must be 127.0.0.1, not " + host);
        }
        TvServer server = TvServer.start(Integer.parseInt(System.getProperty("http.proxyPort", "8765")));
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("TV service stand-in on 127.0.0.1:" + server.port());
        String[] all = new String[args.length + 4]; // the extra options go before the MIDlet class name
        all[0] = "--resizableDevice";
        all[1] = "240";
        all[2] = "320";
        System.arraycopy(args, 0, all, 3, args.length);
        all[all.length - 1] = "com.lorvozo.app.MyMidlet";
        org.microemu.app.Main.main(all);
    }
}
