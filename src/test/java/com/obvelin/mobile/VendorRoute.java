package com.obvelin.mobile;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Sends the app's requests for the vendor's hosts (*.example) to the SoftUpg stand-in on
 * 127.0.0.1 and leaves every other URL to the JDK's own handlers.
 */
public final class VendorRoute {

    // Kept in system properties: the factory is set once per JVM, while Robolectric may load
    // this class in more than one class loader.
    private static final String PORT = "devsecure.vendor.port";

    private VendorRoute() {
    }

    /** Routes the vendor's hosts to 127.0.0.1:port from now on (-1: nowhere, so they fail). */
    public static synchronized void to(int standInPort) throws IOException {
        if (System.getProperty(PORT) == null) {
            final URL httpBase = new URL("http://localhost/");
            final URL httpsBase = new URL("https://localhost/");
            // URL.setURLStreamHandlerFactory may only be called once per JVM and throws otherwise.
            // The null check on the property stands in for a static flag that class loaders would
            // not share.
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    // Returning null lets the JDK pick its built-in handler for every other
                    // protocol.
                    return null;
                }
                final URL base = protocol.equals("http") ? httpBase : httpsBase;
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return openConnection(u, null);
                    }

                    @Override
                    protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                        // The new URL shares its base's protocol and so takes the base's handler.
                        // The bases were built before the factory existed, so that handler is the
                        // JDK's own and the connection never loops back into this factory.
                        URL target = new URL(base, u.toExternalForm());
                        String host = u.getHost();
                        // Matching "example" or a suffix of ".example" means that "api.example" is
                        // rerouted while "notexample" is not.
                        if (host.equals("example") || host.endsWith(".example")) {
                            target = new URL(httpBase, "http://127.0.0.1:" + System.getProperty(PORT) + u.getFile());
                        }
                        return proxy == null ? target.openConnection() : target.openConnection(proxy);
                    }
                };
            });
        }
        // Read on each openConnection, so the new port applies to every later request, including
        // those from handlers made earlier.
        System.setProperty(PORT, String.valueOf(standInPort));
    }
}
