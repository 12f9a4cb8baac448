// Stand-in for Flutter's image-decode options (passed, never read).
package imaging;

public final class DecodeOptions {
}
