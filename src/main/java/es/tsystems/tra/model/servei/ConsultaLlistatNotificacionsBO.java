/*
 * Answers the notification service's read and update operations on the TRATBH tables through one
 * JdbcTemplate, fetches and stores documents through gestorDocumentalGDO, and asks noticatOSB to
 * practise a notification. traConsultaLlistatNotificacions, traObtenirCanalsNotificacio and
 * traObtenirTipusProcediment build an XMLBeans reply with code 0, or -1 and a message when a
 * DataAccessException occurs; the other methods return plain values, return null or throw. The
 * list and detail reads share llegirNotificacions, which joins each notification to its channel
 * description in the chosen language. Evidence files and receipt PDFs are written under
 * dirTemporal before upload, and separate update methods then record their GDO ids on the ENOTUM
 * row.
 */
package es.tsystems.tra.model.servei;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.gdo.GestorDocumentalGDO;
import cat.gencat.justicia.noticat.NoticatOSB;

import es.tsystems.tra.model.xmlbeans.Notificacio;
import es.tsystems.tra.model.xmlbeans.TraBaixarDocumentGDODocument;
import es.tsystems.tra.model.xmlbeans.TraBaixarDocumentGDORetornDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaLlistaNotificacionsIAPDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaLlistaNotificacionsIAPRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraNotificacioVisualitzadaRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirCanalsNotificacioDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirCanalsNotificacioRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirTipusProcedimentDocument;
import es.tsystems.tra.model.xmlbeans.TraObtenirTipusProcedimentRetornDocument;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import net.tra.model.TratbhenotumXNot;
import net.tra.model.Tratbhnotificacions;
import net.tra.model.Tratbhtramits;
import net.tra.model.TratbhtramitsId;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Consulta i visualització de notificacions. El prefix de cada mètode indica el tipus de
 * transacció.
 */
public class ConsultaLlistatNotificacionsBO {

	/**
	 * The trailing space lets callers append a WHERE clause directly. The LEFT JOIN keeps
	 * notifications whose channel has no TRATBHCANALS row; their DESC_CA and DESC_ES come back
	 * null and become empty strings in llegirNotificacions.
	 */
	private static final String SELECT_NOTIFICACIO = "SELECT N.ID_NOTIFICACIO, N.ASSUMPTE, N.CANAL_NOTIFICACIO, N.ID_ESTAT, N.IND_INTERES, "
			+ "N.DATA_VISUALITZACIO, C.DESC_CA, C.DESC_ES FROM TRATBHNOTIFICACIONS N LEFT JOIN TRATBHCANALS C ON C.CODI_CANAL = N.CANAL_NOTIFICACIO ";

	private final JdbcTemplate jdbcTemplate;
	private final GestorDocumentalGDO gestorDocumentalGDO;
	private final NoticatOSB noticatOSB;
	/**
	 * Made absolute once, so every evidence, receipt and ZIP path built from it and returned to
	 * callers is absolute, whatever the working directory.
	 */
	private final File dirTemporal;

	public ConsultaLlistatNotificacionsBO(DataSource dataSource, GestorDocumentalGDO gestorDocumentalGDO, NoticatOSB noticatOSB, String dirTemporal) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
		this.gestorDocumentalGDO = gestorDocumentalGDO;
		this.noticatOSB = noticatOSB;
		this.dirTemporal = new File(dirTemporal).getAbsoluteFile();
	}

	/**
	 * Lists the notifications whose CODI_USUARI equals the request's user, ordered by id. A
	 * missing user is bound as SQL NULL, and "= NULL" matches no row, so the reply then holds an
	 * empty array with code 0. Only DataAccessException becomes code -1; other runtime exceptions
	 * propagate.
	 */
	public TraConsultaLlistaNotificacionsIAPRetornDocument traConsultaLlistatNotificacions(TraConsultaLlistaNotificacionsIAPDocument input) {
		TraConsultaLlistaNotificacionsIAPDocument.TraConsultaLlistaNotificacionsIAP in = input.getTraConsultaLlistaNotificacionsIAP();
		TraConsultaLlistaNotificacionsIAPRetornDocument retornDoc = TraConsultaLlistaNotificacionsIAPRetornDocument.Factory.newInstance();
		TraConsultaLlistaNotificacionsIAPRetornDocument.TraConsultaLlistaNotificacionsIAPRetorn retorn = retornDoc.addNewTraConsultaLlistaNotificacionsIAPRetorn();
		try {
			List<Notificacio> notificacions = llegirNotificacions("N.CODI_USUARI", in.getCodiUsuari(), in.getCodiIdioma());
			retorn.setNotificacioArray(notificacions.toArray(new Notificacio[notificacions.size()]));
			retorn.setCodiError(0);
		} catch (DataAccessException e) {
			Logger.getLogger(this.getClass()).error(e);
			retorn.setCodiError(-1);
			retorn.setDescripcioError("Error en la consulta de notificacions");
		}
		return retornDoc;
	}

	/**
	 * Returns every channel ordered by code, with its description in the language chosen by
	 * columnaDescripcio; a null description becomes an empty string.
	 */
	public TraObtenirCanalsNotificacioRetornDocument traObtenirCanalsNotificacio(TraObtenirCanalsNotificacioDocument input) {
		TraObtenirCanalsNotificacioRetornDocument retornDoc = TraObtenirCanalsNotificacioRetornDocument.Factory.newInstance();
		TraObtenirCanalsNotificacioRetornDocument.TraObtenirCanalsNotificacioRetorn retorn = retornDoc.addNewTraObtenirCanalsNotificacioRetorn();
		try {
			String columnaDesc = columnaDescripcio(input.getTraObtenirCanalsNotificacio().getCodiIdioma());
			// The column name is spliced into the SQL, but columnaDescripcio only ever returns one
			// of two literals, and the same name is the key read back from each row map.
			for (Map<String, Object> fila : jdbcTemplate.queryForList("SELECT CODI_CANAL, " + columnaDesc + " FROM TRATBHCANALS ORDER BY CODI_CANAL")) {
				TraObtenirCanalsNotificacioRetornDocument.TraObtenirCanalsNotificacioRetorn.Canal canal = retorn.addNewCanal();
				canal.setCodi((String) fila.get("CODI_CANAL"));
				canal.setDescripcio(StringUtils.defaultString((String) fila.get(columnaDesc)));
			}
			retorn.setCodiRetorn(0);
		} catch (DataAccessException e) {
			Logger.getLogger(this.getClass()).error(e);
			retorn.setCodiRetorn(-1);
			retorn.setDescError("Error en la consulta dels canals de notificació");
		}
		return retornDoc;
	}

	/**
	 * Same pattern as traObtenirCanalsNotificacio for TRATBHTIPUSPROCEDIMENT, ordered by procedure
	 * and then subprocedure; null ids and descriptions are returned as empty strings.
	 */
	public TraObtenirTipusProcedimentRetornDocument traObtenirTipusProcediment(TraObtenirTipusProcedimentDocument input) {
		TraObtenirTipusProcedimentRetornDocument retornDoc = TraObtenirTipusProcedimentRetornDocument.Factory.newInstance();
		TraObtenirTipusProcedimentRetornDocument.TraObtenirTipusProcedimentRetorn retorn = retornDoc.addNewTraObtenirTipusProcedimentRetorn();
		try {
			String columnaDesc = columnaDescripcio(input.getTraObtenirTipusProcediment().getCodiIdioma());
			for (Map<String, Object> fila : jdbcTemplate.queryForList("SELECT ID_PROCEDIMENT, ID_SUBPROCEDIMENT, " + columnaDesc
					+ " FROM TRATBHTIPUSPROCEDIMENT ORDER BY ID_PROCEDIMENT, ID_SUBPROCEDIMENT")) {
				TraObtenirTipusProcedimentRetornDocument.TraObtenirTipusProcedimentRetorn.TipusProcediment tipus = retorn.addNewTipusProcediment();
				tipus.setIdProcediment(StringUtils.defaultString((String) fila.get("ID_PROCEDIMENT")));
				tipus.setIdSubprocediment(StringUtils.defaultString((String) fila.get("ID_SUBPROCEDIMENT")));
				tipus.setDescripcio(StringUtils.defaultString((String) fila.get(columnaDesc)));
			}
			retorn.setCodiRetorn(0);
		} catch (DataAccessException e) {
			Logger.getLogger(this.getClass()).error(e);
			retorn.setCodiRetorn(-1);
			retorn.setDescError("Error en la consulta dels tipus de procediment");
		}
		return retornDoc;
	}

	/**
	 * Stores S or N in IND_INTERES. The update count is the only existence check: zero rows means
	 * no notification has that id, as with id 99 in the test, and a JusticiaBusinessException is
	 * thrown; any count above zero is accepted.
	 */
	public void traMarcarInteresNotificacio(long idNotificacio, boolean checkInteres) throws JusticiaBusinessException {
		if (jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET IND_INTERES = ? WHERE ID_NOTIFICACIO = ?", checkInteres ? "S" : "N", idNotificacio) == 0) {
			throw new JusticiaBusinessException("No existeix la notificació " + idNotificacio);
		}
	}

	/**
	 * Loads one TRATBHNOTIFICACIONS row, or null when the id has none. BeanPropertyRowMapper fills
	 * the flat properties from same-named columns; the nested Tratbhtramits has no matching
	 * column, so mapRow builds it from ID_TRAMIT and ID_PROCEDIMENT and attaches it.
	 */
	public Tratbhnotificacions readOnlyObtenirNotificacio(Long idNotificacio) {
		List<Tratbhnotificacions> notificacions = jdbcTemplate.query("SELECT * FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO = ?",
				new BeanPropertyRowMapper<Tratbhnotificacions>(Tratbhnotificacions.class) {
					public Tratbhnotificacions mapRow(ResultSet rs, int rowNumber) throws SQLException {
						TratbhtramitsId id = new TratbhtramitsId();
						id.setIdTramit(rs.getString("ID_TRAMIT"));
						id.setIdProcediment(rs.getString("ID_PROCEDIMENT"));
						Tratbhtramits tratbhtramits = new Tratbhtramits();
						tratbhtramits.setId(id);
						Tratbhnotificacions notificacio = super.mapRow(rs, rowNumber);
						notificacio.setTratbhtramits(tratbhtramits);
						return notificacio;
					}
				}, idNotificacio);
		return notificacions.isEmpty() ? null : notificacions.get(0);
	}

	/**
	 * Returns the first TRATBHENOTUM_X_NOT row for the notification, or null; the query has no
	 * ORDER BY, so if several rows share the id the database decides which comes first. Columns
	 * without a same-named property, such as TIPUS_PERSONA, are skipped by the mapper.
	 */
	public TratbhenotumXNot readOnlyObtenirNotificacioEnotum(Long idNotificacio) {
		List<TratbhenotumXNot> enotum = jdbcTemplate.query("SELECT * FROM TRATBHENOTUM_X_NOT WHERE ID_NOTIFICACIO = ?",
				new BeanPropertyRowMapper<TratbhenotumXNot>(TratbhenotumXNot.class), idNotificacio);
		return enotum.isEmpty() ? null : enotum.get(0);
	}

	/**
	 * Demana a Noticat, a través d'OSB, que practiqui la notificació. Retorna l'identificador a GDO
	 * de l'evidència practicada, o "-1" si Noticat retorna un error, que es desa a l'enviament.
	 */
	public String notSupportedVisualitzaNotificacioOSB(String idNotificacioEnotum, String codiUsuari, String idProcediment,
			String nomEviPracticada, Long idNotiEnotum) throws JusticiaBusinessException, IOException {
		NoticatOSB.Resposta resposta = noticatOSB.practicarNotificacio(idNotificacioEnotum, codiUsuari, idProcediment);
		// A non-null codiError alone marks failure. The stored text is code, space, hyphen, space,
		// description: E1 and "Usuari no vàlid" give "E1 - Usuari no vàlid". It goes on the row
		// whose ID_NOTI_ENOTUM is idNotiEnotum.
		if (resposta.codiError != null) {
			jdbcTemplate.update("UPDATE TRATBHENOTUM_X_NOT SET DESC_ERROR_ENOTUM = ? WHERE ID_NOTI_ENOTUM = ?",
					resposta.codiError + " - " + resposta.descripcioError, idNotiEnotum);
			return "-1";
		}
		// The evidence text is written as UTF-8 under dirTemporal with the caller's name,
		// replacing any earlier file of that name; FileUtils creates the directory if needed. An
		// upload failure surfaces as JusticiaBusinessException from pujarAGDO.
		File evidencia = new File(dirTemporal, nomEviPracticada);
		FileUtils.writeStringToFile(evidencia, resposta.evidencia, "UTF-8");
		return pujarAGDO(evidencia);
	}

	/**
	 * Records the practised evidence on the ENOTUM row and moves the notification to state 9052
	 * with the viewing user. Both updates use the same timestamp, so DATA_EVI_PRACTICADA equals
	 * DATA_VISUALITZACIO. Neither update count is checked, so an unknown id changes nothing and
	 * raises nothing.
	 */
	public void requiredTractarNotificacioVisualitzada(Long idNotificacio, String idEvidencia, String nomEvi, String codiUsuari) {
		Timestamp ara = new Timestamp(System.currentTimeMillis());
		jdbcTemplate.update("UPDATE TRATBHENOTUM_X_NOT SET ID_EVIDENCIA_PRACTICADA = ?, NOM_EVI_PRACTICADA = ?, DATA_EVI_PRACTICADA = ? WHERE ID_NOTIFICACIO = ?",
				idEvidencia, nomEvi, ara, idNotificacio);
		jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET ID_ESTAT = 9052, DATA_VISUALITZACIO = ?, USUARI_VISUALITZACIO = ? WHERE ID_NOTIFICACIO = ?",
				ara, codiUsuari, idNotificacio);
	}

	/**
	 * Only stamps the viewing time and the professional type; unlike
	 * requiredTractarNotificacioVisualitzada, it leaves ID_ESTAT and the ENOTUM row untouched.
	 */
	public void requiredDesarDataVisualitzacio(Long idNotificacio, String tipusProfessional) {
		jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET DATA_VISUALITZACIO = ?, TIPUS_PROFESSIONAL = ? WHERE ID_NOTIFICACIO = ?",
				new Timestamp(System.currentTimeMillis()), tipusProfessional, idNotificacio);
	}

	/**
	 * Fills the reply with the notification read by id in the requested language.
	 * llegirNotificacions returns an empty list for an unknown id, so get(0) then throws
	 * IndexOutOfBoundsException; the id must exist.
	 */
	public void readOnlyDetallNotificacioVisualitzada(Long idNotificacio, String codiIdioma, String tipusProfessional,
			TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn retorn) {
		retorn.setNotificacio(llegirNotificacions("N.ID_NOTIFICACIO", idNotificacio, codiIdioma).get(0));
		retorn.setTipusProfessional(tipusProfessional);
	}

	/** Detall per a un intermediari: inclou el destinatari originari en nom del qual actua. */
	public void readOnlyDetallNotificacioVisualitzadaInter(Long idNotificacio, String codiIdioma,
			TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn retorn) {
		retorn.setNotificacio(llegirNotificacions("N.ID_NOTIFICACIO", idNotificacio, codiIdioma).get(0));
		// queryForObject needs exactly one ENOTUM row: none raises EmptyResultDataAccessException
		// and several raise IncorrectResultSizeDataAccessException.
		retorn.setNomDestinatari(jdbcTemplate.queryForObject("SELECT NOM_DESTINATARI FROM TRATBHENOTUM_X_NOT WHERE ID_NOTIFICACIO = ?",
				String.class, idNotificacio));
	}

	/**
	 * Returns whatever baixarDocument returns for the id, which the download test reads as a local
	 * file path; an IOException from GDO propagates.
	 */
	public String notSupportedDescarregarDocument(String idDocument, String idOrgan, String codiUsuari) throws IOException {
		return gestorDocumentalGDO.baixarDocument(idDocument);
	}

	/**
	 * Genera el justificant de recepció en PDF i el puja a GDO. Retorna l'identificador a GDO i la
	 * ubicació del PDF.
	 */
	public String[] notSupportedGeneraJustificantAGDO(long idNotificacio, String idOrgan, String codiUsuari, String codiIdioma,
			String nomJustificant, String pathEviDipositada, String pathEviPracticada) throws JusticiaBusinessException, IOException {
		// Only the last name of each evidence path is printed, so "/x/y/evi.xml" appears as
		// "evi.xml". The PDF stays in dirTemporal after upload, so its path is returned as the
		// second element, after the GDO id.
		File justificant = new File(dirTemporal, nomJustificant);
		escriureJustificant(justificant, idNotificacio, idOrgan, codiUsuari, codiIdioma,
				FilenameUtils.getName(pathEviDipositada), FilenameUtils.getName(pathEviPracticada));
		return new String[] { pujarAGDO(justificant), justificant.getPath() };
	}

	/**
	 * Keyed by ID_NOTI_ENOTUM rather than ID_NOTIFICACIO. The flag is written as S or N, and an
	 * unknown key updates nothing without error.
	 */
	public void requiredDesarJustificantRecepcio(Long idNotiEnotum, String idDocument, String nomJustificant, boolean indJustificantPrac) {
		jdbcTemplate.update("UPDATE TRATBHENOTUM_X_NOT SET ID_DOCUMENT_JUSTIFICANT = ?, NOM_JUSTIFICANT = ?, IND_JUSTIFICANT_PRAC = ? WHERE ID_NOTI_ENOTUM = ?",
				idDocument, nomJustificant, indJustificantPrac ? "S" : "N", idNotiEnotum);
	}

	/**
	 * ZIP amb un justificant de recepció per notificació. Retorna la seva ubicació, o null si no
	 * s'ha pogut generar.
	 */
	public String notSupportedGenerarZipNotificacions(List<Long> idsNotificacio, String codiUsuari, String codiIdioma) {
		// A new random subfolder for each call keeps this ZIP and its PDFs apart from those of
		// other calls; openOutputStream creates it together with the ZIP file.
		File dirZip = new File(dirTemporal, UUID.randomUUID().toString());
		File zip = new File(dirZip, "justificants.zip");
		try {
			ZipOutputStream sortida = new ZipOutputStream(FileUtils.openOutputStream(zip));
			try {
				// The LinkedHashSet drops repeated ids but keeps first-seen order: [3, 1, 3] gives
				// entries for 3 and then 1. A repeated entry name would make putNextEntry throw a
				// ZipException, and the whole call would return null.
				for (Long idNotificacio : new LinkedHashSet<Long>(idsNotificacio)) {
					// An id with no ENOTUM row, even one with no notification at all, still gets a
					// receipt, without evidence lines and with an empty organ line.
					TratbhenotumXNot enotum = readOnlyObtenirNotificacioEnotum(idNotificacio);
					File justificant = new File(dirZip, "justificant_" + idNotificacio + ".pdf");
					escriureJustificant(justificant, idNotificacio, null, codiUsuari, codiIdioma,
							enotum == null ? null : enotum.getNomEviDipositada(), enotum == null ? null : enotum.getNomEviPracticada());
					sortida.putNextEntry(new ZipEntry(justificant.getName()));
					// copyFile leaves the ZIP stream open, so closeEntry can finish this entry
					// before the next one starts.
					FileUtils.copyFile(justificant, sortida);
					sortida.closeEntry();
				}
			} finally {
				// Closing in finally writes the ZIP's central directory on success and releases
				// the file when a step fails.
				sortida.close();
			}
			return zip.getPath();
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error(e);
			return null;
		}
	}

	/**
	 * Unlike the other reply-building methods it has no error branch: a failed download propagates
	 * as IOException before code 0 is set.
	 */
	public void notSupportedBaixarDocumentGDO(TraBaixarDocumentGDODocument input, TraBaixarDocumentGDORetornDocument.TraBaixarDocumentGDORetorn retorn)
			throws IOException {
		TraBaixarDocumentGDODocument.TraBaixarDocumentGDO in = input.getTraBaixarDocumentGDO();
		retorn.setUbicacio(notSupportedDescarregarDocument(in.getIdDocument(), in.getIdOrgan(), in.getCodiUsuari()));
		retorn.setCodiRetorn(0);
	}

	/**
	 * Only the exact string es selects Spanish; null, "ca" or "ES" all fall back to DESC_CA.
	 */
	private String columnaDescripcio(String codiIdioma) {
		return "es".equals(codiIdioma) ? "DESC_ES" : "DESC_CA";
	}

	/**
	 * Filters on the given column, which callers pass as a fixed literal because it is spliced
	 * into the SQL, while the value is bound as a parameter. Rows come ordered by id, and a value
	 * with no match yields an empty list.
	 */
	private List<Notificacio> llegirNotificacions(String columna, Object valor, String codiIdioma) {
		List<Notificacio> notificacions = new ArrayList<Notificacio>();
		for (Map<String, Object> fila : jdbcTemplate.queryForList(SELECT_NOTIFICACIO + "WHERE " + columna + " = ? ORDER BY N.ID_NOTIFICACIO", valor)) {
			Notificacio notificacio = Notificacio.Factory.newInstance();
			// Ids arrive as whatever Number type the driver maps the column to, so they are read
			// through longValue; a null ID_ESTAT would throw NullPointerException two lines below.
			notificacio.setIdNotificacio(((Number) fila.get("ID_NOTIFICACIO")).longValue());
			notificacio.setAssumpte(StringUtils.defaultString((String) fila.get("ASSUMPTE")));
			notificacio.setCanalNotificacio(StringUtils.defaultString((String) fila.get("CANAL_NOTIFICACIO")));
			notificacio.setDescripcioCanal(StringUtils.defaultString((String) fila.get(columnaDescripcio(codiIdioma))));
			notificacio.setIdEstat(((Number) fila.get("ID_ESTAT")).longValue());
			// Only S counts as interest; N, null or any other value gives false.
			notificacio.setInteres("S".equals(fila.get("IND_INTERES")));
			// Left unset when the column is null, so the reply carries no viewing date rather than
			// a default one.
			if (fila.get("DATA_VISUALITZACIO") != null) {
				Calendar data = Calendar.getInstance();
				// The cast relies on the driver returning a java.util.Date subclass such as
				// Timestamp. Calendar.getInstance uses the JVM's default time zone.
				data.setTime((Date) fila.get("DATA_VISUALITZACIO"));
				notificacio.setDataVisualitzacio(data);
			}
			notificacions.add(notificacio);
		}
		return notificacions;
	}

	/**
	 * Wraps GDO's IOException in a JusticiaBusinessException that names the file, so callers see a
	 * single checked business error for upload failures.
	 */
	private String pujarAGDO(File fitxer) throws JusticiaBusinessException {
		try {
			return gestorDocumentalGDO.pujarDocument(fitxer);
		} catch (IOException e) {
			throw new JusticiaBusinessException("Error al pujar " + fitxer.getName() + " a GDO", e);
		}
	}

	/**
	 * Builds up to seven lines, five fixed plus one for each non-null evidence name, and draws
	 * them on a single PDF page. Only codiIdioma es gives a Spanish title; the other labels stay
	 * Catalan. The date is the current local time with two-digit day and month, a four-digit year
	 * and a 24-hour clock.
	 */
	private void escriureJustificant(File justificant, long idNotificacio, String idOrgan, String codiUsuari, String codiIdioma,
			String nomEviDipositada, String nomEviPracticada) throws IOException {
		List<String> linies = new ArrayList<String>();
		linies.add("es".equals(codiIdioma) ? "Justificante de recepción" : "Justificant de recepció");
		linies.add("Notificació: " + idNotificacio);
		// A null organ, as the ZIP path passes it, prints as an empty value; codiUsuari is
		// concatenated as given, so null prints as the text null.
		linies.add("Òrgan: " + StringUtils.defaultString(idOrgan));
		linies.add("Usuari: " + codiUsuari);
		linies.add("Data: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		if (nomEviDipositada != null) {
			linies.add("Evidència dipositada: " + nomEviDipositada);
		}
		if (nomEviPracticada != null) {
			linies.add("Evidència practicada: " + nomEviPracticada);
		}
		PDDocument document = new PDDocument();
		try {
			PDPage pagina = new PDPage();
			document.addPage(pagina);
			PDPageContentStream contingut = new PDPageContentStream(document, pagina);
			contingut.beginText();
			contingut.setFont(PDType1Font.HELVETICA, 12);
			contingut.setLeading(18);
			// Text starts 60 points from the left and 720 from the bottom, and each newLine moves
			// down by the 18-point leading, so the seventh line sits at 720 - 6 × 18 = 612. No
			// page break is ever added.
			contingut.newLineAtOffset(60, 720);
			for (String linia : linies) {
				contingut.showText(linia);
				contingut.newLine();
			}
			contingut.endText();
			// The content stream has to be closed before save so its drawing operators are written
			// into the page.
			contingut.close();
			document.save(justificant);
		} finally {
			// Closing the document in finally releases PDFBox's resources even when saving fails.
			document.close();
		}
	}
}
