/*
 * Captures a failure for reporting. On construction it takes a full-screen screenshot and a
 * one-third-size thumbnail into temporary PNG files, then copies the message and the full and
 * filtered stack traces from a StacktraceFilter. The Throwable itself is transient, so after
 * serialization only the copied strings and file references remain. Equality and hash code depend
 * only on the throwable's getMessage(), so two errors with the same message are equal even if
 * their types differ.
 */
package com.thoughtworks.twist.core.execution;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class ErrorInfo implements Serializable
{

    private static final int    SCALE      = 3;

    /**
     * Matches one line break of any common style, so getStackTraceElements splits Windows, old Mac
     * and Unix traces alike.
     */
    private static final String EOL        = "(\r\n|\r|\n)";
    private              String   message;
    private final        String   stackTrace;

    private static final long   serialVersionUID = -7799068092456651235L;

    private File                screenshot;

    private File                thumbnailFile;

    private final String        filteredStackTrace;

    private final transient Throwable   throwable;

    private final String exceptionMessage;

    private final String throwableMessage;

    public ErrorInfo(Throwable throwable)
    {
        this.throwable = throwable;
        // The screenshot is taken before the trace is processed; on a headless machine, or on any
        // other Exception during capture, both file fields stay null because the exception is
        // caught and ignored.
        captureScreenshot();
        StacktraceFilter filter = new StacktraceFilter(throwable);
        message = filter.message();
        stackTrace = filter.stackTrace();
        filteredStackTrace = filter.filteredStackTrace();
        exceptionMessage = throwable.toString();
        throwableMessage = throwable.getMessage();
    }

    public String message()
    {
        return message;
    }

    public String stackTrace()
    {
        return stackTrace;
    }

    public String getFilteredStackTrace()
    {
        return filteredStackTrace;
    }

    public String[] getStackTraceElements()
    {
        return filteredStackTrace.split(EOL);
    }

    private void captureScreenshot()
    {
        try
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            BufferedImage bi = new Robot().createScreenCapture(new Rectangle(screenSize.width, screenSize.height));
            screenshot = File.createTempFile("Twist-", ".png");
            screenshot.deleteOnExit();
            ImageIO.write(bi, "png", screenshot);
            // Integer division: a 1920×1080 screen gives a 640×360 thumbnail.
            BufferedImage thumbnail = new BufferedImage(bi.getWidth() / SCALE, bi.getHeight() / SCALE, bi.getType());
            thumbnail.getGraphics().drawImage(bi, 0, 0, bi.getWidth() / SCALE, bi.getHeight() / SCALE, null);
            thumbnailFile = File.createTempFile("Twist-", ".png");
            thumbnailFile.deleteOnExit();
            ImageIO.write(thumbnail, "png", getThumbnailFile());
        }
        catch (Exception e)
        {
        }
    }

    public File getScreenshot()
    {
        return screenshot;
    }

    public File getThumbnailFile()
    {
        return thumbnailFile;
    }

    public void merge(ErrorInfo other)
    {
        // Only the display message grows, joined by a newline; equals and hashCode still use the
        // original throwable message. String.valueOf turns a null message into "null".
        message = new StringBuilder(String.valueOf(message)).append("\n").append(other.message).toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;
        ErrorInfo other = (ErrorInfo) obj;

        if (throwableMessage == null) return other.throwableMessage == null;
        return throwableMessage.equals(other.throwableMessage);
    }

    @Override
    public int hashCode()
    {
        return throwableMessage == null ? 0 : throwableMessage.hashCode();
    }

    public String exceptionMessage()
    {
        return exceptionMessage;
    }

    @Override
    public String toString()
    {
        return "ErrorInfo: " + exceptionMessage;
    }
}
