/*
 * Read-only response holder: an error code, a message, and a payload with a list of notifications,
 * each holding a header, a message and a creation time as strings. The payload and its list are
 * created at construction, so a fresh object yields an empty list rather than null. The inner
 * classes are non-static, so each instance belongs to an enclosing object.
 */
package com.quavaza.kampuskart.duyurular;

import java.util.ArrayList;
import java.util.List;

public class BildirimlerJson {
    private String ErrorCode;
    private String Message;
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
        private List<Notifications> Notifications = new ArrayList<>();

        public List<Notifications> getNotifications() {
            return Notifications;
        }

        public class Notifications {
            private String Header;
            private String Message;
            private String CreationTime;

            public String getHeader() {
                return Header;
            }

            public String getMessage() {
                return Message;
            }

            public String getCreationTime() {
                return CreationTime;
            }
        }
    }
}
