/*
 * The do-nothing choice for LiveCheckSubscriber's dialog; run ignores the subscriber it holds.
 */
package cn.elrotia.vocation.downloads;

class LiveNoOpRunnable implements Runnable {

    final LiveCheckSubscriber subscriber;

    LiveNoOpRunnable(LiveCheckSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {

    }

}
