package com.dorroza.renvetix.net.netReceive.group;

import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestIntoMyGroup;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;

/**
 * Group pushes (action 4). The listed orders are accepted and nothing is done with them. Any other
 * order is only printed.
 */
public final class GroupLogic {
	public static void putData(NetReceiveData data){
		if(4 != data.getAction()){
			return;
		}
		switch (data.getOrder()) {
			case 17:
				break;
			case 18:
				break;
			case 19:
				break;
			case 20:
				break;
			case 22:
				break;
			case 29:
				break;
			default:
				System.out.println("没有处理" +data.getOrder());
				break;
		}
	}

	public static void applyForInfoGroup(SyncRequestIntoMyGroup data){

	}

}
