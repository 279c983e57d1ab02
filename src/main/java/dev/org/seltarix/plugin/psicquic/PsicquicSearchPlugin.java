/*
 * Adds a "Psicquic Search..." entry to the host application's Plugins menu and opens a search
 * dialog from it. The constructor creates the menu item, so getPluginMenuItem returns the same
 * item whether or not init has run. init first adds the plugin's bundled jars to the classpath and
 * only then registers this object as the item's listener. If the classpath step fails, init
 * returns early and the item has no listener, so choosing it does nothing. Each menu action builds
 * a new dialog from the application's main frame instance and this plugin.
 */
package dev.org.seltarix.plugin.psicquic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuItem;

import org.seltarix.AppFrame;
import org.seltarix.plugin.Plugin;

public class PsicquicSearchPlugin implements Plugin, ActionListener {

	private final String VERSION = "1.0";
	/**
	 * Package-private, unlike VERSION; here it labels the startup message that init prints after
	 * the jars are added.
	 */
	static final String NAME = "Psicquic Plugin";
	
	private JMenuItem menuItem;
	/**
	 * Holds only the most recently opened dialog, because showDialog replaces it on each menu
	 * action.
	 */
	private PsicquicSearchDialog5 dialog;

	public PsicquicSearchPlugin() { 
		menuItem = new JMenuItem("Psicquic Search...");
	}
	
	public void init(AppFrame appFrame) { 
		
		// list of the required jar files
		final String libPath = "plugins/psicquicPlugin_libs/";
		File REQUIRED_JARS[] = {
			new File(libPath + "aopalliance-1.0.jar"),
			new File(libPath + "asm-2.2.3.jar"),
			new File(libPath + "commons-collections-3.2.jar"),
			new File(libPath + "commons-io-1.3.2.jar"),
			new File(libPath + "commons-lang-2.4.jar"),
			new File(libPath + "commons-logging-1.1.1.jar"),
			new File(libPath + "commons-pool-1.3.jar"),
			new File(libPath + "cpdetector-1.04.jar"),
			new File(libPath + "cxf-api-2.2.1.jar"),
			new File(libPath + "cxf-common-schemas-2.2.1.jar"),
			new File(libPath + "cxf-common-utilities-2.2.1.jar"),
			new File(libPath + "cxf-rt-bindings-soap-2.2.1.jar"),
			new File(libPath + "cxf-rt-bindings-xml-2.2.1.jar"),
			new File(libPath + "cxf-rt-core-2.2.1.jar"),
			new File(libPath + "cxf-rt-databinding-jaxb-2.2.1.jar"),
			new File(libPath + "cxf-rt-frontend-jaxws-2.2.1.jar"),
			new File(libPath + "cxf-rt-frontend-simple-2.2.1.jar"),
			new File(libPath + "cxf-rt-management-2.2.1.jar"),
			new File(libPath + "cxf-rt-transports-http-2.2.1.jar"),
			new File(libPath + "cxf-rt-transports-http-jetty-2.2.1.jar"),
			new File(libPath + "cxf-rt-transports-jms-2.2.1.jar"),
			new File(libPath + "cxf-rt-transports-local-2.2.1.jar"),
			new File(libPath + "cxf-rt-ws-addr-2.2.1.jar"),
			new File(libPath + "cxf-tools-common-2.2.1.jar"),
			new File(libPath + "FastInfoset-1.2.3.jar"),
			new File(libPath + "geronimo-activation_1.1_spec-1.0.2.jar"),
			new File(libPath + "geronimo-annotation_1.0_spec-1.1.1.jar"),
			new File(libPath + "geronimo-javamail_1.4_spec-1.6.jar"),
			new File(libPath + "geronimo-jaxws_2.1_spec-1.0.jar"),
			new File(libPath + "geronimo-jms_1.1_spec-1.1.1.jar"),
			new File(libPath + "geronimo-servlet_2.5_spec-1.2.jar"),
			new File(libPath + "geronimo-stax-api_1.0_spec-1.0.1.jar"),
			new File(libPath + "geronimo-ws-metadata_2.0_spec-1.1.2.jar"),
			new File(libPath + "jaxb-api-2.1.jar"),
			new File(libPath + "jaxb-impl-2.1.9.jar"),
			new File(libPath + "jetty-6.1.16.jar"),
			new File(libPath + "jetty-util-6.1.16.jar"),
			new File(libPath + "log4j-1.2.14.jar"),
			new File(libPath + "lucene-core-2.3.2.jar"),
			new File(libPath + "neethi-2.0.4.jar"),
			new File(libPath + "psi25-xml-1.7.4.jar"),
			new File(libPath + "psicquic-client-1.2.jar"),
			new File(libPath + "psimitab-1.7.4.jar"),
			new File(libPath + "psimitab-search-1.7.4.jar"),
			new File(libPath + "saaj-api-1.3.jar"),
			new File(libPath + "saaj-impl-1.3.2.jar"),
			new File(libPath + "slf4j-api-1.5.5.jar"),
			new File(libPath + "slf4j-log4j12-1.5.5.jar"),
			new File(libPath + "spring-beans-2.5.5.jar"),
			new File(libPath + "spring-context-2.5.5.jar"),
			new File(libPath + "spring-context-support-2.5.5.jar"),
			new File(libPath + "spring-core-2.5.5.jar"),
			new File(libPath + "spring-jms-2.5.5.jar"),
			new File(libPath + "spring-tx-2.5.5.jar"),
			new File(libPath + "spring-web-2.5.5.jar"),
			new File(libPath + "stax-1.2.0.jar"),
			new File(libPath + "stax-api-1.0.1.jar"),
			new File(libPath + "wsdl4j-1.6.2.jar"),
			new File(libPath + "wstx-asl-3.2.8.jar"),
			new File(libPath + "xml-resolver-1.2.jar"),
			new File(libPath + "XmlSchema-1.4.5.jar"),
			new File(libPath + "xxindex-0.3.jar")
		};
		
		// add the required jars to the classpath using the Accessor utility
		try {
			// Jars are added in array order. If one throws, the ones before it stay on the
			// classpath and the rest are skipped.
			for(File jar: REQUIRED_JARS)
				Accessor.addClasspathURL(jar.toURI().toURL());
		} catch (IOException e) { 
			// Catches any IOException from the loop, including MalformedURLException from toURL.
			// Returning here skips the version message and leaves the menu item without a
			// listener.
			e.printStackTrace();
			System.err.println("plugin failed to load. All required libraries not found. See error log for details");
			return;
		}
		
		System.out.println(NAME + " version " + VERSION);

		// add this as an action listener to the plugin menu item. Upon an action event, a dialog will be opened
		menuItem.addActionListener(this);
	}
	
	// user selected plugin menu item, show dialog
	@Override
	public void actionPerformed(ActionEvent e) { 
		// Ignores events from any other source, although init registers this listener only on
		// menuItem.
		if(e.getSource() == menuItem)
			showDialog();
	}
	
	// show the Psicquic dialog
	private void showDialog() { 
		// A new dialog is built on every selection from AppFrame.getInstance and this plugin,
		// rather than reusing the earlier one.
		dialog = new PsicquicSearchDialog5(AppFrame.getInstance(), this);
		dialog.setVisible(true);
	}

	@Override
	// add this item as a Plugins menu item
	public JMenuItem getPluginMenuItem() {
		// Returns the item made in the constructor, so it is never null, even before init runs.
		return menuItem;
	}

	@Override
	// does not add itself as a popup menu item
	public JMenuItem getPopupMenuItem() {
		// Returns null, so this plugin offers no popup menu item.
		return null;
	}
	
	/* does nothing */
	public void destroy() {} 

}
