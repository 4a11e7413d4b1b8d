/*
 * Gson model for the announcements response: an error code, a message and a payload holding the
 * announcement list, whose items the fragment reads through getters.
 */
package com.quavaza.kampuskart.duyurular;

import java.util.ArrayList;
import java.util.List;

public class DuyurularJson {

    /**
     * The capitalized field names are the JSON keys, since a plain Gson instance matches keys to
     * field names exactly; renaming a field leaves it unfilled.
     */
    private String ErrorCode;
    private String Message;

    private Payload Payload = new Payload();

    public class Payload {

        private List<Announcements> Announcements = new ArrayList<Announcements>();

        public List<Announcements> getAnnouncements() {
            return Announcements;
        }

        public class Announcements {
            private String Name;
            private String Subject;
            private String Body;
            private String BeginDate;
            private String ImagePath;
            public String getName() { return Name; }
            public String getSubject() { return Subject; }
            public String getBody() { return Body; }
            public String getBeginDate() { return BeginDate; }
            public String getImagePath() { return ImagePath; }
        }
    }

    public String getErrorCode()
    {
        return ErrorCode;
    }
    public String getMessage()
    {
        return Message;
    }
    public Payload getPayload()
    {
        return Payload;
    }

}
