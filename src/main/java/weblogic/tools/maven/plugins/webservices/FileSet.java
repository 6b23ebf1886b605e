/*
 * Describes a group of files by source directories, a path prefix and include and exclude lists,
 * each filled from a plugin parameter, and reports whether none of them was set.
 */
package weblogic.tools.maven.plugins.webservices;

import weblogic.tools.maven.plugins.annotations.Parameter;

public class FileSet implements BaseListElement {

    @Parameter(description = "Specifies the directories (separated by semi-colons) that the ws-jwsc goal " +
        "should search for JWS files to compile.", expression = "${srcDir}", required = true)
    public String srcDir;

    @Parameter(description = "", expression = "${prefix}")
    public String prefix;

    @Parameter(description = "The explicit includes list for the file set", expression = "${sourceIncludes}")
    public String sourceIncludes;

    @Parameter(description = "The explicit excludes list for the file set", expression = "${sourceExcludes}")
    public String sourceExcludes;

    /**
     * Module.isFileSetEmpty relies on this to treat an unset FileSet as absent; all four fields
     * must be null, so an empty string in any field counts as set and returns false.
     */
    public boolean isAllPropertiesNull()
    {
        if(this.prefix == null &&
            this.sourceExcludes == null &&
            this.sourceIncludes == null &&
            this.srcDir == null)
        {
            return true;
        }
        return false;
    }

}
