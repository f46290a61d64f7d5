package normeren.android.PK7.Activity.GONTD01.F002;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
