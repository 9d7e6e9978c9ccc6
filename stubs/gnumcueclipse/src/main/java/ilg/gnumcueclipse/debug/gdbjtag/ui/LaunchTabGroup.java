/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.ui;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/** The tabs of a debug launch configuration in the launch dialogs: its source lookup and the common tab. */
public class LaunchTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] { new SourceLookupTab(), new CommonTab() });
	}
}
