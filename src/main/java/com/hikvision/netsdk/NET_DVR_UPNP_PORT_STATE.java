/*
 * Holds one UPnP port mapping's state: whether it is enabled, the external and internal IP
 * addresses, both ports, and a status code.
 */
package com.hikvision.netsdk;

public class NET_DVR_UPNP_PORT_STATE {
	public int dwEnabled;	//是否启用端口映射
	public NET_DVR_IPADDR struNatExternalIp=new NET_DVR_IPADDR();  //外网IP地址
	public NET_DVR_IPADDR struNatInternalIp=new NET_DVR_IPADDR();  //对应路由的内网IP地址
	public short wInternalPort;		//设备内部服务端口
	public short wExternalPort;		//映射到路由的端口
	public int dwStatus;   //端口映射状态
}
