/*
 * Holder for the TratbhtramitsId key that readOnlyObtenirNotificacio attaches to each loaded
 * notification.
 */
package net.tra.model;

import java.io.Serializable;

public class Tratbhtramits implements Serializable {

	private static final long serialVersionUID = 1L;

	private TratbhtramitsId id;

	public TratbhtramitsId getId() {
		return id;
	}

	public void setId(TratbhtramitsId id) {
		this.id = id;
	}
}
