/*
 * Local EJB view declaring no business methods beyond EJBLocalObject's.
 */
package cat.gencat.justicia.tracom.ejb;

import javax.ejb.EJBLocalObject;

public interface TRAEnotumServiceEJBLocal extends EJBLocalObject {


}
