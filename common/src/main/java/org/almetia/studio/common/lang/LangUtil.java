/*
 * Reports whether the environment is set to Chinese by checking the JVM user.language property and
 * the osgi.nl property.
 */
package org.almetia.studio.common.lang;

public class LangUtil {
	public static final String ZH_LANG = "zh_CN";
	public static final String ZH_LANG2 = "zh";
	public static final String EN_LANG = "en_US";
	
	/**判断电脑语言是否是中文
	 * @return
	 */
	public static boolean isZh() {
		String CURRENT_LANG = System.getProperty("user.language"); 
		String CURRENT_LANG2 = System.getProperty("osgi.nl");
		// A match in either property is enough, and any value containing "zh" in any case counts
		// as Chinese.
		if (ZH_LANG.equals(CURRENT_LANG) || ZH_LANG2.equals(CURRENT_LANG) || CURRENT_LANG.toLowerCase().contains("zh")
				|| ZH_LANG.equals(CURRENT_LANG2) || ZH_LANG2.equals(CURRENT_LANG2) || CURRENT_LANG2.toLowerCase().contains("zh")) {
			return true;
		}	
		return false;
	}
}
