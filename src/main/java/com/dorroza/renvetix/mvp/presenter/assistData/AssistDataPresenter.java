/*
 * Keeps the app's badge counters in a single AssistDataDB record held in memory by a singleton:
 * one unread count for each of four main screens, plus two address-list counters. The constructor
 * loads the stored record, or inserts a fresh one when none exists. Every add, subtract, set and
 * clear changes only the in-memory record. Nothing is stored until updateDB() writes it back, so
 * callers must call it after changing counts.
 */
package com.dorroza.renvetix.mvp.presenter.assistData;

import com.dorroza.renvetix.SQliteDB.bean.AssistDataDB;
import com.dorroza.renvetix.SQliteDB.processor.AssistDataDBProcessor;

public class AssistDataPresenter {

	/**
	 * The MainBody methods accept indexes 0 to 3; index n maps to the field MainBody(n+1).
	 */
	public static final int MainBody1 = 0;		// 首页聊天列表红点提示计数
	public static final int MainBody2 = 1;
	public static final int MainBody3 = 2;
	public static final int MainBody4 = 3;

	private AssistDataDB data = null;

	/**
	 * Runs once, from the holder class, on the first getInstance() call.
	 */
	private AssistDataPresenter() {
		data = AssistDataDBProcessor.getInstance().selectOne();
		if(data == null) {
			data = new AssistDataDB();
			AssistDataDBProcessor.getInstance().add(data);
		}
	}

	private static class CreateService {
		private static final AssistDataPresenter service = new AssistDataPresenter();
	}

	public static AssistDataPresenter getInstance() {
		return CreateService.service;
	}

	public void updateDB() {
		// Writes the whole in-memory record, including every counter changed since the last call.
		AssistDataDBProcessor.getInstance().update(data);
	}

	/**
	 * 地址本里的跟多 新朋友提示 计数
	 */
	public void addAddressListNewFriend(int count) {
		data.setAddressListNewFriend(data.getAddressListNewFriend() + count);
	}
	/**
	 * A subtraction that would go below zero resets to zero instead: 2 minus 5 gives -3, which
	 * becomes 0. Adding has no such limit.
	 */
	public void subtractAddressListNewFriend(int count) {
		data.setAddressListNewFriend(data.getAddressListNewFriend() - count);
		if(data.getAddressListNewFriend() < 0) {	 // 保护措施，以防异常
			clearAddressListNewFriend();
		}
	}
	public void clearAddressListNewFriend() {
		data.setAddressListNewFriend(0);
	}

	/**
	 * 地址本里的跟多 与“我”相关的群 提示 计数
	 */
	public void addAddressListGroup(int count) {
		data.setAddressListGroup(data.getAddressListGroup() + count);
	}
	/**
	 * Same floor at zero as the new-friend counter.
	 */
	public void subtractAddressListGroup(int count) {
		data.setAddressListGroup(data.getAddressListGroup() - count);
		if(data.getAddressListGroup() < 0) {	 // 保护措施，以防异常
			clearAddressListGroup();
		}
	}
	public void clearAddressListGroup() {
		data.setAddressListGroup(0);
	}

	/**
	 * 获取主界面 未读计数
	 * @param index 位置 0为第一个界面
	 */
	public int getMainBody(int index) {
		// Any index outside 0 to 3 reads as 0.
		switch(index) {
			case 3:
				return data.getMainBody4();
			case 2:
				return data.getMainBody3();
			case 1:
				return data.getMainBody2();
			case 0:
				return data.getMainBody1();
			default:
				return 0;
		}
	}

	/**
	 * 获取 地址本的跟多 新朋友提示 计数
	 */
	public int getAddressListNewFriend() {
		return data.getAddressListNewFriend();
	}

	/**
	 * 获取 地址本的跟多 与 “我”相关的 群 提示 计数
	 */
	public int getAddressListGroup() {
		return data.getAddressListGroup();
	}

	/**
	 * 设置主界面 未读计数
	 */
	public void setMainBody(int index, int count) {
		// Indexes outside 0 to 3 are ignored without error, as in addMainBody and clearMainBody.
		switch(index) {
			case 3:
				data.setMainBody4(count);
				break;
			case 2:
				data.setMainBody3(count);
				break;
			case 1:
				data.setMainBody2(count);
				break;
			case 0:
				data.setMainBody1(count);
				break;
		}
	}

	/**
	 * 添加主界面 未读计数
	 */
	public void addMainBody(int index, int count) {
		// Unlike the address-list counters, these sums are not clamped; a negative count passes
		// straight through.
		switch(index) {
			case 3:
				data.setMainBody4(data.getMainBody4() + count);
				break;
			case 2:
				data.setMainBody3(data.getMainBody3() + count);
				break;
			case 1:
				data.setMainBody2(data.getMainBody2() + count);
				break;
			case 0:
				data.setMainBody1(data.getMainBody1() + count);
				break;
		}
	}

	/**
	 * 清空主界面 未读计数
	 */
	public void clearMainBody(int index) {
		switch(index) {
			case 3:
				data.setMainBody4(0);
				break;
			case 2:
				data.setMainBody3(0);
				break;
			case 1:
				data.setMainBody2(0);
				break;
			case 0:
				data.setMainBody1(0);
				break;
		}
	}

}
