/*
 * Serializable row bean for TRATBHENOTUM_X_NOT, filled by BeanPropertyRowMapper in
 * readOnlyObtenirNotificacioEnotum, which matches each column to the property with the same name
 * without underscores, for example NOM_EVI_DIPOSITADA to nomEviDipositada. Columns with no
 * property here, such as TIPUS_PERSONA, NOM_DESTINATARI or NOM_JUSTIFICANT, are not carried. The
 * ZIP receipts read only the two evidence names.
 */
package net.tra.model;

import java.io.Serializable;
import java.util.Date;

public class TratbhenotumXNot implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key for the updates that record errors and receipt documents, distinct from the notification
	 * id that the reads filter on.
	 */
	private Long idNotiEnotum;
	private String idNotificacioEnotum;
	private String descErrorEnotum;
	private String idEvidenciaDipositada;
	private String nomEviDipositada;
	private String idEvidenciaPracticada;
	private String nomEviPracticada;
	/**
	 * Filled from the timestamp stored when the practised evidence is recorded; null until then.
	 */
	private Date dataEviPracticada;
	private String idDocumentJustificant;
	/**
	 * Holds S or N, as written by requiredDesarJustificantRecepcio, not a boolean.
	 */
	private String indJustificantPrac;

	public Long getIdNotiEnotum() {
		return idNotiEnotum;
	}

	public void setIdNotiEnotum(Long idNotiEnotum) {
		this.idNotiEnotum = idNotiEnotum;
	}

	public String getIdNotificacioEnotum() {
		return idNotificacioEnotum;
	}

	public void setIdNotificacioEnotum(String idNotificacioEnotum) {
		this.idNotificacioEnotum = idNotificacioEnotum;
	}

	public String getDescErrorEnotum() {
		return descErrorEnotum;
	}

	public void setDescErrorEnotum(String descErrorEnotum) {
		this.descErrorEnotum = descErrorEnotum;
	}

	public String getIdEvidenciaDipositada() {
		return idEvidenciaDipositada;
	}

	public void setIdEvidenciaDipositada(String idEvidenciaDipositada) {
		this.idEvidenciaDipositada = idEvidenciaDipositada;
	}

	public String getNomEviDipositada() {
		return nomEviDipositada;
	}

	public void setNomEviDipositada(String nomEviDipositada) {
		this.nomEviDipositada = nomEviDipositada;
	}

	public String getIdEvidenciaPracticada() {
		return idEvidenciaPracticada;
	}

	public void setIdEvidenciaPracticada(String idEvidenciaPracticada) {
		this.idEvidenciaPracticada = idEvidenciaPracticada;
	}

	public String getNomEviPracticada() {
		return nomEviPracticada;
	}

	public void setNomEviPracticada(String nomEviPracticada) {
		this.nomEviPracticada = nomEviPracticada;
	}

	public Date getDataEviPracticada() {
		return dataEviPracticada;
	}

	public void setDataEviPracticada(Date dataEviPracticada) {
		this.dataEviPracticada = dataEviPracticada;
	}

	public String getIdDocumentJustificant() {
		return idDocumentJustificant;
	}

	public void setIdDocumentJustificant(String idDocumentJustificant) {
		this.idDocumentJustificant = idDocumentJustificant;
	}

	public String getIndJustificantPrac() {
		return indJustificantPrac;
	}

	public void setIndJustificantPrac(String indJustificantPrac) {
		this.indJustificantPrac = indJustificantPrac;
	}
}
