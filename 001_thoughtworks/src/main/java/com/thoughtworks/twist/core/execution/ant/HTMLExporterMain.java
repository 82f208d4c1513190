/*
 * Command-line entry point that exports every .scn file in a scenarios directory, in alphabetical
 * order, to HTML in an existing export directory. It uses templates from an export-templates
 * folder beside the scenarios directory.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.execution.report.DefaultConsole;
import com.thoughtworks.twist.core.export.HtmlExporter;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

public class HTMLExporterMain {

	public static void main(String[] args) throws Exception {
		// Exactly two arguments are required: the scenarios directory first, then the export
		// directory.
		if (args.length != 2)
			throw new Exception("Missing scenarios and export directory in the arguments");
		String scenariosDir = args[0];
		String exportDir = args[1];

		File dirAsFile = new File(scenariosDir);
		File exportDirAsFile = new File(exportDir);
		// The export directory is not created here, so it must already exist.
		if (!exportDirAsFile.exists())
			throw new Exception("Unable to find directory: " + exportDir);

		File[] scenarios = FileUtils.sortAlpabetically(dirAsFile.getAbsoluteFile().listFiles(filter()));
		// For a scenarios directory proj/scenarios, the templates are read from
		// proj/export-templates.
		File exportTemplatesDirInProject = new File(getProjectDirectory(scenariosDir), "export-templates");
		new HtmlExporter(scenarios).export(exportTemplatesDirInProject, exportDirAsFile);
		new DefaultConsole().print("Exported scenarios as HTML to : " + exportDir);
	}

	private static String getProjectDirectory(String scenariosDir) {
		return new File(scenariosDir).getParent();
	}

	private static FilenameFilter filter() {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".scn");
			}
		};
	}
}
