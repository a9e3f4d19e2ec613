/*
 * Holds one snapshot of a player's account, server and role details, built in a single constructor
 * call and then read through getters or printed by toString. The device code is copied from the
 * ControlCenter session when the object is made, so that session must already exist.
 */
package com.bratevio.sdk.inner.base;

import com.bratevio.sdk.inner.platform.ControlCenter;

public class EnterGameBean {



	//登录
	public static final int TYPE_LOGIN = 1;
	//创建角色
	public static final int TYPE_CREATE_ROLE =2;
	//进入游戏
	public static final int TYPE_ENTER_GAME =3;
	//角色升级
	public static final int TYPE_LEVEL_UP =4;
	//退出游戏
	public static final int TYPE_EXIT_GAME =5;
	
	
	/**
	 * Each field defaults to "", but the constructor overwrites every field except channel, so
	 * channel always stays "" and a null argument is stored as null.
	 */
	private String uid = "";
	private String serverId="";
	private String serverName="";
	private String roleId="";
	private String roleName="";
	private String roleLv="";
	private String rechargeLv="";
	private String channel="";
	private String deviceCode="";
	private String extension="";
	
	
	/**
	 * Arguments are stored exactly as given, with no null or format check.
	 */
	public EnterGameBean(String uid, String serverID, String serverName, String roleID, String roleName, String roleLV,
			String rechargeLV, String extendstr)
	{
		this.uid=uid;
		this.serverId=serverID;
		this.serverName=serverName;
		this.roleId=roleID;
		this.roleName=roleName;
		this.roleLv=roleLV;
		this.rechargeLv=rechargeLV;
		// The device code is taken from the session's udid, not from a parameter.
		this.deviceCode=ControlCenter.getInstance().getSession().udid;
		this.extension=extendstr;
	}

	public String getUid() 
	{
		return uid;
	}

	
	public String getExtension()
	{
		return extension;
	}

	public String getServerId()
	{
		return serverId;
	}


	public String getServerName()
	{
		return serverName;
	}


	public String getRoleId()
	{
		return roleId;
	}


	public String getRoleName()
	{
		return roleName;
	}


	public String getRoleLv() 
	{
		return roleLv;
	}


	public String getRechargeLv() 
	{
		return rechargeLv;
	}

	
	@Override
	public String toString() 
	{
		// channel and deviceCode have no getters, so this is the only place they are visible.
		return "EnterGameBean{" +
				"uid='" + uid + '\'' +
				", serverID='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleID='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLV='" + roleLv + '\'' +
				", rechargeLV='" + rechargeLv + '\'' +
				", channel='" + channel + '\'' +
				", device_Code='" + deviceCode + '\'' +
				", extendstr='" + extension + '\'' +
				'}';
	}

	    
}
