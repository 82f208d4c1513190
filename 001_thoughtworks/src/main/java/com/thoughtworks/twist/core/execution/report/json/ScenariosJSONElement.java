/*
 * Collects the scenarios of a run and works out report totals from them on every call: summed
 * execution time, counts per status and a pass percentage. It also keeps a tag string, matched and
 * manual scenario counts parsed from text, and project details, all set by callers.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.ProjectDetails;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("all")
public class ScenariosJSONElement implements JSONElement {

	private ArrayList<IScenarioJSONElement> scenarios;
    private String tags;
    private int matchedScenariosCount;
    private int manualScenariosCount;
    private ProjectDetails project;

    public ScenariosJSONElement() {
		scenarios = new ArrayList<IScenarioJSONElement>();
	}

	@Override
	public String getType() {
		return "scenarios";
	}

	public void addScenario(IScenarioJSONElement element) {
		scenarios.add(element);
	}

	public ArrayList<IScenarioJSONElement> getScenarios() {
		return scenarios;
	}

	/**
	 * Adds each scenario's own time; for a table-driven scenario that is already the sum of its
	 * runs.
	 */
	public long getExecutionTime() {
		long executionTime = 0;

		for (IScenarioJSONElement scenario : scenarios) {
			executionTime += scenario.getExecutionTime();
		}

		return executionTime;
	}

	/**
	 * Compares enum constants by reference, so a scenario whose status is still null matches no
	 * status and is counted nowhere.
	 */
	private int getCountForStatus(ExecutionStatus status) {
		int count = 0;

		for (IScenarioJSONElement scenario : scenarios) {
			if (scenario.getExecutionStatus() == status) {
				count = count + 1;
			}
		}

		return count;
	}

	public int getErrorCount() {
		return getCountForStatus(ExecutionStatus.errored);
	}

	public int getFailureCount() {
		return getCountForStatus(ExecutionStatus.failed);
	}

    public int getPassCount() {
		return getCountForStatus(ExecutionStatus.passed);
	}

	/**
	 * Percentage of passed scenarios among all scenarios, rounded to two decimals by formatting
	 * with "#.00" and parsing the text back: 1 passed of 3 gives 33.333…, which becomes 33.33. No
	 * passes or no scenarios give 0, and so does any exception while formatting or parsing.
	 */
	public double getSuccessRate() {
		int successCount = getPassCount();
		int totalTestCount = scenarios.size();
		if (successCount == 0 || totalTestCount == 0) return 0;
		double rate = ((double)successCount / (double)totalTestCount) * 100;
		try {
			DecimalFormat df = new DecimalFormat("#.00");
			return df.parse(df.format(rate)).doubleValue();
		} catch (Exception ignored) {
		}
		return 0;
	}

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Null text or text that is not a whole number, such as "12a", sets the count to 0.
     */
    public void setMatchedScenariosCount(String matchedScenariosCount) {
        try {
            this.matchedScenariosCount = Integer.parseInt(matchedScenariosCount);
        } catch (NumberFormatException e) {
            this.matchedScenariosCount = 0;
        }
    }

    public int getMatchedScenariosCount() {
        return this.matchedScenariosCount;
    }

    public void setManualScenariosCount(String manualCount) {
        try {
            this.manualScenariosCount = Integer.parseInt(manualCount);
        } catch (NumberFormatException e) {
            this.manualScenariosCount = 0;
        }
    }

    public int getManualScenariosCount() {
        return manualScenariosCount;
    }

    /**
     * Formats the clock time at the moment of each call, not a time stored from the run.
     */
    public String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public ProjectDetails getProjectDetails() {
        return project;
    }

    public void setProjectDetails(ProjectDetails projectDetails) {
        project = projectDetails;
    }
}
