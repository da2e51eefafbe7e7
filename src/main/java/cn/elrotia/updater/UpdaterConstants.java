/*
 * Compile-time flags for the updater module: debug off, release build type and its package name.
 */
package cn.elrotia.updater;

public final class UpdaterConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "cn.elrotia.updater";
    public static final String BUILD_TYPE = "release";
}
