/*
 * Holds the board block as eleven mutable strings behind plain getters and setters, with no
 * parsing or checks, so every value stays exactly as set.
 */
package org.almetia.studio.verycommon2.core.pack;

/**
 * The "board" block of a board support package: name, debugger, shop links, descriptions,
 * images and prices.
 */
public class BoardBasicInfo {

	private String name;
	private String debugger;
	private String debug_interface;
	/**
	 * Shop links and prices come as _cn and _global pairs and descriptions as _zh and _en pairs;
	 * each is its own property, and nothing here falls back to the other when one is null.
	 */
	private String buy_url_cn;
	private String buy_url_global;
	private String description_zh;
	private String description_en;
	/**
	 * Image values are kept as given; BoardPojo resolves them against the package folder in its
	 * yamlFolderPath, so this class alone cannot locate the file.
	 */
	private String small_image;
	private String large_image;
	/**
	 * Prices are strings, not numbers, so the text is kept unchanged and no arithmetic or
	 * comparison happens here.
	 */
	private String price_cn;
	private String price_global;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDebugger() {
		return debugger;
	}

	public void setDebugger(String debugger) {
		this.debugger = debugger;
	}

	public String getDebug_interface() {
		return debug_interface;
	}

	public void setDebug_interface(String debug_interface) {
		this.debug_interface = debug_interface;
	}

	public String getBuy_url_cn() {
		return buy_url_cn;
	}

	public void setBuy_url_cn(String buy_url_cn) {
		this.buy_url_cn = buy_url_cn;
	}

	public String getBuy_url_global() {
		return buy_url_global;
	}

	public void setBuy_url_global(String buy_url_global) {
		this.buy_url_global = buy_url_global;
	}

	public String getDescription_zh() {
		return description_zh;
	}

	public void setDescription_zh(String description_zh) {
		this.description_zh = description_zh;
	}

	public String getDescription_en() {
		return description_en;
	}

	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}

	public String getSmall_image() {
		return small_image;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}

	public String getLarge_image() {
		return large_image;
	}

	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}

	public String getPrice_cn() {
		return price_cn;
	}

	public void setPrice_cn(String price_cn) {
		this.price_cn = price_cn;
	}

	public String getPrice_global() {
		return price_global;
	}

	public void setPrice_global(String price_global) {
		this.price_global = price_global;
	}
}
