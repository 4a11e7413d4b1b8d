/*
 * Read-only view of a login response: error code, message and a payload carrying the
 * authentication token and login time as strings. Payload starts null, so check getPayload before
 * reading it.
 */
package com.quavaza.kampuskart;

public class LoginJson {
    private String ErrorCode;
    private String Message;
    private Payload Payload;

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public Payload getPayload() {
        return Payload;
    }

    public class Payload {
        private String AuthenticationToken;
        private String LoginTime;

        public String getLoginTime() {
            return LoginTime;
        }

        public String getAuthenticationToken() {
            return AuthenticationToken;
        }
    }
}
