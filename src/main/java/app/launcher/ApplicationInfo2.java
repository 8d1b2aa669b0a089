/*
 * Holds one application's identity and build details as an immutable value implementing
 * Report.Session.Application. The constructor stores seven values once, the getters return them
 * unchanged, and equals, hashCode and toString all work from those same seven fields. Two
 * instances with equal fields therefore behave as one key in hash-based collections. equals
 * accepts any Report.Session.Application and reads the other side only through its getters, so it
 * can match other implementations of that type.
 */
package app.launcher;

public final class ApplicationInfo2 extends Report.Session.Application
{
  public final String developmentPlatform;
  
  public final String developmentPlatformVersion;
  
  public final String displayVersion;
  
  public final String identifier;
  
  public final String installationUuid;
  
  public final Report.Session.Application.Organization organization;
  
  public final String version;
  
  /**
   * The accessMarker argument is not stored; only the seven values are kept.
   */
  public ApplicationInfo2(String identifier, String version, String displayVersion, Report.Session.Application.Organization organization, String installationUuid, String developmentPlatform, String developmentPlatformVersion, ApplicationInfo2AccessMarker accessMarker) {
    this.identifier = identifier;
    this.version = version;
    this.displayVersion = displayVersion;
    this.organization = organization;
    this.installationUuid = installationUuid;
    this.developmentPlatform = developmentPlatform;
    this.developmentPlatformVersion = developmentPlatformVersion;
  }
  
  @Override
  public String getDevelopmentPlatform() {
    return this.developmentPlatform;
  }
  
  @Override
  public String getDevelopmentPlatformVersion() {
    return this.developmentPlatformVersion;
  }
  
  @Override
  public String getDisplayVersion() {
    return this.displayVersion;
  }
  
  @Override
  public String getIdentifier() {
    return this.identifier;
  }
  
  @Override
  public String getInstallationUuid() {
    return this.installationUuid;
  }
  
  @Override
  public Report.Session.Application.Organization getOrganization() {
    return this.organization;
  }
  
  @Override
  public String getVersion() {
    return this.version;
  }
  
  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true; 
    // Identifier and version are compared by calling equals on this object's values, so both must
    // be non-null here. The other five fields count as equal when both sides are null or when
    // equals holds.
    if (other instanceof Report.Session.Application) {
      Report.Session.Application that = (Report.Session.Application) other;
      if (this.identifier.equals(that.getIdentifier()) && this.version.equals(that.getVersion()) && ((this.displayVersion == null) ? (that.getDisplayVersion() == null) : this.displayVersion.equals(that.getDisplayVersion())) && ((this.organization == null) ? (that.getOrganization() == null) : this.organization.equals(that.getOrganization())) && ((this.installationUuid == null) ? (that.getInstallationUuid() == null) : this.installationUuid.equals(that.getInstallationUuid())) && ((this.developmentPlatform == null) ? (that.getDevelopmentPlatform() == null) : this.developmentPlatform.equals(that.getDevelopmentPlatform())))
        return ((this.developmentPlatformVersion == null) ? (that.getDevelopmentPlatformVersion() == null) : this.developmentPlatformVersion.equals(that.getDevelopmentPlatformVersion())); 
      return false;
    } 
    return false;
  }
  
  @Override
  public int hashCode() {
    // 0xF4243 is 1000003, the same multiplier used at every step. Each step XORs the running hash
    // with one field's hash, or 0 for a null field, then multiplies by 1000003, letting int
    // overflow wrap. Field order therefore changes the result, and any field added to equals must
    // also be mixed in here.
    int hash = ((this.identifier.hashCode() ^ 0xF4243) * 1000003 ^ this.version.hashCode()) * 1000003;
    hash = (hash ^ (this.displayVersion == null ? 0 : this.displayVersion.hashCode())) * 1000003;
    hash = (hash ^ (this.organization == null ? 0 : this.organization.hashCode())) * 1000003;
    hash = (hash ^ (this.installationUuid == null ? 0 : this.installationUuid.hashCode())) * 1000003;
    hash = (hash ^ (this.developmentPlatform == null ? 0 : this.developmentPlatform.hashCode())) * 1000003;
    return hash ^ (this.developmentPlatformVersion == null ? 0 : this.developmentPlatformVersion.hashCode());
  }
  
  @Override
  public String toString() {
    // Produces text such as Application{identifier=a, version=1, displayVersion=null, ...},
    // because StringBuilder.append prints a null field as null.
    StringBuilder builder = LogBuilder.start("Application{identifier=");
    builder = builder.append(this.identifier).append(", version=").append(this.version).append(", displayVersion=").append(this.displayVersion).append(", organization=");
    // The closing brace is appended after developmentPlatformVersion by the finish helper.
    return StringConcat.finish(builder.append(this.organization).append(", installationUuid=").append(this.installationUuid).append(", developmentPlatform=").append(this.developmentPlatform).append(", developmentPlatformVersion="), this.developmentPlatformVersion, "}");
  }
}
