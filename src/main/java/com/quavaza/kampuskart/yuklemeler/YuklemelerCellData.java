package com.quavaza.kampuskart.yuklemeler;

/**
 * Row model holding display-ready strings for one card transaction; any field left unset by the
 * fragment stays null and the row shows empty text.
 */
public class YuklemelerCellData {

    /**
     * Every field holds text already formatted for display. Nothing here parses, checks or
     * converts it.
     */
    private String cardNo;
    private String transDate;
    private String transDay;
    private String transTime;
    private String loadingStatus;
    private String amount;
    private String lastBalance;
    /**
     * "Yukleme", "Harcama" or null, as prepareCellData sets it from TypeInt.
     */
    private String type;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransDay() {
        return transDay;
    }

    public void setTransDay(String transDay) {
        this.transDay = transDay;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getLoadingStatus() {
        return loadingStatus;
    }

    public void setLoadingStatus(String loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLastBalance() {
        return lastBalance;
    }

    public void setLastBalance(String lastBalance) {
        this.lastBalance = lastBalance;
    }

    public String getType() {
        return type;
    }

    /**
     * Takes any string; nothing here limits it to the values named above.
     */
    public void setType(String type) {
        this.type = type;
    }
}
