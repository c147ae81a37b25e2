/*
 * Thread subclass that holds a single id string given at construction.
 */
package org.bi.sso.service.thread;

public class SyncDBThread extends Thread {
	
	private String id;
	
	public SyncDBThread(String id) {
		this.id = id;
	}

	@Override
	public void run() {}
	
}
