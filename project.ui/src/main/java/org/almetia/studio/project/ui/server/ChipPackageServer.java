package org.almetia.studio.project.ui.server;

import java.io.IOException;
import java.util.List;

import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.pack.UartConsoleInfo;

/**
 * chip package server
 * 
 *
 */
public interface ChipPackageServer {
	/**
	 * Suffix added to names of items renamed for later deletion; any code that looks for pending
	 * deletions must use the same string.
	 */
	final String RENAME_SUFFIX = "_~to_delete~";
	
	/**
	 * get all device vendor name
	 * @return
	 */
	public List<String> getDvendor(List<ChipPackagePojo> chipPackages);
	
	/**
	 * get all family names by devendor name
	 * @param vendorName
	 * @return
	 */
	public List<String> getFamilyNames(List<ChipPackagePojo> chipPackages, String vendorName);
	
	/**
	 * get chip name by devendor name
	 * @param vendorName
	 * @return
	 */
	public List<String> getChipNamesByDevendorName(List<ChipPackagePojo> chipPackages, String vendorName);
	
	/**
	 * get all series name
	 * @return
	 */
	public List<String> getSeriesNames(List<ChipPackagePojo> chipPackages, String familyName);
	
	/**
	 * get all pack path by series name
	 * @param seriesName
	 * @return
	 */
	public List<String> getAllPackPathBySeriesName(List<ChipPackagePojo> chipPackages, String seriesName);
	/**
	 * Each query takes the package list as an argument, so implementations need hold no cached
	 * state between calls.
	 */
	public String getSubSeriesNameByChipName(List<ChipPackagePojo> chipPackages, String chipName);
	public List<String> getAllPackPathBySubSeriesName(List<ChipPackagePojo> chipPackages, String seriesName);
	
	public List<String> getSubSeriesNames(List<ChipPackagePojo> chipPackages, String seriesName);
	
	/**
	 * get all uart console info
	 * @return
	 */
	public List<UartConsoleInfo> getUArtConsoleInfo(List<ChipPackagePojo> chipPackages, String chipName);
	
	/**
	 * get svd value 
	 * @param svdName
	 * @return
	 */
	public String getSvdValue(List<ChipPackagePojo> chipPackages, String svdName);
	
	public List<String> getChipNames(List<ChipPackagePojo> chipPackages, String familyName);
	public List<String> getChipNamesBySeries(List<ChipPackagePojo> chipPackages, String seriesName);
	
	public String getPackPath(List<ChipPackagePojo> chipPackages, String chipName);
	/**
	 * get rtthead version 
	 * @return
	 * @throws IOException 
	 */
	public List<ResourcePkgPojo> getRttOsVersions(String almetiaPath,String osBranch) throws IOException;
	
	/**
	 * get svd name
	 * @return
	 */
	public String getSvdNameFromMcuName(List<ChipPackagePojo> chipPackages, String chipName);
	
	/**
	 * get Cpu name
	 * @return
	 */
	public List<String> getCpuNameFromMcuName(List<ChipPackagePojo> chipPackages, String chipName);
	
	/**
	 * get all chip name
	 * @param chipPackages
	 * @return
	 */
	public List<String> getAllChipNames(List<ChipPackagePojo> chipPackages);
}
