// Stand-in for the camera2 capture request.
package requests;

public class CallRequest {
}
