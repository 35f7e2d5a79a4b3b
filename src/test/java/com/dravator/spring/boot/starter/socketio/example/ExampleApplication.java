/*
 * Runs a Socket.IO server on the loopback address with two logging event handlers, plus a registry
 * that prints every observation, so the starter's auto-configuration finds both beans it needs.
 */
package com.dravator.spring.boot.starter.socketio.example;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import io.micrometer.observation.ObservationRegistry;
import io.micrometer.observation.ObservationTextPublisher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * An application with a Socket.IO server, traced by the starter; it prints each observation.
 */
@SpringBootApplication
public class ExampleApplication {

    private static final Logger log = LogManager.getLogger(ExampleApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * Spring calls start after building the bean and stop on shutdown, so the port is bound only
     * while the context lives; it defaults to 9092 and the test sets 19092.
     */
    @Bean(initMethod = "start", destroyMethod = "stop")
    public SocketIOServer socketIOServer(@Value("${socketio.port:9092}") int port) {
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        // SO_REUSEADDR lets a restarted server bind the port again while old connections are still
        // closing.
        configuration.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(configuration);
        // One handler serves both events and logs the sender's session id with the string payload.
        DataListener<String> listener = (client, data, ackRequest) -> log.info("{} sent {}", client.getSessionId(), data);
        server.addEventListener("chat", String.class, listener);
        server.addEventListener("typing", String.class, listener);
        return server;
    }

    @Bean
    public ObservationRegistry observationRegistry() {
        ObservationRegistry registry = ObservationRegistry.create();
        // Prints each observation's start and stop as text.
        registry.observationConfig().observationHandler(new ObservationTextPublisher());
        return registry;
    }
}
