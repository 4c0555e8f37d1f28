package beltavel.apps.tips;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
