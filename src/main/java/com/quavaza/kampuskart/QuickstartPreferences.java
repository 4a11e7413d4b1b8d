/*
 * Holds three string constants used as shared keys; the class keeps no state and has no behavior.
 */
package com.quavaza.kampuskart;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String ALIAS = "AuthKey";

}
