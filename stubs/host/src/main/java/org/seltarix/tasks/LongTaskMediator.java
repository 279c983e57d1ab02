/* Stand-in for the host program's long-task runner: it starts the task in the background. */
package org.seltarix.tasks;

import java.awt.Component;

import javax.swing.SwingWorker;

public class LongTaskMediator {

	/** Starts the worker; this stand-in shows no progress, whatever showProgress and parent say. */
	public void run(SwingWorker<?, ?> worker, boolean showProgress, Component parent) {
		worker.execute();
	}
}
