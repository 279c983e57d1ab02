/* Stand-in for the host program's plug-in interface: the members the host calls on a plug-in. */
package org.seltarix.plugin;

import javax.swing.JMenuItem;

import org.seltarix.AppFrame;

public interface Plugin {

	void init(AppFrame appFrame);

	JMenuItem getPluginMenuItem();

	/** Null when the plug-in offers no popup menu item. */
	JMenuItem getPopupMenuItem();

	void destroy();
}
