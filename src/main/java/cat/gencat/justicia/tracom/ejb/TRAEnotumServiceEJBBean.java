/*
 * Stateless session bean that exposes notification services as XMLBeans request and response
 * documents. Every public method first checks the request with validate() and, when it fails,
 * answers code -2 with "XSD d'entrada incorrecte". Valid requests are handed to
 * consultaLlistatNotificacionsBO (and, once, to enviamentsEnotumBO), and exceptions become code -1
 * or -3 plus a Catalan message in the response instead of being thrown. Both delegates are fetched
 * in onEjbCreate from the Spring bean factory whose locator setSessionContext configures, so the
 * locator must be set before that lookup runs.
 */
package cat.gencat.justicia.tracom.ejb;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.tracom.EnviamentsEnotumBO;
import cat.gencat.justicia.tracom.util.UtilsTRACOM;

import es.tsystems.tra.model.servei.ConsultaLlistatNotificacionsBO;
import es.tsystems.tra.model.xmlbeans.TraBaixarDocumentGDODocument;
import es.tsystems.tra.model.xmlbeans.TraBaixarDocumentGDORetornDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaJustificantRecepcioNoticatDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaJustificantRecepcioNoticatRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaLlistaNotificacionsIAPDocument;
import es.tsystems.tra.model.xmlbeans.TraConsultaLlistaNotificacionsIAPRetornDocument;
import es.tsystems.tra.model.xmlbeans.TraMarcarInteresNotificacioDocument;
import es.tsystems.tra.model.xmlbeans.TraMarcarInteresNotificacioRetornDocument;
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
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import net.gencat.justicia.logging.ejb.AbstractStatelessSessionBean;
import net.opentrends.openframe.services.configuration.springframework.beans.factory.config.HostPropertyPlaceholderConfigurer;
import net.tra.model.TratbhenotumXNot;
import net.tra.model.Tratbhnotificacions;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * TRAEnotumService EJB
 */

public class TRAEnotumServiceEJBBean extends AbstractStatelessSessionBean {

	public static final long serialVersionUID = 2L;

	/**
	 * Main delegate for reads, OSB and GDO calls, file downloads and state updates. It stays null
	 * if the lookup in onEjbCreate fails, because that method only logs the exception.
	 */
	private ConsultaLlistatNotificacionsBO consultaLlistatNotificacionsBO;
	/**
	 * Used only to get the recipient's person type in traVisualitzaNotificacio.
	 */
	private EnviamentsEnotumBO enviamentsEnotumBO;
	
	/**
	 * Result codes written to codiControl, codiRetorn or codiError: 0 success, -1 generic failure,
	 * -2 request failed schema validation, -3 the notification channel answered an evidence id of
	 * "-1" during a single visualisation.
	 */
	private static final int CRIDA_OK = 0;
	private static final int CRIDA_ERROR = -1;
	private static final int CRIDA_ERROR_XSD = -2;
	private static final int CRIDA_ERROR_ENOTUM = -3;

	public void ejbCreate() throws CreateException {
		super.ejbCreate();
	}

	/**
	 * Lookups run in order: configuration service, then the two delegates by bean name. One catch
	 * covers all of them, so an early failure leaves the later fields unset and bean creation
	 * still goes on.
	 */
	public void onEjbCreate() {
		try {
			Logger.getLogger(this.getClass()).warn("onEjbCreate()...");
			HostPropertyPlaceholderConfigurer configurationService = (HostPropertyPlaceholderConfigurer) getBeanFactory().getBean("configurationService");
			String versio = configurationService.getProperty("versio.modul");
			Logger.getLogger(this.getClass()).warn("versio.modul=" + versio);
			consultaLlistatNotificacionsBO = (ConsultaLlistatNotificacionsBO) this.getBeanFactory().getBean("consultaLlistatNotificacionsBO");
			Logger.getLogger(this.getClass()).warn("consultaLlistatNotificacionsBO  OK!");
			enviamentsEnotumBO = (EnviamentsEnotumBO) getBeanFactory().getBean("enviamentsEnotumBO");
			Logger.getLogger(this.getClass()).warn("enviamentsEnotumBO  OK!");
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void setSessionContext(SessionContext sessionContext) {
		super.setSessionContext(sessionContext);
		// getBeanFactory in onEjbCreate resolves through this locator and key.
		setBeanFactoryLocator(ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/beanRefContextWithQuartz.xml"));
		setBeanFactoryLocatorKey("serviceLayer-context");
	}

	/**
	 * Retorna el llistat de Notificacions
	 * 
	 * @param input Objecte d'entrada amb les dades necessaries per consultar les notificacions NOTTRA
	 * @return Objecte de retorn amb les notificacions.
	 */
	public TraConsultaLlistaNotificacionsIAPRetornDocument traConsultaLlistatNotificacionsIAP(TraConsultaLlistaNotificacionsIAPDocument input) {
		Logger.getLogger(this.getClass()).info("traConsultaLlistatNotificacionsIAP()");
		Logger.getLogger(this.getClass()).warn(input);

		// For a valid request the whole response, including codiError, comes from the delegate.
		// Only an invalid request builds a response here.
		TraConsultaLlistaNotificacionsIAPRetornDocument retornDoc = null;

		// Comprobar si el xml es valido
		if (input.validate()) {
			retornDoc = this.consultaLlistatNotificacionsBO.traConsultaLlistatNotificacions(input);
		} else {
			retornDoc = TraConsultaLlistaNotificacionsIAPRetornDocument.Factory.newInstance();
			TraConsultaLlistaNotificacionsIAPRetornDocument.TraConsultaLlistaNotificacionsIAPRetorn retorn = retornDoc.addNewTraConsultaLlistaNotificacionsIAPRetorn();
			retorn.setCodiError(CRIDA_ERROR_XSD);
			retorn.setDescripcioError("XSD d'entrada incorrecte");
		}

		Logger.getLogger(this.getClass()).warn(retornDoc);
		return retornDoc;
	}

	/**
	 * Crida el procés de visualització d'una notificació de tipus NOTTRA
	 * @param input Objecte d'entrada amb les dades necessaries per visualitzar una notificació NOTTRA
	 * @return Objecte de retorn amb el detall de la notificació NOTTRA
	 */
	public TraNotificacioVisualitzadaRetornDocument traVisualitzaNotificacio(TraNotificacioVisualitzadaDocument input) {
		Logger.getLogger(this.getClass()).info("traVisualitzaNotificacio()");
		Logger.getLogger(this.getClass()).warn(input);
		
		// The response is created up front so that every branch, including the early returns from
		// the catch blocks below, fills the same retorn object.
		TraNotificacioVisualitzadaRetornDocument retornDoc = TraNotificacioVisualitzadaRetornDocument.Factory.newInstance();
		TraNotificacioVisualitzadaRetornDocument.TraNotificacioVisualitzadaRetorn retorn = retornDoc.addNewTraNotificacioVisualitzadaRetorn();
		Tratbhnotificacions tratbhnotificacions = null;
		
		// Comprobar si el xml es valido
		if (input.validate()) {
			TraNotificacioVisualitzadaDocument.TraNotificacioVisualitzada in = input.getTraNotificacioVisualitzada();
			Long idNotificacio = in.getIdNotificacio();
			
			try {
				tratbhnotificacions = consultaLlistatNotificacionsBO.readOnlyObtenirNotificacio(idNotificacio);
				if (tratbhnotificacions != null) {
					// Three paths. ENOTUM in any state id other than 9052 goes through the OSB
					// visualisation and evidence recording. ENOTUM in state 9052 only records the
					// visualisation date. Any other channel goes straight to loading the detail.
					if ("ENOTUM".equals(tratbhnotificacions.getCanalNotificacio())
							&& tratbhnotificacions.getIdEstat().longValue() != 9052L) {
						String nomEviPracticada = null;
						String idEvidenciaPracticada = null;
						try {
							TratbhenotumXNot tratbhenotumXNot = consultaLlistatNotificacionsBO.readOnlyObtenirNotificacioEnotum(idNotificacio);
							// The evidence name comes from the ENOTUM notification id, for example
							// "N7" gives "evidencia_practicada_N7.xml". The same name is passed to
							// the OSB call and later to requiredTractarNotificacioVisualitzada.
							nomEviPracticada = "evidencia_practicada_" + tratbhenotumXNot.getIdNotificacioEnotum() + ".xml";
							idEvidenciaPracticada = consultaLlistatNotificacionsBO.notSupportedVisualitzaNotificacioOSB(
									tratbhenotumXNot.getIdNotificacioEnotum(), in.getCodiUsuari(),
									tratbhnotificacions.getTratbhtramits().getId().getIdProcediment(), nomEviPracticada, tratbhenotumXNot.getIdNotiEnotum());
						} catch (JusticiaBusinessException e) {
							// A JusticiaBusinessException is reported as a GDO upload failure and
							// any other exception as an OSB failure. Both return at once with -1,
							// skipping state recording and detail loading.
							Logger.getLogger(this.getClass()).error(e);
							retorn.setCodiControl(CRIDA_ERROR);
							retorn.setDescripcioError("Error al pujar la evidència a GDO");
							return retornDoc;
						} catch (Exception e) {
							Logger.getLogger(this.getClass()).error(e);
							retorn.setCodiControl(CRIDA_ERROR);
							retorn.setDescripcioError("Error en la crida a OSB");
							return retornDoc;
						}

						// An evidence id of "-1" gives code -3 with the text read again from the
						// ENOTUM record. A null or blank text leaves only the "Error retornat per
						// Noticat: " prefix. The method still goes on to load the detail below.
						if (idEvidenciaPracticada.equals("-1")) {
							retorn.setCodiControl(CRIDA_ERROR_ENOTUM);
							TratbhenotumXNot tratbhenotumXNot = consultaLlistatNotificacionsBO.readOnlyObtenirNotificacioEnotum(idNotificacio);
							String descripcioError = tratbhenotumXNot.getDescErrorEnotum();
							
							if (StringUtils.isNotBlank(descripcioError)) {
								// Keeps only the text after the first " - " separator, so "E12 -
								// Destinatari no vàlid" becomes "Destinatari no vàlid". A text
								// without the separator is kept whole.
								if (descripcioError.contains(" - ")) {
									descripcioError = descripcioError.substring(descripcioError.indexOf(" - ") + 3);
								}
							} else {
								descripcioError = "";
							}
							retorn.setDescripcioError("Error retornat per Noticat: " + descripcioError);
						} else {
							// On success, stores the evidence id, its file name and the user
							// against the notification.
							consultaLlistatNotificacionsBO.requiredTractarNotificacioVisualitzada(idNotificacio,
									idEvidenciaPracticada, nomEviPracticada, in.getCodiUsuari());
						}

					} else if ("ENOTUM".equals(tratbhnotificacions.getCanalNotificacio())) {
						// Records the visualisation date together with the professional type.
						consultaLlistatNotificacionsBO.requiredDesarDataVisualitzacio(idNotificacio, in.getTipusProfessional());
					}
					
					// Fer el get del tipus de persona del destinatari originari de la notificació
					HashMap<String, String> tipusDestinatari = enviamentsEnotumBO.obtenirTipusDestinatari(idNotificacio);

					if (null != tipusDestinatari && null != tipusDestinatari.get("tipusPersona") 
							&& tipusDestinatari.get("tipusPersona").equalsIgnoreCase("I")) {
						consultaLlistatNotificacionsBO.readOnlyDetallNotificacioVisualitzadaInter(idNotificacio, in.getCodiIdioma(), retorn);		
					} else {
						consultaLlistatNotificacionsBO.readOnlyDetallNotificacioVisualitzada(idNotificacio, in.getCodiIdioma(),in.getTipusProfessional(), retorn);			
					}
					if (retorn.getCodiControl() == CRIDA_OK) {
						retorn.setCodiControl(CRIDA_OK);
					}
				} else {
					Logger.getLogger(this.getClass()).error("No existeix la notificació");
					retorn.setCodiControl(CRIDA_ERROR);
					retorn.setDescripcioError("No existeix la notificació");
				}
			} catch (Exception e) {
				// Any exception outside the inner OSB try ends here with -1. It overwrites a code
				// already set, such as -3.
				Logger.getLogger(this.getClass()).error(e);
				retorn.setCodiControl(CRIDA_ERROR);
				retorn.setDescripcioError("Error en l'execució del servei de visualització individual de notificació");
			}
		} else {
			retorn.setCodiControl(CRIDA_ERROR_XSD);
			retorn.setDescripcioError("XSD d'entrada incorrecte");
		}

		Logger.getLogger(this.getClass()).warn(retornDoc);
		return retornDoc;
	}

	/**
	 * Crida el procés de visualització massiva de notificacions de tipus NOTTRA
	 * @param input Objecte d'entrada amb el llistat d'identificadors de les notificacions NOTTRA a visualitzar
	 * @return Objecte de retorn amb el llistat d'identificadors de les notificacions NOTTRA no visualitzades i, si s'ha demanat, la ubicació del ZIP amb els justificants de recepció generats.
	 */
	public TraNotificacioVisualitzadaMassivaRetornDocument traAcceptacioMassivaNotisIAP(TraNotificacioVisualitzadaMassivaDocument input) {
		Logger.getLogger(this.getClass()).info("traAcceptacioMassivaNotisIAP()");
		Logger.getLogger(this.getClass()).warn(input);

		// Unlike the single call, failures do not stop processing. Each id is sorted into
		// notificacionsCorrectes or notificacionsErronies, and only the erroneous ids are
		// returned.
		TraNotificacioVisualitzadaMassivaRetornDocument retornDoc = TraNotificacioVisualitzadaMassivaRetornDocument.Factory.newInstance();
		TraNotificacioVisualitzadaMassivaRetornDocument.TraNotificacioVisualitzadaMassivaRetorn retorn = retornDoc
				.addNewTraNotificacioVisualitzadaMassivaRetorn();
		Tratbhnotificacions tratbhnotificacions = null;

		// Comprobar si el xml es valido
		if (input.validate()) {
			TraNotificacioVisualitzadaMassivaDocument.TraNotificacioVisualitzadaMassiva in = input.getTraNotificacioVisualitzadaMassiva();
			long[] idNotificacioArray = in.getIdNotificacioArray();
			List<Long> notificacionsCorrectes = new ArrayList<Long>();
			List<Long> notificacionsErronies = new ArrayList<Long>();
			
			try {
				// The per-id try keeps one failing notification from stopping the others. An id
				// repeated in the input is processed and listed once per occurrence.
				for (long idNotificacio : idNotificacioArray) {
					try {
						tratbhnotificacions = consultaLlistatNotificacionsBO.readOnlyObtenirNotificacio(idNotificacio);
						if (tratbhnotificacions != null) {
							if ("ENOTUM".equals(tratbhnotificacions.getCanalNotificacio())
									&& tratbhnotificacions.getIdEstat().longValue() != 9052L) {
								try {
									TratbhenotumXNot tratbhenotumXNot = consultaLlistatNotificacionsBO.readOnlyObtenirNotificacioEnotum(idNotificacio);
									String nomEviPracticada = "evidencia_practicada_" + tratbhenotumXNot.getIdNotificacioEnotum() + ".xml";
									String idEvidenciaPracticada = consultaLlistatNotificacionsBO.notSupportedVisualitzaNotificacioOSB(
											tratbhenotumXNot.getIdNotificacioEnotum(), in.getCodiUsuari(),
											tratbhnotificacions.getTratbhtramits().getId().getIdProcediment(), nomEviPracticada, tratbhenotumXNot.getIdNotiEnotum());
								
									// The same "-1" rule as the single call, but the channel's
									// error text is not read; the id is just listed as erroneous.
									if (idEvidenciaPracticada.equals("-1")) {
										notificacionsErronies.add(idNotificacio);
									} else {
										consultaLlistatNotificacionsBO.requiredTractarNotificacioVisualitzada(idNotificacio,
												idEvidenciaPracticada, nomEviPracticada, in.getCodiUsuari());
										notificacionsCorrectes.add(idNotificacio);
									}
								} catch (Exception e) {
									Logger.getLogger(this.getClass()).error(e);
									notificacionsErronies.add(idNotificacio);
								}
							} else {
	                            // ENOTUM in state 9052 records the date and ignores any failure.
	                            // Other channels need no action. Both count as correct.
	                            if ("ENOTUM".equals(tratbhnotificacions.getCanalNotificacio())) {
	                                try {
	                                    consultaLlistatNotificacionsBO.requiredDesarDataVisualitzacio(idNotificacio, in.getTipusProfessional());
	                                } catch (Exception e) {
	                                    Logger.getLogger(this.getClass()).error(e);
	                                    // L'error es fa passar desapercebut
	                                }
	                            }
	                            notificacionsCorrectes.add(idNotificacio);
							}
						} else {
							Logger.getLogger(this.getClass()).error("No existeix la notificació");
							notificacionsErronies.add(idNotificacio);
						}
					} catch (Exception e) {
						Logger.getLogger(this.getClass()).error(e);
						notificacionsErronies.add(idNotificacio);
					}
				}

				// Generar el ZIP amb les notis visualitzades correctament
				if (in.getDescarrega() && !notificacionsCorrectes.isEmpty()) {
					String ubicacioZip = consultaLlistatNotificacionsBO.notSupportedGenerarZipNotificacions(notificacionsCorrectes, in.getCodiUsuari(), in.getCodiIdioma());
					if (ubicacioZip != null) {
						retorn.setUbicacioZip(ubicacioZip);
					}
				}

				// Outcome example: ids [1,2,3], id 2 not found, download requested, ZIP built from
				// [1,3]. The result is -1, "Algunes de les notificacions han donat error en
				// visualitzar" and idNotificacioErroniaArray [2]. With no errors, a requested but
				// missing ZIP still gives -1. If every id fails, no ZIP is attempted, so the
				// message adds "Error generant el Zip".
				if (notificacionsErronies.isEmpty()) {
					if (in.getDescarrega() && retorn.getUbicacioZip() == null) {
						retorn.setCodiControl(CRIDA_ERROR);
						retorn.setDescripcioError("Error generant el Zip");
					} else {
						retorn.setCodiControl(CRIDA_OK);
					}
				} else {
					retorn.setCodiControl(CRIDA_ERROR);
					if (in.getDescarrega() && retorn.getUbicacioZip() == null) {
						retorn.setDescripcioError("Algunes de les notificacions han donat error en visualitzar. Error generant el Zip.");
					} else {
						retorn.setDescripcioError("Algunes de les notificacions han donat error en visualitzar");
					}
					// Copies to a primitive array for the setter, keeping processing order.
					long[] notificacionsErroniesArray = new long[notificacionsErronies.size()];
					int i = 0;
					for (long idNotificacioErronia : notificacionsErronies) {
						notificacionsErroniesArray[i] = idNotificacioErronia;
						i++;
					}
					retorn.setIdNotificacioErroniaArray(notificacionsErroniesArray);
				}
			} catch (Exception e) {
				// Only ZIP generation or response building can reach this catch, since per-id
				// errors are caught inside the loop.
				Logger.getLogger(this.getClass()).error(e);
				retorn.setCodiControl(CRIDA_ERROR);
				retorn.setDescripcioError("Error en l'execució del servei de visualització massiva de notificacions");
			}
		} else {
			retorn.setCodiControl(CRIDA_ERROR_XSD);
			retorn.setDescripcioError("XSD d'entrada incorrecte");
		}

		Logger.getLogger(this.getClass()).warn(retornDoc);
		return retornDoc;
	}

	/**
	 * Crida el procés de visualització del justificant de recepció d'una notificació de tipus NOTTRA
	 * @param input Objecte d'entrada amb les dades necessaries per visualitzar el justificant de recepció d'una notificació NOTTRA
	 * @return Objecte de retorn amb la ubicació del justificant de recepció de la notificació NOTTRA
	 */
	public TraConsultaJustificantRecepcioNoticatRetornDocument traConsultaJustificantRecepcioNoticat(
			TraConsultaJustificantRecepcioNoticatDocument input) {
		Logger.getLogger(this.getClass()).info("traConsultaJustificantRecepcioNoticat()");
		Logger.getLogger(this.getClass()).warn(input);

		TraConsultaJustificantRecepcioNoticatRetornDocument retornDoc = TraConsultaJustificantRecepcioNoticatRetornDocument.Factory
				.newInstance();
		TraConsultaJustificantRecepcioNoticatRetornDocument.TraConsultaJustificantRecepcioNoticatRetorn retorn = retornDoc.addNewTraConsultaJustificantRecepcioNoticatRetorn();

		// Comprobar si el xml es valido
		if (input.validate()) {
			TraConsultaJustificantRecepcioNoticatDocument.TraConsultaJustificantRecepcioNoticat in = input
					.getTraConsultaJustificantRecepcioNoticat();

			// This read is outside any try, so an exception here leaves the method instead of
			// becoming an error code.
			TratbhenotumXNot tratbhenotumXNot = consultaLlistatNotificacionsBO.readOnlyObtenirNotificacioEnotum(in.getIdNotificacio());
			if (tratbhenotumXNot != null) {
				if (tratbhenotumXNot.getIdEvidenciaDipositada() != null) {
					// A new receipt is generated when none is stored, or when the stored one is
					// not marked "S" but a practised-evidence date exists. Example: document id
					// set, indicator "N", date set leads to regeneration. Otherwise the stored
					// receipt is downloaded.
					if (tratbhenotumXNot.getIdDocumentJustificant() == null
							|| (!"S".equals(tratbhenotumXNot.getIndJustificantPrac()) && tratbhenotumXNot.getDataEviPracticada() != null)) {
						try {
							// Descarregar de l'Stored l'evidència depositada
							String pathEviDipositada = consultaLlistatNotificacionsBO.notSupportedDescarregarDocument(
									tratbhenotumXNot.getIdEvidenciaDipositada(), in.getIdOrgan(), in.getCodiUsuari());
							if (!StringUtils.isBlank(tratbhenotumXNot.getNomEviDipositada())) {
								// The downloaded file is renamed to the stored evidence name in
								// the same directory, replacing a file of that name. A failed
								// rename throws and ends in an error response.
								File file = new File(pathEviDipositada);
								pathEviDipositada = FilenameUtils.getFullPath(pathEviDipositada) + tratbhenotumXNot.getNomEviDipositada();
								Files.move(file.toPath(), new File(pathEviDipositada).toPath(), StandardCopyOption.REPLACE_EXISTING);
							}

							// Descarregar de l'Stored l'evidència practicada
							String pathEviPracticada = null;
							boolean indJustificantPrac = false;
							
							// From ENOTUM id X, "X.pdf" is the name given to generation. "X_P.pdf"
							// (practised evidence present) or "X_D.pdf" (deposited only) is stored
							// with the record, and indJustificantPrac is true only in the first
							// case.
							String nomJustificant = tratbhenotumXNot.getIdNotificacioEnotum();
							String nomJustificantAmbEvi = null;
							if (tratbhenotumXNot.getIdEvidenciaPracticada() != null) {
								// Downloaded and renamed the same way as the deposited evidence.
								// When it is absent, pathEviPracticada stays null for the
								// generation call.
								pathEviPracticada = consultaLlistatNotificacionsBO.notSupportedDescarregarDocument(
										tratbhenotumXNot.getIdEvidenciaPracticada(), in.getIdOrgan(), in.getCodiUsuari());
								indJustificantPrac = true;
								if (!StringUtils.isBlank(tratbhenotumXNot.getNomEviPracticada())) {
									File file = new File(pathEviPracticada);
									pathEviPracticada = FilenameUtils.getFullPath(pathEviPracticada) + tratbhenotumXNot.getNomEviPracticada();
									Files.move(file.toPath(), new File(pathEviPracticada).toPath(), StandardCopyOption.REPLACE_EXISTING);
								}
								nomJustificantAmbEvi = nomJustificant + "_P.pdf";
							} else {
								nomJustificantAmbEvi = nomJustificant + "_D.pdf";
							}
							nomJustificant = nomJustificant + ".pdf";
							
							// The returned array holds the GDO document id at index 0 and the
							// receipt location at index 1. The first is stored and the second is
							// returned to the caller.
							String[] justificant = consultaLlistatNotificacionsBO.notSupportedGeneraJustificantAGDO(
									in.getIdNotificacio(), in.getIdOrgan(), in.getCodiUsuari(), in.getCodiIdioma(), nomJustificant,
									pathEviDipositada, pathEviPracticada);
							String idDocumentumJustificant = justificant[0];
							String ubicacioJustificant = justificant[1];
							
							// Saves the receipt reference before answering 0. The early return
							// skips the response log at the end of the method.
							consultaLlistatNotificacionsBO.requiredDesarJustificantRecepcio(
									tratbhenotumXNot.getIdNotiEnotum(), idDocumentumJustificant, nomJustificantAmbEvi, indJustificantPrac);
							retorn.setUbicacioJustificantRecepcio(ubicacioJustificant);
							retorn.setIdNotificacio(in.getIdNotificacio());
							retorn.setCodiControl(CRIDA_OK);
							return retornDoc;
						} catch (JusticiaBusinessException e) {
							// Business exceptions get the GDO upload message and any other
							// exception the generation message. Both clear the location and fall
							// through to the final log.
							retorn.setUbicacioJustificantRecepcio(null);
							retorn.setCodiControl(CRIDA_ERROR);
							retorn.setDescripcioError("Error al pujar el justificant de recepció a GDO");
						} catch (Exception e) {
							retorn.setUbicacioJustificantRecepcio(null);
							retorn.setCodiControl(CRIDA_ERROR);
							retorn.setDescripcioError("Error en la generació del justificant de recepció");
						}
					} else {
						// El justificant ja s'ha generat
						try {
							// Only a non-blank path sets location, id and code 0. A blank path
							// leaves the response without them.
							String rutaJustificant = consultaLlistatNotificacionsBO.notSupportedDescarregarDocument(
									tratbhenotumXNot.getIdDocumentJustificant(), in.getIdOrgan(), in.getCodiUsuari());
							if(StringUtils.isNotBlank(rutaJustificant)){
								retorn.setUbicacioJustificantRecepcio(rutaJustificant);
								retorn.setIdNotificacio(in.getIdNotificacio());
								retorn.setCodiControl(CRIDA_OK);
							}
						} catch (Exception e) {
							retorn.setCodiControl(CRIDA_ERROR);
							retorn.setDescripcioError("Error en la descàrrega del justificant de recepció");
						}
					}
				} else {
					// El justificant no es pot generar perquè la notificació encara no s'ha dipositat
					retorn.setCodiControl(CRIDA_ERROR);
					retorn.setDescripcioError("El justificant no s'ha generat perquè la notificació encara no s'ha dipositat");
				}
			} else {
				retorn.setCodiControl(CRIDA_ERROR);
				retorn.setDescripcioError("No s'han trobat dades de la notificació Noticat");
			}
		} else {
			retorn.setCodiControl(CRIDA_ERROR_XSD);
			retorn.setDescripcioError("XSD d'entrada incorrecte");
		}

		Logger.getLogger(this.getClass()).warn(retornDoc);
		return retornDoc;
	}
	
	
	/**
	 * Retorna els canals de notificacio
	 * 
	 * @param input 	
	 * 		Objecte d'entrada
	 * @return 
	 * 		Objecte de retorn amb els canals de notificació
	 */
	public TraObtenirCanalsNotificacioRetornDocument traObtenirCanalsNotificacio(TraObtenirCanalsNotificacioDocument input) {
		Logger.getLogger(this.getClass()).info("traObtenirCanalsNotificacio()");
		Logger.getLogger(this.getClass()).info(input);

		// Same pattern as the list query, but the error goes to codiRetorn and descError and
		// logging is at info level.
		TraObtenirCanalsNotificacioRetornDocument retornDoc = null;
		
		// Comprobar si el xml es valido
		if (input.validate()) {
			retornDoc = this.consultaLlistatNotificacionsBO.traObtenirCanalsNotificacio(input);
		} else {
			retornDoc = TraObtenirCanalsNotificacioRetornDocument.Factory.newInstance();
			TraObtenirCanalsNotificacioRetornDocument.TraObtenirCanalsNotificacioRetorn retorn = retornDoc.addNewTraObtenirCanalsNotificacioRetorn();
			retorn.setCodiRetorn(CRIDA_ERROR_XSD);
			retorn.setDescError("XSD d'entrada incorrecte");
		}
		
		Logger.getLogger(this.getClass()).info(retornDoc);
		return retornDoc;		
	}
	
	
	/**
	 * Retorna els tipus de procediment - subprocediment que considerem en l'aplicació
	 * 
	 * @param input 	
	 * 		Objecte d'entrada
	 * @return	
	 * 		Objecte de retorn amb els tipus de procediment
	 */
	public TraObtenirTipusProcedimentRetornDocument traObtenirTipusProcediment(TraObtenirTipusProcedimentDocument input) {
		Logger.getLogger(this.getClass()).info("traObtenirTipusProcediment()");
		Logger.getLogger(this.getClass()).info(input);

		// Same validate-or-delegate pattern, with the error in codiRetorn and descError.
		TraObtenirTipusProcedimentRetornDocument retornDoc = null;
		
		// Comprobar si el xml es valido
		if (input.validate()) {
			retornDoc = this.consultaLlistatNotificacionsBO.traObtenirTipusProcediment(input);
		} else {
			retornDoc = TraObtenirTipusProcedimentRetornDocument.Factory.newInstance();
			TraObtenirTipusProcedimentRetornDocument.TraObtenirTipusProcedimentRetorn retorn = retornDoc.addNewTraObtenirTipusProcedimentRetorn();
			retorn.setCodiRetorn(CRIDA_ERROR_XSD);
			retorn.setDescError("XSD d'entrada incorrecte");
		}
		
		Logger.getLogger(this.getClass()).info(retornDoc);
		return retornDoc;		
	}
	
	/**
	 * Retorna la ubicació del fitxer sol·licitat a GDO
	 * 
	 * @param input 	
	 * 		Objecte d'entrada amb les dades del document a baixar
	 * @return 
	 * 		Objecte de retorn amb la ubicació del document baixat de GDO
	 */
	public TraBaixarDocumentGDORetornDocument traBaixarDocumentGDO(TraBaixarDocumentGDODocument input) {
		Logger.getLogger(this.getClass()).info("traBaixarDocumentGDO()");
		Logger.getLogger(this.getClass()).info(input);
		
		TraBaixarDocumentGDORetornDocument retornDoc = TraBaixarDocumentGDORetornDocument.Factory.newInstance();
		TraBaixarDocumentGDORetornDocument.TraBaixarDocumentGDORetorn retorn = retornDoc.addNewTraBaixarDocumentGDORetorn();
		
		// Comprobar si el xml es valido
		if (input.validate()) {
			try {
				// The delegate fills retorn in place. An exception sets -1, overwriting anything
				// it already wrote.
				consultaLlistatNotificacionsBO.notSupportedBaixarDocumentGDO(input, retorn);
			} catch (Exception e) {
				Logger.getLogger(this.getClass()).error(e);
				retorn.setCodiRetorn(CRIDA_ERROR);
				retorn.setDescError("Error en l'execució del servei de baixar document de GDO");
			}
		} else {
			retorn.setCodiRetorn(CRIDA_ERROR_XSD);
			retorn.setDescError("XSD d'entrada incorrecte");
		}
		
		Logger.getLogger(this.getClass()).info(retornDoc);
		return retornDoc;		
	}
	
	/**
	 * Marca/desmarca com a "Interessat" la notificació
	 * 
	 * @param input 	
	 * 		idNotificacio
	 * 		checkInteres
	 * @return 
	 *		codiControl
	 *		descripcioError
	 */
	public TraMarcarInteresNotificacioRetornDocument traMarcarInteresNotificacio(TraMarcarInteresNotificacioDocument input) {
		Logger.getLogger(this.getClass()).info("traMarcarInteresNotificacio()");
		Logger.getLogger(this.getClass()).info(input);

		// Read before validation, but used only when the request is valid.
		TraMarcarInteresNotificacioDocument.TraMarcarInteresNotificacio in = input.getTraMarcarInteresNotificacio();
		TraMarcarInteresNotificacioRetornDocument retornDoc = TraMarcarInteresNotificacioRetornDocument.Factory.newInstance();
		TraMarcarInteresNotificacioRetornDocument.TraMarcarInteresNotificacioRetorn retorn = retornDoc.addNewTraMarcarInteresNotificacioRetorn();

		// Comprobar si el xml es valido
		if (input.validate()) {
			try {
				// A result code is written only on failure. On success the response carries
				// whatever the delegate leaves untouched.
				consultaLlistatNotificacionsBO.traMarcarInteresNotificacio(in.getIdNotificacio(), in.getCheckInteres());
			} catch (Exception e) {
				Logger.getLogger(this.getClass()).error(e);
				retorn.setCodiControl(CRIDA_ERROR);
				retorn.setDescripcioError("Error en l'execució del servei de de marcar/desmarcar com a interès la notificació");
			}
		} else {
			retorn.setCodiControl(CRIDA_ERROR_XSD);
			retorn.setDescripcioError("XSD d'entrada incorrecte");
		}
		
		Logger.getLogger(this.getClass()).info(retornDoc);
		return retornDoc;		
	}
}
