/*
 * Exercises TcpSocket, UdpSocket and DirectReader against real loopback peers. Their suspending
 * methods are driven from Java through run, which wraps each call in runBlocking so that every
 * step finishes, or throws, before the next assertion. The TCP checks use a thread-based echo peer
 * that reverses five bytes. The TLS checks reuse that peer behind an SSLServerSocket whose
 * self-signed certificate the client trusts through trust-store system properties, which are set
 * for the test and cleared afterwards. The UDP check talks to a plain DatagramSocket, and the
 * read-loop check feeds a non-blocking SocketChannel from a ServerSocketChannel peer.
 */
package app.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.tls.SelectorManager;
import app.transport.SocketType;
import io.ktor.network.selector.SelectableBase;
import io.ktor.network.sockets.DirectReader;
import io.ktor.network.tls.TLSException;
import io.ktor.utils.io.ByteChannel;
import io.ktor.utils.io.ByteReadChannelOperationsKt;
import io.ktor.utils.io.WriterScope;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    /**
     * Shape of a suspending call seen from Java: it takes the continuation and returns either the
     * result or a suspension marker, so method references such as socket::connect fit it.
     */
    interface Step {
        Object run(Continuation<Object> continuation);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object run(Step step) throws Exception {
        // The raw casts let a Step stand in for the coroutine lambda; runBlocking blocks this
        // thread until the step ends, returns its value and rethrows any exception it raised.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) (scope, c) -> step.run((Continuation) c));
    }

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    // answers the first 5 bytes it reads with them reversed
    private static Thread echo(ServerSocket server) {
        // Serves exactly one connection: for "hello" it writes back "olleh". If fewer than five
        // bytes arrive, readNBytes returns a shorter array, in[4 - i] throws, and the empty catch
        // lets the thread end.
        Thread thread = new Thread(() -> {
            try (Socket peer = server.accept()) {
                byte[] in = peer.getInputStream().readNBytes(5);
                byte[] out = new byte[5];
                for (int i = 0; i < 5; i++) out[i] = in[4 - i];
                peer.getOutputStream().write(out);
                // Waits for more input or end of stream, so the connection stays open until the
                // client closes its side.
                peer.getInputStream().read();
            } catch (Exception ignored) {
            }
        });
        thread.start();
        return thread;
    }

    /**
     * The writes send "hel" and then two bytes of "xlo!" starting at index 1, that is "lo".
     * Together they make "hello", which the echo peer returns reversed as "olleh".
     */
    private static void talk(TcpSocket socket) throws Exception {
        assertFalse(socket.isConnected());
        run(socket::connect);
        assertTrue(socket.isConnected());
        run(c -> socket.write("hel".getBytes(StandardCharsets.UTF_8), c));
        run(c -> socket.writeRange("xlo!".getBytes(StandardCharsets.UTF_8), 1, 2, c));
        // The peer answers only once all five bytes have arrived, so the buffered writes must be
        // pushed out before the read.
        run(socket::flush);
        assertEquals("olleh", new String((byte[]) run(c -> socket.readBytes(5, c)), StandardCharsets.UTF_8));
        run(socket::close);
        // Any write after close must fail with IllegalStateException and this exact message.
        try {
            run(c -> socket.writeByte(1, c));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Socket already closed", e.getMessage());
        }
    }

    @Test
    public void tcpPlainAndTls() throws Exception {
        // sockets in a row all finish: idle selectors wait without holding an IO thread
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            // The server's backlog is 1 and each round starts its own single-use echo thread
            // before connecting. Running the rounds in a FutureTask on a daemon thread lets a hang
            // end in a TimeoutException after 60 seconds, instead of blocking JUnit or keeping the
            // JVM alive.
            FutureTask<Object> sockets = new FutureTask<>(() -> {
                for (int i = 0; i < 100; i++) {
                    echo(server);
                    talk(new TcpSocket("127.0.0.1", server.getLocalPort(), false));
                }
                return null;
            });
            Thread thread = new Thread(sockets);
            thread.setDaemon(true);
            thread.start();
            // Assertion failures inside talk come back wrapped in an ExecutionException.
            sockets.get(60, TimeUnit.SECONDS);
        }

        // a self-signed certificate, trusted by the client through the default trust store
        File dir = Files.createTempDirectory("tls").toFile();
        File keys = new File(dir, "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "peer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=dns:elsewhere.test", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").start();
        // Exit code 0 means the keystore file was written before it is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keys), "secret".toCharArray());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store, which then receives only the certificate and no
        // private key.
        trust.load(null, null);
        trust.setCertificateEntry("peer", keyStore.getCertificate("peer"));
        File trustFile = new File(dir, "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "secret".toCharArray());
        }
        // The default trust manager reads these properties, so the client trusts the certificate
        // without any client-side code; the finally block removes them so that later tests see the
        // default store.
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Null trust managers and a null random select the defaults; the server does not check
        // client certificates.
        context.init(keyManagers.getKeyManagers(), null, null);
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, LOOPBACK)) {
            server.setEnabledProtocols(new String[] {"TLSv1.2"});
            // Each echo call serves one accept, so a fresh one is started before each connection,
            // including the one whose handshake is refused.
            echo(server);
            talk(new TcpSocket("127.0.0.1", server.getLocalPort(), true));
            // a trusted certificate that names another host is refused
            echo(server);
            TcpSocket elsewhere = new TcpSocket("localhost", server.getLocalPort(), true);
            // The name check fails inside connect, surfacing as a TLSException.
            assertThrows(TLSException.class, () -> run(elsewhere::connect));
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }

    @Test
    public void udpTalksToALocalPeer() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, LOOPBACK)) {
            // SocketType.UNICAST addresses the single peer bound on the loopback port.
            UdpSocket socket = new UdpSocket("127.0.0.1", peer.getLocalPort(), SocketType.UNICAST);
            assertFalse(socket.isConnected());
            run(socket::connect);
            assertTrue(socket.isConnected());
            run(c -> socket.write("ping".getBytes(StandardCharsets.UTF_8), c));
            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            // Blocks until the datagram arrives, and records the client's address for the reply.
            peer.receive(packet);
            assertEquals("ping", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            peer.send(new DatagramPacket("pong!".getBytes(StandardCharsets.UTF_8), 5, packet.getSocketAddress()));
            // read returns the payload of one datagram, all five bytes of "pong!".
            assertArrayEquals("pong!".getBytes(StandardCharsets.UTF_8), (byte[]) run(socket::read));
            run(socket::close);
            // the socket's job ends on the selector thread shortly after close
            for (int i = 0; i < 100 && socket.isConnected(); i++) Thread.sleep(10);
            assertFalse(socket.isConnected());
        }
    }

    @Test
    public void readLoopCopiesUntilEndOfStream() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress(LOOPBACK, 0))) {
            // open(address) connects in blocking mode; the channel is then switched to
            // non-blocking so that reads on an empty channel return at once and the loop has to
            // wait on the selector.
            SocketChannel channel = SocketChannel.open(server.getLocalAddress());
            channel.configureBlocking(false);
            SocketChannel peer = server.accept();
            // "abc" is already buffered when the loop starts.
            peer.write(ByteBuffer.wrap("abc".getBytes(StandardCharsets.UTF_8)));
            // the second part comes after the loop has found nothing to read and waits on the selector
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                    peer.write(ByteBuffer.wrap("def".getBytes(StandardCharsets.UTF_8)));
                    peer.close();
                } catch (Exception ignored) {
                }
            }).start();
            SelectorManager selector = new SelectorManager(Dispatchers.getIO());
            ByteChannel input = new ByteChannel(false);
            DirectReader reader = new DirectReader(new SelectableBase(channel), null, input, channel, selector);
            // invoke runs the read loop and returns only after the peer closes, which happens once
            // the delayed "def" has been written.
            run(c -> reader.invoke(new WriterScope(input, EmptyCoroutineContext.INSTANCE), c));
            // End of stream closes the ByteChannel for writing, and all six bytes stay readable.
            assertTrue(input.isClosedForWrite());
            byte[] bytes = new byte[6];
            run(c -> ByteReadChannelOperationsKt.readFully(input, bytes, 0, 6, c));
            assertEquals("abcdef", new String(bytes, StandardCharsets.UTF_8));
            selector.close();
        }
    }
}
