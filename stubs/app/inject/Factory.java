// Stand-in for Dagger's Factory, a javax.inject Provider.
package app.inject;

public interface Factory extends inject.Provider {
}
