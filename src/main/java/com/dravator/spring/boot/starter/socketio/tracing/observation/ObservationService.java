/*
 * Turns one Socket.IO connect, disconnect or event into a single observation in the shared
 * registry, tagged with namespace, annotation and session id.
 */
package com.dravator.spring.boot.starter.socketio.tracing.observation;

import com.corundumstudio.socketio.SocketIOClient;

import io.micrometer.observation.Observation;
import io.micrometer.observation.ObservationRegistry;

/**
 * Records one observation per connect, disconnect or event in the application's registry.
 */
public class ObservationService {

    private final ObservationRegistry observationRegistry;

    public ObservationService(ObservationRegistry observationRegistry) {
        this.observationRegistry = observationRegistry;
    }

    public void observation(SocketIOClient client, SocketIOExecuteDocumentation documentation, String eventName, String annotation) {
        // Namespace and annotation are low-cardinality tags, but the session id differs for every
        // client, so it is a high-cardinality value.
        Observation observation = documentation.observation(observationRegistry)
                .lowCardinalityKeyValue("socketio.namespace", client.getNamespace().getName())
                .lowCardinalityKeyValue("socketio.annotation", annotation)
                .highCardinalityKeyValue("socketio.session.id", client.getSessionId().toString());
        // Connects and disconnects pass null and so get no event tag.
        if (eventName != null) {
            observation.lowCardinalityKeyValue("socketio.event", eventName);
        }
        // Starting and stopping at once records the moment with no timed work in between.
        observation.start().stop();
    }
}
