/*
 * FIFO buffer of KafkaStringMsg guarded by the list's own monitor. put adds at the head and get
 * removes from the tail, so messages come out oldest first.
 */
package com.elrevio.common.kafka;

import java.util.LinkedList;

public class KafkaStringMsgQueue {

	private final LinkedList<KafkaStringMsg> list = new LinkedList<KafkaStringMsg>();

	public void put(KafkaStringMsg msg) {
		synchronized (list) {
			list.addFirst(msg);
			list.notifyAll();
		}
	}

	public KafkaStringMsg get() {
		KafkaStringMsg msg;
		synchronized (list) {
			// removeLast throws NoSuchElementException on an empty list, so callers check isEmpty
			// first, as doRealSendMsg does.
			msg = list.removeLast();
			list.notifyAll();
		}
		return msg;
	}

	public boolean isEmpty() {
		synchronized (list) {
			return list.isEmpty();
		}
	}
	
	public int count(){
		synchronized (list) {
			return list.size();
		}
	}
}
