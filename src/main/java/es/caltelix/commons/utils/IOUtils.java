package es.caltelix.commons.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

  /**
   * elimina un arxiu
   * @param path ruta a l'arxiu
   * @return true si l'arxiu ha estat borrat
   */
  public static boolean delete(String path) {
    File arxiu = new File(path);
    // File.delete returns false rather than throwing when the file is missing or can't be removed.
    return arxiu.delete();
   }

  /**
   * elimina arxius
   * @param llistaPaths paths als arxius a borrar
   * @return true si la llista està buida o tots els arxius han estat
   * 		borrats
   */
  public static boolean delete(String[] llistaPaths) {
    boolean result = true;
    // Keeps going after a failure so every path is attempted. An empty array returns true.
    for (int i = 0; i < llistaPaths.length; i++) {
      if (!delete(llistaPaths[i])) { result = false; }	
    }
    
    return result;   
  }
	
  /**
   * troba l'arxiu
   * @param directory directori
   * @param fileName nom del fitxer
   * @return el fitxer o null si no el troba
   */
  public static File findFile(File directory, String fileName) {
	// Matching is exact via equals, and only the first match is returned. The directory must exist
	// and be listable, otherwise listFiles returns null and result.length throws
	// NullPointerException.
	FilenameFilterImpl filter = new FilenameFilterImpl(fileName);
	File[] result = directory.listFiles(filter);
	if (result.length < 1) { return null; }
	return result[0];
  }

  /**
   * borra els fitxers més antics que un temps
   * @param millisecondsOld antiguitat (en milisegons)
   * @param directory carpeta
   */
  public static void deleteOld(long millisecondsOld, File directory) {
    // The cutoff is now minus the age, so 3600000 deletes files not modified in the last hour.
    // Subdirectories are skipped and failed deletes are ignored.
    long faMillisecondsOld = System.currentTimeMillis() - millisecondsOld;
    File[] arxius = directory.listFiles();
    for (int i = 0; i < arxius.length; i++) {
      if (arxius[i].isFile() && arxius[i].lastModified() < faMillisecondsOld)
	  { arxius[i].delete(); }
	}
  }

  /**
   * fins que trobi un nou nom de fitxer que no estigui ocupat
   * @param directory directori
   * @param fileName nom del fitxer
   * @return nom del fitxer
   */
  public static String newFileName(File directory, String fileName) {
	FilenameFilterImpl filter = new FilenameFilterImpl(fileName);
	File[] result = directory.listFiles(filter);
	
	// Renames until no file has that exact name, e.g. "a.txt", then "a[0].txt", then "a[1].txt".
	// Returns an absolute path but creates no file.
	while (result.length > 0) {
	  fileName = generateNewFileName(fileName);
	  filter.setFileNameToFind(fileName);
	  result = directory.listFiles(filter);	
	}
	return new StringBuffer(directory.getAbsolutePath())
				  .append(File.separatorChar).append(fileName).toString()	;
  }

  /**
   * escriu un fitxer
   * @param out OutputStream
   * @param in InputStream
   * @throws IOException en cas de problemes
   */
  public static void write(OutputStream out, InputStream in) throws IOException {
    BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
	BufferedInputStream bufferedIn = new BufferedInputStream(in);
	  
	byte[] buffer = new byte[1024];
	int bytesReaded = -1;
	  
	while( (bytesReaded = bufferedIn.read(buffer)) != -1) {
      bufferedOut.write(buffer, 0, bytesReaded);
	}
	
	// Both caller streams are closed here, so callers must not reuse them. An error from the
	// final flush is thrown after both are closed; errors from close are discarded.
	try { bufferedOut.flush(); }
	finally {
	  try { out.close(); } catch(Throwable t) { }
	  try { in.close(); } catch(Throwable t) { }
	}
  }
  
  /**
   * escriu el fitxer
   * @param file fitxer on volem escriure
   * @param text text a escriure
   * @param append fer append
   * @throws IOException en cas de problemes
   */
  public static void write(File file, String text, boolean append) throws IOException {
    // FileWriter writes with the platform default charset. With append true, text goes after the
    // existing content.
    BufferedWriter writer = new BufferedWriter(new FileWriter(file.getAbsolutePath(), append));
	try { writer.write(text); }
	finally { writer.close(); }
  }
  
  /**
   * escriu el fitxer
   * @param file fitxer on volem escriure
   * @param text text a escriure
   * @throws IOException en cas de problemes
   */
  public static void write(File file, String text) throws IOException {
	write(file, text, false);
  }
    
  private static String generateNewFileName(String fileName) {
	// Splits at the first '.', so "a.tar.gz" has name "a" and extension "tar.gz".
	int index = fileName.indexOf(".");
	String name = fileName;
	String extension = "";
	if (index != -1) {
	  name = fileName.substring(0, index);
      extension = fileName.substring(index + 1);
    }

	// A trailing "[n]" becomes "[n+1]", e.g. "prova[4]" gives "prova[5]". Otherwise "[0]" is
	// appended, and "a[x]" gives "a[x][0]".
	if (name.endsWith("]")) {
	  int iniciIndex = name.lastIndexOf("[");
	  if (iniciIndex != -1) {
        String mitg = name.substring(iniciIndex + 1, name.length()-1);
        try { 
          int numero = Integer.parseInt(mitg);
          numero++;
          name = new StringBuffer(name.substring(0, iniciIndex + 1))
          			.append(numero).append("]").toString();
        }
        catch (NumberFormatException nfe) { name = new StringBuffer(name).append("[0]").toString(); }
      }
	  else { name = new StringBuffer(name).append("[0]").toString(); }
	}
	else {
      name = new StringBuffer(name).append("[0]").toString();
 	}
	// A name without a '.' gets none back, so "README" gives "README[0]".
	if (index == -1) { return name; }
	return new StringBuffer(name).append('.').append(extension).toString();
	
  }


  /**
   * Accepts only the exact name. The name is settable so newFileName can reuse one filter across
   * tries.
   */
  public static class FilenameFilterImpl implements FilenameFilter {
    private String fileNameToFind;
  	public FilenameFilterImpl(String fileNameToFind) {
  	  super();
  	  this.fileNameToFind = fileNameToFind;
  	}
  	
  	public void setFileNameToFind(String fileNameToFind) {
  	  this.fileNameToFind = fileNameToFind;
  	}

  	public boolean accept(File dir, String fileName) {    
  	  return (fileName.equals(fileNameToFind));
  	}
  }	
}
