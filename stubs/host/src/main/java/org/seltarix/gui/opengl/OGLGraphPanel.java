/*
 * Stand-in for the host program's graph view: no rendering, the graph's node and edge counts and its
 * edges as text.
 */
package org.seltarix.gui.opengl;

import java.awt.BorderLayout;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OGLGraphPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** A node per distinct interactor, an edge between each pair of an interaction's participants. */
	public OGLGraphPanel(List<String[]> interactions) {
		super(new BorderLayout());
		Set<String> nodes = new LinkedHashSet<String>();
		StringBuilder edges = new StringBuilder();
		int edgeCount = 0;
		for (String[] participants : interactions) {
			for (int i = 0; i < participants.length; i++) {
				nodes.add(participants[i]);
				for (int j = i + 1; j < participants.length; j++, edgeCount++)
					edges.append(participants[i]).append(" -- ").append(participants[j]).append('\n');
			}
		}
		JTextArea text = new JTextArea(nodes.size() + " nodes, " + edgeCount + " edges\n" + edges);
		text.setEditable(false);
		add(new JScrollPane(text));
	}
}
