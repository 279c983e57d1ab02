/* Stand-in for the host program's file loader: reads the file into a graph view. */
package org.seltarix.tasks;

import java.io.File;

import javax.swing.SwingWorker;

import org.seltarix.AppFrame;
import org.seltarix.file.psi_mi.Psi2_5XmlHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class LoadFileWorker extends SwingWorker<OGLGraphPanel, Void> {

	private final File file;
	private final Psi2_5XmlHandler handler;
	private final boolean show;

	/** With show set, the main window shows the graph once it is loaded. */
	public LoadFileWorker(File file, Psi2_5XmlHandler handler, boolean show) {
		this.file = file;
		this.handler = handler;
		this.show = show;
	}

	@Override
	protected OGLGraphPanel doInBackground() throws Exception {
		return new OGLGraphPanel(handler.read(file));
	}

	@Override
	protected void done() {
		if (!show)
			return;
		AppFrame frame = AppFrame.getInstance();
		try {
			OGLGraphPanel panel = get();
			frame.getContentPane().removeAll();
			frame.getContentPane().add(panel);
			frame.revalidate();
			frame.repaint();
		} catch (Exception e) {
			// whoever started the load reads get() and reports the failure
		}
	}
}
