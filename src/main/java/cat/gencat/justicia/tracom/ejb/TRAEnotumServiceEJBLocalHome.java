/*
 * Local home whose create method hands callers the local EJB view.
 */
package cat.gencat.justicia.tracom.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TRAEnotumServiceEJBLocalHome extends EJBLocalHome {

	public TRAEnotumServiceEJBLocal create() throws CreateException;

}
