/*
 * Event that, when executed against a RemoteProcessService, hands the step results captured at
 * construction to that service's continueHybridExecution call. The same results object is passed
 * unchanged.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class ContinueHybridExecutionEvent extends AbstractEvent<RemoteProcessService> {

    private static final long serialVersionUID = 6444205530751461063L;
    /**
     * Set once in the constructor and carried with the event until execute passes it to the
     * service.
     */
    private final HybridExecutionStepResults results;

    public ContinueHybridExecutionEvent(HybridExecutionStepResults results) {
        // Names the service type the event runs against, matching the generic parameter.
        super(RemoteProcessService.class);
        this.results = results;
    }

    @Override
    public void execute(RemoteProcessService service) {
        service.continueHybridExecution(results);
    }

}
