/*
 * Event that, when executed against a RemoteProcessService, hands the step results captured at
 * construction to that service's abortHybridExecution call. The same results object is passed
 * unchanged.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class AbortHybridExecutionEvent extends AbstractEvent<RemoteProcessService> {

    private static final long serialVersionUID = 4536074578331454883L;
    /**
     * Set once in the constructor and carried with the event until execute passes it to the
     * service.
     */
    private final HybridExecutionStepResults results;

    public AbortHybridExecutionEvent(HybridExecutionStepResults results) {
        // Names the service type the event runs against, matching the generic parameter.
        super(RemoteProcessService.class);
        this.results = results;
    }

    @Override
    protected void execute(RemoteProcessService service) {
        service.abortHybridExecution(results);
    }

}
