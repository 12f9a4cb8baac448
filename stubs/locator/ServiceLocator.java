// Stand-in for the CameraX service locator paired with a result in ServiceBundle.
package locator;

public class ServiceLocator {
}
