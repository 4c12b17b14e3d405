/*
 * Decides whether a given path string is accepted or rejected.
 */
package image;

public interface PathFilter {
    boolean accept(String path);
}
