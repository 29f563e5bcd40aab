/*
 * Static helpers that act on connection and location-sharing state held in static fields of
 * SynoriaApplication: checking the chat connection, stopping the chat service, and ending a
 * real-time location share. Both location branches end a share the same way: they send an end
 * message, cancel the shared timer, remove the current user's id from the shared id list and reset
 * the share id to 0.
 */
package com.synoria.chat.utils;

import android.content.Intent;

import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.chat.services.MsfService;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppTools
{
	/**
	 * Returns false without network or without a connection object. Otherwise a connection counts
	 * as connected when it is either connected or authenticated, because the false branch needs
	 * both checks to fail.
	 */
	public synchronized static boolean isConnected() throws XMPPException
	{
		if(!Tools.isNetworkConnected()) return false;
		if(SynoriaApplication.xmppConnection==null
				||(!SynoriaApplication.xmppConnection.isConnected()&&!SynoriaApplication.xmppConnection.isAuthenticated())
			)
		{
			return false;
		}
		return true;
	}
	
	
	public static void closeConnected(boolean isStartChatService)
	{ 
		Tools.addDebuglog("closeConnected isStartChatService=" + isStartChatService, "chatUnavailable.txt");
		if(Tools.checkSericeIsStart("com.synoria.chat.services.MsfService"))
		{
			// The stop action is delivered through startService first so the running service can
			// handle it, and stopService then shuts the service down.
			Intent intent = new Intent(SynoriaApplication.getInstance(), MsfService.class);
			intent.setAction("action.stop.chat.service");
			SynoriaApplication.getInstance().startService(intent);
			SynoriaApplication.getInstance().stopService(new Intent(SynoriaApplication.getInstance(), MsfService.class));
		}
		
	}
	
	public static void startChatConnected()
	{
	}
	
	
	//ends an active real-time location share
	public static void closeRealTimeLoc()
	{
		// A share id of 0 means no share is active, so nothing is sent; realTimeLocType must be
		// non-null whenever the id is set.
		if(SynoriaApplication.realTimeLocId != 0)
		{
			// Any type other than "singlechat" is handled as a group share addressed to roomJid.
			if(SynoriaApplication.realTimeLocType.equals("singlechat"))
			{
				ChatLogic.getInstance().sendRealTimeLocation("real_time_location_end", SynoriaApplication.realTimeLocId, SynoriaApplication.realTimeNickName, null);
				if(SynoriaApplication.timer != null ) 
				{
					SynoriaApplication.timer.cancel();
					SynoriaApplication.timer = null;
				}
				SynoriaApplication.userIds.remove(Long.valueOf(SettingUtil.getInstance().getUserId()));
				SynoriaApplication.realTimeLocId = 0;
				// The navigation side only needs leaving when it was initialised.
				if(Constant.bInitNavSystem)
					PositionLogic.exitChatShareLocation();//exit chat share loc after close
			}
			else
			{
				MultiUserChat groupChat = new MultiUserChat(SynoriaApplication.xmppConnection, SynoriaApplication.roomJid);
				MultiChatLogic.getInstance().sendRealTimeLocation(SynoriaApplication.roomJid, SynoriaApplication.realTimeLocId, "real_time_location_end", SynoriaApplication.roomName, null);
				if(SynoriaApplication.timer != null) 
				{
					SynoriaApplication.timer.cancel();
					SynoriaApplication.timer = null;
				}
				SynoriaApplication.userIds.remove(Long.valueOf(SettingUtil.getInstance().getUserId()));
				SynoriaApplication.realTimeLocId = 0;
				if(Constant.bInitNavSystem)
					PositionLogic.exitChatShareLocation();//exit chat share loc after close
			}
		}
	}
}
