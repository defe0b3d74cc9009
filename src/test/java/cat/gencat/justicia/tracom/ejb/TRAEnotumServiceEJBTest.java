/*
 * Exercises the deployed service end to end through an embedded EJB container started by Client,
 * an in-memory H2 database, and one temporary folder that holds the GDO store and the temp
 * directory. Setup passes these through system properties, and a direct JdbcTemplate on the same
 * H2 URL lets each test seed rows before calling the remote view and inspect the tables
 * afterwards. Tables are emptied before every test, while the container, the service reference and
 * the folders are static and shared by the whole class. Helpers build XMLBeans requests with fixed
 * language, organ and user values, so tests vary only ids and users.
 */
package cat.gencat.justicia.tracom.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.tsystems.tra.model.xmlbeans.TraBaixarDocumentGDODocument;
import es.tsystems.tra.model.xmlbeans.TraBaixarDocumentGDORetornDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaJustificantRecepcioNoticatDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaJustificantRecepcioNoticatRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaLlistaNotificacionsIAPDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaLlistaNotificacionsIAPRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraMarcarInteresNotificacioDocument;
import es.tsystems.tra.model.xmlbeans.TraNotificacioVisualitzadaDocument;
import es.tsystems.tra.model.xmlbeans.TraNotificacioVisualitzadaMassivaDocument;
import es.tsystems.tra.model.xmlbeans.TraNotificacioVisualitzadaMassivaRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraNotificacioVisualitzadaRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirCanalsNotificacioDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirCanalsNotificacioRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirTipusProcedimentDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirTipusProcedimentRetornDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.naming.InitialContext;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class TRAEnotumServiceEJBTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open, so
	 * the container's connections and the test's own JdbcTemplate see the same tables for the
	 * whole run.
	 */
	private static final String URL_BD = "jdbc:h2:mem:tracom;DB_CLOSE_DELAY=-1";

	private static InitialContext context;
	private static TRAEnotumServiceEJBRemote servei;
	private static JdbcTemplate bd;
	private static File dirGDO;

	@BeforeClass
	public static void arrencar() throws Exception {
		File dir = Files.createTempDirectory("tracom").toFile();
		dirGDO = new File(dir, "gdo");
		// Set before the container starts and the service is created, so anything that reads these
		// properties at startup gets the test values.
		System.setProperty("jdbc.url", URL_BD);
		System.setProperty("gdo.dir", dirGDO.getPath());
		System.setProperty("dir.temporal", new File(dir, "tmp").getPath());
		context = Client.arrencarContenidor();
		servei = ((TRAEnotumServiceEJBRemoteHome) context.lookup("TRAEnotumServiceEJBRemoteHome")).create();
		// The first call starts the service layer, which creates the tables.
		servei.traObtenirCanalsNotificacio(TraObtenirCanalsNotificacioDocument.Factory.parse(
				"<TraObtenirCanalsNotificacio xmlns='http://xmlbeans.model.tra.tsystems.es'/>"));
		// Opened only after that first call, so the tables it deletes from and inserts into
		// already exist.
		bd = new JdbcTemplate(new DriverManagerDataSource(URL_BD, "sa", ""));
	}

	@AfterClass
	public static void aturar() throws Exception {
		// Client sets the close property to destroy, so this also shuts down the embedded
		// container.
		context.close();
	}

	@Before
	public void buidar() {
		// Emptying all four tables before each test lets tests reuse ids; ids 1 and 2 appear in
		// several of them.
		for (String taula : new String[] { "TRATBHNOTIFICACIONS", "TRATBHENOTUM_X_NOT", "TRATBHCANALS", "TRATBHTIPUSPROCEDIMENT" }) {
			bd.update("DELETE FROM " + taula);
		}
	}

	/**
	 * Every seeded notification has user U1, ID_TRAMIT T1 and procedure P1 and the subject
	 * "Assumpte " plus its id; tests change the owner with a direct update when they need another
	 * user.
	 */
	private void notificacio(long id, String canal, long estat) {
		bd.update("INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, ID_TRAMIT, ID_PROCEDIMENT, CANAL_NOTIFICACIO, ID_ESTAT, CODI_USUARI, ASSUMPTE) "
				+ "VALUES (?, 'T1', 'P1', ?, ?, 'U1', ?)", id, canal, estat, "Assumpte " + id);
	}

	/**
	 * Uses one value for both ID_NOTI_ENOTUM and ID_NOTIFICACIO, so updates keyed by either column
	 * reach this row. The ENOTUM id is ENO plus the id, e.g. ENO3 for 3, and the deposited
	 * evidence name is always dipositada.xml.
	 */
	private void enotum(long id, String tipusPersona, String idEvidenciaDipositada) {
		bd.update("INSERT INTO TRATBHENOTUM_X_NOT (ID_NOTI_ENOTUM, ID_NOTIFICACIO, ID_NOTIFICACIO_ENOTUM, TIPUS_PERSONA, NOM_DESTINATARI, "
				+ "ID_EVIDENCIA_DIPOSITADA, NOM_EVI_DIPOSITADA) VALUES (?, ?, ?, ?, ?, ?, 'dipositada.xml')", id, id, "ENO" + id, tipusPersona,
				"Destinatari " + id, idEvidenciaDipositada);
	}

	/**
	 * queryForMap demands exactly one row, so a missing or duplicated row fails the test with a
	 * Spring exception.
	 */
	private Map<String, Object> fila(String taula, long id) {
		return bd.queryForMap("SELECT * FROM " + taula + " WHERE ID_NOTIFICACIO = ?", id);
	}

	/**
	 * Lays a document out as gdo/<id>/<name>, the layout the tests read back when checking
	 * uploads; writeStringToFile creates the folders.
	 */
	private void documentGDO(String idDocument, String nom) throws Exception {
		FileUtils.writeStringToFile(new File(new File(dirGDO, idDocument), nom), "document " + idDocument, "UTF-8");
	}

	/**
	 * A null user leaves the element unset, which the list test uses to reach the missing-user
	 * reply.
	 */
	private TraConsultaLlistaNotificacionsIAPRetornDocument.TraConsultaLlistaNotificacionsIAPRetorn llistar(String codiUsuari) throws Exception {
		TraConsultaLlistaNotificacionsIAPDocument doc = TraConsultaLlistaNotificacionsIAPDocument.Factory.newInstance();
		TraConsultaLlistaNotificacionsIAPDocument.TraConsultaLlistaNotificacionsIAP in = doc.addNewTraConsultaLlistaNotificacionsIAP();
		if (codiUsuari != null) {
			in.setCodiUsuari(codiUsuari);
		}
		return servei.traConsultaLlistatNotificacionsIAP(doc).getTraConsultaLlistaNotificacionsIAPRetorn();
	}

	/**
	 * Always Catalan and professional type ADVOCAT, so replies can be checked against those
	 * values.
	 */
	private TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn visualitzar(long id, String codiUsuari) throws Exception {
		TraNotificacioVisualitzadaDocument doc = TraNotificacioVisualitzadaDocument.Factory.newInstance();
		TraNotificacioVisualitzadaDocument.TraNotificacioVisualitzada in = doc.addNewTraNotificacioVisualitzada();
		in.setIdNotificacio(id);
		in.setCodiUsuari(codiUsuari);
		in.setCodiIdioma("ca");
		in.setTipusProfessional("ADVOCAT");
		return servei.traVisualitzaNotificacio(doc).getTraNotificacioVisualitzadaRetorn();
	}

	/**
	 * Organ ORG1, user U1 and Catalan are fixed; only the notification id varies.
	 */
	private TraConsultaJustificantRecepcioNoticatRetornDocument.TraConsultaJustificantRecepcioNoticatRetorn justificant(long id) throws Exception {
		TraConsultaJustificantRecepcioNoticatDocument doc = TraConsultaJustificantRecepcioNoticatDocument.Factory.newInstance();
		TraConsultaJustificantRecepcioNoticatDocument.TraConsultaJustificantRecepcioNoticat in = doc.addNewTraConsultaJustificantRecepcioNoticat();
		in.setIdNotificacio(id);
		in.setIdOrgan("ORG1");
		in.setCodiUsuari("U1");
		in.setCodiIdioma("ca");
		return servei.traConsultaJustificantRecepcioNoticat(doc).getTraConsultaJustificantRecepcioNoticatRetorn();
	}

	private TraBaixarDocumentGDORetornDocument.TraBaixarDocumentGDORetorn baixar(String idDocument) throws Exception {
		TraBaixarDocumentGDODocument doc = TraBaixarDocumentGDODocument.Factory.newInstance();
		TraBaixarDocumentGDODocument.TraBaixarDocumentGDO in = doc.addNewTraBaixarDocumentGDO();
		in.setIdDocument(idDocument);
		in.setIdOrgan("ORG1");
		in.setCodiUsuari("U1");
		return servei.traBaixarDocumentGDO(doc).getTraBaixarDocumentGDORetorn();
	}

	/**
	 * Checks only that the local home resolves and creates a bean.
	 */
	@Test
	public void desplegaILaVistaLocalEsCrea() throws Exception {
		assertNotNull(((TRAEnotumServiceEJBLocalHome) context.lookup("TRAEnotumServiceEJBLocalHome")).create());
	}

	/**
	 * Notification 2 is moved to U2, so U1 must see only notification 1, with its channel's
	 * Catalan description; an absent user is expected to give code -2.
	 */
	@Test
	public void llistaLesNotificacionsDelUsuari() throws Exception {
		bd.update("INSERT INTO TRATBHCANALS VALUES ('ENOTUM', 'Notificació electrònica', 'Notificación electrónica')");
		notificacio(1, "ENOTUM", 9051);
		notificacio(2, "PAPER", 9051);
		bd.update("UPDATE TRATBHNOTIFICACIONS SET CODI_USUARI = 'U2' WHERE ID_NOTIFICACIO = 2");
		TraConsultaLlistaNotificacionsIAPRetornDocument.TraConsultaLlistaNotificacionsIAPRetorn retorn = llistar("U1");
		assertEquals(0, retorn.getCodiError());
		assertEquals(1, retorn.sizeOfNotificacioArray());
		assertEquals("Notificació electrònica", retorn.getNotificacioArray(0).getDescripcioCanal());
		assertEquals(-2, llistar(null).getCodiError());
	}

	/**
	 * Asks for es and expects the DESC_ES text.
	 */
	@Test
	public void obtéElsCanalsEnLIdiomaDemanat() throws Exception {
		bd.update("INSERT INTO TRATBHCANALS VALUES ('ENOTUM', 'Notificació electrònica', 'Notificación electrónica')");
		TraObtenirCanalsNotificacioDocument doc = TraObtenirCanalsNotificacioDocument.Factory.newInstance();
		doc.addNewTraObtenirCanalsNotificacio().setCodiIdioma("es");
		TraObtenirCanalsNotificacioRetornDocument.TraObtenirCanalsNotificacioRetorn retorn = servei.traObtenirCanalsNotificacio(doc)
				.getTraObtenirCanalsNotificacioRetorn();
		assertEquals(0, retorn.getCodiRetorn());
		assertEquals("Notificación electrónica", retorn.getCanalArray(0).getDescripcio());
	}

	/**
	 * No language is set, so the Catalan description is expected.
	 */
	@Test
	public void obtéElsTipusDeProcediment() throws Exception {
		bd.update("INSERT INTO TRATBHTIPUSPROCEDIMENT VALUES ('P1', 'S1', 'Ordinari', 'Ordinario')");
		TraObtenirTipusProcedimentDocument doc = TraObtenirTipusProcedimentDocument.Factory.newInstance();
		doc.addNewTraObtenirTipusProcediment();
		TraObtenirTipusProcedimentRetornDocument.TraObtenirTipusProcedimentRetorn retorn = servei.traObtenirTipusProcediment(doc)
				.getTraObtenirTipusProcedimentRetorn();
		assertEquals(0, retorn.getCodiRetorn());
		assertEquals("S1", retorn.getTipusProcedimentArray(0).getIdSubprocediment());
		assertEquals("Ordinari", retorn.getTipusProcedimentArray(0).getDescripcio());
	}

	/**
	 * Marks notification 1 as interesting and reads the flag back through the list; the same
	 * request for id 99 must give -1.
	 */
	@Test
	public void marcaLInteresINoTrobaUnaNotificacioInexistent() throws Exception {
		notificacio(1, "ENOTUM", 9051);
		TraMarcarInteresNotificacioDocument doc = TraMarcarInteresNotificacioDocument.Factory.newInstance();
		doc.addNewTraMarcarInteresNotificacio().setIdNotificacio(1);
		doc.getTraMarcarInteresNotificacio().setCheckInteres(true);
		assertEquals(0, servei.traMarcarInteresNotificacio(doc).getTraMarcarInteresNotificacioRetorn().getCodiControl());
		assertTrue(llistar("U1").getNotificacioArray(0).getInteres());
		doc.getTraMarcarInteresNotificacio().setIdNotificacio(99);
		assertEquals(-1, servei.traMarcarInteresNotificacio(doc).getTraMarcarInteresNotificacioRetorn().getCodiControl());
	}

	/**
	 * A type F recipient views a 9051 notification: the test expects state 9052, no recipient
	 * name, the viewer stored, and the practised evidence saved as evidencia_practicada_ENO1.xml
	 * in the GDO folder of the id recorded on the ENOTUM row.
	 */
	@Test
	public void visualitzaUnaNotificacioEnotum() throws Exception {
		notificacio(1, "ENOTUM", 9051);
		enotum(1, "F", null);
		TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn retorn = visualitzar(1, "U1");
		assertEquals(0, retorn.getCodiControl());
		assertEquals(9052, retorn.getNotificacio().getIdEstat());
		assertEquals("ADVOCAT", retorn.getTipusProfessional());
		assertFalse(retorn.isSetNomDestinatari());
		assertEquals("U1", fila("TRATBHNOTIFICACIONS", 1).get("USUARI_VISUALITZACIO"));
		String idEvidencia = (String) fila("TRATBHENOTUM_X_NOT", 1).get("ID_EVIDENCIA_PRACTICADA");
		assertTrue(new File(new File(dirGDO, idEvidencia), "evidencia_practicada_ENO1.xml").isFile());
	}

	@Test
	public void visualitzacioSegonsElCanalILEstat() throws Exception {
		// An empty user is expected to bring back the Noticat error as code -3, leaving the state
		// at 9051.
		notificacio(2, "ENOTUM", 9051);
		enotum(2, "F", null);
		TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn retorn = visualitzar(2, "");
		assertEquals(-3, retorn.getCodiControl());
		assertEquals("Error retornat per Noticat: Usuari no vàlid", retorn.getDescripcioError());
		assertEquals(9051L, fila("TRATBHNOTIFICACIONS", 2).get("ID_ESTAT"));

		// Already at 9052: the viewing date is stored but no practised evidence is recorded.
		notificacio(3, "ENOTUM", 9052);
		enotum(3, "F", null);
		assertEquals(0, visualitzar(3, "U1").getCodiControl());
		assertNotNull(fila("TRATBHNOTIFICACIONS", 3).get("DATA_VISUALITZACIO"));
		assertNull(fila("TRATBHENOTUM_X_NOT", 3).get("ID_EVIDENCIA_PRACTICADA"));

		// A PAPER notification without an ENOTUM row returns 0 but records no viewing date.
		notificacio(4, "PAPER", 9051);
		assertEquals(0, visualitzar(4, "U1").getCodiControl());
		assertNull(fila("TRATBHNOTIFICACIONS", 4).get("DATA_VISUALITZACIO"));

		notificacio(5, "ENOTUM", 9052);
		enotum(5, "I", null);
		assertEquals("Destinatari 5", visualitzar(5, "U1").getNomDestinatari());

		// An unknown id gives -1.
		assertEquals(-1, visualitzar(99, "U1").getCodiControl());
	}

	@Test
	public void visualitzacioAmbGDOCaigut() throws Exception {
		notificacio(6, "ENOTUM", 9051);
		enotum(6, "F", null);
		// Replacing the GDO folder with a plain file of the same name makes every upload fail,
		// which must surface as -1 with the GDO message.
		FileUtils.deleteDirectory(dirGDO);
		FileUtils.touch(dirGDO);
		try {
			TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn retorn = visualitzar(6, "U1");
			assertEquals(-1, retorn.getCodiControl());
			assertEquals("Error al pujar la evidència a GDO", retorn.getDescripcioError());
		} finally {
			// Removing the file lets later tests recreate the folder through documentGDO or
			// uploads.
			FileUtils.forceDelete(dirGDO);
		}
	}

	@Test
	public void acceptacioMassivaAmbDescarrega() throws Exception {
		notificacio(1, "ENOTUM", 9051);
		enotum(1, "F", null);
		notificacio(2, "PAPER", 9051);
		TraNotificacioVisualitzadaMassivaDocument doc = TraNotificacioVisualitzadaMassivaDocument.Factory.newInstance();
		TraNotificacioVisualitzadaMassivaDocument.TraNotificacioVisualitzadaMassiva in = doc.addNewTraNotificacioVisualitzadaMassiva();
		// Ids 1 (ENOTUM), 2 (PAPER) and 99 (missing), with download requested: only 99 is expected
		// back as erroneous, making the overall code -1, while 1 still moves to 9052 and the ZIP
		// holds two entries.
		in.setIdNotificacioArray(new long[] { 1, 2, 99 });
		in.setCodiUsuari("U1");
		in.setCodiIdioma("ca");
		in.setTipusProfessional("ADVOCAT");
		in.setDescarrega(true);
		TraNotificacioVisualitzadaMassivaRetornDocument.TraNotificacioVisualitzadaMassivaRetorn retorn = servei.traAcceptacioMassivaNotisIAP(doc)
				.getTraNotificacioVisualitzadaMassivaRetorn();
		assertEquals(-1, retorn.getCodiControl());
		assertArrayEquals(new long[] { 99 }, retorn.getIdNotificacioErroniaArray());
		assertEquals(9052L, fila("TRATBHNOTIFICACIONS", 1).get("ID_ESTAT"));
		ZipFile zip = new ZipFile(retorn.getUbicacioZip());
		assertEquals(2, zip.size());
		zip.close();
	}

	@Test
	public void justificantDipositatIDespresPracticat() throws Exception {
		// Deposited evidence DEP1 exists in GDO, so the first receipt is expected to be ENO1_D.pdf
		// with flag N, and its text must name dipositada.xml.
		notificacio(1, "ENOTUM", 9051);
		enotum(1, "F", "DEP1");
		documentGDO("DEP1", "evi.xml");
		TraConsultaJustificantRecepcioNoticatRetornDocument.TraConsultaJustificantRecepcioNoticatRetorn retorn = justificant(1);
		assertEquals(0, retorn.getCodiControl());
		PDDocument pdf = PDDocument.load(new File(retorn.getUbicacioJustificantRecepcio()));
		String text = new PDFTextStripper().getText(pdf);
		pdf.close();
		assertTrue(text, text.contains("Notificació: 1") && text.contains("dipositada.xml"));
		assertEquals("ENO1_D.pdf", fila("TRATBHENOTUM_X_NOT", 1).get("NOM_JUSTIFICANT"));
		assertEquals("N", fila("TRATBHENOTUM_X_NOT", 1).get("IND_JUSTIFICANT_PRAC"));

		// After viewing, a new receipt is expected: ENO1_P.pdf with flag S.
		visualitzar(1, "U1");
		assertEquals(0, justificant(1).getCodiControl());
		Map<String, Object> enotum = fila("TRATBHENOTUM_X_NOT", 1);
		assertEquals("ENO1_P.pdf", enotum.get("NOM_JUSTIFICANT"));
		assertEquals("S", enotum.get("IND_JUSTIFICANT_PRAC"));

		// A third request must leave the row unchanged and return a file identical to the receipt
		// stored in GDO.
		File descarregat = new File(justificant(1).getUbicacioJustificantRecepcio());
		assertEquals(enotum, fila("TRATBHENOTUM_X_NOT", 1));
		// listFiles()[0] relies on the receipt's GDO folder holding exactly the one uploaded file.
		File desat = new File(dirGDO, (String) enotum.get("ID_DOCUMENT_JUSTIFICANT")).listFiles()[0];
		assertTrue(FileUtils.contentEquals(desat, descarregat));
	}

	/**
	 * Without deposited evidence, or without any ENOTUM row, the receipt request must fail with
	 * -1.
	 */
	@Test
	public void justificantSenseDipositOSenseEnotum() throws Exception {
		notificacio(2, "ENOTUM", 9051);
		enotum(2, "F", null);
		assertEquals(-1, justificant(2).getCodiControl());
		notificacio(3, "PAPER", 9051);
		assertEquals(-1, justificant(3).getCodiControl());
	}

	/**
	 * DOC1 is read back as a file holding its text; DOC2 was never stored and must give -1.
	 */
	@Test
	public void baixaUnDocumentDeGDO() throws Exception {
		documentGDO("DOC1", "informe.txt");
		TraBaixarDocumentGDORetornDocument.TraBaixarDocumentGDORetorn retorn = baixar("DOC1");
		assertEquals(0, retorn.getCodiRetorn());
		assertEquals("document DOC1", FileUtils.readFileToString(new File(retorn.getUbicacio()), "UTF-8"));
		assertEquals(-1, baixar("DOC2").getCodiRetorn());
	}
}
