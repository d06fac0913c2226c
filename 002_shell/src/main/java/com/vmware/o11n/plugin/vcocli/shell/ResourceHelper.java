/*
 * Loads the shell's version and help text from the classpath through the thread's context class
 * loader, and keeps each one after it loads.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class ResourceHelper {

   /** Help text (loaded from resource stream). */
   private String help;

   /** The version. */
   private String version;

   public String getVersion() {
      // On any failure, including a missing resource, "UNKNOWN" is returned without caching, so
      // later calls try again.
      if (version == null) {
         try (InputStream stream = Thread.currentThread().getContextClassLoader()
               .getResourceAsStream("META-INF/maven/com.vmware.o11n.plugin/o11nplugin-vcocli-shell/pom.properties")) {
            Properties props = new Properties();
            props.load(stream);
            version = props.getProperty("version");
         } catch (Exception e) {
            return "UNKNOWN";
         }
      }
      return version;
   }

   public String getHelpText() {
      if (help == null) {
         try (InputStream stream = Thread.currentThread().getContextClassLoader()
               .getResourceAsStream("com/vmware/o11n/plugin/vcocli/shell/help.txt")) {
            // Read as UTF-8; a read failure caches a fixed message instead.
            help = IOUtils.toString(new InputStreamReader(stream, "UTF-8"));
         } catch (IOException e) {
            help = "Can not load help file.";
         }
      }
      return help;
   }
}
