package org.almetia.studio.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

/**
 * Projects and files in the test workspace.
 */
public class Workspace {

	/** Creates (anew) and opens a project of the given name. */
	public static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		return project;
	}

	/** Writes a file of the project, making its folders. */
	public static IFile file(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		IResource parent = file.getParent();
		if (parent instanceof IFolder && !parent.exists()) {
			mkdirs((IFolder) parent);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	private static void mkdirs(IFolder folder) throws CoreException {
		if (folder.getParent() instanceof IFolder && !folder.getParent().exists()) {
			mkdirs((IFolder) folder.getParent());
		}
		folder.create(true, true, null);
	}

	/** Runs the code on the UI thread and gives back its result; what it throws is thrown here. */
	public static <T> T ui(Callable<T> code) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(code.call());
			} catch (Exception | Error e) {
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		return result.get();
	}
}
