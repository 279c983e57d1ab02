package dev.org.seltarix.plugin.psicquic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds jars to the classpath of the class loader that loaded the plugin, a URLClassLoader made by
 * the application; its protected addURL needs java.base/java.net opened to unnamed modules.
 */
class Accessor {

	/**
	 * Throws an IOException when the jar is not there or cannot be added.
	 */
	static void addClasspathURL(URL url) throws IOException {
		try {
			if (!new File(url.toURI()).isFile())
				throw new FileNotFoundException(url.toString());
			Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
			addURL.setAccessible(true);
			addURL.invoke(Accessor.class.getClassLoader(), url);
		} catch (ReflectiveOperationException | RuntimeException | java.net.URISyntaxException e) {
			throw new IOException("cannot add " + url + " to the classpath", e);
		}
	}
}
