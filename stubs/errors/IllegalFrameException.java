// Stand-in for kotlin's NoWhenBranchMatchedException under a renamed class.
package errors;

import kotlin.NoWhenBranchMatchedException;

public final class IllegalFrameException extends NoWhenBranchMatchedException {
}
