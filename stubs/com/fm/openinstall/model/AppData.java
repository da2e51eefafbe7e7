// Stand-in for OpenInstall (not served by any registry): the parameters an install or wake-up link carried.
package com.fm.openinstall.model;

public class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    /** The link's custom parameters, as the JSON text the link was made with. */
    public String getData() {
        return data;
    }
}
