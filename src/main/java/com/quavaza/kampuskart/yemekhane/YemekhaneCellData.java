/*
 * Holds one display row of a refectory charge as preformatted strings, filled field by field by
 * the fragment and read by the adapter. A field stays null when the source entry lacks that value,
 * because the fragment calls a setter only for non-null source data.
 */
package com.quavaza.kampuskart.yemekhane;

public class YemekhaneCellData {
	private String cardNo;
	private String debitDate,debitDay,debitTime;
	private String refectoryName;
	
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

	
	public String getRefectoryName() {
		return refectoryName;
	}

	public void setRefectoryName(String refectoryName) {
		this.refectoryName = refectoryName;
	}
}
