/*
 * Starts the example application on port 19092, connects a real Socket.IO client, sends two events
 * and disconnects. It then checks that exactly four observations were stopped, each with the
 * expected name and tags. A handler added to the shared registry collects every stopped context.
 */
package com.dravator.spring.boot.starter.socketio.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.awaitility.Awaitility.await;

import com.corundumstudio.socketio.annotation.OnConnect;
import com.corundumstudio.socketio.annotation.OnDisconnect;
import com.corundumstudio.socketio.annotation.OnEvent;

import io.micrometer.common.KeyValues;
import io.micrometer.observation.Observation;
import io.micrometer.observation.ObservationHandler;
import io.micrometer.observation.ObservationRegistry;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = ExampleApplication.class, properties = "socketio.port=19092")
class SocketIOTracingTest {

    @Autowired
    ObservationRegistry observationRegistry;

    @Test
    void tracesConnectEventsAndDisconnectOfAClient() {
        // Server threads add to this list while the test thread reads it, so it has to be
        // thread-safe.
        List<Observation.Context> stopped = new CopyOnWriteArrayList<>();
        observationRegistry.observationConfig().observationHandler(new ObservationHandler<Observation.Context>() {
            @Override
            public void onStop(Observation.Context context) {
                stopped.add(context);
            }

            @Override
            public boolean supportsContext(Observation.Context context) {
                return true;
            }
        });
        Socket socket = IO.socket(URI.create("http://127.0.0.1:19092")).connect();
        await().until(socket::connected);
        socket.emit("chat", "hello");
        socket.emit("typing", "h");
        // A count of three means the connect and both events are done; waiting here keeps the
        // disconnect from overtaking the events.
        await().until(() -> stopped.size() == 3);
        // The client's id is read while it is still connected and must equal the server's session
        // id string.
        KeyValues session = KeyValues.of("socketio.session.id", socket.id());
        socket.disconnect();
        await().until(() -> stopped.size() == 4);
        // Order is not checked, so the two events may be recorded in either order.
        assertThat(stopped).extracting(Observation.Context::getName, Observation.Context::getLowCardinalityKeyValues,
                Observation.Context::getHighCardinalityKeyValues).containsExactlyInAnyOrder(
                tuple("socketio.connect", keyValues(OnConnect.class), session),
                tuple("socketio.event", keyValues(OnEvent.class).and("socketio.event", "chat"), session),
                tuple("socketio.event", keyValues(OnEvent.class).and("socketio.event", "typing"), session),
                tuple("socketio.disconnect", keyValues(OnDisconnect.class), session));
    }

    private static KeyValues keyValues(Class<?> annotation) {
        // The default namespace's name is empty, and the annotation tag holds the full class name
        // of the matching Socket.IO annotation.
        return KeyValues.of("socketio.namespace", "", "socketio.annotation", annotation.getName());
    }
}
