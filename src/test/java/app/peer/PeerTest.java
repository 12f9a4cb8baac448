package app.peer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.Host;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import packets.Packet;
import stream.MediaClient;

@RunWith(RobolectricTestRunner.class)
public class PeerTest {
    @Test
    public void reportsAndLimits() {
        List<String> errors = new ArrayList<>();
        MediaClient client = new MediaClient(new Host() {
            @Override
            public void onError(String message) {
                errors.add(message);
            }

            @Override
            public void onNewBitrate(long bitrate) {
            }
        });

        client.connect("http://127.0.0.1/live");
        shadowOf(Looper.getMainLooper()).idle();
        new PeerErrorReporter(client.srtSession, 5).a();
        assertEquals(List.of("Unsupported protocol. Only rtmp://, rtmps:// and srt:// are supported", "PeerError: 5"), errors);

        LimitPredicate below = new LimitPredicate(5);
        assertEquals(true, below.h(new Packet(4, null)));
        assertEquals(false, below.h(new Packet(5, null)));
    }
}
