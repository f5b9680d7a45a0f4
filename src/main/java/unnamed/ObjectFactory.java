/*
 * Supplies objects on demand through its single create method.
 */
package unnamed;

public interface ObjectFactory {
    public abstract Object create();
}
