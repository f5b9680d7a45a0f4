/*
 * Declares a single tick callback that takes an elapsed count.
 */
package unnamed;

public interface Updater {
	void tick(int elapsed);
}
