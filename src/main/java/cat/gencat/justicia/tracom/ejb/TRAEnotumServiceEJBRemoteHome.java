/*
 * Remote home whose create returns the remote view, failing with RemoteException or
 * CreateException.
 */
package cat.gencat.justicia.tracom.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TRAEnotumServiceEJBRemoteHome extends EJBHome {

	public TRAEnotumServiceEJBRemote create() throws RemoteException,CreateException;

}
