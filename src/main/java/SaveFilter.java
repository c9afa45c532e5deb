import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Same rule as LoadFilter. It filters the listing only.
 */
class SaveFilter extends FileFilter {
    public boolean accept(File f) {
    	// The match is case-sensitive; directories always pass.
    	if (f.getName().endsWith(".brd") || f.isDirectory()) return true; //only shows certain files
    	return false;
    }
    public String getDescription() {
    	return ".BRD Chess Game Boards"; //displays this for filetypes
    }
}
