package com.galtelin.cartact;

/**
 * Permission names declared by the app.
 */
public final class Manifest {
    public static final class permission{
        /**
         * Namespaced with the app package so the name stays unique.
         */
        public static final String C2D_MESSAGE = "com.galtelin.cartact.permission.C2D_MESSAGE";
    }

}
