/*
 * Lazily picks a single scanner manager for the process. A virtual manager is used when the
 * edbys.environment property contains "test", and otherwise the TWAIN manager on Windows. On any
 * other system no manager is created and instance returns null.
 */
package tr.com.ixvivio.edbys.scanner.morena;

import java.util.Locale;

import tr.com.ixvivio.edbys.scanner.virtual.VirtualScannerManager;

public class ScannerManagerFactory {

    private static IScannerManager _instance;

    private ScannerManagerFactory() {
    }

    /**
     * Case-insensitive check, using the US locale, that os.name contains "windows".
     */
    public static boolean isWindows() {
        String osName = System.getProperty("os.name");
        return (osName.toLowerCase(Locale.US).indexOf("windows")>=0);
    }

    public static boolean isTest() {
        String edbysEnvironment = System.getProperty("edbys.environment");
        return (edbysEnvironment != null && edbysEnvironment.toLowerCase(Locale.US).indexOf("test")>=0);
    }

    /**
     * Synchronized so that concurrent first calls create only one manager. A null result is not
     * cached, so it is decided again on every call.
     */
    public static synchronized IScannerManager instance() {
        if (_instance == null) {
            if(isTest()){
                _instance = new VirtualScannerManager();
            } else if (isWindows()) {
                _instance = new HvlTwainManager();
            }
        }
        return _instance;
    }

}
