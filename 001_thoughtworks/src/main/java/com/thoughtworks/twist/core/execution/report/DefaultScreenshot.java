/*
 * Writes a screenshot and its thumbnail, both held as byte arrays, into a report output directory.
 * The public write first creates the scenario's screenshot directory. It then resolves both file
 * paths from the ScenarioExecutionInfo's ScreenshotInfo, makes sure a screenshots folder exists
 * under the output directory, and writes each array to its file.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScreenshotInfo;

import java.io.File;
import java.io.FileOutputStream;

public class DefaultScreenshot implements Screenshot {

	private final byte[] screenshotArray;
	private final byte[] thumbnailArray;

	public DefaultScreenshot(byte[] byteArray, byte[] thumbnailArray) {
		this.screenshotArray = byteArray;
		this.thumbnailArray = thumbnailArray;
	}

	public void write(File outputDirectory, ScenarioExecutionInfo fileName) {
		// Paths join the absolute output directory with the relative path from the info object,
		// using the platform separator; for example /out plus a/b.png gives /out/a/b.png.
		File screenshotDirectory = new File(outputDirectory.getAbsolutePath() + File.separator + fileName.screenshotDirectoryPath());
		if (!screenshotDirectory.exists())
			screenshotDirectory.mkdirs();
		ScreenshotInfo screenshotInfo = fileName.screenshotFile();
		write(outputDirectory, new File(screenshotFile(outputDirectory, screenshotInfo)), new File(thumbnailFile(outputDirectory, screenshotInfo)));
	}

	private String screenshotFile(File outputDirectory, ScreenshotInfo screenshotInfo) {
		return outputDirectory.getAbsolutePath() + File.separator + screenshotInfo.getFullPath();
	}
	
	private String thumbnailFile(File outputDirectory, ScreenshotInfo screenshotInfo) {
		return outputDirectory.getAbsolutePath() + File.separator + screenshotInfo.getThumbnailPath();
	}

	private void write(File outputDirectory, File screenShotPath, File thumbnailPath) {
		File dirPath = outputDirectory;
		maybeCreateScreenshotDirectory(dirPath);
		writeScreenshotFiles(screenShotPath, thumbnailPath);
	}

	void writeScreenshotFiles(File screenshotFile, File thumbnailFile) {
		writeFile(screenshotFile, screenshotArray);
		writeFile(thumbnailFile, thumbnailArray);
	}

	private void maybeCreateScreenshotDirectory(File dirPath) {
		File screenshotDirectory = new File(dirPath.getAbsolutePath() + File.separator + "screenshots");
		if (!screenshotDirectory.exists())
			screenshotDirectory.mkdirs();
	}

	/**
	 * Creates the file if it is absent and overwrites any existing content. Any exception,
	 * including one from createNewFile, is rethrown as a RuntimeException naming the file, so one
	 * failed write stops the caller.
	 */
	private void writeFile(File filePath, byte[] byteArray) {
		try {
			if (!filePath.exists())
				filePath.createNewFile();
			FileOutputStream fos = new FileOutputStream		(filePath);
			fos.write(byteArray);
			fos.close();
		} catch (Exception e) {
			throw new RuntimeException("Could not write screenshot for file " + filePath, e);
		}
	}
}
