// Stand-in for the update library (ezy.boost.update), written for this app:
// what the parser found out about the newest version.
package ezy.boost.update;

public class UpdateInfo {
    /** The stand-in uses hasUpdate, versionName and updateContent; it downloads nothing. */
    public boolean hasUpdate;
    public boolean isForce;
    public boolean isIgnorable;
    public boolean isSilent;
    public String updateContent;
    public String versionName;
    public String url;
    public String md5;
    public long size;
}
