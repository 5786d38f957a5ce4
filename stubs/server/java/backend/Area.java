// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import java.util.Map;

/** A group of actions for one part of the app (home, account, ...); BackendServer lists each area once. */
public interface Area {
    void register(Map<String, Action> actions);
}
