// Stand-in for the GL renderer's init argument (dynamic range and shader overrides).
package app.render;

public class CallbackData {
}
