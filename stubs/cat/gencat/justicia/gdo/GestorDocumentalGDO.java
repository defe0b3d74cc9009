package cat.gencat.justicia.gdo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Stand-in for GDO, the document manager: a folder store where each document lies in a folder
 * named by its id.
 */
public class GestorDocumentalGDO {

	private final File dirMagatzem;
	private final File dirTemporal;

	public GestorDocumentalGDO(String dirMagatzem, String dirTemporal) {
		this.dirMagatzem = new File(dirMagatzem).getAbsoluteFile();
		this.dirTemporal = new File(dirTemporal).getAbsoluteFile();
	}

	/** Stores a copy of the file and returns its new id. */
	public String pujarDocument(File fitxer) throws IOException {
		String idDocument = UUID.randomUUID().toString();
		FileUtils.copyFileToDirectory(fitxer, new File(dirMagatzem, idDocument));
		return idDocument;
	}

	/** Copies the stored document, name kept, into a new temporary folder and returns its path. */
	public String baixarDocument(String idDocument) throws IOException {
		File[] fitxers = new File(dirMagatzem, idDocument).listFiles();
		if (fitxers == null || fitxers.length == 0) {
			throw new FileNotFoundException("No existeix el document " + idDocument + " a GDO");
		}
		File desti = new File(new File(dirTemporal, UUID.randomUUID().toString()), fitxers[0].getName());
		FileUtils.copyFile(fitxers[0], desti);
		return desti.getPath();
	}
}
