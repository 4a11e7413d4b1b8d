/*
 * Mirrors the JSON of the card transactions response so Gson can fill it: an error code and a
 * message at the top, and a payload holding the transaction list. Gson matches keys to field names
 * exactly, so these capitalised names must stay as they are.
 */
package com.quavaza.kampuskart.harcamalar;

import java.util.ArrayList;
import java.util.List;

public class HarcamalarJson {

    private String ErrorCode;
    private String Message;
    /**
     * The initializers give non-null defaults when a key is missing from the response.
     */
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

    public class Payload{

        /**
         * Empty by default, so an absent key yields an empty list and the fragment shows its
         * warning.
         */
        private List<CardTransactions> CardTransactions = new ArrayList<CardTransactions>();

        public List<CardTransactions> getCardTransactions() {
            return CardTransactions;
        }

        public class CardTransactions {

            /**
             * The fragment reads only CardNo, Time, Amount and CardBalance. It divides Amount and
             * CardBalance by 100 before display.
             */
            private Integer CardNo;
            private String Time;
            private String EodTime;
            private Integer Amount;
            private Integer BatchNumber;
            private String Type;
            private Integer CardBalance;
            private Integer Ctc;

            public Integer getCardNo() {
                return CardNo;
            }

            public String getTime() {
                return Time;
            }

            public String getEodTime() {
                return EodTime;
            }

            public Integer getAmount() {
                return Amount;
            }

            public Integer getBatchNumber() {
                return BatchNumber;
            }

            public String getType() {
                return Type;
            }

            public Integer getCardBalance() {
                return CardBalance;
            }

            public Integer getCtc() {
                return Ctc;
            }

        }
    }
}
