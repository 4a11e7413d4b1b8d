/*
 * Gson maps the log entry response into these classes by field name, so the capitalised fields
 * must match the JSON keys. The error code and message decide success, and Payload carries the
 * list of LogEntries that the fragment turns into rows.
 */
package com.quavaza.kampuskart.gecisBilgileri;

import java.util.ArrayList;
import java.util.List;

public class GecisBilgileriJson {

	private String ErrorCode;
	private String Message;
	/**
	 * This empty default stays only when the response has no Payload key, which is why the
	 * fragment still checks the getter for null.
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

	//Inner Payload classes
	public class Payload {
	
		/**
		 * As with Payload, the response may replace this empty list with null.
		 */
		private List<LogEntries> LogEntries = new ArrayList<LogEntries>();
		
		public List<LogEntries> getLogEntries() {
			return LogEntries;
		}

	   
	//Inner LogEntries classes
	   public class LogEntries {
			
			
			private Integer CardNo;
			private String GateName;
			private String EventTime;
			private Integer Direction;

			public Integer getCardNo() {
				return CardNo;
			}
			
			public String getGateName() {
				return GateName;
			}
		
			public String getEventTime() {
				return EventTime;
			}
		
			public Integer getDirection() {
				return Direction;
			}
	   }   
	}
}
