/*
 * Carrier for a topic, message key and string payload whose fields are final, so a queued instance
 * never changes after construction.
 */
package com.elrevio.common.kafka;

public class KafkaStringMsg {

	private final String topic;
	private final String msgKey;
	private final String msgData;

	public KafkaStringMsg(String topic, String msgKey, String msgData) {
		this.topic = topic;
		this.msgKey = msgKey;
		this.msgData = msgData;
	}

	public String getTopic() {
		return topic;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public String getMsgData() {
		return msgData;
	}
}
