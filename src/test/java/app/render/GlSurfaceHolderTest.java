/*
 * GlSurfaceHolder has several constructors, each building a different helper, and each test feeds
 * one of them hand-built input. The helpers are a glyph table from emoji metadata, a spannable
 * text builder, a message channel over a messenger, a run-once store initializer, pipeline
 * teardown, a library file lookup and a provider-based factory. metadataList writes the metadata's
 * offset tables byte by byte. TableCodec and Engine fake the codec and the messenger, so a message
 * can go out and an answer come back within one thread.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;

import app.emoji.EmojiCache;
import app.emojidata.EmojiTable;
import app.protocol.MessageCodec;
import app.store.Store;
import app.sync.CompletionSignal;
import app.task.TaskGroup;
import app.task.TaskSink;
import app.transport.TransportStore;
import io.flutter.view.n_2;
import io.flutter.view.p_2;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.sync.MutexKt;
import messenger.Callback;
import messenger.LogSpec;
import messenger.Options;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlSurfaceHolderTest {
    // A metadata list (field 6: vector of items); each item {id, codepoints...} has its id at field 4
    // and its codepoints vector at field 16.
    static EmojiTable metadataList(int[]... items) {
        // Byte 0 holds the root's offset table: size 8, object size 8, and fields at 0 and 4. The
        // root at 8 points back to it, and its field at byte 12 points to the item vector at 16,
        // whose length is written there.
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) 8).putShort(2, (short) 8).putShort(4, (short) 0).putShort(6, (short) 4);
        b.putInt(8, 8).putInt(12, 4).putInt(16, items.length);
        int at = 20 + 4 * items.length;
        for (int i = 0; i < items.length; i++) {
            // Each item's table: size 18, object size 12, the id at offset 4, four absent fields,
            // then the codepoint vector at offset 8.
            short[] vtable = {18, 12, 4, 0, 0, 0, 0, 0, 8};
            for (int k = 0; k < vtable.length; k++) {
                b.putShort(at + 2 * k, vtable[k]);
            }
            // The item starts 20 bytes after its 18-byte table, leaving a two-byte gap.
            int item = at + 20;
            // Vector entries hold the distance from their own position to the item.
            b.putInt(20 + 4 * i, item - (20 + 4 * i));
            // The item stores the distance back to its table, then the id, then the offset 4 to
            // the codepoint vector at item + 12.
            b.putInt(item, item - at).putInt(item + 4, items[i][0]).putInt(item + 8, 4);
            // The vector length excludes the id, so an item given only an id has length 0.
            b.putInt(item + 12, items[i].length - 1);
            for (int k = 1; k < items[i].length; k++) {
                b.putInt(item + 12 + 4 * k, items[i][k]);
            }
            // The next item's table starts past this item's codepoint vector.
            at = item + 16 + 4 * items[i].length;
        }
        return new EmojiTable(b, 8);
    }

    @Test
    public void glyphTableFillsItsCodepointsFromTheTable() {
        GlSurfaceHolder repo = new GlSurfaceHolder(Typeface.DEFAULT,
                metadataList(new int[] {0x1F600, 0x1F600}, new int[] {0x1F1FA, 0x1F1FA, 0x1F1F8}));
        // surfaceHandle holds the first codepoint of each item as UTF-16, so each codepoint here
        // takes a surrogate pair.
        char[] expected = (new String(Character.toChars(0x1F600)) + new String(Character.toChars(0x1F1FA))).toCharArray();
        assertArrayEquals(expected, (char[]) repo.surfaceHandle);
        EmojiCache root = (EmojiCache) repo.display;
        // A one-codepoint item ends at the first level; the two-codepoint item has data only at
        // its second node, and its first node carries none.
        assertNotNull(root.children.get(0x1F600).data);
        assertNull(root.children.get(0x1F1FA).data);
        assertNotNull(root.children.get(0x1F1FA).children.get(0x1F1F8).data);

        // An item without codepoints is refused.
        try {
            // An item with only an id has no codepoints and is refused.
            new GlSurfaceHolder(Typeface.DEFAULT, metadataList(new int[] {0x1F600}));
            fail();
        } catch (IllegalArgumentException expectedError) {
            assertEquals("invalid metadata codepoint length", expectedError.getMessage());
        }
    }

    @Test
    public void buildSpannableSetsItsSpans() {
        // The SPELLOUT range over 0-7 comes out as a verbatim TtsSpan. The n_2 range over 8-13
        // adds a "fr" LocaleSpan, and the "en" locale passed to the constructor adds a second
        // LocaleSpan.
        List<p_2> ranges = Arrays.asList(new p_2(0, 7, p_2.Type.SPELLOUT), new n_2(8, 13, "fr"));
        SpannableString text = new GlSurfaceHolder("Bonjour monde", ranges, "en", "https://example.org").buildSpannable();
        TtsSpan[] tts = text.getSpans(0, 13, TtsSpan.class);
        assertEquals(1, tts.length);
        assertEquals("android.type.verbatim", tts[0].getType());
        assertEquals(7, text.getSpanEnd(tts[0]));
        URLSpan[] urls = text.getSpans(0, 13, URLSpan.class);
        assertEquals("https://example.org", urls[0].getURL());
        LocaleSpan[] locales = text.getSpans(0, 13, LocaleSpan.class);
        assertEquals(2, locales.length);
        assertEquals("fr", locales[0].getLocale().getLanguage());
        assertEquals(8, text.getSpanStart(locales[0]));
        assertEquals("en", locales[1].getLocale().getLanguage());

        // With no text the builder returns null rather than an empty spannable.
        assertNull(new GlSurfaceHolder((Object) null, null, null, null).buildSpannable());
    }

    // Encodes each message as its index in a table of the objects seen.
    public static final class TableCodec implements MessageCodec, messaging.MessageCodec {
        public final List<Object> seen = new ArrayList<>();

        @Override
        public ByteBuffer encode(Object message) {
            seen.add(message);
            // The absolute putInt leaves the position at 0, so the buffer can be read from the
            // start.
            return (ByteBuffer) ByteBuffer.allocateDirect(4).putInt(0, seen.size() - 1);
        }

        @Override
        public Object decode(ByteBuffer message) {
            return seen.get(message.getInt(0));
        }
    }

    // The engine side: keeps handlers and answers each send with what answer holds.
    public static final class Engine implements messaging.Messenger {
        public final List<String> sentOn = new ArrayList<>();
        public final List<ByteBuffer> sent = new ArrayList<>();
        public Callback handler;
        public ByteBuffer answer;

        @Override
        public org.slf4j.helpers.c_2 createLogger(LogSpec spec) {
            return null;
        }

        @Override
        public void register(String channel, Callback handler, org.slf4j.helpers.c_2 taskQueue) {
            this.handler = handler;
        }

        @Override
        public void registerCallback(String channel, Callback handler) {
            this.handler = handler;
        }

        @Override
        public void writeFrame(String channel, ByteBuffer message, Options reply) {
            sentOn.add(channel);
            sent.add(message);
            if (reply != null) {
                reply.reply(answer);
            }
        }

        @Override
        public void writeBuffer(String channel, ByteBuffer message) {
            // A plain write asks for no reply.
            writeFrame(channel, message, null);
        }
    }

    @Test
    public void messageChannelSendsThroughItsCodec() {
        TableCodec codec = new TableCodec();
        Engine engine = new Engine();
        GlSurfaceHolder channel = new GlSurfaceHolder(engine, "test/channel", codec, null);
        // The answer is set before the send, so the synchronous reply decodes to "pong".
        engine.answer = codec.encode("pong");
        List<Object> replies = new ArrayList<>();
        channel.sendMessage("ping", replies::add);
        assertEquals("test/channel", engine.sentOn.get(0));
        assertEquals("ping", codec.decode(engine.sent.get(0)));
        assertEquals(Arrays.asList("pong"), replies);

        // Incoming: decoded for the handler, its answer encoded back.
        List<Object> answers = new ArrayList<>();
        channel.setHandler((message, reply) -> reply.reply("got " + message));
        // Plays an incoming message by calling the handler the channel registered, then decodes
        // the reply buffer it sends back.
        engine.handler.onMessage(codec.encode("hi"), buffer -> answers.add(codec.decode(buffer)));
        assertEquals(Arrays.asList("got hi"), answers);
    }

    @Test
    public void otherForms() throws Exception {
        // Store run-once: the init task runs once under the lock, then the data is cached.
        File file = Files.createTempFile("store", ".bin").toFile();
        Store store = new Store(file);
        int[] runs = {0};
        // The task counts its runs and writes the byte 42 to the store's file; the IOException is
        // wrapped because the lambda cannot throw checked exceptions.
        kotlin.jvm.functions.Function2<Store, kotlin.coroutines.Continuation<? super Unit>, Object> task = (s, c) -> {
            runs[0]++;
            try {
                Files.write(s.file.toPath(), new byte[] {42});
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return Unit.INSTANCE;
        };
        CompletionSignal signal = new CompletionSignal();
        GlSurfaceHolder once = new GlSurfaceHolder(MutexKt.Mutex(false), signal, Arrays.asList(task), store);
        // Two runs against the same signal and store, and the count shows the task ran once.
        for (int i = 0; i < 2; i++) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> once.runSuspend(c));
        }
        assertEquals(1, runs[0]);
        assertTrue(signal.isDone());
        // The cached data is the byte the task wrote, so the store read the file after the task
        // had run.
        assertArrayEquals(new byte[] {42}, store.cache.state.data);

        // Pipeline teardown: each closed surface releases its payload on the main thread; the
        // secondary only with more than one output.
        TaskGroup group = new TaskGroup();
        group.primary = new TaskGroup.Handle();
        group.auxiliary = new TaskGroup.Handle();
        group.secondary = new TaskGroup.Handle();
        group.outputs.addAll(Arrays.asList("preview", "capture"));
        TaskPayload payload = new TaskPayload();
        TaskPayload payload2 = new TaskPayload();
        // The outer holder wraps one built from the group and both payloads, with an empty sink;
        // flushTasks starts the teardown.
        new GlSurfaceHolder(null, new GlSurfaceHolder(group, payload, payload2, null), new TaskSink() { }, null).flushTasks();
        assertTrue(group.auxiliary.terminationFuture.isDone());
        // The releases are posted to the main looper, so they take effect only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payload.released && payload2.released);

        // Library file and factory.
        assertEquals(System.mapLibraryName("flutter"), new GlSurfaceHolder(0).getLibraryFile(RuntimeEnvironment.getApplication()).getName());
        Executor executor = Runnable::run;
        TransportStore backends = new TransportStore() { };
        GlSurfaceHolder scheduler = new GlSurfaceHolder();
        // get reads the providers and builds a holder whose handle is the executor and whose
        // display is the scheduler.
        GlSurfaceHolder made = (GlSurfaceHolder) new GlSurfaceHolder((inject.Provider) () -> executor,
                (inject.Provider) () -> backends, (inject.Provider) () -> scheduler, (inject.Provider) () -> backends).get();
        assertSame(executor, made.handle);
        assertSame(scheduler, made.display);
    }
}
