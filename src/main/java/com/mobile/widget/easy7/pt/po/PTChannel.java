/*
 * Channel subclass that keeps host, supervisor IDs, supervisor IP and port, and level in its own
 * fields, and overrides the Channel accessors to use them. equals compares host strId, channel
 * strId, clientSupId, clientSupIp and clientSupPort; devSupId and level play no part in it.
 */
package com.mobile.widget.easy7.pt.po;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

public class PTChannel extends Channel {
	
	private static final long serialVersionUID = 1L;
	private Host host;
	private String clientSupId;
	private String devSupId;
	private String clientSupIp;
	private int clientSupPort;
	private int level;
	
	@Override
	public Host getHost() {
		return host;
	}
	
	@Override
	public void setHost(Host host) {
		this.host = host;
	}
	
	@Override
	public String getClientSupId() {
		return clientSupId;
	}
	
	@Override
	public void setClientSupId(String clientSupId) {
		this.clientSupId = clientSupId;
	}

	@Override
	public String getDevSupId() {
		return devSupId;
	}
	
	@Override
	public void setDevSupId(String devSupId) {
		this.devSupId = devSupId;
	}
	
	@Override
	public String getClientSupIp() {
		return clientSupIp;
	}
	
	@Override
	public void setClientSupIp(String clientSupIp) {
		this.clientSupIp = clientSupIp;
	}
	
	@Override
	public int getClientSupPort() {
		return clientSupPort;
	}
	
	@Override
	public void setClientSupPort(int clientSupPort) {
		this.clientSupPort = clientSupPort;
	}
	
	@Override
	public int getLevel() {
		return level;
	}
	
	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public boolean equals(Object o) {
		// Any argument that is not a PTChannel, null included, gives false.
		if (o instanceof PTChannel) {
			PTChannel channel = (PTChannel) o;
			// A null host, strId, clientSupId or clientSupIp on either side is
			// compared as a value and yields false unless both are null.
			Host otherHost = channel.getHost();
			// Example: two distinct Host objects that both have strId "A" pass this check, because
			// only their strIds are compared, not the Host objects.
			if (otherHost == null || host == null ? otherHost != host
					: !same(otherHost.getStrId(), host.getStrId())) {
				return false;
			}
			if (!same(channel.getStrId(), getStrId())) {
				return false;
			}
			if (!same(channel.getClientSupId(), clientSupId)) {
				return false;
			}
			if (!same(channel.getClientSupIp(), clientSupIp)) {
				return false;
			}
			// Ports are ints, so 0 on both sides counts as equal even when neither port was set.
			if (channel.getClientSupPort() != clientSupPort) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Null matches only null; otherwise the result is a.equals(b).
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
