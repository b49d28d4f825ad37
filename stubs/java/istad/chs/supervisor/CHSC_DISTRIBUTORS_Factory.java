// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORS_Factory {
    private static final CHSC_DISTRIBUTORS_Factory instance = new CHSC_DISTRIBUTORS_Factory();

    public static CHSC_DISTRIBUTORS_Factory getInstance() {
        return instance;
    }
}
