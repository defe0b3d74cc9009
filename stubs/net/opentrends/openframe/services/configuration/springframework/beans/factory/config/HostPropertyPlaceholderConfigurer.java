package net.opentrends.openframe.services.configuration.springframework.beans.factory.config;

import java.util.Properties;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Stand-in for the framework's configuration service: a placeholder configurer that keeps the
 * properties it loaded and answers them by name.
 */
public class HostPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

	private Properties propietats;

	protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props) {
		propietats = props;
		super.processProperties(beanFactory, props);
	}

	public String getProperty(String nom) {
		return propietats.getProperty(nom);
	}
}
