/*
 * Names one screenshot by id and parent directory, and derives the paths of its full image and its
 * thumbnail from them.
 */
package com.thoughtworks.twist.messaging.event;

public class ScreenshotInfo {
	private final String uniqueId;
	private final String parentDirectory;
	public static final String FULL_IMAGE_EXT = ".full.png";
	public static final String THUMB_IMAGE_EXT = ".thumb.png";

	public ScreenshotInfo(String uniqueId, String parentDirectory) {
		this.uniqueId = uniqueId;
		this.parentDirectory = parentDirectory;
	}

	/**
	 * Plain concatenation, so the parent must end with a separator: "screenshots/x/" + "abc" gives
	 * "screenshots/x/abc.full.png".
	 */
	public String getFullPath() {
		return parentDirectory + uniqueId + FULL_IMAGE_EXT;
	}

	public String getThumbnailPath() {
		return parentDirectory + uniqueId + THUMB_IMAGE_EXT;
	}
}
