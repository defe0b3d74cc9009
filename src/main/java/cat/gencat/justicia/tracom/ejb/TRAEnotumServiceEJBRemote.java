/*
 * Remote EJB business interface where each method takes one XMLBeans request document and returns
 * the matching Retorn response document. Callers exchange whole XML documents rather than separate
 * parameters. Because this is an EJBObject view, every method declares RemoteException for
 * failures in the remote call. Instances come from the create method of the remote home.
 */
package cat.gencat.justicia.tracom.ejb;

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

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Under the remote EJB view, arguments and return values are passed by value. Changes the bean
 * makes to a request document are therefore not seen by the caller, and only the returned document
 * carries results.
 */
public interface TRAEnotumServiceEJBRemote extends EJBObject {

	/**
	 * A request type and its reply type differ only by the Retorn suffix. That pairing, not the
	 * method name, fixes which XML shape goes each way.
	 */
	public TraNotificacioVisualitzadaMassivaRetornDocument traAcceptacioMassivaNotisIAP(
			TraNotificacioVisualitzadaMassivaDocument paramIn) throws RemoteException;

	/**
	 * All request fields must be set on the single document argument before the call, since no
	 * other parameter carries data.
	 */
	public TraBaixarDocumentGDORetornDocument traBaixarDocumentGDO(TraBaixarDocumentGDODocument paramIn)
			throws RemoteException;

	public TraConsultaJustificantRecepcioNoticatRetornDocument traConsultaJustificantRecepcioNoticat(
			TraConsultaJustificantRecepcioNoticatDocument paramIn) throws RemoteException;

	public TraConsultaLlistaNotificacionsIAPRetornDocument traConsultaLlistatNotificacionsIAP(
			TraConsultaLlistaNotificacionsIAPDocument paramIn) throws RemoteException;

	public TraMarcarInteresNotificacioRetornDocument traMarcarInteresNotificacio(
			TraMarcarInteresNotificacioDocument paramIn) throws RemoteException;

	public TraObtenirCanalsNotificacioRetornDocument traObtenirCanalsNotificacio(
			TraObtenirCanalsNotificacioDocument paramIn) throws RemoteException;

	public TraObtenirTipusProcedimentRetornDocument traObtenirTipusProcediment(
			TraObtenirTipusProcedimentDocument paramIn) throws RemoteException;

	public TraNotificacioVisualitzadaRetornDocument traVisualitzaNotificacio(
			TraNotificacioVisualitzadaDocument paramIn) throws RemoteException;

}
