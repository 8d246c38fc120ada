// Stand-in for the vendor it.zennovan.response.ServerResponse (not served): a parsed session-server reply.
package it.zennovan.response;

public class ServerResponse extends PagedResponse {
    public ServerResponse(PagedResponse other) {
        super(other);
    }
}
