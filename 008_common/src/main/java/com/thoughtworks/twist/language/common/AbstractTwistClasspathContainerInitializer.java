/*
 * Supplies a classpath container to a Java project by building its entries in a background job
 * once JDT asks for a container path that the subclass accepts. The entries are assembled in a
 * fixed order: the dependency bundles' classpaths, any extra entries from the subclass, then the
 * plugin's own classpath. When that plugin classpath is a directory, it is expanded into per-path
 * library entries. An expanded plugin directory with a bin folder is mapped to bin as the library
 * and src as its source. Subclasses supply the plugin id, the dependency bundle ids and the
 * container path test.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistClasspathContainer;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistProjectCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;

public abstract class AbstractTwistClasspathContainerInitializer extends ClasspathContainerInitializer {

    /**
     * Returns at once, and the container is set later when the job runs, so the project has no
     * entries for this path until then. A path rejected by isValidClasspathContainer schedules
     * nothing.
     */
    public final void initialize(final IPath containerPath, final IJavaProject project) throws CoreException {
        if (isValidClasspathContainer(containerPath)) {
            Job job= new Job("Create classpath entries") {
                protected IStatus run(IProgressMonitor monitor) {
                    return createEntries(containerPath, project);
                }
            };
            // With the workspace root as its scheduling rule, the job does not run at the same
            // time as any other job holding a rule inside the workspace.
            job.setRule(ResourcesPlugin.getWorkspace().getRoot());
            job.schedule();
        }
    }

    /**
     * Installs the container for this one project and then saves the project with force set. A
     * JavaModelException from either step becomes an ERROR status returned from the job instead of
     * being thrown. Exceptions raised inside createContainer are not mapped here.
     */
    private IStatus createEntries(final IPath containerPath, final IJavaProject project) {
        IClasspathContainer container = createContainer(containerPath, project);
        try {
            JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
                    new IClasspathContainer[] { container }, null);
            project.save(null, true);
        } catch (JavaModelException e) {
            return new Status(IStatus.ERROR, "com.thoughtworks.twist.core", "Creating classpath entries failed", e);
        }
        return Status.OK_STATUS;
    }

    /**
     * The default adds nothing. Entries a subclass returns here land after the dependency bundles
     * and before the plugin's own entries.
     */
    protected Collection<? extends IClasspathEntry> getAdditionalBundles(final IJavaProject project) {
        return new ArrayList<IClasspathEntry>();
    }

    /**
     * Platform.getBundle yields null when no bundle with this id is installed, and that null is
     * passed on to workspacePluginForDevelopment.
     */
    protected Bundle getPluginBundle() {
        Bundle bundle = Platform.getBundle(getPluginId());
        return bundle;
    }

    public abstract String getPluginId();

    protected abstract String[] getDependencyBundles();

    public abstract boolean isValidClasspathContainer(IPath containerPath);

    /**
     * If the plugin's classpath entry points at a directory, the entry is replaced by the paths
     * that TwistProjectCreator computes, each passed through the bin/src mapping. Otherwise the
     * given entry is used unchanged. Any failure while computing the paths is rethrown as a
     * RuntimeException.
     */
    protected List<IClasspathEntry> workspacePluginForDevelopment(final IJavaProject project, final IClasspathEntry bundleClasspath, String pluginId, Bundle pluginBundle) {
        List<IClasspathEntry> twistClasspathEntries = new ArrayList<IClasspathEntry>();

        if(bundleClasspath.getPath().toFile().isDirectory()) {
            try {
                List<IPath> createPathEntries = TwistProjectCreator.createPathEntries(project.getProject(), pluginId, pluginBundle, false);
                twistClasspathEntries.addAll(toClasspathEntry(createPathEntries, project.getProject()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        else {
            twistClasspathEntries.add(bundleClasspath);
        }
        return twistClasspathEntries;
    }

    private Collection<? extends IClasspathEntry> toClasspathEntry(List<IPath> createPathEntries, IProject project) throws CoreException {
        List<IClasspathEntry> twistClasspathEntries = new ArrayList<IClasspathEntry>();
        for (IPath iPath : createPathEntries) {
            handleExpandedPluginsForDevelopment(project, twistClasspathEntries, iPath);
        }
        return twistClasspathEntries;
    }

    /**
     * The order of the three addAll calls sets the classpath order: dependency bundles first, then
     * additional entries, then the plugin itself.
     */
    protected IClasspathContainer createContainer(final IPath containerPath, final IJavaProject project) {
        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
        entries.addAll(TwistCoreJavaClasspathContainerInitializer.getBundleClasspaths(getDependencyBundles()));
        entries.addAll(this.getAdditionalBundles(project));
        entries.addAll(workspacePluginForDevelopment(project, TwistCoreJavaClasspathContainerInitializer.getBundleClasspath(getPluginId()), getPluginId(), getPluginBundle()));
        return new TwistClasspathContainer(containerPath, entries.toArray(new IClasspathEntry[] { }), getDescription(containerPath, project));
    }

    /**
     * Adds up to two entries, the language core bundle first and then the common bundle, each
     * mapped the same way as expanded plugin directories.
     */
    protected void addCommonLanguageEntry(List<IClasspathEntry> entries, IProject project) {
        handleDevelopmentMode(entries, project, "com.thoughtworks.twist.language.core");
        handleDevelopmentMode(entries, project, "com.thoughtworks.twist.language.common");
    }

    /**
     * A failure is printed and swallowed, so that bundle's entry is simply left out of the list.
     */
    private void handleDevelopmentMode(List<IClasspathEntry> entries, IProject project, String commonLanguageBundle) {
        Path entry = TwistCoreClasspathInitializer.getBundlePath(commonLanguageBundle);

        try {
            handleExpandedPluginsForDevelopment(project, entries, entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, if the entry is /plugins/foo and /plugins/foo/bin is a directory, the library
     * is /plugins/foo/bin with source /plugins/foo/src. A jar path or a directory without bin is
     * added as a library with no source attachment.
     */
    private void handleExpandedPluginsForDevelopment(IProject project, List<IClasspathEntry> entries, IPath entry) throws CoreException {
        File file = new File(entry.toOSString());
        if(isExpanded(file)) {
            IPath binDir = entry.append("bin");
            IPath srcDir = entry.append("src");
            entries.add(JavaCore.newLibraryEntry(binDir, srcDir, null));
        }
        else {
            entries.add(JavaCore.newLibraryEntry(entry, null, null));
        }
    }

    /**
     * Both conditions must hold, so a plain jar file or a directory lacking a bin subfolder counts
     * as not expanded.
     */
    private boolean isExpanded(File file) {
        if(file.isDirectory() && new File(file, "bin").isDirectory()) {
            return true;
        }
        return false;
    }
}
