package org.almetia.studio.common.core.project;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.core.ManagedCProjectNature;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;

public class CProjectCoreUtils
{
    
    private static final String EMPTY_STRING = ""; //$NON-NLS-1$
    private static final String SPACE = " "; //$NON-NLS-1$
    private static final String QUOTE = "\""; //$NON-NLS-1$
    private static final String SLASH = "/"; //$NON-NLS-1$
    private static final String UNDERSCORE = "_"; //$NON-NLS-1$
    
    private static final String FMT__MACRO_REF = "$'{'{0}'}'"; //$NON-NLS-1$
    
    /**
     * This is a utility method to test if the specified project is a C project or not
     */
    public static boolean isCProject(IProject project)
    {
        try
        {
            // Any CoreException, for example on a closed or missing project, is treated as not a C
            // project.
            return project.hasNature("org.eclipse.cdt.core.cnature"); //$NON-NLS-1$
        }
        catch (CoreException e)
        {
            return false;
        }
    }
    
    /**
     * This is a utility method to test if the specified project is a managed build project or not
     */
    public static boolean isManagedBuildProject(IProject project)
    {
        try
        {
            return project.hasNature(ManagedCProjectNature.MNG_NATURE_ID);
        }
        catch (CoreException e)
        {
            return false;
        }
    }
    
    /**
     * Returns the managed build information for the project specified as the argument.
     * 
     * A project can have no build information if the project is not a managed-build project,
     * or if the build information could not be obtained.
     * 
     * @param project
     *            the project to return the build information for
     * @return IManagedBuildInfo associated with the project; <code>null</code> if no associated
     *         managed build info was found
     */
    public static IManagedBuildInfo getBuildInfo(IProject project)
    {
        return getBuildInfo(project, true);
    }
    
    /**
     * Returns the managed build information for the project, passing the {@code load}
     * flag on to the build manager. Version {@code getBuildInfo(project)} behaves
     * equivalently to {@code getBuildInfo(project, true)}.
     *
     * @see #getBuildInfo(IProject)
     */
    public static IManagedBuildInfo getBuildInfo(IProject project, boolean load)
    {
        if (project == null)
        {
            return null;
        }
        
        // Build info is requested only for projects with the managed nature, so other projects
        // always give null, even when load is true.
        if (!isManagedBuildProject(project))
        {
            // not a managed-build project => no build info
            return null;
        }
        
        return ManagedBuildManager.getBuildInfo(project, load);
    }
    
    /**
     * This is a helper method that returns a build directory corresponding to that of
     * the active build configuration.
     * <p>
     * The formula used is: projectLocation/buildConfigName
     * </p>
     */
    public static IPath getBuildDirectory(IProject project)
    {
        final IConfiguration configuration = getActiveBuildConfiguration(project);
        if (configuration == null)
        {
            return null;
        }
        return CProjectCoreUtils.getBuildDirectory(configuration);
    }
    
    /**
     * This is a helper method that returns a build directory corresponding to that of
     * the specified build configuration.
     * <p>
     * The formula used is: projectLocation/buildConfigName
     * </p>
     */
    
    public static IPath getBuildDirectory(IConfiguration configuration)
    {
        final IProject project = configuration.getOwner().getProject();
        // getLocation may be null for a project with no local location, and this line would then
        // throw.
        return project.getLocation().append(configuration.getName());
    }
    
    /**
     * This is a helper method that returns a build artifact location corresponding to
     * the active build configuration of the project.
     * 
     * @return {@link IPath} build artifact location; {@link Path#EMPTY} if no artifact location
     *         was found (error condition)
     * @see IConfiguration#getArtifactExtension()
     * @see IConfiguration#getArtifactName()
     */
    public static IPath getBuildArtifactLocation(IProject project)
    {
        final IConfiguration configuration = getActiveBuildConfiguration(project);
        if (configuration == null)
        {
            return Path.EMPTY;
        }
        return CProjectCoreUtils.getBuildArtifactLocation(configuration);
    }
    
    /**
     * This is a helper method that returns a build artifact location corresponding to
     * the specified build configuration.
     * 
     * @return {@link IPath} build artifact location; {@link Path#EMPTY} if no artifact location
     *         was found (error condition)
     * @see IConfiguration#getArtifactExtension()
     * @see IConfiguration#getArtifactName()
     */
    public static IPath getBuildArtifactLocation(IConfiguration configuration)
    {
        String artifactName = configuration.getArtifactName();
        final String artifactExtension = configuration.getArtifactExtension();
        if (artifactExtension != null)
        {
            final String trimmed = artifactExtension.trim();
            if (trimmed.length() != 0)
            {
                // The extension is trimmed and joined with '.'; a null name becomes "null" here,
                // e.g. name "app" with extension "elf" gives "app.elf".
                artifactName = new StringBuilder(String.valueOf(artifactName)).append('.')
                        .append(trimmed).toString();
            }
        }
        // Macros are expanded before unquoting; a failed expansion gives null and so an empty
        // path.
        artifactName = CProjectCoreUtils.unquote(
                CProjectCoreUtils.expandMacros(artifactName, configuration));
        if (artifactName == null)
        {
            return Path.EMPTY;
        }
        
        IPath artifactPath = Path.fromOSString(artifactName);
        if (!artifactPath.isAbsolute())
        {
            final IProject project = configuration.getOwner().getProject();
            final IPath projectLocation = project.getLocation();
            if (projectLocation == null)
            {
                return Path.EMPTY;
            }
            // A relative artifact is resolved against projectLocation/configName, the same folder
            // that getBuildDirectory returns.
            artifactPath = projectLocation.append(configuration.getName()).append(artifactPath);
        }
        
        return artifactPath;
    }
    
    /**
     * This is a helper method that returns a managed project associated with the specified
     * <code>IProject</code>.
     * 
     * @return <code>IManagedProject</code> associated with the project specified
     * @see #getBuildInfo(IProject)
     * @see IManagedBuildInfo#getManagedProject()
     */
    public static IManagedProject getManagedProject(IProject project)
    {
        final IManagedBuildInfo buildInfo = getBuildInfo(project);
        if (buildInfo == null)
        {
            return null;
        }
        return buildInfo.getManagedProject();
    }
    
    /**
     * Determines if the specified file is buildable file. A file is considered buildable if the
     * default configuration builds its file type and the file is not a generated resource.
     * 
     * @param file
     *            file
     * @return <code>true</code> if the specified file is buildable; <code>false</code> otherwise
     */
    public static boolean isBuildableFile(IFile file)
    {
        // Check if resource is buildable
        final IManagedBuildInfo buildInfo = getBuildInfo(file.getProject());
        if (buildInfo == null)
        {
            return false;
        }
        final IConfiguration configuration = buildInfo.getDefaultConfiguration();
        if (configuration == null)
        {
            return false;
        }
        // Check if the "project type's" "compiler tool" can build this file type
        if (!configuration.buildsFileType(file.getFileExtension()))
        {
            return false;
        }
        return isBuildableResource(file, buildInfo);
    }
    
    /**
     * Determines if the specified resource is buildable. A resource is considered buildable if it
     * is not a managed-build-generated resource.
     * 
     * @param resource
     *            resource to verify
     * @return <code>true</code> if the resource is considered buildable; <code>false</code>
     *         otherwise
     * @see #isGeneratedResource(IResource)
     */
    public static boolean isBuildableResource(IResource resource)
    {
        final IManagedBuildInfo buildInfo = getBuildInfo(resource.getProject());
        if (buildInfo == null)
        {
            return false;
        }
        return isBuildableResource(resource, buildInfo);
    }
    
    /**
     * Determines if the specified resource is buildable. A resource is considered buildable if it
     * is not a managed-build-generated resource.
     * 
     * @param resource
     *            resource to verify
     * @param buildInfo
     *            <code>IManagedBuildInfo</code> associated with resource's project
     * @return <code>true</code> if the resource is considered buildable; <code>false</code>
     *         otherwise
     * @see #isGeneratedResource(IResource)
     */
    public static boolean isBuildableResource(IResource resource, IManagedBuildInfo buildInfo)
    {
        return !isGeneratedResource(resource, buildInfo);
    }
    
    public static boolean isGeneratedResource(IResource resource)
    {
        final IManagedBuildInfo buildInfo = getBuildInfo(resource.getProject());
        if (buildInfo == null)
        {
            return false;
        }
        return isGeneratedResource(resource, buildInfo);
    }
    
    /**
     * Determines if the specified resource is generated by managed build.
     * 
     * @param resource
     *            resource to test
     * @param buildInfo
     *            <code>IManagedBuildInfo</code> associated with resource's project
     * @return <code>true</code> if the resource is managed build generated file; <code>false</code>
     *         otherwise
     */
    public static boolean isGeneratedResource(IResource resource, IManagedBuildInfo buildInfo)
    {
        final IPath path = resource.getProjectRelativePath();
        final String names[] = buildInfo.getConfigurationNames();
        if (names == null)
        {
            return false;
        }
        
        // Compare path with all configuration names
        for (final String configName : names)
        {
            // The configuration name is taken as a project-relative folder; any resource inside
            // "Debug/" counts as generated when a configuration is named Debug.
            Path root = new Path(configName);
            if (root.isPrefixOf(path))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Determines if the specified resource is excluded from active build configuration.
     * 
     * @see IManagedBuildInfo#getDefaultConfiguration()
     * @see #isExcludedFromBuild(IResource, IConfiguration)
     */
    public static boolean isExcludedFromBuild(IResource resource)
    {
        final IConfiguration configuration = getActiveBuildConfiguration(resource.getProject());
        if (configuration == null)
        {
            return false;
        }
        return isExcludedFromBuild(resource, configuration);
    }
    
    /**
     * Determines if the specified resource is excluded from the specified managed configuration.
     */
    public static boolean isExcludedFromBuild(IResource resource, IConfiguration configuration)
    {
        // Check resource's path; if any segment of resource's path begins with "."
        // then the resource is considered excluded in the config; exclude=true
        IContainer parent = resource instanceof IContainer ? (IContainer) resource
                : resource.getParent();
        while (parent.getType() != IResource.PROJECT)
        {
            String name = parent.getName();
            // Any folder whose name starts with '.' excludes everything below it, before the
            // source entries are consulted.
            if (name.startsWith(".")) //$NON-NLS-1$
            {
                return true;
            }
            parent = parent.getParent();
        }
        return CDataUtil.isExcluded(resource.getProjectRelativePath(),
                configuration.getSourceEntries());
    }
    
    /**
     * This is a helper method that gets the active configuration for the specified project.
     * 
     * @return active <code>IConfiguration</code>
     * @see IManagedBuildInfo#getDefaultConfiguration()
     */
    public static IConfiguration getActiveBuildConfiguration(IProject project)
    {
        final IManagedBuildInfo buildInfo = getBuildInfo(project);
        if (buildInfo == null)
        {
            return null;
        }
        return buildInfo.getDefaultConfiguration();
    }
    
    /**
     * This is a helper method that returns a collection of build configurations associated
     * with the specified project.
     * 
     * @return {@link IConfiguration}[] all build configurations of the project
     * @see #getManagedProject(IProject)
     * @see IManagedProject#getConfigurations()
     */
    public static IConfiguration[] getBuildConfigurations(IProject project)
    {
        final IManagedProject mProject = getManagedProject(project);
        if (mProject == null)
        {
            return null;
        }
        return mProject.getConfigurations();
    }
    
    /**
     * This is a utility method to get the configuration with the given name and project.
     */
    public static IConfiguration findBuildConfigurationByName(String name, IProject project)
    {
        final IManagedProject mProject = getManagedProject(project);
        if (mProject == null)
        {
            return null;
        }
        final IConfiguration[] configurations = mProject.getConfigurations();
        for (final IConfiguration configuration : configurations)
        {
            if (configuration.getName().equals(name))
            {
                return configuration;
            }
        }
        return null;
    }
    
    /**
     * Returns build configuration of the given tool.
     * 
     * @param tool
     *            tool
     * @return <code>IConfiguration</code> of the tool
     */
    public static IConfiguration getConfiguration(ITool tool)
    {
        final IBuildObject parent = tool.getParent();
        if (parent instanceof IToolChain)
        {
            return ((IToolChain) parent).getParent();
        }
        else if (parent instanceof IResourceConfiguration)
        {
            return ((IResourceConfiguration) parent).getParent();
        }
        return null;
    }
    
    /**
     * Finds first ITool instance that has the given superClassId as the id of a superclass or as
     * its own id.
     */
    public static ITool getFirstToolBySuperClassId(ITool[] tools, String superClassId)
    {
        if (superClassId == null)
        {
            return null;
        }
        // A tool matches if the id equals its own id or any super-class id; the first such tool in
        // array order is returned.
        for (final ITool tool : tools)
        {
            // Walk up the super-class hierarchy of this tool...
            for (ITool sc = tool; sc != null; sc = sc.getSuperClass())
            {
                // And compare the ID of this super-class with the supplied ID
                if (superClassId.equals(sc.getId()))
                {
                    return tool;
                }
            }
        }
        return null;
    }
    
    /**
     * Finds the option with the given id among the tools of the configuration's tool-chain.
     * 
     * @return pair of the owning tool and the option; <code>null</code> if not found
     */
    public static Object[] getOption(IConfiguration configuration, String optionId)
    {
        for (final ITool tool : configuration.getToolChain().getTools())
        {
            final IOption option = getOptionById(tool, optionId);
            if (option != null)
            {
                return new Object[] { tool, option };
            }
        }
        return null;
    }
    
    /**
     * Finds the option with the given id among the tools of the resource configuration.
     * 
     * @return pair of the owning tool and the option; <code>null</code> if not found
     */
    public static Object[] getOption(IResourceConfiguration configuration, String optionId)
    {
        for (final ITool tool : configuration.getTools())
        {
            final IOption option = getOptionById(tool, optionId);
            if (option != null)
            {
                return new Object[] { tool, option };
            }
        }
        return null;
    }
    
    /**
     * Determines if the specified tool contains an option with {@code optionTag}, given a
     * simple ID of an ancestor tool of {@code tool}.
     */
    public static IOption getOptionByTag(ITool tool, String optionTag)
    {
        // Each ancestor tool's composed id is tried in turn, but the lookup always runs on the
        // original tool, so the option of the nearest ancestor that defines the tag wins.
        for (ITool superClass = tool; superClass != null; superClass = superClass.getSuperClass())
        {
            // composeOptionId may return null when no extension tool exists, and getOptionById
            // then returns null, so the loop keeps going.
            final String optionId = composeOptionId(superClass, optionTag);
            final IOption option = getOptionById(tool, optionId);
            if (option != null)
            {
                return option;
            }
        }
        return null;
    }
    
    /**
     * Finds a specific <code>IOption</code> instance that has a given <i>optionId</i> or one of
     * its super-classes has the <i>optionId</i>
     * <p>
     * <i>optionId</i> may also be specified using the wildcard '*'. Then the first matching option
     * is returned if it is valid, otherwise <code>null</code>.
     * </p>
     * 
     * @param optionId
     *            - the id of (or its superclass) the option to return.
     * @return an <code>IOption</code> with id or an id of one of its super-classes equal to the
     *         <i>optionId</i> argument.
     * @see #composeOptionId(ITool, String)
     */
    public static IOption getOptionById(ITool tool, String optionId)
    {
        if (optionId == null)
        {
            return null;
        }
        // With a wildcard, each option and its super-class chain is matched against the pattern,
        // and the first option whose chain matches ends the search even if that option is not
        // valid.
        if (optionId.contains("*")) //$NON-NLS-1$
        {
            // convert into RegEx
            optionId = convertIntoRegex((optionId));
            for (final IOption option : tool.getOptions())
            {
                IOption definingOption = option;
                // String.matches must cover the whole id, so a pattern without a leading or
                // trailing '*' is anchored at that end.
                while (!definingOption.getId().matches(optionId))
                {
                    // Walk up the super-class hierarchy of this option.
                    if ((definingOption = definingOption.getSuperClass()) == null)
                    {
                        // Setting null here marks that no option in the chain matched; the
                        // assignment just above already yields null, and this line only states
                        // that outcome.
                        definingOption = null;
                        break;
                    }
                }
                if (definingOption != null)
                {
                    return option.isValid() ? option : null;
                }
            }
            return null;
        }
        else
        { // fixed id given
            // A fixed id is resolved by the tool itself against the option's own id and its
            // super-class ids.
            return tool.getOptionBySuperClassId(optionId);
        }
    }
    
    /**
     * Looks up an option by alias in all tools of the project's active build configuration.
     * 
     * @return the first option found; <code>null</code> if none
     */
    public static IOption findOptionByAlias(String optionAlias, IProject project)
    {
        IConfiguration configuration = getActiveBuildConfiguration(project);
        if (configuration == null)
        {
            return null;
        }
        
        for (ITool tool : configuration.getToolChain().getTools())
        {
            IOption option = findOptionByAlias(optionAlias, tool);
            if (option != null)
            {
                return option;
            }
        }
        
        return null;
    }
    
    /**
     * Looks up an option by alias in the given tool. No alias lookup is available, so this
     * always returns <code>null</code>.
     */
    public static IOption findOptionByAlias(String optionAlias, ITool tool)
    {
        if (optionAlias == null)
        {
            return null;
        }
        return null;
    }
    
    /**
     * Overrides the value of the specified build option. The build system determines the context
     * (the project, configuration, tool to which the option belongs) and value-type from the
     * argument specified.
     * <p>
     * For more complex cases see {@link #setBuildOption(ITool, IOption, Object, boolean)}.
     * 
     * @param configuration
     *            the build configuration in which the option is to be searched
     * @param optionId
     *            the unique ID of the option to change
     * @param value
     *            new build option value
     * @return an <code>IOption</code> instance if the option was found and its value was
     *         successfully changed
     */
    public static IOption setBuildOption(IConfiguration configuration, String optionId, Object value)
    {
        final Object[] optionPair = getOption(configuration, optionId);
        if (optionPair == null)
        {
            return null;
        }
        try
        {
            return setBuildOption((ITool) optionPair[0], (IOption) optionPair[1], value);
        }
        catch (final BuildException bx)
        {
            // SHOULD NOT HAPPEN
            throw new IllegalStateException(bx);
        }
    }
    
    /**
     * Overrides the value of the specified build option. The build system determines the context
     * (the project, configuration, tool to which the option belongs) and value-type from the
     * argument specified.
     * <p>
     * For more complex cases see {@link #setBuildOption(ITool, IOption, Object, boolean)}.
     * 
     * @param configuration
     *            the build configuration in which the option is to be searched
     * @param optionId
     *            the unique ID of the option to change
     * @param value
     *            new build option value
     * @return an <code>IOption</code> instance if the option was found and its value was
     *         successfully changed
     */
    public static IOption setBuildOption(IResourceConfiguration configuration, String optionId,
            Object value)
    {
        final Object[] optionPair = getOption(configuration, optionId);
        if (optionPair == null)
        {
            return null;
        }
        try
        {
            return setBuildOption((ITool) optionPair[0], (IOption) optionPair[1], value);
        }
        catch (final BuildException bx)
        {
            // SHOULD NOT HAPPEN
            throw new IllegalStateException(bx);
        }
    }
    
    /**
     * Overrides the value of the specified build option. Set the value of the specified build
     * option or list-option value.
     * 
     * @param tool
     *            {@link ITool} to which the option belongs
     * @param option
     *            {@link IOption} which value to update
     * @param value
     *            new build option value
     * @return an <code>IOption</code> instance if the option was found and its value was
     *         successfully changed
     * @throws BuildException
     *             if unsupported (or incompatible) value-type given
     */
    public static IOption setBuildOption(ITool tool, IOption option, Object value)
            throws BuildException
    {
        return setBuildOption(tool, option, value, false);
    }
    
    /**
     * Extended version of {@link #setBuildOption(ITool, IOption, Object)} method; it allows
     * prepending the given value to a list option.
     * <p>
     * A string value starting with '!' removes the value from a list option (an empty value
     * clears the list, a value containing '*' is used as a regular expression). A string value
     * starting with '&lt;' is prepended. For enumerated options the value may be a name, an id or
     * an id pattern with '*'.
     * 
     * @param tool
     *            {@link ITool} to which the option belongs
     * @param option
     *            {@link IOption} which value to update
     * @param value
     *            new build option value
     * @param prepend
     *            if {@code true}, the given <i>value</i> is put in front of the list option value
     * @return an <code>IOption</code> instance if the option was found and its value was
     *         successfully changed
     * @throws BuildException
     *             if unsupported (or incompatible) value-type given
     */
    public static IOption setBuildOption(ITool tool, IOption option, Object value, boolean prepend)
            throws BuildException
    {
        if (option == null)
        {
            return null;
        }
        // getConfiguration returns null for tools whose parent is neither a tool-chain nor a
        // resource configuration, and the next line then throws NullPointerException.
        IConfiguration configuration = getConfiguration(tool);
        configuration.getOwner().getProject();
        final int type = option.getValueType();
        final int typeBasic = option.getBasicValueType();
        if (value instanceof Boolean)
        {
            if (type != IOption.BOOLEAN)
            {
                throw new BuildException(MessageFormat.format(
                        "Unexpected value-type ''{0}'' for option ''{1}''!", //$NON-NLS-1$
                        "boolean", !"@mutex".equals(option.getCommand()) //$NON-NLS-1$ //$NON-NLS-2$
                                ? option.getCommand()
                                : option.getName()));
            }
            return setBuildOption(tool, option, ((Boolean) value).booleanValue());
        }
        if (value instanceof String[] || value instanceof Collection)
        {
            if (typeBasic != IOption.STRING_LIST)
            {
                throw new BuildException(MessageFormat.format(
                        "Unexpected value-type ''{0}'' for option ''{1}''!", //$NON-NLS-1$
                        "stringList", !"@mutex".equals(option.getCommand()) //$NON-NLS-1$ //$NON-NLS-2$
                                ? option.getCommand()
                                : option.getName()));
            }
            if (value instanceof Collection)
            {
                value = ((Collection<?>) value)
                        .toArray(new String[((Collection<?>) value).size()]);
            }
            return setBuildOption(tool, option, (String[]) value);
        }
        if (value instanceof String)
        {
            if (type == IOption.BOOLEAN)
            {
                return setBuildOption(tool, option, Boolean.parseBoolean((String) value));
            }
            else if (type == IOption.ENUMERATED)
            {
                // For enumerated the current set command requires a String representing value ID
                final HashSet<String> applicableNames = new HashSet<>(
                        Arrays.asList(option.getApplicableValues()));
                // A display name is accepted first and converted to its id; only otherwise is the
                // value tried as an id or an id pattern.
                if (applicableNames.contains((String) value))
                {
                    // name given
                    value = option.getEnumeratedId((String) value);
                }
                else
                {
                    // might be an ID or an ID pattern
                    boolean valueFound = false;
                    if (((String) value).contains("*")) //$NON-NLS-1$
                    {
                        final String regex = convertIntoRegex((String) value);
                        // The names come from a HashSet, so when several ids match a pattern,
                        // which one is chosen is not fixed.
                        for (final String name : applicableNames)
                        {
                            final String id = option.getEnumeratedId(name);
                            if (!id.matches(regex))
                            {
                                continue;
                            }
                            value = id;
                            valueFound = true;
                            break;
                        }
                    }
                    else
                    {
                        // A plain id is accepted only if it maps back to an applicable name; the
                        // value is left as the id.
                        final String resolvedName = option.getEnumName((String) value);
                        valueFound = applicableNames.contains(resolvedName);
                    }
                    if (!valueFound)
                    {
                        throw new BuildException(MessageFormat.format(
                                "Unexpected value ''{0}'' for option ''{1}''! Applicable values are: {2}.", //$NON-NLS-1$
                                value, !"@mutex".equals(option.getCommand()) //$NON-NLS-1$
                                        ? option.getCommand()
                                        : option.getName(),
                                Arrays.toString(option.getApplicableValues())));
                    }
                }
            }
            /**
             * Handle initial exclamation mark input for unset/remove operation
             */
            boolean unset = false;
            // The '!' prefix is stripped before '<', so "!<x" counts as an unset of "x" with
            // prepend set, and unset takes precedence below.
            if (((String) value).startsWith("!")) //$NON-NLS-1$
            {
                value = ((String) value).substring(1);
                unset = true;
            }
            /**
             * Handle initial less-than mark input for prepend operation
             */
            if (((String) value).startsWith("<")) //$NON-NLS-1$
            {
                value = ((String) value).substring(1);
                prepend = true;
            }
            // Non-list string options are set directly, with any '!' or '<' prefix already
            // removed.
            if (typeBasic == IOption.STRING_LIST)
            {
                List<String> parsedListValue = null;
                option.getCommandGenerator();
                {
                    // LinkedHashSet keeps the current list order and drops duplicates, so adding a
                    // value that is already present never repeats it.
                    Set<String> newValue = new LinkedHashSet<>((List<String>) option.getValue());
                    // Path options are unquoted on both sides so that "\"dir\"" and "dir" count as
                    // the same entry when adding or removing; the stored list then holds the
                    // unquoted forms.
                    if (option.getBrowseType() == IOption.BROWSE_DIR
                            || option.getBrowseType() == IOption.BROWSE_FILE)
                    {
                        // path values are compared without quotes
                        newValue = CProjectCoreUtils.unquote(newValue);
                        value = CProjectCoreUtils.unquote((String) value);
                        // parsedListValue is never assigned in this method, so every
                        // parsedListValue branch below is skipped and the single value is used.
                        if (parsedListValue != null)
                        {
                            parsedListValue = CProjectCoreUtils.unquote(parsedListValue);
                        }
                    }
                    if (unset)
                    {
                        // "!" alone, which is empty after stripping, clears the whole list.
                        if (((String) value).isEmpty())
                        {
                            // empty value clears the whole list
                            newValue.clear();
                        }
                        else if (((String) value).contains("*")) //$NON-NLS-1$
                        {
                            // given a regex, e.g. BSL.*
                            Iterator<String> iter = newValue.iterator();
                            while (iter.hasNext())
                            {
                                final String next = iter.next();
                                if (!next.matches((String) value))
                                {
                                    continue;
                                }
                                iter.remove();
                            }
                        }
                        else
                        {
                            if (parsedListValue != null)
                            {
                                newValue.removeAll(parsedListValue);
                            }
                            else
                            {
                                newValue.remove((String) value);
                            }
                        }
                    }
                    else if (prepend)
                    {
                        // The value is placed first and removed from its old position, so
                        // prepending an existing entry moves it to the front rather than
                        // duplicating it.
                        LinkedHashSet<String> newOrderedValue = new LinkedHashSet<>();
                        if (parsedListValue != null)
                        {
                            newOrderedValue.addAll(parsedListValue);
                        }
                        else
                        {
                            newOrderedValue.add((String) value);
                        }
                        if (parsedListValue != null)
                        {
                            newValue.removeAll(parsedListValue);
                        }
                        else
                        {
                            newValue.remove((String) value);
                        }
                        newOrderedValue.addAll(newValue);
                        newValue = newOrderedValue;
                    } // (!unset && !prepend)
                    else if (newValue.size() > 0 && (type == IOption.INCLUDE_PATH
                            || type == IOption.LIBRARY_PATHS || type == IOption.LIBRARIES))
                    {
                        final List<String> newValueList = new LinkedList<>(newValue);
                        int insertionIndex = newValueList.size();
                        if (parsedListValue != null)
                        {
                            newValueList.addAll(insertionIndex, parsedListValue);
                        }
                        else
                        {
                            newValueList.add(insertionIndex, (String) value);
                        }
                        newValue = new LinkedHashSet<>(newValueList);
                    }
                    else
                    {
                        if (parsedListValue != null)
                        {
                            newValue.addAll(parsedListValue);
                        }
                        else
                        {
                            newValue.add((String) value);
                        }
                    }
                    // The edited set becomes an array; setBuildOption(String[]) compares it with
                    // equals, which for an array against the stored value is not a content
                    // comparison, so the setter is reached whenever the values differ.
                    return setBuildOption(tool, option, newValue.toArray(new String[newValue.size()]));
                }
            }
            else
            {
                return setBuildOption(tool, option, (String) value);
            }
        }
        // Values of any other type, for example an Integer, are ignored and give null.
        return null;
    }
    
    /**
     * Sets a value to boolean user build option.
     */
    private static IOption setBuildOption(ITool tool, IOption option, boolean value)
    {
        // Writing is skipped when the value is unchanged, so the build settings are not touched
        // needlessly.
        if (option.getValue().equals(value))
        {
            return option;
        }
        return ManagedBuildManager.setOption(tool.getParentResourceInfo(), tool, option, value);
    }
    
    /**
     * Sets a value to string user build option.
     */
    private static IOption setBuildOption(ITool tool, IOption option, String value)
    {
        if (option.getValue().equals(value))
        {
            return option;
        }
        return ManagedBuildManager.setOption(tool.getParentResourceInfo(), tool, option, value);
    }
    
    /**
     * Sets a value to string-list (or include-paths/dependencies/library-search-paths, etc.) user
     * build option.
     */
    private static IOption setBuildOption(ITool tool, IOption option, String[] value)
    {
        if (option.getValue().equals(value))
        {
            return option;
        }
        return ManagedBuildManager.setOption(tool.getParentResourceInfo(), tool, option, value);
    }
    
    /**
     * Expands all build macros that might appear in the given value, in makefile format, using
     * the configuration as macro context.
     * 
     * @return <code>String</code> expanded value; <code>null</code> if expansion failed
     */
    public static String expandMacros(String value, IConfiguration configuration)
    {
        if (value == null)
        {
            return null;
        }
        String result = null;
        try
        {
            result = value;
            // On success the resolved string replaces the input; any BuildMacroException returns
            // null rather than the raw value.
            result = ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(value,
                    EMPTY_STRING, SPACE, IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
        }
        catch (final BuildMacroException bx)
        {
            return null;
        }
        return result;
    }
    
    /**
     * Expands all build macros that might appear in the given value. May provide macro context as
     * necessary (method may be called before full option settings are resolved.)
     * 
     * @return <code>String</code> value unquoted value of the given parameter
     */
    public static String expandMacros(String value, IPath sourceLocation, IPath outputLocation,
            IHoldsOptions holder)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            value = ManagedBuildManager.getBuildMacroProvider().resolveValue(value, EMPTY_STRING,
                    SPACE, IBuildMacroProvider.CONTEXT_FILE,
                    new FileContextData(sourceLocation, outputLocation, null, holder));
        }
        catch (final BuildMacroException bx)
        {
            return null;
        }
        // In file context the value is unquoted after expansion; the option-context variants below
        // unquote before expansion.
        return CProjectCoreUtils.unquote(value);
    }
    
    /**
     * Expands all build macros that might appear in the given value. May provide macro context as
     * necessary (method may be called before full option settings are resolved.)
     * <p>
     * The given value is unquoted before expansion.
     * 
     * @return <code>String</code> expanded value of the given parameter
     */
    public static String expandMacros(String value, IOption option, IHoldsOptions holder)
    {
        if (value == null)
        {
            return null;
        }
        value = CProjectCoreUtils.unquote(value);
        try
        {
            value = ManagedBuildManager.getBuildMacroProvider().resolveValue(value, EMPTY_STRING,
                    SPACE, IBuildMacroProvider.CONTEXT_OPTION, option.getOptionContextData(holder));
        }
        catch (final BuildMacroException bx)
        {
            return null;
        }
        return value;
    }
    
    /**
     * Expands all build macros that might appear in the given value. May provide macro context as
     * necessary (method may be called before full option settings are resolved.)
     * <p>
     * The given values are unquoted before expansion.
     * 
     * @return {@code List<String>} expanded values of the given parameter
     */
    public static List<String> expandMacros(List<String> value, IOption option, IHoldsOptions holder)
    {
        if (value == null)
        {
            return null;
        }
        String[] arrayValue = CProjectCoreUtils
                .unquote(value.toArray(new String[value.size()]));
        try
        {
            arrayValue = ManagedBuildManager.getBuildMacroProvider().resolveStringListValues(
                    arrayValue, EMPTY_STRING, SPACE, IBuildMacroProvider.CONTEXT_OPTION,
                    option.getOptionContextData(holder));
        }
        catch (final BuildMacroException bx)
        {
            return null;
        }
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
        // result.
        return Arrays.asList(arrayValue);
    }
    
    /**
     * Excludes/includes the specified resource from the build.
     * 
     * @return {@code true}, if resource's build status changed; {@code false}, otherwise.
     * @see #isExcludedFromBuild(IResource, IConfiguration)
     */
    public static boolean excludeFromBuild(IResource resource, IConfiguration configuration,
            boolean exclude)
    {
        return excludeFromBuild(resource, configuration, exclude, false);
    }
    
    /**
     * Excludes/includes the specified resource from the build.
     * 
     * @return {@code true}, if resource's build status changed; {@code false}, otherwise.
     * @see #isExcludedFromBuild(IResource, IConfiguration)
     */
    public static boolean excludeFromBuild(IResource resource, IConfiguration configuration,
            boolean exclude, boolean isTriggeredByAddedMarkerFile)
    {
        // Anything under a configuration output folder is never excluded or included, whatever the
        // caller asks.
        if (isGeneratedResource(resource,
                getBuildInfo(configuration.getOwner().getProject())))
        {
            // Generated resources are left untouched
            return false;
        }
        // This returns early when the current state already matches, so a no-op never changes
        // source entries.
        if (exclude == isExcludedFromBuild(resource, configuration))
        {
            // no change required
            return false;
        }
        final ICSourceEntry[] currentEntries = configuration.getSourceEntries();
        final ICSourceEntry[] newEntries = CDataUtil.setExcludedIfPossible(
                resource.getProjectRelativePath(), resource.getType() == IResource.FOLDER, exclude,
                currentEntries);
        // setExcludedIfPossible hands back the same array when it can make no change, so reference
        // equality detects that case.
        if (newEntries == currentEntries)
        {
            // no change
            return false;
        }
        // When a marker file triggers the exclusion, the internal setter is called with false; the
        // cast assumes the configuration is the internal Configuration class.
        if (exclude && isTriggeredByAddedMarkerFile)
        {
            ((Configuration) configuration).setSourceEntries(newEntries, false);
        }
        else
        {
            configuration.setSourceEntries(newEntries);
        }
        return true;
    }
    
    /**
     * Returns 'managed' option ID composed from {@code tool} ID and given option-tag.
     */
    public static String composeOptionId(ITool tool, String optionTag)
    {
        // Ids are built from the closest extension tool rather than from this tool, because
        // user-level tool copies carry generated ids; e.g. extension id "x.compiler" with tag
        // "opt" gives "x.compiler.opt".
        final ITool extensionTool = getExtensionSuperClass(tool);
        if (extensionTool == null)
        {
            return null;
        }
        return new StringBuilder(String.valueOf(extensionTool.getId())).append('.')
                .append(optionTag).toString();
    }
    
    /**
     * This is a helper method that returns the top/root parent of this configuration.
     * If the configuration does not have a parent, then <b>this</b> is returned.
     * 
     * @return IConfiguration
     */
    public static IConfiguration getRootSuperClass(IConfiguration configuration)
    {
        IConfiguration superClass = configuration;
        // Look for the last extension in the inheritance chain
        while ((configuration = configuration.getParent()) != null)
        {
            superClass = configuration;
        }
        return superClass;
    }
    
    /**
     * This is a helper method that returns the top/root superclass of this tool. If the tool does
     * not have a superclass, then <b>this</b> is the superclass.
     * 
     * @return ITool
     */
    public static ITool getRootSuperClass(ITool tool)
    {
        ITool superClass = tool;
        // Look for the last extension in the inheritance chain
        while ((tool = tool.getSuperClass()) != null)
        {
            superClass = tool;
        }
        return superClass;
    }
    
    /**
     * Gets the closest extension tool in the inheritance hierarchy.
     * 
     * @param tool
     *            tool which to look up
     * @return extension tool or <code>null</code> if not found
     */
    public static ITool getExtensionSuperClass(ITool tool)
    {
        ITool superClass;
        // The loop stops at the first extension element; if none is found it runs to the end of
        // the chain and superClass is null.
        for (superClass = tool; superClass != null; superClass = superClass.getSuperClass())
        {
            if (superClass.isExtensionElement())
            {
                break;
            }
        }
        return superClass;
    }
    
    /**
     * Gets the holder of the root definition of the tool's first option.
     * 
     * @return ITool holding the root superclass of the first option; <code>null</code> if the
     *         tool has no options
     */
    public static ITool getOptionDefiningSuperClass(ITool tool)
    {
        // Get top-level superclass
        final IOption[] options = tool.getOptions();
        if (options == null || options.length == 0)
        {
            return null;
        }
        // Only the first option is examined; its root definition's holder is taken as the defining
        // tool, and the cast assumes that holder is a tool.
        final IOption baseOptionClass = CProjectCoreUtils.getRootSuperClass(options[0]);
        return (ITool) baseOptionClass.getOptionHolder();
    }
    
    /**
     * This is a helper method that returns the top/root superclass of this option. If the option
     * does not have a superclass, then <b>this</b> is the superclass.
     * 
     * @return IOption
     */
    public static IOption getRootSuperClass(IOption option)
    {
        IOption superClass = option;
        // Look for the last extension in the inheritance chain
        while ((option = option.getSuperClass()) != null)
        {
            superClass = option;
        }
        return superClass;
    }
    
    /**
     * Returns reference of build-macro with the given name.
     * 
     * @param macroName
     * @return String
     */
    public static String createMacroRef(String macroName)
    {
        return createMacroRef(macroName, null, false);
    }
    
    /**
     * Returns reference of build-macro with the given name, optionally quoted. The string
     * composed looks as follows:
     * 
     * <pre>
     * uQuote + $'{' + macroName + '}' + uQuote
     * </pre>
     * 
     * @param macroName
     * @param quote
     * @return String
     */
    public static String createMacroRef(String macroName, boolean quote)
    {
        return createMacroRef(macroName, null, quote);
    }
    
    /**
     * Returns reference of build-macro with the given name. Additionally, appends a suffix to the
     * reference. The string composed looks as follows:
     * 
     * <pre>
     * '$' + '{' + macroName + '}' + '/' + suffix
     * </pre>
     * 
     * @param macroName
     * @param suffix
     * @return String
     */
    public static String createMacroRef(String macroName, String suffix)
    {
        return createMacroRef(macroName, suffix, false);
    }
    
    /**
     * Returns reference of build-macro with the given name. Additionally, appends a suffix to the
     * reference. The string composed looks as follows:
     * 
     * <pre>
     * uQuote + $'{' + macroName + '}' + '/' + suffix + uQuote
     * </pre>
     * <p>
     * Note: The <i>suffix</i> must be in UNIX style
     * </p>
     * 
     * @param macroName
     * @param suffix
     * @param quote
     * @return String
     */
    public static String createMacroRef(String macroName, String suffix, boolean quote)
    {
        if (macroName == null)
        {
            return null;
        }
        // The format quotes the braces so MessageFormat prints them literally; "X" becomes ${X}.
        final StringBuilder macroRef = new StringBuilder(
                MessageFormat.format(FMT__MACRO_REF, macroName));
        if (suffix != null)
        {
            // Always use '/' separator
            if (!suffix.startsWith(SLASH))
            {
                suffix = new StringBuilder(SLASH).append(suffix).toString();
            }
            macroRef.append(suffix);
        }
        if (quote)
        {
            // The quotes wrap the reference and the suffix together, e.g. "${ProjDirPath}/src" in
            // quotes.
            macroRef.insert(0, QUOTE).append(QUOTE);
        }
        return macroRef.toString();
    }
    
    public static String generateChildId(IBuildObject parent)
    {
        return ManagedBuildManager.calculateChildId(parent.getId(), null);
    }
    
    /**
     * This thread drains a stream either into an internal buffer or into a callback. getResult
     * reflects the buffer only when no callback is set and the stream has been read to the end.
     */
    public static class StreamReader extends Thread
    {
        private BufferedReader in;
        private CharArrayWriter out;
        private ACallback callback; // if set, receives the input per line or per chunk
        
        public StreamReader(InputStream is)
        {
            this(is, null);
        }
        
        public StreamReader(InputStream is, ACallback callback)
        {
            in = new BufferedReader(new InputStreamReader(is));
            out = new CharArrayWriter(2048);
            this.callback = callback;
        }
        
        @Override
        public void run()
        {
            try
            {
                if (callback != null)
                {
                    if (callback.lineByLine)
                    {
                        for (String line = in.readLine(); line != null; line = in.readLine())
                        {
                            // Each callback runs under this thread's monitor and then notifies, so
                            // a thread waiting on the reader wakes after every line or chunk.
                            synchronized (this)
                            {
                                callback.onLine(line);
                                notify();
                            }
                        }
                    }
                    else
                    {
                        final char[] buffer = new char[2048];
                        // Chunks are whatever read returns, up to 2048 characters, so a chunk can
                        // split a line.
                        for (int count = in.read(buffer); count != -1; count = in.read(buffer))
                        {
                            synchronized (this)
                            {
                                callback.onText(String.valueOf(buffer, 0, count));
                                notify();
                            }
                        }
                    }
                }
                else
                {
                    final char[] buffer = new char[2048];
                    for (int count = in.read(buffer); count != -1; count = in.read(buffer))
                    {
                        out.write(buffer, 0, count);
                    }
                }
            }
            catch (final IOException ex)
            {
                // Ignore
            }
        }
        
        public String getResult()
        {
            return out.toString();
        }
        
        public static abstract class ACallback
        {
            private final boolean lineByLine;
            
            public ACallback()
            {
                this(false);
            }
            
            public ACallback(boolean lineByLine)
            {
                this.lineByLine = lineByLine;
            }
            
            public void onLine(String line)
            {}
            
            public void onText(String text)
            {}
        }
    }
    
    public static void delete(File f)
    {
        if (f == null || !f.exists())
        {
            return;
        }
        if (f.isDirectory())
        {
            // listFiles can return null on an I/O error, which would throw here.
            for (File child : f.listFiles())
            {
                delete(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed stays without notice.
        f.delete();
    }
    
    /**
     * Makes a string safer to pass to OS command shell. This method takes a string, and makes sure
     * it starts and ends with {@code '"'} character, escaping inner unescaped quotes when needed.
     * <p>
     * Does not change input, if <i>s</i> is empty or already quoted.
     * 
     * @see #unquote(String)
     */
    public static String quote(String s)
    {
        // Null and empty strings are returned as given, never turned into "\"\"".
        if (s == null || s.length() == 0)
        {
            return s;
        }
        // Escaped quotes (\") are not counted, so they never count toward the balanced-quote cases
        // below.
        final int numQuotes = countQuotes(s);
        if (numQuotes == 0)
        {
            return new StringBuilder(QUOTE).append(s).append(QUOTE).toString();
        }
        // A single quote at one end is balanced by adding its partner at the other end; a single
        // inner quote falls through to escaping.
        if (numQuotes == 1)
        {
            if (s.startsWith(QUOTE))
            {
                return new StringBuilder(String.valueOf(s)).append(QUOTE).toString();
            }
            if (s.endsWith(QUOTE))
            {
                return new StringBuilder(QUOTE).append(s).toString();
            }
        }
        // Two quotes at both ends means the string is already quoted and is returned unchanged.
        if (numQuotes == 2)
        {
            if (s.startsWith(QUOTE) && s.endsWith(QUOTE))
            {
                return s;
            }
        }
        // Every quote not preceded by a backslash is escaped and the whole is wrapped, so a"b"c
        // becomes "a\"b\"c".
        return new StringBuilder(QUOTE)
                .append(s.replaceAll("(?<!\\\\)\"", "\\\\\"")).append(QUOTE).toString();
    }
    
    /**
     * Quotes all elements of a set of strings.
     * <p>
     * In all processing the same rules apply as to single {@link String}, see
     * {@link #quote(String)}.
     * 
     * @see #quote(String)
     */
    public static Set<String> quote(Set<String> ss)
    {
        if (ss == null)
        {
            return null;
        }
        final Set<String> newSs = new LinkedHashSet<>();
        for (final String s : ss)
        {
            newSs.add(quote(s));
        }
        return newSs;
    }
    
    /**
     * Quotes all elements of a list of strings.
     * <p>
     * In all processing the same rules apply as to single {@link String}, see
     * {@link #quote(String)}.
     * 
     * @see #quote(String)
     */
    public static List<String> quote(List<String> ss)
    {
        if (ss == null)
        {
            return null;
        }
        final List<String> newSs = new LinkedList<>();
        for (final String s : ss)
        {
            newSs.add(quote(s));
        }
        return newSs;
    }
    
    /**
     * Quotes all elements of an array of strings.
     * <p>
     * In all processing the same rules apply as to single {@link String}, see
     * {@link #quote(String)}.
     * 
     * @see #quote(String)
     */
    public static String[] quote(String[] ss)
    {
        if (ss == null)
        {
            return null;
        }
        final String[] newSs = new String[ss.length];
        for (int i = 0; i < ss.length; i++)
        {
            newSs[i] = quote(ss[i]);
        }
        return newSs;
    }
    
    /**
     * This method trims a string and removes the surrounding {@code '"'} characters if the
     * string starts and ends with them and contains no other unescaped quotes.
     * 
     * @see #quote(String)
     */
    public static String unquote(String s)
    {
        if (s == null || s.length() == 0)
        {
            return s;
        }
        // Trimming happens before the quote check, so " \"x\" " unquotes to "x", but an unquoted
        // input also comes back trimmed.
        s = s.trim();
        // Only a string with exactly two unescaped quotes, one at each end, is stripped; "\"a\"
        // \"b\"" has four and is left as is, so separately quoted parts are never merged.
        if (CProjectCoreUtils.countQuotes(s) == 2 && s.startsWith(QUOTE) && s.endsWith(QUOTE))
        {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }
    
    /**
     * Unquotes all elements of a set of strings.
     * <p>
     * In all processing the same rules apply as to single {@link String}, see
     * {@link #unquote(String)}.
     * 
     * @see #unquote(String)
     */
    public static Set<String> unquote(Set<String> ss)
    {
        if (ss == null)
        {
            return null;
        }
        final Set<String> newSs = new LinkedHashSet<>();
        for (final String s : ss)
        {
            newSs.add(unquote(s));
        }
        return newSs;
    }
    
    /**
     * Unquotes all elements of a list of strings.
     * <p>
     * In all processing the same rules apply as to single {@link String}, see
     * {@link #unquote(String)}.
     * 
     * @see #unquote(String)
     */
    public static List<String> unquote(List<String> ss)
    {
        if (ss == null)
        {
            return null;
        }
        final List<String> newSs = new LinkedList<>();
        for (final String s : ss)
        {
            newSs.add(unquote(s));
        }
        return newSs;
    }
    
    /**
     * Unquotes all elements of an array of strings.
     * <p>
     * In all processing the same rules apply as to single {@link String}, see
     * {@link #unquote(String)}.
     * 
     * @see #unquote(String)
     */
    public static String[] unquote(String[] ss)
    {
        if (ss == null)
        {
            return null;
        }
        final String[] newSs = new String[ss.length];
        for (int i = 0; i < ss.length; i++)
        {
            newSs[i] = unquote(ss[i]);
        }
        return newSs;
    }
    
    /**
     * This method computes the number of unescaped {@code "} characters, found in a given
     * {@code String} instance.
     * 
     * @param s
     *            {@code String} to analyze
     * @return number of {@code "} occurrences found in given (input) argument
     */
    public static int countQuotes(String s)
    {
        // exclude escaped double quotes
        return countOccurrences("(?<!\\\\)\"", s); //$NON-NLS-1$
        /*
         * not quotes: \" \\"
         */
    }
    
    public static int countOccurrences(String pattern, String s)
    {
        // split with limit -1 keeps trailing empty pieces, so the match count is pieces minus one;
        // "" splits into one piece and yields 0, and "a\"b\"" yields 2.
        return s.split(pattern, -1).length - 1; // "" => 0
    }
    
    public static int countOccurrences(char c, String s)
    {
        int count = 0;
        // Each search restarts one past the last hit, so adjacent characters are all counted;
        // "aaa" with 'a' gives 3.
        for (int i = s.indexOf(c); i != -1; i = s.indexOf(c, i + 1))
        {
            count++;
        }
        return count;
    }
    
    /**
     * Wrapper for
     * {@link #asPath(String arg, boolean containsVariables)} with
     * {@code containsVariables} set to {@code false}.
     * 
     * @see #asPath(String, boolean)
     */
    public static IPath asPath(String arg)
    {
        return asPath(arg, false);
    }
    
    /**
     * Gets corresponding {@link IPath} from given string, that may include macros. If
     * {@code containsVariables} is {@code true}, then an {@link IPath} object of
     * {@code MacroContainingPath} type is returned.
     * 
     * @param arg
     * @param containsVariables
     *            Determines which kind of {@link IPath} handler will be created.
     * @see #asPath(String)
     */
    public static IPath asPath(String arg, boolean containsVariables)
    {
        if (containsVariables)
        {
            // A null argument gives null in both branches.
            return arg != null ? MacroContainingPath.fromOSString(arg) : null;
        }
        return arg != null ? Path.fromOSString(arg) : null;
    }
    
    /**
     * Wrapper for overloaded {@link #asPath(URI,boolean)} with {@code containsVariables} set to
     * {@code false}.
     * 
     * @see #asPath(URI, boolean)
     */
    public static IPath asPath(URI arg)
    {
        return asPath(arg, false);
    }
    
    /**
     * Gets corresponding {@link IPath} from the path of given {@link URI}, that may include
     * variable macros. If {@code containsVariables} is {@code true}, then an {@link IPath} object
     * of {@code MacroContainingPath} type is returned.
     * 
     * @see #asPath(String,boolean)
     * @see #asURI(IPath)
     */
    public static IPath asPath(URI arg, boolean containsVariables)
    {
        if (arg == null)
        {
            return null;
        }
        return asPath(arg.getPath(), containsVariables);
    }
    
    /**
     * Gets corresponding {@link URI} from given string.
     * 
     * @see #asPath(URI)
     * @see #asURI(IPath)
     */
    public static URI asURI(String arg)
    {
        if (arg == null)
        {
            return null;
        }
        try
        {
            // Strings already in file: form are parsed as URIs; absolute OS paths go through the
            // filesystem converter, which handles drive letters and backslashes.
            if (arg.startsWith("file:")) //$NON-NLS-1$
            {
                return URIUtil.fromString(arg);
            }
            final IPath test = Path.fromOSString(arg);
            if (test.isAbsolute())
            {
                return org.eclipse.core.filesystem.URIUtil.toURI(test);
            }
            // relative paths are converted to UNIX style separators
            arg = arg.replace('\\', '/');
            return URIUtil.fromString(arg);
        }
        catch (final URISyntaxException e)
        {
            return null;
        }
    }
    
    /**
     * Gets corresponding {@link URI} from given {@link IPath} object.
     * 
     * @see #asPath(URI)
     */
    public static URI asURI(IPath arg)
    {
        if (arg == null)
        {
            return null;
        }
        return asURI(arg.toString());
    }
    
    /**
     * Determines if the path in a given {@link URI} object (its {@link URI#getPath()})
     * method) is empty.
     * 
     * @param uri
     *            {@link URI} of a file to inspect
     * @return {@code true}, if {@link URI#getPath()}) is {@code null} or empty; {@code false},
     *         otherwise.
     */
    public static boolean isEmpty(URI uri)
    {
        // A URI whose path is null, such as an opaque one, counts as empty.
        if (uri.getPath() != null && uri.getPath().length() != 0)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Converts String with wildcard matching ('*') to a Java RegExp.
     * 
     * @param s
     *            String to convert
     * @return Converted String
     */
    private static String convertIntoRegex(String s)
    {
        // change '.' to '\\.'
        s = s.replaceAll("\\.", "\\\\.");
        // change '*' to '.*'
        s = s.replaceAll("\\*", ".*");
        return s;
    }
    
}
