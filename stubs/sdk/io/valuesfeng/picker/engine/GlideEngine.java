// Stand-in for the picture picker library (not served by any registry): only the members the app calls.
package io.valuesfeng.picker.engine;

/**
 * The picker's thumbnail loader. The stand-in picker opens the system's picker, which loads its
 * own thumbnails, so there is nothing to load here.
 */
public class GlideEngine {

    public GlideEngine() {
    }

    /**
     * @param placeholderResId drawable shown while a thumbnail loads
     */
    public GlideEngine(int placeholderResId) {
    }
}
