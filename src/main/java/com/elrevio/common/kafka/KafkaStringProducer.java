/*
 * Buffers string messages in memory and later sends them to Kafka through per-topic producers.
 * Each configured instance calls initialize once its topic, broker list and acks are set, which
 * registers a producer for that topic in a shared static map. The static sendMsg only enqueues,
 * and refuses new messages once the queue holds localSendQueueMaxCount of them. doRealSendMsg
 * drains the whole queue oldest first and routes each message by its own topic. The queue, the
 * producer map and the limit are static, so every instance shares them.
 */
package com.elrevio.common.kafka;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaStringProducer {

	private static final Logger LOGGER = LoggerFactory.getLogger(KafkaStringProducer.class);
	/**
	 * The batch send loop logs through this separately named logger.
	 */
	private static final Logger LOGGER_QUARTZ = LoggerFactory.getLogger("logger_quartz");

	/**
	 * Maps topic to producer and is shared by all instances. A second initialize for the same
	 * topic replaces the earlier entry in the map.
	 */
	private static final Map<String, Producer<String, String>> MAP_TOPIC_PRODUCER = new ConcurrentHashMap<String, Producer<String, String>>(
			0);
	// 添加数据到该队列，等待定时任务批量发送
	private static final KafkaStringMsgQueue PRE_SEND_QUEUE = new KafkaStringMsgQueue();

	private String topic = "";
	private String metadataBrokerList = "";
	private String requestRequiredAcks = "";
	/**
	 * Static, so setLocalSendQueueMaxCount on any instance changes the limit for every caller.
	 */
	private static int localSendQueueMaxCount = 1000;

	/**
	 * Takes the broker list and acks exactly as set. Key and value are both serialized as strings
	 * with StringEncoder.
	 */
	public void initialize() {
		Properties props = new Properties();
		props.put("metadata.broker.list", metadataBrokerList);
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		props.put("key.serializer.class", "kafka.serializer.StringEncoder");
		props.put("request.required.acks", requestRequiredAcks);

		Producer<String, String> producer = new Producer<String, String>(new ProducerConfig(props));
		MAP_TOPIC_PRODUCER.put(topic, producer);
	}

	public void shutDown() {
		// Closes every producer in the shared map, not only the one for this instance's topic. A
		// failure on one topic is logged and the rest are still closed.
		for (Iterator<String> iterator = MAP_TOPIC_PRODUCER.keySet().iterator(); iterator.hasNext();) {
			String topic = iterator.next();
			Producer<String, String> producer = MAP_TOPIC_PRODUCER.get(topic);
			if (producer != null) {
				try {
					producer.close();
				} catch (Exception e) {
					LOGGER.error("close kafka producer[topic: " + topic + "] exception: ", e);
				}
			}
		}
	}

	public static boolean sendMsg(String msgTopic, String key, String Data) {
		// Example: with the default limit of 1000 and 1000 messages waiting, the call returns
		// false and the message is not kept.
		if (PRE_SEND_QUEUE.count() >= localSendQueueMaxCount) {
			LOGGER.error("pre send kafka queue [max: " + localSendQueueMaxCount + "] is full");
			return false;
		}

		LOGGER.debug("pre send kafka msg: topic[" + msgTopic + "], key[" + key + "], data[" + Data + "]");
		PRE_SEND_QUEUE.put(new KafkaStringMsg(msgTopic, key, Data));
		return true;
	}
	
	public void doRealSendMsg(){
		LOGGER_QUARTZ.info("will real send kafka message");
		// Keeps looping until the queue is empty, so messages added while it runs are sent in the
		// same pass.
		while (!PRE_SEND_QUEUE.isEmpty()) {
			KafkaStringMsg oneMsg = PRE_SEND_QUEUE.get();
			if (oneMsg != null) {
				// The producer is looked up by the message's own topic, so one call sends for
				// every initialized topic.
				Producer<String, String> producer = MAP_TOPIC_PRODUCER.get(oneMsg.getTopic());
				if (producer != null) {
					LOGGER_QUARTZ.info("send kafka msg: topic[" + oneMsg.getTopic()
													+ "], key["
													+ oneMsg.getMsgKey()
													+ "], data["
													+ oneMsg.getMsgData() + "]");
					producer.send(new KeyedMessage<String, String>(oneMsg.getTopic(), oneMsg.getMsgKey(), oneMsg.getMsgData()));
				} else {
					LOGGER.error("no kafka producer for topic[" + oneMsg.getTopic() + "], drop msg: key["
							+ oneMsg.getMsgKey() + "], data[" + oneMsg.getMsgData() + "]");
				}
			}
		}
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getMetadataBrokerList() {
		return metadataBrokerList;
	}

	public void setMetadataBrokerList(String metadataBrokerList) {
		this.metadataBrokerList = metadataBrokerList;
	}

	public String getRequestRequiredAcks() {
		return requestRequiredAcks;
	}

	public void setRequestRequiredAcks(String requestRequiredAcks) {
		this.requestRequiredAcks = requestRequiredAcks;
	}

	public int getLocalSendQueueMaxCount() {
		return localSendQueueMaxCount;
	}

	/**
	 * Takes a String. A value that is not a number, such as "abc", throws inside Integer.valueOf,
	 * and the old limit is kept and logged.
	 */
	public void setLocalSendQueueMaxCount(String localSendQueueMaxCount) {
		try {
			KafkaStringProducer.localSendQueueMaxCount = Integer.valueOf(localSendQueueMaxCount);
		} catch (Exception e) {
			LOGGER.error("invalid localSendQueueMaxCount[" + localSendQueueMaxCount + "], keep " + KafkaStringProducer.localSendQueueMaxCount, e);
		}
	}

}
