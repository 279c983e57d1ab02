/*
 * Stand-in for the host program's main window, not the host itself: a plain frame with a Plugins
 * menu. Its main is the host's start: it loads the plug-ins from plugins/ in the working directory.
 */
package org.seltarix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.seltarix.plugin.Plugin;

public class AppFrame extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	private static AppFrame instance;
	private final JMenu pluginsMenu = new JMenu("Plugins");
	private final JPopupMenu popupMenu = new JPopupMenu();
	private final List<Plugin> plugins = new ArrayList<Plugin>();

	private AppFrame() {
		super("Seltarix");
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(pluginsMenu);
		setJMenuBar(menuBar);
		((JComponent) getContentPane()).setComponentPopupMenu(popupMenu);
		setSize(800, 600);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				for (Plugin plugin : plugins)
					plugin.destroy();
				System.exit(0);
			}
		});
	}

	public static AppFrame getInstance() {
		return instance;
	}

	/**
	 * Loads the plug-in jars in plugins/ with their own class loader and starts every plug-in
	 * they declare as a service.
	 */
	private void loadPlugins() throws IOException {
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		URL[] urls = new URL[jars == null ? 0 : jars.length];
		for (int i = 0; i < urls.length; i++)
			urls[i] = jars[i].toURI().toURL();
		for (Plugin plugin : ServiceLoader.load(Plugin.class, new URLClassLoader(urls, getClass().getClassLoader()))) {
			plugin.init(this);
			pluginsMenu.add(plugin.getPluginMenuItem());
			JMenuItem popupItem = plugin.getPopupMenuItem();
			if (popupItem != null)
				popupMenu.add(popupItem);
			plugins.add(plugin);
		}
	}

	public static void main(String[] args) throws IOException {
		instance = new AppFrame();
		instance.loadPlugins();
		instance.setVisible(true);
	}
}
