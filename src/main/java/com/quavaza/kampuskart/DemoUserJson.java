package com.quavaza.kampuskart;

/**
 * This class is created to get Json data for demo user.
 */
public class DemoUserJson {
    /**
     * Fields keep the capitalised names, so any reflection-based JSON mapping matches keys by
     * these exact names.
     */
    private String ErrorCode;
    private String Message;
    /**
     * Starts non-null, so getPayload never returns null unless the parsed JSON sets it so.
     */
    private Payload Payload = new Payload();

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
        private String UserName;

        public String getUserName() {
            return UserName;
        }
    }
}
