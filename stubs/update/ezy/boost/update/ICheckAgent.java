// Stand-in for the update library (ezy.boost.update), written for this app:
// takes what an IUpdateChecker fetched.
package ezy.boost.update;

public interface ICheckAgent {
    /** info is handed to the IUpdateParser as its source. */
    void setInfo(String info);
}
