// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

/** One backend action (the last path part after /Bookadmin/Admin/Wxapi/), answered from the store. */
public interface Action {
    Reply handle(Request request);
}
