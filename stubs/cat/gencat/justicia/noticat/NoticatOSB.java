package cat.gencat.justicia.noticat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for Noticat reached through the OSB: practising a notification answers an evidence XML
 * built from the request, or an error when the user or the Noticat id is empty.
 */
public class NoticatOSB {

	public static class Resposta {
		public final String codiError;
		public final String descripcioError;
		public final String evidencia;

		Resposta(String codiError, String descripcioError, String evidencia) {
			this.codiError = codiError;
			this.descripcioError = descripcioError;
			this.evidencia = evidencia;
		}
	}

	public Resposta practicarNotificacio(String idNotificacioEnotum, String codiUsuari, String idProcediment) {
		if (StringUtils.isBlank(codiUsuari)) {
			return new Resposta("E12", "Usuari no vàlid", null);
		}
		if (StringUtils.isBlank(idNotificacioEnotum)) {
			return new Resposta("E10", "Notificació no vàlida", null);
		}
		return new Resposta(null, null, "<evidenciaPracticada><idNotificacio>" + StringEscapeUtils.escapeXml(idNotificacioEnotum)
				+ "</idNotificacio><usuari>" + StringEscapeUtils.escapeXml(codiUsuari) + "</usuari><procediment>"
				+ StringEscapeUtils.escapeXml(idProcediment) + "</procediment><data>"
				+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "</data></evidenciaPracticada>");
	}
}
