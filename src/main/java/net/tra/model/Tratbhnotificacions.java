/*
 * Row bean for TRATBHNOTIFICACIONS built by readOnlyObtenirNotificacio: BeanPropertyRowMapper
 * fills idNotificacio, canalNotificacio and idEstat from same-named columns, while tratbhtramits
 * is attached by hand from ID_TRAMIT and ID_PROCEDIMENT.
 */
package net.tra.model;

import java.io.Serializable;

public class Tratbhnotificacions implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idNotificacio;
	private String canalNotificacio;
	private Long idEstat;
	private Tratbhtramits tratbhtramits;

	public Long getIdNotificacio() {
		return idNotificacio;
	}

	public void setIdNotificacio(Long idNotificacio) {
		this.idNotificacio = idNotificacio;
	}

	public String getCanalNotificacio() {
		return canalNotificacio;
	}

	public void setCanalNotificacio(String canalNotificacio) {
		this.canalNotificacio = canalNotificacio;
	}

	public Long getIdEstat() {
		return idEstat;
	}

	public void setIdEstat(Long idEstat) {
		this.idEstat = idEstat;
	}

	public Tratbhtramits getTratbhtramits() {
		return tratbhtramits;
	}

	public void setTratbhtramits(Tratbhtramits tratbhtramits) {
		this.tratbhtramits = tratbhtramits;
	}
}
