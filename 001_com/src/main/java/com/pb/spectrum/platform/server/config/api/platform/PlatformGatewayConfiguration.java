/*
 * Serializable, XML-bound settings naming the host and port of three gateway endpoints
 * (configuration, transaction and runtime) plus a cluster switch. Each port can be set from an int
 * or from a String. The String overloads carry @XmlTransient, so XML binding leaves them out and
 * they serve callers that hold ports as text. The unset defaults differ by endpoint: the
 * configuration port starts at 0, the other two at -1.
 */
package com.pb.spectrum.platform.server.config.api.platform;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name="PlatformGatewayConfiguration")
public class PlatformGatewayConfiguration implements Serializable
{
    private String configurationHost;
    /**
     * Left at the int default of 0 until set, unlike the transaction and runtime ports.
     */
    private int configurationPort;

    private String transactionHost;
    /**
     * Starts at -1 and stays there until a setter assigns it, so -1 means no value was supplied.
     */
    private int transactionPort = -1;

    private String runtimeHost;
    private int runtimePort = -1;

    private boolean clusterEnabled;

    public String getConfigurationHost()
    {
        return configurationHost;
    }

    @SuppressWarnings("unused")
    public void setConfigurationHost(String configurationHost)
    {
        this.configurationHost = configurationHost;
    }

    public int getConfigurationPort()
    {
        return configurationPort;
    }
    
    /**
     * Parses text such as "8080" into 8080 and stores it through the int setter.
     */
    @XmlTransient
    public void setConfigurationPort(String portValue)
    {
        // A null string leaves the current port as it is. Text that is not an integer makes
        // Integer.valueOf throw NumberFormatException, and the stored port does not change.
        if ( portValue != null )
        {
            this.setConfigurationPort( Integer.valueOf( portValue ).intValue() );
        }
    }

    @SuppressWarnings("unused")
    public void setConfigurationPort(int configurationPort)
    {
        this.configurationPort = configurationPort;
    }

    public String getRuntimeHost()
    {
        return runtimeHost;
    }

    @SuppressWarnings("unused")
    public void setRuntimeHost(String runtimeHost)
    {
        this.runtimeHost = runtimeHost;
    }

    public int getRuntimePort()
    {
        return runtimePort;
    }

    public void setRuntimePort(int runtimePort)
    {
    	this.runtimePort = runtimePort;
    }
    
    /**
     * Same parsing as the other String port setters: null is ignored and text that is not an
     * integer throws NumberFormatException.
     */
    @XmlTransient
    public void setRuntimePort(String portValue)
    {
        if ( portValue != null )
        {
        	// Assigns the field directly instead of calling setRuntimePort(int). The result is the
        	// same, but logic added to the int setter later would not run on this path.
        	this.runtimePort = Integer.valueOf( portValue ).intValue();
        }
    }

    public String getTransactionHost()
    {
        return transactionHost;
    }

    public void setTransactionHost(String transactionHost)
    {
        this.transactionHost = transactionHost;
    }

    public int getTransactionPort()
    {
        return transactionPort;
    }

    public void setTransactionPort(int transactionPort)
    {
        this.transactionPort = transactionPort;
    }
    
    /**
     * Parses the text and delegates to setTransactionPort(int). Null keeps the current value,
     * which is -1 if nothing was set before.
     */
    @XmlTransient
    public void setTransactionPort(String portValue)
    {
        if ( portValue != null )
        {
        	this.setTransactionPort( Integer.valueOf( portValue ).intValue() );
        }
    }

    public boolean isClusterEnabled()
    {
        return clusterEnabled;
    }

    public void setClusterEnabled(boolean clusterEnabled)
    {
        this.clusterEnabled = clusterEnabled;
    }

    @Override
    public String toString() {
        // Lists every field, including -1 or 0 ports that were never set, so the output shows
        // which endpoints were left unconfigured.
        return "PlatformGatewayConfiguration{" +
            "configurationHost='" + configurationHost + '\'' +
            ", configurationPort=" + configurationPort +
            ", transactionHost='" + transactionHost + '\'' +
            ", transactionPort=" + transactionPort +
            ", runtimeHost='" + runtimeHost + '\'' +
            ", runtimePort=" + runtimePort +
            ", clusterEnabled=" + clusterEnabled +
            '}';
    }
}
