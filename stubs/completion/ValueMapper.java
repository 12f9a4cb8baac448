// Stand-in for Guava's AsyncFunction.
package completion;

import async.Future;

public interface ValueMapper {
    Future apply(Object input) throws Exception;
}
