/*
 * Formats a report as JSON text for the report generator.
 */
package com.thoughtworks.twist.core.execution.report;

import net.sf.json.JSONObject;

public class JSONFormatter implements TwistReportGenerator.ReportFormatter {

    @Override
    public String format(TwistReport expectedReport) {
        // json-lib builds the object from the report's bean getters.
        return JSONObject.fromObject(expectedReport).toString();
    }
}
