/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.galdador.erawallpaper;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galdador.erawallpaper.permission.C2D_MESSAGE";
    }
}
