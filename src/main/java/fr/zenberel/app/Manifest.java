package fr.zenberel.app;

/**
 * Holds the permission name string used for C2D messages.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenberel.brassurmeuse.permission.C2D_MESSAGE";
    }
}
