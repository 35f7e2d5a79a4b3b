/*
 * Records a tracing observation for each new Socket.IO client connection. The work goes to the
 * shared ThreadUtils pool, so the connect callback returns without waiting on tracing.
 */
package com.dravator.spring.boot.starter.socketio.tracing.listener;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.annotation.OnConnect;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.dravator.common.utils.SpringUtil;
import com.dravator.spring.boot.starter.socketio.tracing.observation.ObservationService;
import com.dravator.spring.boot.starter.socketio.tracing.observation.SocketIOExecuteDocumentation;
import com.dravator.spring.boot.starter.socketio.util.ThreadUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnConnectTrackingListener implements ConnectListener {

    private static final Logger log = LogManager.getLogger(OnConnectTrackingListener.class);


    @Override
    public void onConnect(SocketIOClient socketIOClient) {
        // The lambda captures socketIOClient and may run on a pool thread after onConnect has
        // already returned.
        ThreadUtils.asyncObservations(() -> {
            try {
                log.info("OnConnectTrackingListener-onConnect");
                SocketIOExecuteDocumentation documentation = SocketIOExecuteDocumentation.SOCKET_EXECUTE_CONNECT;
                // A connect has no event name, so null is passed, and the OnConnect annotation
                // class name is the last argument.
                SpringUtil.getBean(ObservationService.class).observation(socketIOClient, documentation, null, OnConnect.class.getName());
            } catch (Throwable e) {
                // Catching Throwable keeps any lookup or observation failure inside this task,
                // where it is logged instead of reaching the pool worker.
                log.error("OnConnectTrackingListener-onConnect error {} ", e.getMessage(), e);
            }
        });
    }
}
