/*
 * Holds one transaction row as strings ready for display. The fragment fills it with values it has
 * already formatted, and the adapter copies each getter into one TextView. Fields that are never
 * set stay null.
 */
package com.quavaza.kampuskart.harcamalar;

public class HarcamalarCellData {

    /**
     * Filled from the integer card number's text. The amount and balance fields below hold
     * formatted text ending in TL, not numbers.
     */
    private String cardNo;
    private String debitDate;
    private String debitDay;
    private String debitTime;
    private String debitAmount;
    private String lastBalance;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDebitDate() {
        return debitDate;
    }

    public void setDebitDate(String debitDate) {
        this.debitDate = debitDate;
    }

    public String getDebitDay() {
        return debitDay;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public String getDebitTime() {
        return debitTime;
    }

    public void setDebitTime(String debitTime) {
        this.debitTime = debitTime;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }

    public String getLastBalance() {
        return lastBalance;
    }

    public void setLastBalance(String lastBalance) {
        this.lastBalance = lastBalance;
    }

}
