package stub;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

/** Base of the WebSocket stand-ins: starts listening, waiting while another build on this machine holds the port. */
public abstract class StandInServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception bindError;

    protected StandInServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Makes and starts a server until its port is bound, for two minutes at most. */
    protected static <T extends StandInServer> T startWithRetry(Callable<T> make) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            T server = make.call();
            StandInServer base = server;
            base.start();
            base.started.await(5, TimeUnit.SECONDS);
            if (base.bindError == null) {
                return server;
            }
            if (System.currentTimeMillis() > end) {
                throw base.bindError;
            }
            Thread.sleep(500);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            bindError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
