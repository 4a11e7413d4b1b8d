/*
 * Holds one card's details as read from a server reply: balance and the time it was reported,
 * blacklist and activation flags, expiry, daily limits, meal type, and the holder's tier and type
 * names. The class has only getters, so its fields are filled reflectively, for example by Gson,
 * which matches each field name to a JSON key exactly, capitals included.
 */
package com.quavaza.kampuskart.kisiBilgileri;

public class Cards {

    private Integer Id;
    private Integer LastKnownBalance;
    /**
     * Report times and ExpirationDate are kept as raw strings; nothing here parses them.
     */
    private String LastKnownBalanceReportTime;
    /**
     * Boxed fields stay null when their key is missing, so unboxing getIsBlacklisted or
     * getIsActivated without a null check throws a NullPointerException.
     */
    private Boolean IsBlacklisted;
    private Boolean IsActivated;
    private String ExpirationDate;
    private Integer LastCardLimitLoadingNumber;
    private Integer DailyLimitAmountInCents;
    private Integer DailyMaxTransactionCount;
    private Integer CardMealTypeFoid;

    private String CardMealTypeName;
    /**
     * These holder fields repeat the ones in Individual, and nothing here keeps the two in step.
     */
    private String PersonalityIdInfo;
    private String TierOneName;
    private String TierTwoName;
    private String TierThreeName;
    private String TierFourName;
    private String PersonalityTypeName;

    public Integer getId() {
        return Id;
    }
    public Integer getLastKnownBalance() {
        return LastKnownBalance;
    }
    public String getLastKnownBalanceReportTime() {
        return LastKnownBalanceReportTime;
    }
    public Boolean getIsBlacklisted() {
        return IsBlacklisted;
    }
    public Boolean getIsActivated() {
        return IsActivated;
    }
    public String getExpirationDate() {
        return ExpirationDate;
    }
    public Integer getLastCardLimitLoadingNumber() {
        return LastCardLimitLoadingNumber;
    }
    public Integer getDailyLimitAmountInCents() {
        return DailyLimitAmountInCents;
    }
    public Integer getDailyMaxTransactionCount() {
        return DailyMaxTransactionCount;
    }
    public Integer getCardMealTypeFoid() {
        return CardMealTypeFoid;
    }
    public String getCardMealTypeName() {
        return CardMealTypeName;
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
    public String getTierFourName() { return TierFourName; }
    public String getPersonalityTypeName() {
        return PersonalityTypeName;
    }

}
