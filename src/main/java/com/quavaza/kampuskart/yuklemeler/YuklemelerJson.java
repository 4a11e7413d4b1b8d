/*
 * Gson target for the transactions response: an error code, a message and a payload holding a list
 * of card transactions. Gson fills the fields by name, so each field name must match its JSON key
 * exactly.
 */
package com.quavaza.kampuskart.yuklemeler;

import java.util.ArrayList;
import java.util.List;

//{
//	  "ErrorCode": 0,
//	  "Message": null,
//	  "Payload": {
//	    "CardTransactions": [
//	      {
//	        "CardNo": ...,
//	        "Time": "20140102153239",
//	        "Type": "Yükleme",
//	        "Amount": 786,
//	        "CardBalance": 786
//	      }
//	    ]
//	  }
//	}

public class YuklemelerJson {
    /**
     * This is a String even though the server sends a number, so the fragment compares it with
     * "0".
     */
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
        private List<CardTransactions> CardTransactions = new ArrayList<CardTransactions>();

        public List<CardTransactions> getCardTransactions() {
            return CardTransactions;
        }

        public class CardTransactions {
            private Integer CardNo;
            /**
             * A 14-digit yyyyMMddHHmmss string that the fragment parses into a date, a weekday and
             * a time.
             */
            private String Time;
            private String Type;
            /**
             * Amount and CardBalance are in cents; the fragment divides them by 100 before
             * formatting.
             */
            private Integer Amount;
            private Integer CardBalance;
            private String Status;
            /**
             * A numeric code that the fragment matches against its constants to choose the sign
             * and the Yukleme or Harcama type.
             */
            private Integer TypeInt;

            public Integer getCardNo() {
                return CardNo;
            }

            public String getTime() {
                return Time;
            }

            public String getType() {
                return Type;
            }

            public Integer getAmount() {
                return Amount;
            }

            public Integer getCardBalance() {
                return CardBalance;
            }

            public String getStatus() { return Status; }

            public Integer getTypeInt() {return TypeInt;}
        }
    }
}
