package com.videogo.main;

/**
 * Server Info.
 */
public class ServerInfo
{
    /**
     * The stun1Addr parameter
     */
    private String stun1Addr;
    /**
     * The stun1Port parameter
     */
    private int stun1Port;
    /**
     * The stun2Addr parameter
     */
    private String stun2Addr;
    /**
     * The stun2Port parameter
     */
    private int stun2Port;
    /**
     * The authAddr parameter
     */
    private String authAddr;
    /**
     * The pushAddr parameter
     */
    private String pushAddr;
    /**
     * The pushHttpPort parameter
     */
    private int pushHttpPort;
    /**
     * The pushHttpsPort parameter
     */
    private int pushHttpsPort;

    /**
     * Gets the stun1Addr parameter
     *
     * @return the stun1Addr
     */
    public String getStun1Addr()
    {
        // Address of the first STUN server, paired with stun1Port; it is null until set.
        return stun1Addr;
    }

    /**
     * Sets the stun1Addr parameter
     *
     * @param stun1Addr the stun1Addr to set
     */
    public void setStun1Addr(String stun1Addr)
    {
        this.stun1Addr = stun1Addr;
    }

    /**
     * Gets the stun1Port parameter
     *
     * @return the stun1Port
     */
    public int getStun1Port()
    {
        // Ports are plain ints and default to 0 when never set.
        return stun1Port;
    }

    /**
     * Sets the stun1Port parameter
     *
     * @param stun1Port the stun1Port to set
     */
    public void setStun1Port(int stun1Port)
    {
        // Stored as given, with no check against the 1 to 65535 port range.
        this.stun1Port = stun1Port;
    }

    /**
     * Gets the stun2Addr parameter
     *
     * @return the stun2Addr
     */
    public String getStun2Addr()
    {
        // The second STUN server mirrors the first: its own address and port, each set
        // independently.
        return stun2Addr;
    }

    /**
     * Sets the stun2Addr parameter
     *
     * @param stun2Addr the stun2Addr to set
     */
    public void setStun2Addr(String stun2Addr)
    {
        this.stun2Addr = stun2Addr;
    }

    /**
     * Gets the stun2Port parameter
     *
     * @return the stun2Port
     */
    public int getStun2Port()
    {
        return stun2Port;
    }

    /**
     * Sets the stun2Port parameter
     *
     * @param stun2Port the stun2Port to set
     */
    public void setStun2Port(int stun2Port)
    {
        this.stun2Port = stun2Port;
    }

    /**
     * Gets the authAddr parameter
     *
     * @return the authAddr
     */
    public String getAuthAddr()
    {
        return authAddr;
    }

    /**
     * Sets the authAddr parameter
     *
     * @param authAddr the authAddr to set
     */
    public void setAuthAddr(String authAddr)
    {
        this.authAddr = authAddr;
    }

    /**
     * Gets the pushAddr parameter
     *
     * @return the pushAddr
     */
    public String getPushAddr()
    {
        // One push address is shared by both the HTTP and HTTPS ports.
        return pushAddr;
    }

    /**
     * Sets the pushAddr parameter
     *
     * @param pushAddr the pushAddr to set
     */
    public void setPushAddr(String pushAddr)
    {
        this.pushAddr = pushAddr;
    }

    /**
     * Gets the pushHttpPort parameter
     *
     * @return the pushHttpPort
     */
    public int getPushHttpPort()
    {
        return pushHttpPort;
    }

    /**
     * Sets the pushHttpPort parameter
     *
     * @param pushHttpPort the pushHttpPort to set
     */
    public void setPushHttpPort(int pushHttpPort)
    {
        this.pushHttpPort = pushHttpPort;
    }

    /**
     * Gets the pushHttpsPort parameter
     *
     * @return the pushHttpsPort
     */
    public int getPushHttpsPort()
    {
        return pushHttpsPort;
    }

    /**
     * Sets the pushHttpsPort parameter
     *
     * @param pushHttpsPort the pushHttpsPort to set
     */
    public void setPushHttpsPort(int pushHttpsPort)
    {
        // Stored as given; pushHttpPort and pushHttpsPort are independent and may hold the same
        // value.
        this.pushHttpsPort = pushHttpsPort;
    }
}
