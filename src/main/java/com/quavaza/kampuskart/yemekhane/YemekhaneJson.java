/*
 * Mirrors the refectory log JSON for Gson. Because the fragment uses a default Gson, the
 * capitalized field names must match the response keys exactly. The fragment reads ErrorCode first
 * and uses Payload only when ErrorCode equals "0".
 */
package com.quavaza.kampuskart.yemekhane;

import java.util.ArrayList;
import java.util.List;

public class YemekhaneJson {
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
		private List<RefectoryLogEntry> RefectoryLogEntry = new ArrayList<RefectoryLogEntry>();
		public List<RefectoryLogEntry> getRefectoryLogEntry() {
			return RefectoryLogEntry;
		}
		public class RefectoryLogEntry{
			private Integer CardNo;
			/**
			 * Kept as text in the yyyyMMddHHmmss pattern that the fragment's helpers parse.
			 */
			private String EventTime;
			private String RefectoryName;
			public Integer getCardNo() {
				return CardNo;
			}
			public String getEventTime() {
				return EventTime;
			}
			public String getRefectoryName() {
				return RefectoryName;
			}
		}
	}
}
