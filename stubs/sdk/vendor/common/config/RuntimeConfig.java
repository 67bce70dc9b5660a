// Stand-in for the vendor SDKs' shared runtime settings (not served by any registry): only the members the app calls.
package vendor.common.config;

/**
 * Runtime settings of the vendor SDKs.
 */
public class RuntimeConfig {

    private static final RuntimeConfig INSTANCE = new RuntimeConfig();

    public static RuntimeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the lowest android.util.Log priority the SDKs log at (6 = ERROR). The stand-ins log
     * nothing, so it is not kept.
     */
    public void setLevel(int level) {
    }
}
