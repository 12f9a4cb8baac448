/*
 * Casts the bundle's value to Session once, at construction, and holds it.
 */
package app.protocol;

import bundle.Bundle;

public final class SessionHolder {
    public final Session session;

    public SessionHolder(Bundle bundle) {
        this.session = (Session) bundle.value;
    }
}
