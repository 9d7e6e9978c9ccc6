/*
 * getUartConsoleInfos sets all three properties from the uart, tx_pin and rx_pin maps. It drops
 * any map lacking one of them, so none of its results holds a null.
 */
package org.almetia.studio.verycommon2.core.pack;

/**
 * The console UART of a chip and its send and receive pins.
 */
public class UartConsoleInfo {

	private InfoProperty uartName;
	private InfoProperty sendPinName;
	/**
	 * Comes from rx_pin, just as sendPinName comes from tx_pin.
	 */
	private InfoProperty revPinName;

	public InfoProperty getUartName() {
		return uartName;
	}

	public void setUartName(InfoProperty uartName) {
		this.uartName = uartName;
	}

	public InfoProperty getSendPinName() {
		return sendPinName;
	}

	public void setSendPinName(InfoProperty sendPinName) {
		this.sendPinName = sendPinName;
	}

	public InfoProperty getRevPinName() {
		return revPinName;
	}

	public void setRevPinName(InfoProperty revPinName) {
		this.revPinName = revPinName;
	}
}
