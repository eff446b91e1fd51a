// Stand-in for the platform: the context of the current request.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();
    private long currUserId;

    public static RequestContext getOrCreate() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
