/*
 * Hands each received packet to a shared fixed-size thread pool, sized to the available
 * processors, which routes it by action code to the group, friend, message, file or sync handler.
 * putData enqueues the packet and submits one ReceivePoll task, so the count of queued packets and
 * submitted tasks stays matched. Tasks run in parallel, so packets can reach their handlers out of
 * arrival order.
 */
package com.dorroza.renvetix.net.netReceive;

import com.renvetix.Const.CMD;
import com.dorroza.renvetix.net.netReceive.friend.FriendLogic;
import com.dorroza.renvetix.net.netReceive.group.GroupLogic;
import com.dorroza.renvetix.net.netReceive.message.MessageLogic;
import com.dorroza.renvetix.net.netReceive.syncData.SyncDataLogic;
import com.dorroza.renvetix.net.netReceive.upload.UploadLogic;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetReceive {
	//网络接受到的数据
	private ConcurrentLinkedQueue<NetReceiveData> queue;
	//线程池
	private ExecutorService executorService;
	//默认构造函数
	public NetReceive(){
		queue = new ConcurrentLinkedQueue<>();
		executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}
	//从网络接受到数据的地方调用,调用该方法开始
	public void putData(NetReceiveData netReceiveData){
		queue.add(netReceiveData);
		// Each task polls one packet, which is not necessarily the one just added; a packet with
		// an unmatched action is dropped.
		executorService.execute(new ReceivePoll());
	}
	class ReceivePoll implements Runnable {

		@Override
		public void run() {
			NetReceiveData data = queue.poll();
			if(data!=null){
				//把第二层的推送信息分解
				if(CMD.Action_Group == data.getAction())
				{
					GroupLogic.putData(data);
				}
				else if(CMD.Action_Friend == data.getAction())
				{
					FriendLogic.putData(data);
				}
				else if(CMD.Action_Message == data.getAction())
				{
					MessageLogic.putData(data);
				}
				else if(CMD.Action_File == data.getAction())
				{
					UploadLogic.putData(data);
				}
				else if(CMD.Action_Sync == data.getAction())
				{
					SyncDataLogic.putData(data);
				}
			}
		}
	}
}
