// Stand-in for the camera2 partial capture result.
package metadata;

public class PartialResult {
}
