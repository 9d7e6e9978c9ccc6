/*
 * Keeps Eclipse workspace string variables that point at downloaded toolchain and debugger
 * resources. It also copies the org.eclipse.core.variables instance preferences to and from the
 * file at RTT_PREFERENCES_VARIABLE_FILE_PATH. addResVariable derives a variable name and a
 * relative path from a download directory and passes them to updateVariable. updateVariable
 * replaces the variable when its value differs and then exports the preferences to that file.
 * importWorkspaceVariable applies that file when it exists, and otherwise creates it from the
 * current preferences.
 */
package org.almetia.studio.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IExportedPreferences;
import org.eclipse.core.runtime.preferences.IPreferenceFilter;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.runtime.preferences.PreferenceFilterEntry;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.core.constant.RTTConstants;

public class VariableUtil {
 /**根据资源下载完成后存放的路径增加对应的workspace变量
 * @param archiveDir 资源下载完成后存放的路径
 */
	public static void addResVariable(String archiveDir) {
    		// Maps lower-cased debugger folder names to the prefixes used in their variable names.
    		// Folder names not in the map are used as they are.
    		Map<String, String> map = new HashMap<>();
    		map.put("j-link", "jlink");
        	 map.put("st-link_debugger", "stlink");
        	 map.put("pyocd", "daplink");
        	 
    		// Nothing is registered for a directory that does not exist.
    		if(!new File(archiveDir).exists()){
    			return ;
    		}
    		// The name comes from the parent folder of archiveDir, not from archiveDir itself.
    		String resName = new File(archiveDir).getParentFile().getName();    		
    		String variableName = "";
    		// Under TOOLCHAIN_INSTALL_PATH, a parent folder GCC gives gcc_relative_path. Under
    		// DEBUGGER_INSTALL_PATH, J-Link gives jlink_debugger_relative_path. A path under
    		// neither leaves the name empty, and nothing is updated.
    		if(archiveDir.startsWith(RTTConstants.TOOLCHAIN_INSTALL_PATH)) {
    			variableName = resName.toLowerCase() + "_relative_path";
    		} else if(archiveDir.startsWith(RTTConstants.DEBUGGER_INSTALL_PATH) ) {
    			String prefix = resName.toLowerCase();
    			if(map.get(resName.toLowerCase()) != null) {
    				prefix = map.get(resName.toLowerCase());
    			}
    			variableName = prefix + "_debugger_relative_path";
    		}
    		if(!variableName.isEmpty()) {
    			// Both install prefixes are stripped, then one leading slash. E.g. prefix +
    			// "/GCC/1.0" becomes "GCC/1.0", relative to its install directory.
    			String path = archiveDir.replace(RTTConstants.TOOLCHAIN_INSTALL_PATH, "").replace(RTTConstants.DEBUGGER_INSTALL_PATH, "");
    			path = path.replaceFirst("/", "");
    			updateVariable(variableName, path);
    		}
    	
    }
	


	/**根据相对路径，更新Eclipse workspace中对应变量的实际路径的变动
	 * @param key 设置路径的变量名称
	 * @param value 相对于Common Files 目录的相对路径
	 */
	 public static void updateVariable(String key,String value){
	        IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();  // 初始化工作空间管理器
	        List<IValueVariable> variables = new ArrayList<IValueVariable>();  // 新增加的变量list
	        IValueVariable var = manager.getValueVariable(key);  // 先搜索出来指定的变量
	        if(var == null){  // 如果自定义的变量为空，指定了变量名和变量值，就新创建一个。
	            variables.add(manager.newValueVariable(key, null,false,value));
	        }else{
	            if(var.getValue() == null || var.getValue().trim().equals("")){  // 如果自定义的变量不为空，但是变量的值为空或空字符串，重新创建该变量。
	                manager.removeVariables(new IValueVariable[]{var});  // 删除没有意义的变量
	                variables.add(manager.newValueVariable(key, null, false, value));
	            }else{   // 自定义变量值不为空，那么对比传入变量值和自定义的变量值，如果不同，进行自定义变量值的修改。
	                // An equal, non-blank value leaves the list empty, so nothing is added below,
	                // but the file is still exported.
	                if(!var.getValue().equals(value)){
	                    manager.removeVariables(new IValueVariable[]{var});
	                    variables.add(manager.newValueVariable(key,null,false,value));
	                }
	            }
	        }
	        try{
	            // New variables get a null description and are not read-only. Removing the old
	            // variable and adding a new one is how a changed value is applied.
	            VariablesPlugin.getDefault().getStringVariableManager().addVariables(variables.toArray(new IValueVariable[variables.size()]));
	        }catch(CoreException e){
	            e.printStackTrace();
	            Activator.log(e.getMessage());
	        }
	        
	        try{
	        	 // The export runs even when no variable changed. Its failure is only printed, not
	        	 // logged.
	        	 saveWorkspaceVaraibleToConfigruation();
	        }catch(CoreException e){
	        	e.printStackTrace();
	        }
	       
	    }

	 /**
	  * 将workspace 中变量与对应的路径保存到workspace的配置文件中
	  * @throws CoreException
	  */
	public static void saveWorkspaceVaraibleToConfigruation() throws CoreException {
		 	IPreferencesService service = Platform.getPreferencesService();  // 获得偏好设置服务
		    // The filter covers the instance and configuration scopes. A null mapping includes
		    // every preference in those scopes.
		    IPreferenceFilter[] transfers = new IPreferenceFilter[1];  // 新建PreferenceFilter
		    transfers[0] = new IPreferenceFilter(){
		        @Override
		        public String[] getScopes() {
		            return new String[]{"instance","configuration"};
		        }
		        @Override
		        public Map<String, PreferenceFilterEntry[]> getMapping(String scope) {
		            return null;
		        }
		    };
		    // try-with-resources closes the stream on every path, and an existing file is
		    // overwritten. I/O errors are printed, not rethrown, so only a CoreException from the
		    // export reaches the caller.
		    try(FileOutputStream fos = new FileOutputStream(RTTConstants.RTT_PREFERENCES_VARIABLE_FILE_PATH)){  // 新建输出流
		        // Only this node's preferences are exported, matching what the import applies.
		        IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.eclipse.core.variables");
		        service.exportPreferences(node, transfers, fos);
		    }catch(IOException e){
		    	e.printStackTrace();
		    }
	 
	 }
	 
	 /** 将文件RTT_PREFERENCES_VARIABLE_FILE_PATH 存放的工作区变量 导入到workspace 中
	 * 
	 */
	public static void importWorkspaceVariable() {

		 File rttPreferencesFile = new File(RTTConstants.RTT_PREFERENCES_VARIABLE_FILE_PATH);
		 // If the file is present, its preferences are applied. If not, the current variables are
		 // exported, so a later call finds a file to import.
		 if(rttPreferencesFile.exists()) {
			 
		 
	        IPreferenceFilter[] filters = new IPreferenceFilter[1];  // 新建PreferenceFilter
	        filters[0] = new IPreferenceFilter(){
	            @Override
	            public String[] getScopes() {
	                return new String[]{"instance","configuration"};
	            }

	            @Override
	            public Map<String, PreferenceFilterEntry[]> getMapping(String scope) {
	                return null;
	            }
	        };
	        File importFile = new File(RTTConstants.RTT_PREFERENCES_VARIABLE_FILE_PATH);  // 新建文件，指向待导入文件
	        FileInputStream fis = null;
	        try{
	            if(filters.length > 0){
	                try{
	                    fis = new FileInputStream(importFile);  // 新建输入流，指向待导入文件
	                }catch (FileNotFoundException e){
	                    Activator.log("importWorkspaceVariable-->" + e.getMessage());
	                    // If the file cannot be opened after the exists check, the import ends
	                    // early and the finally block has nothing to close.
	                    return;
	                }
	                IPreferencesService service = Platform.getPreferencesService();  // 获取偏好设置服务
	                try{
	                    // The preferences read from the file are applied through the same instance
	                    // and configuration filter used when saving.
	                    IExportedPreferences prefs = service.readPreferences(fis);  // 读取指定流中的设置
	                    service.applyPreferences(prefs,filters);  // 按照指定标准将设置应用到偏好设置中
	                }catch (CoreException e){
	                    Activator.log("importWorkspaceVariable-->" + e.getMessage());
	                }
	            }
	        }finally {
	            // fis stays null when opening failed, so close is attempted only on a stream that
	            // was opened.
	            if(fis != null){
	                try{
	                    fis.close();
	                }catch(IOException e){
	                    Activator.log("importWorkspaceVariable-->"+e.getMessage());
	                }
	            }
	        }
		 } else {
			 //保存工作空间变量到配置文件
			 try{
		        	 saveWorkspaceVaraibleToConfigruation();
		        }catch(CoreException e){
		        	Activator.log("importWorkspaceVariable"+"-----"+"saveWorkspaceVaraible->"+e.getMessage());
		        	e.printStackTrace();
		        }
		 }

	}
}
