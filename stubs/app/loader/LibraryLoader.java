// Stand-in for a native-library loader's parts: kind 7 the system loader, 6 the APK installer.
package app.loader;

public final class LibraryLoader {
    public final int kind;

    public LibraryLoader(int kind) {
        this.kind = kind;
    }
}
