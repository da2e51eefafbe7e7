/*
 * A Handler that passes each message to a listener held only through a weak reference, so pending
 * messages do not keep the listener alive; once the listener is collected, its messages are
 * dropped.
 */
package cn.elrotia.liveview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

	public interface MessageListener {
		void handleMessage(Message msg);
	};

	private final WeakReference<MessageListener> listener;
	public WeakHandler(MessageListener listener) {
		this.listener = new WeakReference<MessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		MessageListener callback = listener.get();
		if (callback != null)
			callback.handleMessage(msg);
	}
}
