// Stand-in for the camera2 total capture result.
package capture;

public class ResultCallback {
}
