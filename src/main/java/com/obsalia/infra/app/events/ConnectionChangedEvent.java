package com.obsalia.infra.app.events;

/**
 * Posted by ConnectivityHandler when the connection comes or goes.
 */
public class ConnectionChangedEvent {

    public final boolean connected;

    public ConnectionChangedEvent(boolean connected) {
        this.connected = connected;
    }
}
