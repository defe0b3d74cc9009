/*
 * Starts OpenEJB's embedded container and calls the remote operation named in args[0] with the XML
 * request file given in args[1], printing the pretty-printed reply; the test class also starts its
 * container through arrencarContenidor.
 */
package cat.gencat.justicia.tracom.ejb;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Arrenca el contenidor EJB embegut i crida l'operació remota indicada amb el fitxer XML de
 * petició: mvn -q exec:java -Dexec.args="metode peticio.xml"
 */
public class Client {

	public static InitialContext arrencarContenidor() throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		// With destroy, closing this context also shuts the embedded container down.
		p.put("openejb.embedded.initialcontext.close", "destroy");
		return new InitialContext(p);
	}

	public static void main(String[] args) throws Exception {
		InitialContext context = arrencarContenidor();
		try {
			TRAEnotumServiceEJBRemote servei = ((TRAEnotumServiceEJBRemoteHome) context.lookup("TRAEnotumServiceEJBRemoteHome")).create();
			// Every public method with that name is invoked, overloads included; an unknown name
			// prints nothing.
			for (Method metode : TRAEnotumServiceEJBRemote.class.getMethods()) {
				if (metode.getName().equals(args[0])) {
					// XMLBeans document classes expose their schema in a static type field, used
					// here so the file is parsed as the parameter's document type.
					SchemaType tipus = (SchemaType) metode.getParameterTypes()[0].getField("type").get(null);
					XmlObject peticio = XmlObject.Factory.parse(new File(args[1]), new XmlOptions().setDocumentType(tipus));
					XmlObject resposta = (XmlObject) metode.invoke(servei, peticio);
					System.out.println(resposta.xmlText(new XmlOptions().setSavePrettyPrint()));
				}
			}
		} finally {
			context.close();
		}
	}
}
