package es.caltelix.commons.utils;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestCase;

public class IOUtilsTest extends TestCase {

  /*
   * Test method for 'es.caltelix.commons.utils.IOUtils.findFile(File, String)'
   */
  public final void testFindFile() {

  }

  public final void testNewFileName() throws IOException {
	// Runs in the user's home folder. Leftover prova.txt and prova[0].txt are removed first, so
	// the first call gets the plain name. Once that file is written, the second call gets
	// prova[0].txt. Both files remain afterwards.
	String userHome = System.getProperty("user.home");
	File userHomeFolder = new File(userHome);
	File arxiu = IOUtils.findFile(userHomeFolder, "prova.txt");
	if (arxiu != null) { arxiu.delete(); }
	arxiu = IOUtils.findFile(userHomeFolder, "prova[0].txt");
	if (arxiu != null) { arxiu.delete(); }
	
	String fileName = IOUtils.newFileName(userHomeFolder, "prova.txt");
	IOUtils.write(new File(fileName), "prova");
	Assert.assertEquals(fileName, new StringBuffer(userHomeFolder.getAbsolutePath())
                        .append(File.separatorChar).append("prova.txt").toString());

	fileName = IOUtils.newFileName(userHomeFolder, "prova.txt");
	IOUtils.write(new File(fileName), "prova");
	Assert.assertEquals(fileName, new StringBuffer(userHomeFolder.getAbsolutePath())
					    .append(File.separatorChar).append("prova[0].txt").toString());
  }

}
