/*
 * Holds one card holder's record: name parts, OwnerSsn, a picture source, tier and type names,
 * teacher and school-bus contact details, a beacon flag and the holder's list of Cards. Like
 * Cards, it has only getters and nullable boxed fields, so it is filled reflectively from a reply
 * whose keys match the capitalized field names. Any missing key leaves its field null.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import java.util.List;

public class Individual {
    private Integer OwnerId;
    private String OwnerName;
    private String OwnerFirstName;
    private String OwnerMiddleName;
    private String OwnerLastName;
    private String OwnerSsn;
    /**
     * Kept as the string it was given; nothing here loads or checks it.
     */
    private String PictureSrc;

    private String PersonalityIdInfo;
    private String TierOneName;
    private String TierTwoName;
    private String TierThreeName;
    private String TierFourName;
    private String PersonalityTypeName;
    /**
     * Stored as sent rather than counted from the Cards list, so the two values can disagree.
     */
    private Integer CardCount;
    /**
     * Only data: the contact getters below return their values whatever this flag holds, so any
     * gating has to happen in the caller.
     */
    private Boolean CanBeShowedContactInFoForCardholder;
    private String TeacherContactName;
    private String TeacherContactEMail;
    private String TeacherContactTel1;
    private String TeacherContactTel2;
    private String SchoolBusContactName;
    private String SchoolBusContactEMail;
    private String SchoolBusContactTel1;
    private String SchoolBusContactTel2;
    private Boolean CanBeUsedBeacon;
    /**
     * Null when the reply has no Cards key; getCards returns this same list object.
     */
    private List<Cards> Cards;

    public Integer getOwnerId() {
        return OwnerId;
    }
    public String getOwnerName() {
        return OwnerName;
    }
    public String getOwnerFirstName() {
        return OwnerFirstName;
    }
    public String getOwnerMiddleName() {
        return OwnerMiddleName;
    }
    public String getOwnerLastName() {
        return OwnerLastName;
    }
    public String getOwnerSsn() {
        return OwnerSsn;
    }
    public String getPictureSrc() {
        return PictureSrc;
    }
    public String getPersonalityIdInfo() {
        return PersonalityIdInfo;
    }
    public String getTierOneName() {
        return TierOneName;
    }
    public String getTierTwoName() {
        return TierTwoName;
    }
    public String getTierThreeName() {
        return TierThreeName;
    }
    public String getTierFourName() {return TierFourName;}
    public String getPersonalityTypeName() {
        return PersonalityTypeName;
    }
    public Integer getCardCount() {
        return CardCount;
    }
    public Boolean getCanBeShowedContactInFoForCardholder() {
        return CanBeShowedContactInFoForCardholder;
    }
    public String getTeacherContactName() {
        return TeacherContactName;
    }
    public String getTeacherContactEMail() {
        return TeacherContactEMail;
    }
    public String getTeacherContactTel1() {
        return TeacherContactTel1;
    }
    public String getTeacherContactTel2() {
        return TeacherContactTel2;
    }
    public String getSchoolBusContactName() {
        return SchoolBusContactName;
    }
    public String getSchoolBusContactEMail() {
        return SchoolBusContactEMail;
    }
    public String getSchoolBusContactTel1() {
        return SchoolBusContactTel1;
    }
    public String getSchoolBusContactTel2() {
        return SchoolBusContactTel2;
    }
    public Boolean getCanBeUsedBeacon() {
        return CanBeUsedBeacon;
    }
    public List<com.quavaza.kampuskart.kisiBilgileri.Cards> getCards() {
        return Cards;
    }
}
