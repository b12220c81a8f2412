/*
 * Runs a once-a-second check on a java.util.Timer that walks the connection flags held by
 * ListAllServers in a fixed order: connectT2D, getCSavailable, connectTChat, connectKeepAlive. At
 * the first stage that is down, it posts a numbered empty message to ListAllServers.handler to
 * retry that stage. Per-stage counters throttle those retries, and some branches give up by
 * clearing flags, which sends the next tick back to an earlier stage. stopCometTask cancels the
 * timer, clears all four flags and resets the counters, so a later startCometTask begins from
 * scratch.
 */
package com.mitenia.utils;

import android.content.Context;

import com.mitenia.xnbase.ListAllServers;

import java.util.Timer;
import java.util.TimerTask;

public class XNTimer {
	
	private static XNTimer xTimer = null;
	
	/**
	 * Non-null while a task is scheduled; startCometTask checks it so repeated calls never stack a
	 * second timer.
	 */
	Timer cTimer = null;
	
	public boolean startCometTimer = true;
	
	public boolean CometT2D = true;
	public int comett2dtimer = 0;
	public int comett2dtimer2= 0;
	
	public boolean CometTChat = true;
	public int cometTChatTimer = 0;
	
	public boolean CometKeepAlive = true;
	public int cometKLTimer = 0;
	public int cometKLTimer2 = 0;
	
	public int tryLogin = 0;
	
	public static XNTimer getInstance(){
		if(xTimer == null){
			xTimer = new XNTimer();
		}
		return xTimer;
	}
	
	public void startCometTask(final Context context){
		
		if(cTimer == null){
			cTimer = new Timer();
			// First tick comes after one second, then every second, on the Timer's own background
			// thread.
			cTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(startCometTimer) {
						if (CometT2D) {
							if (ListAllServers.getInstance().connectT2D) {
								if (ListAllServers.getInstance().getCSavailable) {
									comett2dtimer = 0;
									comett2dtimer2 = 0;
									if (CometTChat) {
										if (ListAllServers.getInstance().connectTChat) {
											if(CometKeepAlive) {
												cometTChatTimer = 0;
												if (ListAllServers.getInstance().connectKeepAlive) {
													// While keep-alive is up, message 60 goes out every
													// 8th tick: the counter runs 1 to 8, sends at 8 and
													// restarts.
													cometKLTimer++;
													if (cometKLTimer == 8) {
														cometKLTimer = 0;
														ListAllServers.handler.sendEmptyMessage(60);
													}
												} else {
													// Keep-alive is down: message 60 is sent while the
													// counter is below 3, then the chat and keep-alive
													// flags are cleared so the next tick takes the chat
													// branch.
													if(cometKLTimer2 < 3){
														ListAllServers.handler.sendEmptyMessage(60);
													}else{
														cometKLTimer2 = 0;
														ListAllServers.getInstance().connectTChat = false;
														ListAllServers.getInstance().connectKeepAlive = false;
													}
													cometKLTimer2++;
												}
											}
										} else {
											// Chat is down: act only on ticks 0, 5, 10 and so on;
											// once tryLogin reaches 3, clear every flag so the
											// next tick starts over at the first stage.
											if (cometTChatTimer % 5 == 0) {
												if(tryLogin < 3){
													ListAllServers.handler.sendEmptyMessage(50);
												}else{
													ListAllServers.getInstance().connectT2D = false;
													ListAllServers.getInstance().getCSavailable = false;
													ListAllServers.getInstance().connectTChat = false;
													ListAllServers.getInstance().connectKeepAlive = false;
													
													tryLogin = 0;
													cometTChatTimer = 0;
												}
											}
											cometTChatTimer++;
										}
									}
								} else {
									if (comett2dtimer2 < 3) {
										ListAllServers.handler.sendEmptyMessage(40);
									} else if (comett2dtimer2 % 20 == 0) {
										ListAllServers.handler.sendEmptyMessage(40);
									}
									comett2dtimer2++;
								}
							} else {
								// Retry with message 40 on each of the first three ticks (counter
								// 0, 1, 2), then only when the counter is a multiple of 20, such
								// as 20 or 40.
								if (comett2dtimer < 3) {
									ListAllServers.handler.sendEmptyMessage(40);
								} else if (comett2dtimer % 20 == 0) {
									ListAllServers.handler.sendEmptyMessage(40);
								}
								comett2dtimer++;
							}
						} else {
							ListAllServers.handler.sendEmptyMessage(90);
						}
					}
					
				}
			}, 1000, 1000);
		}
	}
	
	public void stopCometTask(){
		if(cTimer != null){
			cTimer.cancel();
			cTimer = null;
		}
		ListAllServers.getInstance().connectT2D = false;
		ListAllServers.getInstance().getCSavailable = false;
		ListAllServers.getInstance().connectTChat = false;
		ListAllServers.getInstance().connectKeepAlive = false;
		
		startCometTimer = true;
		CometT2D = true;
		comett2dtimer = 0;
		comett2dtimer2=0;
		CometTChat = true;
		cometTChatTimer = 0;
		CometKeepAlive = true;
		cometKLTimer = 0;
		cometKLTimer2 = 0;
	}
}
