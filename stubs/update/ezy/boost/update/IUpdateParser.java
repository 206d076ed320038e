// Stand-in for the update library (ezy.boost.update), written for this app:
// turns what the checker fetched into an UpdateInfo.
package ezy.boost.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
