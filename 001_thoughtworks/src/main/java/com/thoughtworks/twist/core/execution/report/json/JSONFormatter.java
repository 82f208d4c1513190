package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.execution.report.TwistReport;
import com.thoughtworks.twist.core.execution.report.TwistReportGenerator;

import net.sf.json.JSONObject;

/**
 * Serialises a report by passing it to json-lib's JSONObject.fromObject, which reads the object's
 * bean getters, and returns the resulting JSON text.
 */
public class JSONFormatter implements TwistReportGenerator.ReportFormatter {

    public String formatTwistReport(TwistReport expectedReport) {

        return formatObject(expectedReport);
    }

    public String formatObject(Object object) {
        return JSONObject.fromObject(object).toString();
    }

}
