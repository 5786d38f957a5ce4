package backend;

/** One backend action (the last path part after /Bookadmin/Admin/Wxapi/), answered from the store. */
public interface Action {
    Reply handle(Request request);
}
