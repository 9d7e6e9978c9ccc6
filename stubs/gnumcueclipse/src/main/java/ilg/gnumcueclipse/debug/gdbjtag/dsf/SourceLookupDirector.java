/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.dsf;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;

/**
 * The source locator of the debug launch types and of the C/C++ Application type: the source
 * containers of a configuration, by default the platform's default container, kept in its
 * memento and edited on its Source tab. No debug session gives stack frames here, so it has no
 * participants looking up their sources.
 */
public class SourceLookupDirector extends AbstractSourceLookupDirector {

	@Override
	public void initializeParticipants() {
		// no stack frames to look up sources for
	}
}
