/*
 * Holds the report data for one scenario: an ordered list of body elements, its preconditions,
 * tags, an optional data store, a result status with error details, and a run time. Callers fill
 * it through the add and set methods. The constructor creates the three lists empty, so the adders
 * work at once, while name, status, error details and data store stay null until set.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;

public class ScenarioJSONElement implements IScenarioJSONElement {
	private String name;
	private ArrayList<JSONElement> elements;
	private ArrayList<PreconditionJSONElement> preconditions;
	private ArrayList<TagJSONElement> tags;
	private ScenarioErrorDetailsJSONElement errorDetails;
	private DataStoreJSONElement dataStore;

    private ExecutionStatus executionStatus;
	/**
	 * Zero until setExecutionTime is called; the totals in ScenariosJSONElement and
	 * TableDrivenScenarioJSONElement add this value as it is.
	 */
	private long executionTime = 0;

	public ScenarioJSONElement() {
		setElements(new ArrayList<JSONElement>());
		preconditions = new ArrayList<>();
		tags = new ArrayList<>();
	}

	/**
	 * Counts preconditions plus body elements but not tags or the data store, so two preconditions
	 * and three elements give 5.
	 */
	public int size() {
		return preconditions.size() + getElements().size();
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addElement(JSONElement jsonElement) {
		getElements().add(jsonElement);
	}

	public ArrayList<JSONElement> getElements() {
		return elements;
	}

	public void setElements(ArrayList<JSONElement> elements) {
		this.elements = elements;
	}

	@Override
	public String getType() {
		return "scenario";
	}

	/**
	 * Returns the live preconditions list, so changes made through it show in size().
	 */
	public ArrayList<PreconditionJSONElement> getContexts() {
		return preconditions;
	}

	public void addPrecondition(PreconditionJSONElement precondition) {
		preconditions.add(precondition);
	}

	public ArrayList<TagJSONElement> getTags() {
		return tags;
	}

	public void addTag(TagJSONElement tagJSONElement) {
		tags.add(tagJSONElement);
	}

    public ExecutionStatus getExecutionStatus() {
        return executionStatus;
    }

    public ScenarioErrorDetailsJSONElement getErrorDetails() {
        return errorDetails;
    }

    public DataStoreJSONElement getDataStore() {
        return dataStore;
    }

	public void addDataStore(DataStoreJSONElement dataStoreJSONElement) {
		this.dataStore = dataStoreJSONElement;
	}

	/**
	 * Status and error details are always replaced together; passing null details clears any
	 * earlier ones.
	 */
	public void setStatus(ExecutionStatus status, ScenarioErrorDetailsJSONElement errorDetails) {
        this.errorDetails = errorDetails;
        this.executionStatus = status;
    }

    @Override
	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long time) {
		executionTime = time;
	}
}
