/*
 * Exercises the IOUtils file helpers against real files: finding a file by name, generating names
 * that don't collide, writing, appending and copying streams, deleting, and removing files by age.
 * Most tests work in a fresh temporary directory from newDir, so they don't see each other's
 * files; testNewFileName works in the user's home folder instead. Each check relies on write
 * having created or overwritten the file before findFile, newFileName, delete or deleteOld looks
 * at it.
 */
package es.caltelix.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import junit.framework.Assert;
import junit.framework.TestCase;

public class IOUtilsTest extends TestCase {

  /*
   * Test method for 'es.caltelix.commons.utils.IOUtils.findFile(File, String)'
   */
  public final void testFindFile() throws IOException {
	File dir = newDir();
	IOUtils.write(new File(dir, "a.txt"), "a");
	Assert.assertEquals(new File(dir, "a.txt"), IOUtils.findFile(dir, "a.txt"));
	// A name that only prefixes an existing file, as "a" does "a.txt", yields null.
	Assert.assertNull(IOUtils.findFile(dir, "a"));
  }

  public final void testNewFileNameWithoutExtension() throws IOException {
	File dir = newDir();
	String prefix = dir.getAbsolutePath() + File.separatorChar;
	IOUtils.write(new File(dir, "README"), "r");
	// With no extension the counter goes after the whole name, and the result is an absolute path:
	// README exists, so README[0]; once that exists too, README[1].
	Assert.assertEquals(prefix + "README[0]", IOUtils.newFileName(dir, "README"));
	IOUtils.write(new File(dir, "README[0]"), "r");
	Assert.assertEquals(prefix + "README[1]", IOUtils.newFileName(dir, "README"));
  }

  public final void testWriteAppendAndDelete() throws IOException {
	File dir = newDir();
	File file = new File(dir, "a.txt");
	IOUtils.write(file, "one");
	// The flag true appends, so the file now holds "onetwo"; passing false later overwrites it.
	IOUtils.write(file, "two", true);
	IOUtils.write(new FileOutputStream(new File(dir, "b.txt")), new FileInputStream(file));
	Assert.assertEquals("onetwo", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
	try {
	  // A failed final flush, e.g. on a full disk, reaches the caller.
	  IOUtils.write(new OutputStream() {
	    public void write(int b) throws IOException { throw new IOException("full"); }
	  }, new FileInputStream(file));
	  Assert.fail();
	} catch (IOException e) { }
	IOUtils.write(file, "three", false);
	Assert.assertEquals("three", new String(Files.readAllBytes(file.toPath())));

	Assert.assertTrue(IOUtils.delete(file.getPath()));
	Assert.assertFalse(IOUtils.delete(file.getPath()));
	// The array form returns false because the first path is already gone, yet b.txt is still
	// removed, so it carries on past a failure.
	Assert.assertFalse(IOUtils.delete(new String[] {file.getPath(), new File(dir, "b.txt").getPath()}));
	Assert.assertFalse(new File(dir, "b.txt").exists());
  }

  public final void testDeleteOld() throws IOException {
	File dir = newDir();
	File old = new File(dir, "old.txt");
	File recent = new File(dir, "recent.txt");
	IOUtils.write(old, "o");
	IOUtils.write(recent, "r");
	// 7200000 ms is two hours back, past the one-hour (3600000 ms) limit given to deleteOld, while
	// recent.txt stays inside it.
	old.setLastModified(System.currentTimeMillis() - 7200000);
	// A subdirectory is added to check that deleteOld leaves it in place.
	new File(dir, "sub").mkdir();
	IOUtils.deleteOld(3600000, dir);
	Assert.assertFalse(old.exists());
	Assert.assertTrue(recent.exists());
	Assert.assertTrue(new File(dir, "sub").exists());
  }

  /**
   * The directory is never removed after the test.
   */
  private static File newDir() throws IOException {
	return Files.createTempDirectory("ioutils").toFile();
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
