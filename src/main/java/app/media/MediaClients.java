/*
 * Wraps one MediaClient, set once by the constructor and exposed as a final field.
 */
package app.media;

import stream.MediaClient;

public final class MediaClients {
    public final MediaClient client;

    public MediaClients(MediaClient client) {
        this.client = client;
    }
}
