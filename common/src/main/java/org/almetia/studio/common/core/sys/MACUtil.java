package org.almetia.studio.common.core.sys;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Reads the MAC address of the machine, which the usage statistics send as user name.
 */
public class MACUtil {

	/**
	 * Returns the hardware address of the first network interface that is up, not a loopback and
	 * not virtual; when none is, the first interface that has a hardware address at all. The
	 * address is written the way Windows shows it, e.g. "00-1A-2B-3C-4D-5E".
	 * 
	 * @return the MAC address
	 * @throws SocketException if the interfaces cannot be read or none has a hardware address
	 */
	public static String getWindowsMACAddress() throws SocketException {
		byte[] fallback = null;
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = ni.getHardwareAddress();
			// Interfaces without a hardware address are skipped entirely, even as the fallback.
			if (mac == null || mac.length == 0) {
				continue;
			}
			if (ni.isUp() && !ni.isLoopback() && !ni.isVirtual()) {
				return format(mac);
			}
			// Only the first such interface in enumeration order is kept as the fallback.
			if (fallback == null) {
				fallback = mac;
			}
		}
		if (fallback == null) {
			throw new SocketException("No network interface with a hardware address");
		}
		return format(fallback);
	}

	private static String format(byte[] mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0) {
				sb.append('-');
			}
			// A byte is formatted as two unsigned uppercase hex digits, e.g. (byte) -85 gives
			// "AB".
			sb.append(String.format("%02X", mac[i]));
		}
		return sb.toString();
	}
}
