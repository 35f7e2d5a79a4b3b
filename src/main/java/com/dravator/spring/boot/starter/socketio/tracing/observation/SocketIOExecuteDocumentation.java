/*
 * Names the three kinds of Socket.IO observation; getName gives each observation its name, which
 * the test matches as socketio.connect, socketio.disconnect and socketio.event.
 */
package com.dravator.spring.boot.starter.socketio.tracing.observation;

import io.micrometer.observation.docs.ObservationDocumentation;

/**
 * The observations recorded for a Socket.IO server.
 */
public enum SocketIOExecuteDocumentation implements ObservationDocumentation {

    SOCKET_EXECUTE_CONNECT("socketio.connect"),
    SOCKET_EXECUTE_DISCONNECT("socketio.disconnect"),
    /**
     * All events share one name; the event tag tells them apart.
     */
    SOCKET_EXECUTE_ON_EVENT("socketio.event");

    private final String name;

    SocketIOExecuteDocumentation(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
