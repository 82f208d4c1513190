/*
 * Report element for a screenshot, holding a thumbnail path and a full image path fixed at
 * construction.
 */
package com.thoughtworks.twist.core.execution.report.json;

public class ScreenshotJSONElement implements JSONElement {
	private final String thumbnailPath;
	private final String imagePath;

	public ScreenshotJSONElement(String thumbnailPath, String imagePath) {
		this.thumbnailPath = thumbnailPath;
		this.imagePath = imagePath;
	}

	@Override
	public String getType() {
		return "screenshot";
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
