package cat.gencat.justicia.tracom;

import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Dades de l'enviament ENOTUM d'una notificació.
 */
public class EnviamentsEnotumBO {

	private final JdbcTemplate jdbcTemplate;

	public EnviamentsEnotumBO(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Tipus de persona (F, J o I per a un intermediari) del destinatari, sota la clau
	 * "tipusPersona"; null si la notificació no té enviament ENOTUM.
	 */
	public HashMap<String, String> obtenirTipusDestinatari(Long idNotificacio) {
		// With several rows for the notification only the first is used, in whatever order the
		// database returns them. A NULL column gives a null value under the key.
		List<String> tipus = jdbcTemplate.queryForList("SELECT TIPUS_PERSONA FROM TRATBHENOTUM_X_NOT WHERE ID_NOTIFICACIO = ?",
				String.class, idNotificacio);
		if (tipus.isEmpty()) {
			return null;
		}
		HashMap<String, String> tipusDestinatari = new HashMap<String, String>();
		tipusDestinatari.put("tipusPersona", tipus.get(0));
		return tipusDestinatari;
	}
}
