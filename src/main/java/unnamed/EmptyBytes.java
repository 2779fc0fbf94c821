/*
 * Shared zero-length byte array for callers needing an empty, non-null buffer.
 */
package unnamed;

public interface EmptyBytes {
    byte[] emptyBytes = {};
}
