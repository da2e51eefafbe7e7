/*
 * The do-nothing choice for DownloadSubscriber's dialog; run leaves the stored subscriber
 * untouched.
 */
package cn.elrotia.vocation.downloads;

class NoOpRunnable implements Runnable {

    final DownloadSubscriber subscriber;

    NoOpRunnable(DownloadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() { }

}
