// Stand-in for a library's shared default marker object.
package util;

public final class RtmpMessage {
    public static final Object DEFAULT = new Object();
}
