// Stand-in for the Baidu wallet SDK's EventBus: wallet modules post events to registered screens; none runs here,
// so nothing is posted and registering keeps nothing.
package com.baidu.apollon.eventbus;

public class EventBus {
	public enum ThreadMode {
		MainThread
	}

	public static class Event {
	}

	private static final EventBus INSTANCE = new EventBus();

	public static EventBus getInstance() {
		return INSTANCE;
	}

	public void register(Object subscriber, String eventKey, int priority, ThreadMode mode) {
	}

	public void unregister(Object subscriber) {
	}
}
