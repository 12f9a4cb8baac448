// Stand-in for the androidx.webkit / WebView statics boundary interface.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
