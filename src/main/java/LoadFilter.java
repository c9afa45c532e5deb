import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lists .brd files and all directories, so the user can browse folders.
 */
class LoadFilter extends FileFilter {
    public boolean accept(File f) {
    	// endsWith is case-sensitive, so a ".BRD" name is not listed.
    	if (f.getName().endsWith(".brd") || f.isDirectory()) return true; //only shows certain files
    	return false;
    }
    public String getDescription() {
    	return ".BRD Chess Game Boards"; //displays this for filetypes
    }
}
