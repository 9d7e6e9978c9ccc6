/*
 * Holds the wizard package's localized strings as public static fields, which Eclipse NLS fills
 * from a properties bundle when the class is first loaded. The static initializer passes
 * BUNDLE_NAME and this class to NLS.initializeMessages, which gives each field the value of the
 * bundle key with the same name. A field name must therefore match its key exactly. Callers read
 * the fields directly and pass templates with placeholders through the inherited bind methods.
 */
package org.almetia.studio.project.ui.wizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties resource, resolved on the class path. Locale variants are looked
	 * up under the same base name with a locale suffix, following resource bundle naming.
	 */
	private static final String BUNDLE_NAME = "org.almetia.studio.project.ui.wizard.messages"; //$NON-NLS-1$
	/**
	 * Keys such as NewRttProjWizard_0 follow the externalization pattern of class name plus index.
	 * Gaps or out-of-order numbers do no harm, because NLS binds each field by its name, not by
	 * its position.
	 */
	public static String NewRttProjWizard_0;
	public static String NewRttProjWizard_1;
	public static String NewRttProjWizard_10;
	public static String NewRttProjWizard_11;
	public static String NewRttProjWizard_12;
	public static String NewRttProjWizard_13;
	public static String NewRttProjWizard_14;
	public static String NewRttProjWizard_2;
	public static String NewRttProjWizard_3;
	public static String NewRttProjWizard_39;
	public static String NewRttProjWizard_4;
	public static String NewRttProjWizard_40;
	public static String NewRttProjWizard_41;
	public static String NewRttProjWizard_5;
	public static String NewRttProjWizard_6;
	public static String NewRttProjWizard_7;
	public static String NewRttProjWizard_8;
	public static String NewRttProjWizard_9;
	public static String NewRttProjWizard_15;
	public static String NewRttProjWizard_16;
	public static String NewRttProjWizard_17;
	public static String NewRttProjWizard_18;
	public static String NewRttProjWizard_19;
	public static String NewRttProjWizard_20;
	public static String NewRttProjWizard_21;
	public static String NewRttProjWizard_22;
	public static String NewRttProjWizard_23;
	public static String NewRttProjWizard_24;
	public static String NewRttProjWizard_25;
	public static String NewRttProjWizard_26;
	public static String NewRttProjWizard_27;
	public static String NewRttProjWizard_28;
	public static String NewRttProjWizard_29;
	public static String NewRttProjWizard_30;
	public static String RTTProjectCreator_0;
	public static String RTTProjectCreator_1;
	public static String RTTProjectCreator_2;
	public static String RTTProjectCreator_3;
	public static String RTTWizardConsolePinSetPage_0;
	public static String RTTWizardConsolePinSetPage_2;
	public static String RTTWizardNewProjectCreationPage_0;
	public static String RTTWizardNewProjectCreationPage_1;
	public static String RTTWizardNewProjectCreationPage_10;
	public static String RTTWizardNewProjectCreationPage_11;
	public static String RTTWizardNewProjectCreationPage_12;
	public static String RTTWizardNewProjectCreationPage_13;
	public static String RTTWizardNewProjectCreationPage_14;
	public static String RTTWizardNewProjectCreationPage_15;
	public static String RTTWizardNewProjectCreationPage_16;
	public static String RTTWizardNewProjectCreationPage_17;
	public static String RTTWizardNewProjectCreationPage_18;
	public static String RTTWizardNewProjectCreationPage_19;
	public static String RTTWizardNewProjectCreationPage_2;
	public static String RTTWizardNewProjectCreationPage_20;
	public static String RTTWizardNewProjectCreationPage_21;
	public static String RTTWizardNewProjectCreationPage_22;
	public static String RTTWizardNewProjectCreationPage_23;
	public static String RTTWizardNewProjectCreationPage_24;
	public static String RTTWizardNewProjectCreationPage_25;
	public static String RTTWizardNewProjectCreationPage_26;
	public static String RTTWizardNewProjectCreationPage_27;
	public static String RTTWizardNewProjectCreationPage_28;
	public static String RTTWizardNewProjectCreationPage_29;
	public static String RTTWizardNewProjectCreationPage_3;
	public static String RTTWizardNewProjectCreationPage_31;
	public static String RTTWizardNewProjectCreationPage_32;
	public static String RTTWizardNewProjectCreationPage_33;
	public static String RTTWizardNewProjectCreationPage_34;
	public static String RTTWizardNewProjectCreationPage_35;
	public static String RTTWizardNewProjectCreationPage_36;
	public static String RTTWizardNewProjectCreationPage_37;
	public static String RTTWizardNewProjectCreationPage_38;
	public static String RTTWizardNewProjectCreationPage_39;
	public static String RTTWizardNewProjectCreationPage_4;
	public static String RTTWizardNewProjectCreationPage_5;
	public static String RTTWizardNewProjectCreationPage_6;
	public static String RTTWizardNewProjectCreationPage_7;
	public static String RTTWizardNewProjectCreationPage_8;
	public static String RTTWizardNewProjectCreationPage_9;
	public static String RTTWizardNewProjectCreationPage_40;
	public static String RTTWizardNewProjectCreationPage_41;
	public static String BareBoardWizardNewProjectCreationPage_0;
	public static String BareBoardWizardNewProjectCreationPage_1;
	public static String BareBoardWizardNewProjectCreationPage_2;
	public static String BareBoardWizardNewProjectCreationPage_3;
	public static String BareBoardWizardNewProjectCreationPage_7;
	public static String Board_Project_Created_Tips;
	public static String Board_Project_Open_RTSettings_Tips;
	public static String Board_Project_Open_RTSettings;
	public static String BspProjectImportPage_1;
	public static String BspProjectImportPage_3;
	public static String BspProjectImportPage_4;
	public static String BspProjectImportPage_5;
	public static String BspProjectImportPage_6;
	public static String BspProjectImportPage_7;
	public static String BspProjectImportWizard_0;
	public static String BspProjectImportWizard_6;
	public static String RTTWizardNewProjectCreationPage_BoardTypeLable;
	public static String RTTWizardNewProjectCreationPage_BoardSDKLable;
	public static String RTTWizardNewProjectCreationPage_QemuBoardAnnotion;
	public static String RTTWizardNewProjectCreationPage_QemuBoardLabel;
	public static String Import_Other_Project;
	/**
	 * Text of the label in front of the project-file field on the MDK import page.
	 */
	public static String Select_Project_File;
	public static String PlatformIOBasedComposite_0;
	public static String PlatformIOBasedComposite_1;
	public static String PlatformIOBasedComposite_2;
	public static String PlatformIOBasedComposite_3;
	public static String PlatformIOBasedComposite_4;
	public static String PlatformIOBasedComposite_5;
	/**
	 * Text of the label in front of the project-name field.
	 */
	public static String Project_Name;
	public static String ProjectImportWizard_Import;
	/**
	 * Title of the FileDialog in both browse modes of the MDK import page.
	 */
	public static String Import_From_File;
	/**
	 * Shown when checkFilePath fails for either path field. That covers a missing file and also an
	 * existing file whose name is neither a .uvprojx project nor the executable name.
	 */
	public static String File_Does_Not_Exist;
	/**
	 * Shown for either path field when it contains a character in the CJK range that
	 * checkChinaChar tests.
	 */
	public static String No_Chinese_Characters_In_Project_Path;
	/**
	 * Shown for either path field when the text contains an ASCII space.
	 */
	public static String No_Spaces_In_Project_Path;
	/**
	 * Shown when the project name contains a CJK character; it is checked before the space rule.
	 */
	public static String No_Chinese_Characters_In_Project_Name;
	/**
	 * Shown when the project name contains an ASCII space.
	 */
	public static String No_Spaces_In_Project_Name;
	/**
	 * Shown when ProjectUtil.isIProjectExist reports a project with the typed name.
	 */
	public static String Is_Already_In_Workspace;
	public static String Import_Other_Project_Failed;
	public static String Import_Other_Project_Help_Link;
	public static String Import_Other_Project_Help_Label;
	/**
	 * Initial message of the MDK import page, set in its constructor.
	 */
	public static String Import_MDK_Project;
	public static String Import_MDK_Project_Failed;
	/**
	 * Visible text placed inside the anchor element of the page's help link.
	 */
	public static String Import_MDK_Project_Help_Link;
	/**
	 * Template for the help label, bound with "MDK" as its argument, so its bundle text carries a
	 * placeholder.
	 */
	public static String Import_MDK_Project_Help_Label;
	/**
	 * The Import_IAR_Project group and the BSP group below it follow the MDK group's set of a
	 * title, a failure text, a help link and a help label.
	 */
	public static String Import_IAR_Project;
	public static String Import_IAR_Project_Failed;
	public static String Import_IAR_Project_Help_Link;
	public static String Import_IAR_Project_Help_Label;
	public static String Import_BSP_Project;
	public static String Import_BSP_Project_Failed;
	public static String Import_BSP_Project_Help_Link;
	public static String Import_BSP_Project_Help_Label;
	public static String Import_Help_Label;
	public static String Console_UART_Message;
	public static String Send_Pin_Name_Message;
	public static String Send_Pin_Name_Message_0;
	public static String Send_Pin_Name_Message_1;
	public static String Recv_Pin_Name_Message;
	public static String Recv_Pin_Name_Message_0;
	public static String Recv_Pin_Name_Message_1;
	public static String RTTWizardNewProjectBoardComposite_1;
	public static String RTTWizardNewProjectBoardComposite_2;
	public static String RTTWizardNewProjectBoardComposite_2_1;
	public static String RTTWizardNewProjectBoardComposite_3;
	public static String RTTWizardNewProjectBoardComposite_4;
	public static String RTTWizardNewProjectBoardComposite_5;
	public static String RTTWizardNewProjectBoardComposite_6;
	public static String RTTWizardNewProjectBoardComposite_7;
	public static String RTTWizardNewProjectBoardComposite_8;
	public static String RTTWizardNewProjectBoardComposite_9;
	public static String RTTWizardNewProjectBoardComposite_10;
	public static String RTTWizardNewProjectBoardComposite_11;
	public static String RTTWizardNewProjectBoardInfo_1;
	public static String RTTWizardNewProjectBoardInfo_2;
	public static String RTTWizardNewProjectBoardInfo_3;
	public static String RTTWizardNewProjectBoardInfo_4;
	public static String RTTWizardNewProjectBoardInfo_5;
	public static String RTTWizardNewProjectBoardInfo_6;
	public static String RTTWizardNewProjectBoardInfo_7;
	public static String RTTWizardNewProjectBoardInfo_repo_url;
	public static String New_Bare_Board_Project;
	public static String CreatingPlatformIOProject;
	/**
	 * Hint shown in the empty executable field through Text.setMessage; it is not part of the
	 * field's value.
	 */
	public static String MDKProjectsImportPage_0;
	/**
	 * Label text for the executable row.
	 */
	public static String MDKProjectsImportPage_4;
	public static String RTTWizardNewProjectCreationPage_BoardTypeExample;
	public static String RTTWizardNewProjectCreationPage_BoardTypeTemplate;
	public static String RTTWizardNewProjectCreationPage_BoardExampleLable;
	public static String RTTWizardNewProjectCreationPage_BoardExampleCheckMsg;
	public static String RTTWizardNewProjectCreationPage_BoardTemplateCheckMsg;
	public static String RTTWizardNewProjectCreationPage_BoardHasNoTemplateOrExample;
	public static String RTTWizardNewProjectBoardInfo_url_not_found;
	public static String RTTWizardNewProjectBoardInfo_url_not_found_msg;
	public static String PlatformIO_Arduino_Template;
	public static String PlatformIO_Mbed_Template;
	public static String RTTWizardNewNanoProjectCreationPage_1;
	public static String BspProjectImport_Debugger;
	public static String BspProjectImport_Mcu_Name;
	public static String BspProjectImport_Debugger_Valid_MSG;
	public static String BspProjectImport_McuName_Valid_MSG;
	public static String Chang_ToolChain_Higher_Version;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated; all access goes through the static fields and
	 * the inherited static bind methods.
	 */
	private Messages() {
	}
}
