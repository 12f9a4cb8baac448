// Stand-in for kotlinx.coroutines.sync.Semaphore under its obfuscated name.
package ea;

import kotlinx.coroutines.sync.Semaphore;

public interface e_2 extends Semaphore {
}
