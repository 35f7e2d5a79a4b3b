/*
 * Mirrors the connect listener for disconnects: each disconnect schedules one observation on the
 * ThreadUtils pool and returns at once. Tracing failures are logged and never reach the Socket.IO
 * disconnect handling.
 */
package com.dravator.spring.boot.starter.socketio.tracing.listener;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.annotation.OnDisconnect;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.dravator.common.utils.SpringUtil;
import com.dravator.spring.boot.starter.socketio.tracing.observation.ObservationService;
import com.dravator.spring.boot.starter.socketio.tracing.observation.SocketIOExecuteDocumentation;
import com.dravator.spring.boot.starter.socketio.util.ThreadUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnDisConnectTrackingListener implements DisconnectListener {

    private static final Logger log = LogManager.getLogger(OnDisConnectTrackingListener.class);

    @Override
    public void onDisconnect(SocketIOClient socketIOClient) {
        // The task runs asynchronously, so the client object it reads may already be fully
        // disconnected by the time the observation is taken.
        ThreadUtils.asyncObservations(() -> {
            try {
                log.info("OnDisConnectTrackingListener-onDisconnect");
                SocketIOExecuteDocumentation documentation = SocketIOExecuteDocumentation.SOCKET_EXECUTE_DISCONNECT;
                // The service is looked up through SpringUtil on every call rather than held in a
                // field. Null stands for the missing event name.
                SpringUtil.getBean(ObservationService.class).observation(socketIOClient, documentation, null, OnDisconnect.class.getName());
            } catch (Throwable e) {
                log.error("OnDisConnectTrackingListener-onDisconnect error {} ", e.getMessage(), e);
            }
        });
    }
}
