/*
 * Pairs a service locator with the Bundle future that CameraTask kind 0 completes with either an
 * error or a list.
 */
package app.camera2;

import locator.ServiceLocator;

import outcome.Bundle;

public final class ServiceBundle {
    public final ServiceLocator locator;
    public final Bundle future;

    public ServiceBundle(ServiceLocator locator, Bundle future) {
        this.locator = locator;
        this.future = future;
    }
}
