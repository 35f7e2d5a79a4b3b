/*
 * Adds Socket.IO tracing to an application that already defines a SocketIOServer bean and an
 * ObservationRegistry bean. It publishes a SpringUtil bean and an ObservationService bean built on
 * that registry, then attaches connect, disconnect and event listeners to the server.
 */
package com.dravator.spring.boot.starter.socketio;

import com.corundumstudio.socketio.SocketIOServer;
import com.dravator.common.utils.SpringUtil;
import com.dravator.spring.boot.starter.socketio.tracing.listener.OnConnectTrackingListener;
import com.dravator.spring.boot.starter.socketio.tracing.listener.OnDisConnectTrackingListener;
import com.dravator.spring.boot.starter.socketio.tracing.listener.OnEventInterceptor;
import com.dravator.spring.boot.starter.socketio.tracing.observation.ObservationService;

import io.micrometer.observation.ObservationRegistry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Bean;

/**
 * Traces the application's Socket.IO server with its observation registry.
 */
@AutoConfiguration
public class SocketIOTracingAutoConfiguration {

    /**
     * Spring creates this bean and sets its static context, so objects made with new can reach any
     * bean, ObservationService included.
     */
    @Bean
    public SpringUtil springUtil() {
        return new SpringUtil();
    }

    @Bean
    public ObservationService observationService(ObservationRegistry observationRegistry) {
        return new ObservationService(observationRegistry);
    }

    /**
     * Spring calls this during injection, passing the server bean; the three listeners are built
     * with new, not as beans.
     */
    @Autowired
    public void addTrackingListeners(SocketIOServer socketIOServer) {
        socketIOServer.addConnectListener(new OnConnectTrackingListener());
        socketIOServer.addDisconnectListener(new OnDisConnectTrackingListener());
        socketIOServer.addEventInterceptor(new OnEventInterceptor());
    }
}
