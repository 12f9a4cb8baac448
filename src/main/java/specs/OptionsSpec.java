package specs;

/**
 * Options of a request.
 */
public interface OptionsSpec {
}
