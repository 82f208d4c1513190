/*
 * Produces a screenshot as PNG bytes plus a PNG thumbnail one third of its size. When
 * CustomScreenshotListenerFactory returns any listeners, the first one writes an image into a
 * temporary directory, which is read back and then deleted. Otherwise the screen is captured
 * through the given Robot. With no listeners and no Robot, captureScreenshot returns null.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.execution.report.CustomScreenshotListener;
import com.thoughtworks.twist.core.execution.report.CustomScreenshotListenerFactory;
import com.thoughtworks.twist.core.execution.report.DefaultScreenshot;
import com.thoughtworks.twist.core.execution.report.Screenshot;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ScreenshotFactory {
	private static final int SCALE = 3;

	/**
	 * Custom listeners take precedence even when a Robot is available, and the listener list is
	 * fetched from the factory again on each call.
	 */
	Screenshot captureScreenshot(Robot robot) {
		if(shouldTakeCustomScreenshot())
            return takeCustomScreenshot();
		else if (robot != null) 
            return takeRegularScreenshot(robot);
		return null;
	}

	
    /**
     * Captures a rectangle at the origin sized to the screen size reported by the default Toolkit.
     */
    private Screenshot takeRegularScreenshot(Robot robot) {
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle screenRect = new Rectangle(screenSize.width, screenSize.height);
        BufferedImage bi = robot.createScreenCapture(screenRect);
		BufferedImage thumbnail = createThumbnail(bi);
		return new DefaultScreenshot(createImageArray(bi), createImageArray(thumbnail));
	}
    
    /**
     * Only the first listener is asked to capture. The requested name is a random UUID, and the
     * file is then found as the first entry whose name contains it, so the listener may add an
     * extension. Any failure, including no matching file or an unreadable image, is rethrown as a
     * RuntimeException, and the temporary file and directory are removed either way.
     */
    private Screenshot takeCustomScreenshot() {
    	File tempDir = null;
    	File tempScreenshotFile = null;
		try {
			tempDir = FileUtils.createTempDir("screenshots_temp");
			tempScreenshotFile = new File(tempDir, UUID.randomUUID().toString());
			final String screenshotFileName = tempScreenshotFile.getName();
			this.getCustomScreenshotListeners().get(0).captureScreenshot(tempDir, screenshotFileName);
			File screenshot = this.findCapturedScreenshot(tempDir, screenshotFileName)[0];
			
			BufferedImage bufferedImage = ImageIO.read(screenshot);
			BufferedImage thumbnail = createThumbnail(bufferedImage);
			
			return new DefaultScreenshot(createImageArray(bufferedImage), createImageArray(thumbnail));
		} catch (Exception e) {
			throw new RuntimeException("Error capturing and reading custom screenshot", e);
		}finally{
			if(tempScreenshotFile != null && tempScreenshotFile.exists())
				tempScreenshotFile.delete();
			
			if(tempDir != null && tempDir.exists())
				FileUtils.deleteDirectory(tempDir);
		}
	}

	private File[] findCapturedScreenshot(File tempDir, final String screenshotFileName) {
		final File[] screenshots = tempDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.contains(screenshotFileName);
			}
		});
		return screenshots;
	}

	private boolean shouldTakeCustomScreenshot(){
		List<CustomScreenshotListener> screenshotListeners = this.getCustomScreenshotListeners();
		return !screenshotListeners.isEmpty();
    }
	

	private List<CustomScreenshotListener> getCustomScreenshotListeners(){
		final List<CustomScreenshotListener> screenshotListeners = CustomScreenshotListenerFactory.getListeners();
		return screenshotListeners;
	}

	
	/**
	 * Integer division truncates, so a 1920x1080 capture gives a 640x360 thumbnail. An image
	 * narrower or shorter than 3 pixels gives a zero dimension, which the BufferedImage
	 * constructor rejects with IllegalArgumentException.
	 */
	private BufferedImage createThumbnail(BufferedImage bi) {
		BufferedImage thumbnail = new BufferedImage(
				bi.getWidth() / SCALE, bi.getHeight() / SCALE, 
				bi.getType()); 
		thumbnail.getGraphics().drawImage(bi, 
										0, 0, 
										bi.getWidth() / SCALE, bi.getHeight() / SCALE, 
										null); 
		return thumbnail;
	}

	/**
	 * IOException from the PNG encoder is wrapped in a RuntimeException, so callers only see
	 * unchecked failures.
	 */
	private byte[] createImageArray(BufferedImage bi) {
		ByteArrayOutputStream screenshotStream = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "png", screenshotStream);
		} catch (IOException e) {
			throw new RuntimeException("Could not create PNG image: ", e);
		}
		return screenshotStream.toByteArray();
	}
}
