/*
 * Plain holder for one displayed access row: text for card number, formatted date and gate name,
 * plus a direction flag that the adapter turns into the out or in icon.
 */
package com.quavaza.kampuskart.gecisBilgileri;

public class GecisBilgileriCellData {

    private String cardNo;
    private String date;
    private String gateName;
    /**
     * True means the row is drawn with the out icon.
     */
    private Boolean direction;

    public String getCardNo() {
        return cardNo;
    }
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getGateName() {
        return gateName;
    }
    public void setGateName(String gateName) {
        this.gateName = gateName;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDirectionOut() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }
}
