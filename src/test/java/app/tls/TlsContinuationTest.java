/*
 * Drives TlsSession with TlsRecords queued on a channel before anything is read. On the way in,
 * handshake records are split into separate handshake messages, recorded in a transcript, and any
 * other record type fails the reader. On the way out, records are framed with a five-byte header
 * and run through the cipher, but only those that follow ChangeCipherSpec. The cipher is given as
 * an already-built lazy value, and await bridges each suspending call through runBlocking.
 */
package app.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.tls.session.TlsHandshake;
import app.tls.session.TlsRecord;
import app.tls.session.TlsSession;
import io.ktor.network.tls.TLSHandshakeType;
import io.ktor.network.tls.TLSRecordType;
import io.ktor.network.tls.TLSVersion;
import io.ktor.utils.io.ByteChannel;
import io.ktor.utils.io.ByteReadChannelOperationsKt;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.io.Buffer;
import kotlinx.io.Source;
import kotlinx.io.SourcesKt;
import org.junit.Test;

public class TlsContinuationTest {
    /**
     * Keeps only the low 8 bits of each int, so values above 127 wrap into negative bytes.
     */
    private static Buffer bytes(int... values) {
        Buffer buffer = new Buffer();
        for (int value : values) {
            buffer.writeByte((byte) value);
        }
        return buffer;
    }

    private static byte[] read(Source source) {
        return SourcesKt.readByteArray(source);
    }

    private static Object await(kotlin.jvm.functions.Function2<Object, kotlin.coroutines.Continuation<? super Object>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> block.invoke(scope, continuation));
    }

    private static TlsSession session(Channel<TlsRecord> records, ByteChannel output, TlsSession.RecordCipher cipher) {
        return new TlsSession(records, output, LazyKt.lazyOf(cipher), Dispatchers.getDefault());
    }

    @Test
    public void readsHandshakeMessagesOutOfRecords() throws Exception {
        // A capacity of 16 lets both records be queued without a reader.
        Channel<TlsRecord> records = ChannelKt.Channel(16, BufferOverflow.SUSPEND, null);
        TlsSession session = session(records, new ByteChannel(false), record -> record);
        // One record holding ServerHello, a HelloRequest (skipped) and Certificate; Finished in the next.
        ChannelsKt.trySendBlocking(records, new TlsRecord(TLSRecordType.Handshake, TLSVersion.TLS12,
                bytes(2, 0, 0, 3, 1, 2, 3, 0, 0, 0, 0, 11, 0, 0, 1, 7)));
        // Type 20 (Finished) with length 1 and body 9.
        ChannelsKt.trySendBlocking(records, new TlsRecord(TLSRecordType.Handshake, TLSVersion.TLS12, bytes(20, 0, 0, 1, 9)));

        TlsHandshake hello = (TlsHandshake) await((s, c) -> session.getHandshakes().receive(c));
        assertEquals(TLSHandshakeType.ServerHello, hello.getType());
        assertArrayEquals(new byte[] {1, 2, 3}, read(hello.getPacket()));
        TlsHandshake certificate = (TlsHandshake) await((s, c) -> session.getHandshakes().receive(c));
        assertEquals(TLSHandshakeType.Certificate, certificate.getType());
        TlsHandshake finished = (TlsHandshake) await((s, c) -> session.getHandshakes().receive(c));
        assertEquals(TLSHandshakeType.Finished, finished.getType());
        assertArrayEquals(new byte[] {9}, read(finished.getPacket()));
        // The transcript holds every message before Finished, re-framed.
        assertArrayEquals(new byte[] {2, 0, 0, 3, 1, 2, 3, 11, 0, 0, 1, 7}, read(session.handshakeBuffer));

        // A record of another type fails the reader.
        Channel<TlsRecord> alerts = ChannelKt.Channel(16, BufferOverflow.SUSPEND, null);
        TlsSession failing = session(alerts, new ByteChannel(false), record -> record);
        ChannelsKt.trySendBlocking(alerts, new TlsRecord(TLSRecordType.Alert, TLSVersion.TLS12, bytes(2, 40)));
        try {
            // The Alert record reaches the handshake reader, which fails with a message naming the
            // record type.
            await((s, c) -> failing.getHandshakes().receive(c));
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("Alert"));
        }
    }

    @Test
    public void writesRecordsPlainThenEncipheredAfterChangeCipherSpec() throws Exception {
        ByteChannel output = new ByteChannel(false);
        // The test cipher adds one to every byte.
        TlsSession session = session(ChannelKt.Channel(1, BufferOverflow.SUSPEND, null), output, record -> {
            byte[] body = read(record.getPacket());
            Buffer sealed = new Buffer();
            for (byte b : body) {
                sealed.writeByte((byte) (b + 1));
            }
            return new TlsRecord(record.getType(), record.getVersion(), sealed);
        });
        // Records are queued before anything reads them, in the order they must be written.
        ChannelsKt.trySendBlocking(session.getOutput(), new TlsRecord(TLSRecordType.Handshake, TLSVersion.TLS12, bytes(1, 2)));
        ChannelsKt.trySendBlocking(session.getOutput(), new TlsRecord(TLSRecordType.ChangeCipherSpec, TLSVersion.TLS12, bytes(1)));
        ChannelsKt.trySendBlocking(session.getOutput(), new TlsRecord(TLSRecordType.ApplicationData, TLSVersion.TLS12, bytes(5, 6)));
        // Closing the output lets the writer finish, so readRemaining sees end of stream and
        // returns.
        session.getOutput().close(null);

        Source written = (Source) await((s, c) -> ByteReadChannelOperationsKt.readRemaining(output, c));
        // Each record has a type byte (0x16 Handshake, 0x14 ChangeCipherSpec, 0x17
        // ApplicationData), version 3,3 and a two-byte length. Handshake 1,2 and ChangeCipherSpec
        // 1 go out plain, and only the application data after it is enciphered: 5,6 becomes 6,7.
        assertArrayEquals(new byte[] {
                0x16, 3, 3, 0, 2, 1, 2,
                0x14, 3, 3, 0, 1, 1,
                0x17, 3, 3, 0, 2, 6, 7}, read(written));
    }
}
