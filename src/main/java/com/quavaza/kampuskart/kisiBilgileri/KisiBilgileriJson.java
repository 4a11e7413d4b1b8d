/*
 * Reply envelope holding an ErrorCode, a Message and a Payload of the shared Payload type. Payload
 * starts as an empty object, so it stays non-null when the key is missing.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import com.quavaza.kampuskart.Payload;

public class KisiBilgileriJson {

    private String ErrorCode;
    private String Message;
    private com.quavaza.kampuskart.Payload Payload= new Payload();


    public String getErrorCode() {
        return ErrorCode;
    }
    public String getMessage() {
        return Message;
    }
    public com.quavaza.kampuskart.Payload getPayload() {
        return Payload;
    }
}
