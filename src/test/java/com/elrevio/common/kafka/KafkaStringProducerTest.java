/*
 * Starts an embedded ZooKeeper and a single Kafka broker in a temporary directory for the class
 * and tears both down afterwards. The first test queues two messages through the static sendMsg,
 * then flushes them with doRealSendMsg and reads them back in order with a consumer. The second
 * test shows the local queue refusing messages once its limit is reached.
 */
package com.elrevio.common.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import kafka.server.KafkaServerStartable;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class KafkaStringProducerTest {

	private static File dir;
	private static ServerCnxnFactory zooKeeper;
	private static KafkaServerStartable broker;
	private static String brokerList;

	@BeforeClass
	public static void startBroker() throws Exception {
		dir = Files.createTempDirectory("kafka-test").toFile();
		// Port 0 gives ZooKeeper a free port; 10 is the most client connections it accepts.
		zooKeeper = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
		zooKeeper.startup(new ZooKeeperServer(new File(dir, "zk"), new File(dir, "zk"), 2000));
		// Opening and closing a ServerSocket on port 0 finds a free port for the broker, which
		// binds it later.
		ServerSocket socket = new ServerSocket(0);
		brokerList = "127.0.0.1:" + socket.getLocalPort();
		socket.close();
		Properties props = new Properties();
		props.put("zookeeper.connect", "127.0.0.1:" + zooKeeper.getLocalPort());
		props.put("broker.id", "0");
		props.put("listeners", "PLAINTEXT://" + brokerList);
		props.put("log.dirs", new File(dir, "logs").getPath());
		// A single broker cannot host more replicas, so the consumer offsets topic must use factor
		// 1.
		props.put("offsets.topic.replication.factor", "1");
		// No initial rebalance delay lets the consumer join its group at once.
		props.put("group.initial.rebalance.delay.ms", "0");
		broker = KafkaServerStartable.fromProps(props);
		broker.startup();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.shutdown();
		// Waiting for the broker to stop before ZooKeeper goes down lets it unregister cleanly.
		broker.awaitShutdown();
		zooKeeper.shutdown();
		deleteAll(dir);
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		file.delete();
	}

	@Test
	public void queuesAndSendsInOrder() {
		KafkaStringProducer producer = new KafkaStringProducer();
		producer.setTopic("jobs");
		producer.setMetadataBrokerList(brokerList);
		producer.setRequestRequiredAcks("1");
		producer.initialize();
		// sendMsg only queues, returning true when accepted; nothing reaches the broker until
		// doRealSendMsg.
		assertTrue(KafkaStringProducer.sendMsg("jobs", "k1", "first"));
		assertTrue(KafkaStringProducer.sendMsg("jobs", "k2", "second"));
		producer.doRealSendMsg();
		producer.shutDown();

		Properties props = new Properties();
		props.put("bootstrap.servers", brokerList);
		props.put("group.id", "test");
		props.put("auto.offset.reset", "earliest");
		KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props, new StringDeserializer(), new StringDeserializer());
		consumer.subscribe(Collections.singletonList("jobs"));
		List<String> received = new ArrayList<String>();
		// Polls for up to 30 seconds until both records arrive, since topic creation and group
		// join take time.
		for (long end = System.currentTimeMillis() + 30000; received.size() < 2 && System.currentTimeMillis() < end;) {
			for (ConsumerRecord<String, String> record : consumer.poll(500)) {
				received.add(record.key() + "=" + record.value());
			}
		}
		consumer.close();
		// Both records must come back in send order.
		assertEquals("[k1=first, k2=second]", received.toString());
	}

	@Test
	public void refusesWhenLocalQueueIsFull() {
		KafkaStringProducer producer = new KafkaStringProducer();
		// A limit of 1 lets the first message in and refuses the second.
		producer.setLocalSendQueueMaxCount("1");
		try {
			assertTrue(KafkaStringProducer.sendMsg("other", "k", "queued"));
			assertFalse(KafkaStringProducer.sendMsg("other", "k", "refused"));
		} finally {
			// sendMsg is static, so its queue outlives this producer; draining it and restoring
			// the limit keeps other tests unaffected.
			producer.doRealSendMsg();
			producer.setLocalSendQueueMaxCount("1000");
		}
	}
}
