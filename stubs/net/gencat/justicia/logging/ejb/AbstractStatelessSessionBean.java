package net.gencat.justicia.logging.ejb;

/**
 * Stand-in for the maker's logging base bean: adds nothing to Spring's stateless session bean.
 */
public abstract class AbstractStatelessSessionBean extends org.springframework.ejb.support.AbstractStatelessSessionBean {

	private static final long serialVersionUID = 1L;

}
