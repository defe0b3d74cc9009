/*
 * Carries idTramit and idProcediment, read with getString from a notification row's ID_TRAMIT and
 * ID_PROCEDIMENT, so SQL NULL stays null.
 */
package net.tra.model;

import java.io.Serializable;

public class TratbhtramitsId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idTramit;
	private String idProcediment;

	public String getIdTramit() {
		return idTramit;
	}

	public void setIdTramit(String idTramit) {
		this.idTramit = idTramit;
	}

	public String getIdProcediment() {
		return idProcediment;
	}

	public void setIdProcediment(String idProcediment) {
		this.idProcediment = idProcediment;
	}
}
