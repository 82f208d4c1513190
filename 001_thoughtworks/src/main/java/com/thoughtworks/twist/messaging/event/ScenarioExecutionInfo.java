/*
 * Describes one scenario run for the rest of the program: subclasses supply the lifecycle
 * callbacks to a ScenarioExecutionListener, the report directories and a unique identifier.
 * Equality and hashing rest only on uniqueScenarioIdentifier. The screenshot folder name is also
 * built from that identifier. So screenshotFile names new images inside that folder, and
 * getAllScreenshots lists the images already saved there under the HTML or XML report directory.
 * NONE is a shared instance that ignores every callback, has no directories and is never the same
 * scenario as anything else.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ScenarioExecutionListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

public abstract class ScenarioExecutionInfo implements Serializable {
	private static final long serialVersionUID = 3969438026632308955L;
	private String scenarioName;
	/**
	 * Because NONE returns null for both directories, getAllScreenshots on it always yields an
	 * empty list, and its fixed identifier gives it a stable hash.
	 */
	public static ScenarioExecutionInfo NONE = new ScenarioExecutionInfo() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isSameScenario(ScenarioExecutionInfo previousExecutedScenario) {
			return false;
		}

		@Override
		public boolean isTableDrivenScenario() {
			return false;
		}

		@Override
		public int rowIndex() {
			return -1;
		}

		@Override
		public void scenarioStart(ScenarioExecutionListener listener, ScenarioExecutionInfo previousScenario,
				long currentTimeMilliseconds) {
		}

		@Override
		public void scenarioEnd(ScenarioExecutionListener scenarioExecutionListener,
				ScenarioExecutionInfo previousScenarioExecutionInfo, long currentTimeMilliseconds) {
		}

		@Override
		public void executionEnd(ScenarioExecutionListener scenarioExecutionListener, long currentTimeMilliseconds) {
		}

		@Override
		public void endScenario(ScenarioExecutionListener listener, long currentTimeMilliseconds) {
		}

		@Override
		public String uniqueScenarioIdentifier() {
			return "Scenario.NONE";
		}

		@Override
		public void setHTMLOutputDirectory(File reportsDir) {
		}

		@Override
		public void setXMLOutputDirectory(File reportsDir) {
		}

		@Override
		public File getHTMLOutputDirectory() {
			return null;
		}

		@Override
		public File getXMLOutputDirectory() {
			return null;
		}
	};

	public ScenarioExecutionInfo(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	/**
	 * Leaves scenarioName null, so getFullScenarioPath returns null for instances built this way,
	 * such as NONE.
	 */
	public ScenarioExecutionInfo() {
	}

	public String getFullScenarioPath() {
		return scenarioName;
	}

	public abstract boolean isTableDrivenScenario();

	public abstract int rowIndex();

	public abstract void scenarioStart(ScenarioExecutionListener listener, ScenarioExecutionInfo previousScenario,
			long currentTimeMilliseconds);

	public abstract void scenarioEnd(ScenarioExecutionListener executionListener,
			ScenarioExecutionInfo previousScenarioExecutionInfo, long currentTimeMilliseconds);

	public abstract void executionEnd(ScenarioExecutionListener executionListener, long currentTimeMilliseconds);

	public abstract void endScenario(ScenarioExecutionListener listener, long currentTimeMilliseconds);

	public abstract boolean isSameScenario(ScenarioExecutionInfo previousExecutedScenario);

	public abstract String uniqueScenarioIdentifier();

	public abstract void setHTMLOutputDirectory(File reportsDir);

	public abstract void setXMLOutputDirectory(File reportsDir);

	public abstract File getHTMLOutputDirectory();

	public abstract File getXMLOutputDirectory();

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The null check keeps uniqueHashCode from dereferencing a null identifier; a null
		// identifier hashes to 31, any other to 31 plus the identifier's String hash, matching
		// equals.
		result = prime * result + ((uniqueScenarioIdentifier() == null) ? 0 : uniqueHashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match is required, so instances of different subclasses are never equal even
		// with identical identifiers.
		if (getClass() != obj.getClass())
			return false;

		ScenarioExecutionInfo other = (ScenarioExecutionInfo) obj;
		if (uniqueScenarioIdentifier() == null) {
			if (other.uniqueScenarioIdentifier() != null)
				return false;
		} else if (!uniqueScenarioIdentifier().equals(other.uniqueScenarioIdentifier()))
			return false;
		return true;
	}

	/**
	 * Final, so subclasses cannot change it; it throws NullPointerException when the identifier is
	 * null.
	 */
	public final int uniqueHashCode() {
		return uniqueScenarioIdentifier().hashCode();
	}

	/**
	 * With identifier "Login.scn_row_2" and '/' as separator this gives
	 * "screenshots/Login.scn_row_2/"; the trailing separator lets ScreenshotInfo append file names
	 * directly.
	 */
	public String screenshotDirectoryPath() {
		return new StringBuilder("screenshots").append(File.separator).append(uniqueScenarioIdentifier())
				.append(File.separator).toString();
	}

	/**
	 * Each call gets a fresh random id, so repeated calls name distinct screenshots; no file is
	 * written here.
	 */
	public ScreenshotInfo screenshotFile() {
		String uniqueId = UUID.randomUUID().toString();
		return new ScreenshotInfo(uniqueId, screenshotDirectoryPath());
	}

	public Collection<ScreenshotInfo> getAllScreenshots(TwistReportType reportType) {
		try {
			// Any type other than HTML selects the XML directory.
			File reportDirectory = (reportType == TwistReportType.HTML)
					? getHTMLOutputDirectory() : getXMLOutputDirectory();
			// The directory is null until a setter is called, and always for NONE.
			if (reportDirectory == null) {
				return new ArrayList<ScreenshotInfo>();
			}
			File folder = new File(reportDirectory.getAbsolutePath() + File.separator + screenshotDirectoryPath());
			if (folder == null || !folder.exists() || !folder.canRead()) {
				System.err.println("Screenshots directory is not readable. Screenshots won't be available");
				return new ArrayList<ScreenshotInfo>();
			}
			File[] files = folder.listFiles();
			HashMap<String, ScreenshotInfo> screenshots = new HashMap<String, ScreenshotInfo>();
			// Names with neither image suffix are skipped; the thumbnail and full image of one
			// shot share an id once the suffix is removed, e.g. "abc.thumb.png" and "abc.full.png"
			// both give "abc", so the map keeps a single entry. replace removes every occurrence
			// of the suffix text, not only the ending.
			for (File file : files) {
				String uniqueId = null;
				String fname = file.getName();
				if (fname.endsWith(ScreenshotInfo.THUMB_IMAGE_EXT)) {
					uniqueId = fname.replace(ScreenshotInfo.THUMB_IMAGE_EXT, "");
				} else if (fname.endsWith(ScreenshotInfo.FULL_IMAGE_EXT)) {
					uniqueId = fname.replace(ScreenshotInfo.FULL_IMAGE_EXT, "");
				} else {
					continue;
				}
				ScreenshotInfo screenshotInfo = screenshots.get(uniqueId);
				if (screenshotInfo == null) {
					screenshotInfo = new ScreenshotInfo(uniqueId, screenshotDirectoryPath());
					screenshots.put(uniqueId, screenshotInfo);
				}
			}
			// Order follows the HashMap and is not defined.
			return screenshots.values();
		} catch (Exception e) {
			System.err.println("Screenshots won't be available. " + e.getMessage());
			return new ArrayList<ScreenshotInfo>();
		}
	}
}
