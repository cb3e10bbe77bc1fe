package syvato.vdw.bbrain_relatives;

/**
 * Automatic generated class by build actions from the gradle build of application
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "syvato.vdw.bbrain_relatives";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 44;
    public static final String VERSION_NAME = "1.44_a12";
}
