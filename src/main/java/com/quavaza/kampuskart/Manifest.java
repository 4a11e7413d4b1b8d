package com.quavaza.kampuskart;

/**
 * Class for some values of Manifest
 */
public final class Manifest
{
    /**
     * Lower-case class name gives the Manifest.permission.C2D_MESSAGE form used for permission
     * constants.
     */
    public static final class permission
    {
        /**
         * The permission name for receiving a C2D message
         */
        public static final String C2D_MESSAGE = "com.quavaza.kampuskart.permission.C2D_MESSAGE";
    }
}
