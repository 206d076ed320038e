// Stand-in for the update library (ezy.boost.update), written for this app:
// fetches the update information and reports it to the agent.
package ezy.boost.update;

public interface IUpdateChecker {
    void check(ICheckAgent agent, String url);
}
