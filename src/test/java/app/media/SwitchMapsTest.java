/*
 * Checks the tables that map codec and track enum ordinals to switch case numbers; entry i holds
 * the case number for the constant with ordinal i.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;

import app.peer.TrackSwitchMaps;
import app.peer.VideoCodecSwitchMaps;

import org.junit.Test;

public class SwitchMapsTest {

    @Test
    public void mapsNumberConstantsByOrdinal() {
        // Ordinals: G711, AAC, OPUS / H264, H265, AV1 / VIDEO, AUDIO.
        assertArrayEquals(new int[]{1, 2, 3}, CodecSwitchMaps.$SwitchMap$codec$AudioCodec);
        assertArrayEquals(new int[]{1, 2, 3}, CodecSwitchMaps.$SwitchMap$codec$VideoCodec);
        assertArrayEquals(new int[]{3, 1, 2}, TrackSwitchMaps.$SwitchMap$codec$AudioCodec);
        assertArrayEquals(new int[]{1, 2}, TrackSwitchMaps.$SwitchMap$track$TrackType);
        // A zero entry has no case here, so only AV1 does.
        assertArrayEquals(new int[]{0, 0, 1}, VideoCodecSwitchMaps.$SwitchMap$codec$VideoCodec);
    }
}
