/*
 * Intercepts every incoming Socket.IO event and schedules an observation for it on the ThreadUtils
 * pool, then returns immediately. Only the namespace client and event name reach
 * ObservationService. The argument list and ack request are not passed on, so payload handling is
 * unaffected by tracing.
 */
package com.dravator.spring.boot.starter.socketio.tracing.listener;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.annotation.OnEvent;
import com.corundumstudio.socketio.listener.EventInterceptor;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.dravator.common.utils.SpringUtil;
import com.dravator.spring.boot.starter.socketio.tracing.observation.ObservationService;
import com.dravator.spring.boot.starter.socketio.tracing.observation.SocketIOExecuteDocumentation;
import com.dravator.spring.boot.starter.socketio.util.ThreadUtils;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnEventInterceptor implements EventInterceptor {

    private static final Logger log = LogManager.getLogger(OnEventInterceptor.class);

    @Override
    public void onEvent(NamespaceClient namespaceClient, String eventName, List<Object> args, AckRequest ackRequest) {
        // Because scheduling is asynchronous, the observation may complete before or after the
        // actual event handler runs; no ordering between them is enforced.
        ThreadUtils.asyncObservations(() -> {
            try {
                log.info("OnEventInterceptor-onEvent");
                SocketIOExecuteDocumentation documentation = SocketIOExecuteDocumentation.SOCKET_EXECUTE_ON_EVENT;
                // Unlike connect and disconnect, a real event name is available here and is
                // forwarded as the third argument.
                SpringUtil.getBean(ObservationService.class).observation(namespaceClient, documentation, eventName, OnEvent.class.getName());
            } catch (Throwable e) {
                log.error("OnEventInterceptor-onEvent error {} ", e.getMessage(), e);
            }
        });
    }
}
